/*
 * Tests the promotion and recommended product lists and their detail screens, and holds static
 * helpers that MoreClipsTest also calls. Lists wrap their rows in a pull header and a load-more
 * footer, so counts are rows plus two and full-adapter positions start at 1. Screens log each
 * request url under the tag url, which lastUrl reads. clickAndReload and loadMore wait for the new
 * adapter that a finished request sets, open checks which screen a row starts, and mailShareHome
 * presses a detail screen's send, share and home buttons in that order.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.MainActivity;
import com.dordatro.lorrevo.activities.PromotionDetailActivity;
import com.dordatro.lorrevo.activities.PromptionListActivity;
import com.dordatro.lorrevo.activities.RecommendProductActivity;
import com.dordatro.lorrevo.activities.RecommendProductProductDetail;
import com.lorrevo.app.MyCustomReceiver;
import com.lorrevo.app.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListsTest {

	/**
	 * Prefix of every request url the list screens log; the tests append the call name and its
	 * query.
	 */
	static final String API = "http://www.shop.example/devs_mobile/api/index.php?r=api/";

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
		// Clears the shared Facebook object's token and expiry so that no test inherits them from
		// another.
		LorrevoApp.facebook.setAccessToken(null);
		LorrevoApp.facebook.setAccessExpires(0);
	}

	static ListView loaded(Activity a, int id, int rows) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		// Plus two for the header and footer: four promotions give a count of 6.
		AppTestSupport.waitFor(() -> list.getCount() == rows + 2);
		return list;
	}

	static String title(ListView list, int position) {
		// Uses the full adapter, so position 0 is the header and 1 is the first row; each view is
		// built fresh.
		return text(list.getAdapter().getView(position, null, list), R.id.title);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// Clicks v and waits for the list's next adapter, which each finished request sets.
	static void clickAndReload(View v, ListView list) throws Exception {
		// The adapter object is captured before the click so the wait can recognise the one the
		// reply sets.
		ListAdapter before = list.getAdapter();
		v.performClick();
		AppTestSupport.waitFor(() -> list.getAdapter() != before
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
	}

	// Scrolls the footer into view, clicks load more and returns the url (in field) the screen asked for.
	static String loadMore(Activity a, ListView list, String field) throws Exception {
		// The footer is the last position, and waiting until it is the last visible one makes sure
		// the load-more button is laid out before the click.
		list.setSelection(list.getCount() - 1);
		AppTestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		clickAndReload(a.findViewById(R.id.button_loadmore), list);
		// Reads the private field named by field through reflection, so renaming that field on the
		// screen breaks this helper.
		return ReflectionHelpers.getField(a, field);
	}

	static String lastUrl() {
		// Takes the most recent url, so at least one must have been logged; an empty log makes
		// get(-1) throw.
		List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("url");
		return urls.get(urls.size() - 1).msg;
	}

	static void drag(ListView list, int action, float y) {
		// Down time and event time are both set to now, at x 50.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	// Opens the row at position, returns the started intent, checked against the expected screen.
	static Intent open(Activity a, ListView list, int position, Class<?> next) {
		// Passes the row view built from the adapter at that position, then requires the started
		// intent to name the expected screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return i;
	}

	// Sends the mail and checks it, shares and returns the Graph post, then checks home.
	static Map<String, String> mailShareHome(Activity d, String title) throws Exception {
		// The mail text must be URL_SHAREFACEBOOK. The share wait expects exactly one Graph post,
		// which relies on setUp's fresh server. Home is pressed before the post's fields are
		// checked.
		d.findViewById(R.id.button_send).performClick();
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(LorrevoApp.URL_SHAREFACEBOOK, mail.getStringExtra(Intent.EXTRA_TEXT));
		d.findViewById(R.id.button_Share).performClick();
		AppTestSupport.waitFor(() -> StubServer.graphPosts().size() == 1);
		d.findViewById(R.id.imBt_Home).performClick();
		Intent home = shadowOf(d).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Map<String, String> post = StubServer.graphPosts().get(0);
		assertEquals("feed", post.get("edge"));
		assertEquals(title, post.get("name"));
		assertEquals(LorrevoApp.URL_SHAREFACEBOOK, post.get("link"));
		return post;
	}

	@Test
	public void promotionsLoadMoreTabsAndPullToRefresh() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		PromptionListActivity a = Robolectric.buildActivity(PromptionListActivity.class).setup().get();
		ListView list = loaded(a, R.id.listView_Promotion, 4);
		// The first page asks for type 1 from offset 0 with limit 111, and its four rows sit at
		// positions 1 to 4.
		assertEquals(API + "getPromotion&limit=111&type=1&offset=0", lastUrl());
		assertEquals("20% off skin care", title(list, 1));
		assertEquals("Weekend special", title(list, 4));

		// the footer is clicked once scrolled into view: the next page starts after the four rows
		list.setSelection(list.getCount() - 1);
		// Four rows plus the header put the footer at position 5.
		AppTestSupport.waitFor(() -> list.getLastVisiblePosition() == 5);
		clickAndReload(a.findViewById(R.id.button_loadmore), list);
		// Load more asks from offset 4 with limit 11, and the count stays at 6, so this reply adds
		// no rows.
		assertEquals(API + "getPromotion&limit=11&type=1&offset=4", lastUrl());
		assertEquals(6, list.getCount());
		// a second click asks again after the four loaded rows, not after eight
		loadMore(a, list, "url");
		assertEquals(API + "getPromotion&limit=11&type=1&offset=4", lastUrl());

		// The Center tab requests type 2 from offset 0 and shows two rows, giving a count of 4.
		clickAndReload(a.findViewById(R.id.radio_Center), list);
		assertEquals(API + "getPromotion&limit=11&type=2&offset=0", lastUrl());
		assertEquals(4, list.getCount());
		assertEquals("Gift sets at special prices", title(list, 1));
		clickAndReload(a.findViewById(R.id.radio_Rigth), list);
		assertEquals(4, list.getCount());
		assertEquals("Sunscreen deals", title(list, 2));

		// a push for 108 arrives; a pull redraws the rows and highlights it
		new MyCustomReceiver().onReceive(a, new Intent("com.lorrevo.app.PUSH")
				.putExtra("com.parse.Channel", "lorrevo_en").putExtra("com.parse.Data", "{\"id\":\"108\",\"type\":\"1\"}"));
		TextView header = (TextView) list.getChildAt(0);
		// The press moves down from y 10 to 300 before release, and the header then reads
		// Loading... until the refresh ends.
		drag(list, MotionEvent.ACTION_DOWN, 10);
		drag(list, MotionEvent.ACTION_MOVE, 300);
		drag(list, MotionEvent.ACTION_UP, 300);
		assertEquals("Loading...", header.getText().toString());
		AppTestSupport.waitFor(() -> header.getText().toString().equals("Pull to refresh..."));
		// 108 is the row at adapter position 2. Subtracting the first visible position turns that
		// into a child index, because getChildAt counts only laid-out views.
		View row108 = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.RelativeLayout1);
		assertEquals(a.getResources().getColor(R.color.orange), ((ColorDrawable) row108.getBackground()).getColor());
	}

	@Test
	public void promotionRowToDetailWithMailShareAndHome() throws Exception {
		PromptionListActivity a = Robolectric.buildActivity(PromptionListActivity.class).setup().get();
		ListView list = loaded(a, R.id.listView_Promotion, 4);
		// Position 2 is the second promotion, Buy 1 get 1 shampoo.
		Intent i = open(a, list, 2, PromotionDetailActivity.class);
		PromotionDetailActivity d = Robolectric.buildActivity(PromotionDetailActivity.class, i).setup().get();
		assertEquals("Buy 1 get 1 shampoo", text(d.getWindow().getDecorView(), R.id.title));
		// The detail body goes into the WebView as loaded data, which must contain the image url,
		// the description and the date.
		String page = shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadData().data;
		assertTrue(page, page.contains("http://www.shop.example/images/promotion102.png")
				&& page.contains("Buy one large shampoo and get another one free.") && page.contains("2025-06-03"));
		Map<String, String> post = mailShareHome(d, "Buy 1 get 1 shampoo");
		assertEquals("Buy one large shampoo and get another one free.", post.get("description"));
		assertEquals("http://www.shop.example/images/promotion102.png", post.get("picture"));
	}

	@Test
	public void productsListToDetailInThai() throws Exception {
		// Switches both the resource qualifiers and the default locale to Thai; the finally block
		// restores only the default locale.
		RuntimeEnvironment.setQualifiers("th");
		Locale.setDefault(new Locale("TH"));
		try {
			RecommendProductActivity a = Robolectric.buildActivity(RecommendProductActivity.class).setup().get();
			ListView list = loaded(a, R.id.listView_recommendProduct, 4);
			assertEquals("โลชั่นบำรุงผิวกาย", title(list, 2));
			// The first load more's url is ignored. The second still ends with offset 4, so
			// repeating load more does not move past the four loaded rows.
			loadMore(a, list, "url");
			assertTrue(loadMore(a, list, "url").endsWith("&offset=4"));
			Intent i = open(a, list, 2, RecommendProductProductDetail.class);
			RecommendProductProductDetail d = Robolectric.buildActivity(RecommendProductProductDetail.class, i).setup().get();
			assertEquals("โลชั่นบำรุงผิวกาย", text(d.getWindow().getDecorView(), R.id.title));
			String page = shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadData().data;
			assertTrue(page, page.contains("โลชั่นเนื้อบางเบา ซึมเร็ว") && page.contains("product202.png"));
			mailShareHome(d, "โลชั่นบำรุงผิวกาย");
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void noNetworkSaysNotConnectAndLoadsNothing() throws Exception {
		// With no active network set before either screen is built, every request path stops at
		// the connection check.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PromptionListActivity a = Robolectric.buildActivity(PromptionListActivity.class).setup().get();
		assertEquals("Not Connect", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.radio_Center).performClick();
		RecommendProductActivity p = Robolectric.buildActivity(RecommendProductActivity.class).setup().get();
		// header and footer only
		assertEquals(2, ((ListView) a.findViewById(R.id.listView_Promotion)).getCount());
		// The promotion list ends up with only its header and footer, while the product list never
		// gets an adapter at all. Three toasts are counted over the two screens and the tab click.
		assertEquals(null, ((ListView) p.findViewById(R.id.listView_recommendProduct)).getAdapter());
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
