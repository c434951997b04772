/*
 * Robolectric tests of the check-in flow against the stub server. They cover the shared check-in
 * list with paging and the My History filter, opening a row's image screen, and posting a new
 * check-in with a photo chosen from the store list. Helpers read rows out of the list adapter and
 * open the check-in screen at a fixed location. setUp resets the server data and the Facebook
 * session, so each test starts from the same 12 stored check-ins.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.CheckInHereActivity;
import com.dordatro.lorrevo.activities.CheckInListActivity;
import com.dordatro.lorrevo.activities.MyImageViewActivity;
import com.lorrevo.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/**
	 * Base64 bytes written to DCIM/nobImage.jpg as the photo the camera returns.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
		// Cleared so no test inherits a token set by another; the last test sets one itself.
		LorrevoApp.facebook.setAccessToken(null);
		LorrevoApp.facebook.setAccessExpires(0);
	}

	static ListView list(Activity a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.listView_CheckIn);
		// Waits for more than the two entries that are not check-ins, which means at least one
		// loaded row.
		AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		return lv;
	}

	// name | store | message | time of the row at data position i
	static String row(ListView lv, int i) {
		// Position 0 is a header entry, so data row i sits at adapter position i + 1.
		View v = lv.getAdapter().getView(i + 1, null, lv);
		return text(v, R.id.textView_NameProfile) + "|" + text(v, R.id.textView_NameLocalCheckin) + "|"
				+ text(v, R.id.textView_Message) + "|" + text(v, R.id.textView_DayLastCheckIn);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rows(ListView lv) {
		// The adapter counts two entries besides the check-in rows, so subtract them.
		return lv.getAdapter().getCount() - 2;
	}

	@Test
	public void listLoadMoreAndMyHistory() throws Exception {
		CheckInListActivity a = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
		ListView lv = list(a);
		// The first page holds 10 rows, newest first.
		assertEquals(10, rows(lv));
		assertEquals("Niran Thongdee|at Lorrevo Nimman|Great service today|3 minutes ago", row(lv, 0));
		assertEquals("Malee Srisuk|at Lorrevo Siam|Shopping for sunscreen|40 minutes ago", row(lv, 1));

		// The load-more button has to be on screen, so the test scrolls to the last entry and
		// waits until it is visible.
		lv.setSelection(lv.getCount() - 1);
		AppTestSupport.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		a.findViewById(R.id.button_loadmore).performClick();
		// The second page adds the remaining 2 of the 12 stored check-ins.
		AppTestSupport.waitFor(() -> rows(lv) == 12);
		assertEquals("Kanya Boonmee|at Lorrevo Ratchaburi|Bought vitamins|30 days ago", row(lv, 11));
		// With all 12 shown, the next load asks for offset 12 and the list stays at 12 rows.
		assertTrue(ShopListsTest.loadMore(a, lv, "url_CheckIn").contains("offset=12&"));
		assertEquals(12, rows(lv));

		a.findViewById(R.id.radio_CheckIn_MyHistory).performClick();
		AppTestSupport.waitFor(() -> rows(lv) >= 4);
		// Waiting for at least 4 does not prove there are exactly 4. The pause and one more looper
		// pass let any late rows land before the count is checked.
		Thread.sleep(500);
		AppTestSupport.waitFor(() -> true);
		assertEquals(4, rows(lv));
		for (int i = 0; i < 4; i++) {
			assertTrue(row(lv, i), row(lv, i).startsWith("Malee Srisuk|"));
		}
		a.findViewById(R.id.radio_CheckIn_All).performClick();
		// Switching back to All reloads the first page of 10.
		AppTestSupport.waitFor(() -> lv.getAdapter() != null && rows(lv) == 10);
	}

	@Test
	public void rowWithImageOpensImageView() throws Exception {
		CheckInListActivity a = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
		ListView lv = list(a);
		// Position 3 is data row 2, which has no image, so clicking it starts nothing. Data row 0
		// has an image and opens the image screen.
		lv.performItemClick(null, 3, 3);
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		MyImageViewActivity img = Robolectric.buildActivity(MyImageViewActivity.class, next).setup().get();
		assertEquals("Niran Thongdee", text(img.getWindow().getDecorView(), R.id.textView_NameFaceBook));
		assertEquals("at Lorrevo Nimman", text(img.getWindow().getDecorView(), R.id.textView_StoreName));
		assertEquals("Great service today", text(img.getWindow().getDecorView(), R.id.textView_Mesage));
		assertEquals("3 minutes ago", text(img.getWindow().getDecorView(), R.id.textView_Timeago));
		View head = img.findViewById(R.id.layout_head), foot = img.findViewById(R.id.layout_footer);
		View bg = img.findViewById(R.id.button_bg);
		// The head and footer start hidden, and each tap on the background toggles both together.
		assertEquals(View.GONE, head.getVisibility());
		bg.performClick();
		assertEquals(View.VISIBLE, head.getVisibility());
		assertEquals(View.VISIBLE, foot.getVisibility());
		bg.performClick();
		assertEquals(View.GONE, head.getVisibility());
		assertEquals(View.GONE, foot.getVisibility());
		img.findViewById(R.id.button_Done).performClick();
		assertTrue(img.isFinishing());

		HashMap<String, String> other = new HashMap<String, String>();
		other.put("fbid", "100042");
		// With a map holding only fbid, the profile picture starts empty and fills in once its
		// download finishes.
		img = Robolectric.buildActivity(MyImageViewActivity.class, new Intent().putExtra("filename", other)).create().get();
		ImageView pic = (ImageView) img.findViewById(R.id.imageView_profile);
		assertNull(pic.getDrawable());
		AppTestSupport.waitFor(() -> pic.getDrawable() != null);
	}

	static CheckInHereActivity checkInScreen() throws Exception {
		// The same fix is set on every provider, so whichever one the screen asks returns it. The
		// expected order, Siam then Nonthaburi, depends on this point.
		Location here = new Location("gps");
		here.setLatitude(13.7466);
		here.setLongitude(100.5347);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String p : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(p, here);
		}
		CheckInListActivity a = Robolectric.buildActivity(CheckInListActivity.class).setup().get();
		a.findViewById(R.id.button_CheckIn_Buttom).performClick();
		// The check-in button starts the next screen asynchronously.
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		CheckInHereActivity c = Robolectric.buildActivity(CheckInHereActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView stores = (ListView) c.findViewById(R.id.listView_showRoute);
		AppTestSupport.waitFor(() -> stores.getAdapter() != null);
		assertEquals(10, stores.getAdapter().getCount());
		assertEquals("Siam", text(stores.getAdapter().getView(0, null, stores), R.id.storesName));
		assertEquals("Nonthaburi", text(stores.getAdapter().getView(1, null, stores), R.id.storesName));
		return c;
	}

	@Test
	public void checkInWithPhotoLeadsTheList() throws Exception {
		CheckInHereActivity c = checkInScreen();
		boolean[] closed = { false };
		// A cursor that finds no column makes the gallery choice fail, which should give the
		// "Picture NOt taken" toast and close the cursor.
		shadowOf(c.getContentResolver()).setCursor(new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return -1; }
			public void close() { closed[0] = true; }
		});
		c.findViewById(R.id.button_BrowsImage).performClick();
		// Item 1 of the picker dialog leads to the gallery result; item 0, used below, leads to
		// the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://photos.example/7")));
		assertEquals("Picture NOt taken", ShadowToast.getTextOfLatestToast());
		assertTrue(closed[0]);

		c.findViewById(R.id.button_BrowsImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		// The photo file is written before the camera result is delivered.
		File photo = new File(Environment.getExternalStorageDirectory() + "/DCIM", "nobImage.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);

		ListView stores = (ListView) c.findViewById(R.id.listView_showRoute);
		// Position 1 is Nonthaburi, as checkInScreen asserted.
		stores.performItemClick(null, 1, 1);
		((TextView) c.findViewById(R.id.editText_Message)).setText("Hello from the test");
		c.findViewById(R.id.button_CheckIn).performClick();
		// Waits for the photo post to reach the stub before the success dialog is read.
		AppTestSupport.waitFor(() -> !StubServer.graphPosts().isEmpty());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upload Sucsessfully.", shadowOf(done).getMessage().toString());

		Map<String, String> post = StubServer.graphPosts().get(0);
		assertEquals("photos", post.get("edge"));
		// The message gets " at Lorrevo " plus the store's name as the server holds it, which
		// differs from the list label.
		assertEquals("Hello from the test at Lorrevo นนทบุรี", post.get("message"));
		assertTrue(Integer.parseInt(post.get("picture")) > 0);
		// The new check-in comes first in the server's list, with fbid 100001 and the chosen
		// store's id.
		Map<String, String> stored = StubServer.checkins().get(0);
		assertEquals("100001", stored.get("fbid"));
		assertEquals("S002", stored.get("position_id"));
		assertFalse(stored.get("image").isEmpty());

		ListView lv = list(Robolectric.buildActivity(CheckInListActivity.class).setup().get());
		// A fresh list shows the new check-in on top as "just now".
		assertEquals("Malee Srisuk|at Lorrevo Nonthaburi|Hello from the test|just now", row(lv, 0));
	}

	@Test
	public void checkInWithoutStoreSendsNothing() throws Exception {
		CheckInHereActivity c = checkInScreen();
		// The "expired" token leads to the profile error toast checked below.
		LorrevoApp.facebook.setAccessToken("expired");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		c.findViewById(R.id.button_CheckIn).performClick();
		// No dialog appears synchronously; the store warning arrives after a background step.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		AppTestSupport.waitFor(() -> "Please select your location".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		((ListView) c.findViewById(R.id.listView_showRoute)).performItemClick(null, 1, 1);
		c.findViewById(R.id.button_CheckIn).performClick();
		AppTestSupport.waitFor(() -> "Cannot load your Facebook profile".equals(ShadowToast.getTextOfLatestToast()));
		// Neither attempt reached the server: there are still 12 check-ins and no photo post.
		assertEquals(12, StubServer.checkins().size());
		assertTrue(StubServer.graphPosts().isEmpty());
	}
}
