/*
 * Exercises the clip list screen and the clip detail screen under Robolectric, with replies coming
 * from StubServer. openMore builds MoreListActivity and keeps it and its ListView in the two
 * fields that titles and click read, so each test that uses those helpers opens the screen first.
 * Each finished request puts a new adapter on the list, so every wait compares the current adapter
 * object with the one seen before a click. openClip goes one step further: it clicks a list row
 * and builds TVCandClipsActivity from the intent the list started.
 */
package com.dordatro.lorrevo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.MainActivity;
import com.dordatro.lorrevo.activities.MoreListActivity;
import com.dordatro.lorrevo.activities.TVCandClipsActivity;
import com.lorrevo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h1000dp qualifier gives the test screen 1000dp of height in which to lay out the list and
 * its header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MoreClipsTest {

	/**
	 * Null until openMore runs, so titles and click need openMore to have run first in the test.
	 */
	private MoreListActivity more;
	private ListView list;

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
	}

	private void openMore() throws Exception {
		more = Robolectric.buildActivity(MoreListActivity.class, new Intent()).setup().get();
		list = (ListView) more.findViewById(R.id.listView_more);
		waitForNewRows(null);
	}

	/**
	 * With old null, the left test also requires a first adapter, so the cast is never applied to
	 * a missing one. The list wraps its rows together with the header and footer in a
	 * HeaderViewListAdapter, and a wrapper that has no inner adapter does not count as loaded.
	 */
	private void waitForNewRows(final ListAdapter old) throws Exception {
		AppTestSupport.waitFor(() -> list.getAdapter() != old
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
	}

	private List<String> titles() {
		// Reading the wrapped adapter makes index 0 the first clip rather than the pull header,
		// and passing a null convert view builds every row fresh.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private void click(int id) throws Exception {
		// The adapter is captured before the click so that the wait can tell the reply's new
		// adapter apart from the current one.
		ListAdapter old = list.getAdapter();
		more.findViewById(id).performClick();
		waitForNewRows(old);
	}

	@Test
	public void tabsLoadMoreAndRefresh() throws Exception {
		openMore();
		assertEquals(Arrays.asList("Summer TV commercial", "Daily skin care", "Behind the scenes"), titles());
		// Load more keeps the three rows, and the url stored for the next request asks from offset
		// 3, just after the three loaded rows.
		click(R.id.button_loadmore);
		assertEquals(3, titles().size());
		assertTrue(ShopListsTest.loadMore(more, list, "url").endsWith("&offset=3"));
		// The other tab shows two rows, and load more there adds none.
		click(R.id.radio_other);
		assertEquals(Arrays.asList("Store tour", "Ask the pharmacist"), titles());
		click(R.id.button_loadmore);
		assertEquals(Arrays.asList("Store tour", "Ask the pharmacist"), titles());
		click(R.id.radio_tvc_clips);
		assertEquals(3, titles().size());

		// Child 0 is the pull header. A press at y 10 released at y 400 starts a refresh, so the
		// header reads Loading... until the reply arrives and then returns to Pull to refresh...,
		// with the row count unchanged.
		TextView header = (TextView) list.getChildAt(0);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("Loading...", header.getText().toString());
		AppTestSupport.waitFor(() -> header.getText().toString().equals("Pull to refresh..."));
		assertEquals(3, titles().size());
	}

	@Test
	public void magazineTabAsksBeforeOpeningTheStore() throws Exception {
		openMore();
		// No adapter wait is used here; choosing the magazine tab hides the list and shows the
		// magazine image.
		more.findViewById(R.id.radio_magazine).performClick();
		View magazine = more.findViewById(R.id.imageView_Magazine);
		assertEquals(View.VISIBLE, magazine.getVisibility());
		assertTrue(list.getVisibility() != View.VISIBLE);

		magazine.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to go to PlayStore?", shadowOf(ask).getMessage().toString());
		// Idling the main looper runs the work posted by the dialog button, and the negative
		// answer must start nothing.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(more).getNextStartedActivity());

		magazine.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer starts an ACTION_VIEW intent on a market: URI.
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void noNetworkSaysSoAndAsksNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null active network is set before the screen is created, so its first check already
		// finds no connection: it shows the toast and never sets an adapter.
		shadowOf(cm).setActiveNetworkInfo(null);
		more = Robolectric.buildActivity(MoreListActivity.class, new Intent()).setup().get();
		assertEquals("Not Connect", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) more.findViewById(R.id.listView_more)).getAdapter());
	}

	private TVCandClipsActivity openClip(int position) throws Exception {
		openMore();
		// Positions are ListView positions, so 0 is the pull header, 1 is the first clip and 2 is
		// the second (Daily skin care). No row view is passed.
		list.performItemClick(null, position, position);
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(TVCandClipsActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(TVCandClipsActivity.class, detail).setup().get();
	}

	@Test
	public void clipRowShowsDetailAndPlays() throws Exception {
		TVCandClipsActivity clip = openClip(2);
		assertEquals("Daily skin care", ((TextView) clip.findViewById(R.id.title)).getText().toString());
		assertEquals("A clip on daily skin care.", ((TextView) clip.findViewById(R.id.description)).getText().toString());
		assertEquals("2025-05-02", ((TextView) clip.findViewById(R.id.textView_date)).getText().toString());
		ImageView thumb = (ImageView) clip.findViewById(R.id.imageView_bgPlay);
		AppTestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		// the thumbnail (one not cached yet) comes off the UI thread, so onCreate returns before it is set
		HashMap<String, String> row = new HashMap<String, String>(
				(HashMap<String, String>) clip.getIntent().getSerializableExtra("dataDetail_TVC"));
		// The row extra is copied into a new map before its thumbnail is replaced, so the first
		// detail screen's intent keeps its own row. The second screen is only created, which lets
		// its image be checked right after onCreate.
		row.put("thumbnail", "http://www.shop.example/images/clip2_new.png");
		ImageView fresh = (ImageView) Robolectric.buildActivity(TVCandClipsActivity.class,
				new Intent().putExtra("dataDetail_TVC", row)).create().get().findViewById(R.id.imageView_bgPlay);
		assertNull(fresh.getDrawable());
		AppTestSupport.waitFor(() -> fresh.getDrawable() instanceof BitmapDrawable);

		// The background image and the play icon must each start the same viewer intent for the
		// clip's mp4, with the type video/mp4.
		for (int id : new int[] { R.id.imageView_bgPlay, R.id.imageView_playIcon }) {
			clip.findViewById(id).performClick();
			Intent play = shadowOf(clip).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals("http://www.shop.example/clips/2.mp4", play.getDataString());
			assertEquals("video/mp4", play.getType());
		}
	}

	@Test
	public void clipSendShareAndHome() throws Exception {
		TVCandClipsActivity clip = openClip(1);
		clip.findViewById(R.id.button_send).performClick();
		// The send button starts an intent that carries the mail in EXTRA_INTENT. The subject is
		// the clip's Thai title string, and the text is the clip's video url.
		Intent mail = shadowOf(clip).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("โฆษณาชุดหน้าร้อน", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.shop.example/clips/1.mp4", mail.getStringExtra(Intent.EXTRA_TEXT));

		clip.findViewById(R.id.button_Share).performClick();
		// The wait ends at the first post StubServer records, which must go to the feed edge with
		// the clip title as name and URL_SHAREFACEBOOK as link.
		AppTestSupport.waitFor(() -> StubServer.graphPosts().size() == 1);
		Map<String, String> post = StubServer.graphPosts().get(0);
		assertEquals("feed", post.get("edge"));
		assertEquals("โฆษณาชุดหน้าร้อน", post.get("name"));
		assertEquals(LorrevoApp.URL_SHAREFACEBOOK, post.get("link"));

		// Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
		clip.findViewById(R.id.imBt_Home).performClick();
		Intent home = shadowOf(clip).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
