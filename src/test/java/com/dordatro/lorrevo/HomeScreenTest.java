/*
 * Checks the home screen's menu grid end to end. The launcher intent must resolve to MainActivity
 * showing nine cells labelled from the Menu_Name array. Every cell opens its screen except the
 * second, which shows a Coming Soon dialog. The language dialog sets the default locale and the
 * push channel and then restarts home, and badges show server counts, clearing on tap or through
 * clearBadgeTask. The GCM service is started exactly once and stores a token. tearDown restores
 * Locale.US because the language test changes the JVM-wide default.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.*;
import com.dordatro.lorrevo.task.clearBadgeTask;
import com.lorrevo.app.GCMIntentService;
import com.lorrevo.app.R;
import com.parse.PushService;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() {
		// Runs before every test; the badge test removes a promotion on the server side, so each
		// test needs its own starting data.
		AppTestSupport.freshServer();
	}

	@After
	public void tearDown() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void launcherIntentShowsNineLabelledCells() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LorrevoApp);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		String[] labels = home.getResources().getStringArray(R.array.Menu_Name);
		assertEquals(9, labels.length);
		assertEquals(9, grid.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
		}
	}

	@Test
	public void eachCellOpensItsScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		// Indexed by grid position. The null at index 1 is the cell that opens no screen and shows
		// the Coming Soon dialog instead.
		Class<?>[] screens = { PromptionListActivity.class, null, RecommendProductActivity.class,
				StoreLocationMapActivity.class, CheckInListActivity.class, ECouponListActivity.class,
				NewsAndEventsListActivity.class, ContactUsActivity.class, MoreListActivity.class };
		for (int i = 0; i < 9; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			// Consuming each intent means every iteration sees only the intent from its own click.
			// For cell 1 nothing was started, so the queue returns null.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (i == 1) {
				assertNull(next);
				assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
						.contains("Coming Soon"));
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void languageChoiceSwitchesLocaleChannelAndRestarts() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = home.getApplication();
		// Item 0 picks English; the returned restart intent builds the home screen that the next
		// pick runs on.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, pickLanguage(home, 0)).setup().get();
		assertEquals("en", Locale.getDefault().toString());
		assertEquals(Collections.singleton("lorrevo_en"), PushService.getSubscriptions(app));

		pickLanguage(again, 1);
		assertEquals("th", Locale.getDefault().toString());
		// The subscription set is a singleton again after switching, so picking Thai replaces
		// lorrevo_en rather than adding beside it.
		assertEquals(Collections.singleton("lorrevo_th"), PushService.getSubscriptions(app));
	}

	/**
	 * Opens the language dialog and expects exactly two choices. It clicks one, then requires home
	 * to be finishing and to have started MainActivity again, and returns that intent for the
	 * caller to build.
	 */
	private static Intent pickLanguage(MainActivity home, int item) {
		home.findViewById(R.id.btnSelect).performClick();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, choices.getAdapter().getCount());
		choices.performItemClick(choices.getChildAt(item), item, item);
		assertTrue(home.isFinishing());
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		return restart;
	}

	@Test
	public void badgesCountServerMessagesAndClear() throws Exception {
		LorrevoApp.udid = "test-udid";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		// Expected badge text per cell, where null means the badge is GONE. For example, cell 0
		// shows "2" and cell 1 shows no badge.
		String[] counts = { "2", null, "1", null, null, "1", "1", null, "1" };
		// Counts arrive asynchronously, so the check waits until the first badge is shown before
		// reading all nine.
		AppTestSupport.waitFor(() -> badge(grid, 0).getVisibility() == View.VISIBLE);
		for (int i = 0; i < 9; i++) {
			assertEquals(counts[i] == null ? View.GONE : View.VISIBLE, badge(grid, i).getVisibility());
			if (counts[i] != null) {
				assertEquals(counts[i], badge(grid, i).getText().toString());
			}
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.GONE, badge(grid, 0).getVisibility());

		// Type "2" with id 101 leaves arrayPromotion at 6 entries. Type "1" with the same id
		// removes the entry whose id is 101, leaving 5, and none of those has that id.
		AsyncTask<?, ?, ?> wrongType = new clearBadgeTask(home, "2", "101").execute();
		AppTestSupport.waitFor(() -> wrongType.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(6, LorrevoApp.arrayPromotion.size());
		AsyncTask<?, ?, ?> clear = new clearBadgeTask(home, "1", "101").execute();
		AppTestSupport.waitFor(() -> clear.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(5, LorrevoApp.arrayPromotion.size());
		for (java.util.Map<String, String> m : LorrevoApp.arrayPromotion) {
			assertNotEquals("101", m.get("id"));
		}

		// A freshly built home reloads counts after the clear, so the promotion badge drops from
		// "2" to "1".
		GridView after = (GridView) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.gridView_menu);
		AppTestSupport.waitFor(() -> "1".equals(badge(after, 0).getText().toString()));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void scrolledGridClearsTheBadgeOfTheTappedCell() throws Exception {
		LorrevoApp.udid = "test-udid";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		grid.setSelection(8);
		AppTestSupport.waitFor(() -> grid.getFirstVisiblePosition() > 0
				&& badge(grid, 8 - grid.getFirstVisiblePosition()).getVisibility() == View.VISIBLE);
		// The tapped view is found by subtracting the first visible position. This checks that the
		// badge hidden is the one on the tapped cell, not on the child at index 8.
		View more = grid.getChildAt(8 - grid.getFirstVisiblePosition());
		grid.performItemClick(more, 8, 8);
		assertEquals(View.GONE, more.findViewById(R.id.viewBadger).getVisibility());
		assertEquals(MoreListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Works by child index, not adapter position, so callers must subtract the first visible
	 * position once the grid has scrolled.
	 */
	private static TextView badge(GridView grid, int cell) {
		return (TextView) grid.getChildAt(cell).findViewById(R.id.viewBadger);
	}

	@Test
	public void pushServiceStartedOnceGetsItsToken() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(home.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// A second null read proves home started the service only once.
		assertNull(shadowOf(home.getApplication()).getNextStartedService());

		// Calls onStart by hand to run the service's work. The test then waits until a token
		// appears under "token" in the com.google.android.gms.iid preferences.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onStart(started, 1);
		AppTestSupport.waitFor(() -> home.getSharedPreferences("com.google.android.gms.iid", 0)
				.getString("token", null) != null);
	}
}
