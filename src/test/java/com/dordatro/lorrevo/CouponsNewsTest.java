/*
 * Tests the e-coupon and news lists through helpers shared with ShopListsTest. Each list loads a
 * first page, is scrolled to its end so the load-more button can be used, and then grows by a
 * second page. The coupon test keeps a coupon from its detail screen and, after the list resumes,
 * checks that the kept tag shows on that row only, including when a row view is recycled. The news
 * test runs under the Thai locale, switches between the event and news tabs, and checks the title
 * and HTML of a detail page.
 */
package com.dordatro.lorrevo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dordatro.lorrevo.activities.ECouponDetailActivity;
import com.dordatro.lorrevo.activities.ECouponListActivity;
import com.dordatro.lorrevo.activities.NewsAndEventsDetailActivity;
import com.dordatro.lorrevo.activities.NewsAndEventsListActivity;
import com.lorrevo.app.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dordatro.lorrevo.ShopListsTest.clickAndReload;
import static com.dordatro.lorrevo.ShopListsTest.loadMore;
import static com.dordatro.lorrevo.ShopListsTest.loaded;
import static com.dordatro.lorrevo.ShopListsTest.open;
import static com.dordatro.lorrevo.ShopListsTest.text;
import static com.dordatro.lorrevo.ShopListsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponsNewsTest {

	@Before
	public void setUp() {
		// Runs before every test; the coupon test changes server-side state by keeping a coupon,
		// so a shared server would make results depend on test order.
		AppTestSupport.freshServer();
	}

	/**
	 * Builds the row view for a position through the adapter, passing the given view as
	 * convertView, and returns the visibility of that row's kept tag. Passing null forces a fresh
	 * row; passing another row's view tests reuse.
	 */
	static int tag(ListView list, int position, View recycled) {
		return list.getAdapter().getView(position, recycled, list).findViewById(R.id.frameLayout_tagEcupon).getVisibility();
	}

	@Test
	public void couponKeptThenTaggedOnlyOnItsRow() throws Exception {
		ActivityController<ECouponListActivity> c = Robolectric.buildActivity(ECouponListActivity.class).setup();
		ECouponListActivity a = c.get();
		// The first coupon page holds 4 rows. After load more there are 6, and the later load-more
		// URL carries offset=4, matching that first page.
		ListView list = loaded(a, R.id.listView_ecoupon, 4);
		assertEquals("100 THB off", title(list, 2));
		list.setSelection(list.getCount() - 1);
		// Waits until layout has reached the end position before clicking load more, because the
		// button is only usable once the list has scrolled there.
		AppTestSupport.waitFor(() -> list.getLastVisiblePosition() == 5);
		clickAndReload(a.findViewById(R.id.button_loadmore), list);
		assertEquals(6, list.getCount());

		Intent i = open(a, list, 2, ECouponDetailActivity.class);
		c.pause().stop();
		ECouponDetailActivity d = Robolectric.buildActivity(ECouponDetailActivity.class, i).setup().get();
		View page = d.getWindow().getDecorView();
		assertEquals("100 THB off", text(page, R.id.title));
		assertEquals("100 THB", text(page, R.id.textView_typePrice));
		d.findViewById(R.id.button_keep).performClick();
		assertEquals(d.getString(R.string.scr_saved), ShadowToast.getTextOfLatestToast());

		// The kept tag must appear after this return alone, without the list being rebuilt.
		c.restart().start().resume();
		AppTestSupport.waitFor(() -> list.getChildCount() > 2);
		// ListView children cover only visible rows, so adapter position 2 maps to child index 2
		// minus the first visible position.
		View kept = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, kept.findViewById(R.id.frameLayout_tagEcupon).getVisibility());
		for (int p : new int[] { 1, 3, 4 }) {
			assertEquals(View.INVISIBLE, tag(list, p, null));
		}
		// Hands the kept row's own view to the adapter as the recycled view for row 1. The tag
		// must come back INVISIBLE, so the adapter has to reset it rather than keep the reused
		// view's state.
		assertEquals(View.INVISIBLE, tag(list, 1, list.getAdapter().getView(2, null, list)));
		assertTrue(loadMore(a, list, "url").endsWith("&offset=4"));
	}

	@Test
	public void newsTabsLoadMoreAndRowToThaiDetail() throws Exception {
		// Qualifiers switch the resources to Thai, while Locale.setDefault covers code that reads
		// the JVM default. Locale lowercases the language, so "TH" becomes "th". The finally block
		// restores US for later tests.
		RuntimeEnvironment.setQualifiers("th");
		Locale.setDefault(new Locale("TH"));
		try {
			NewsAndEventsListActivity a = Robolectric.buildActivity(NewsAndEventsListActivity.class).setup().get();
			// News starts with 3 rows and grows to 5, and the following load-more URL ends with
			// offset=3.
			ListView list = loaded(a, R.id.listView_news_events, 3);
			assertEquals("เปิดสาขาใหม่ที่เชียงราย", title(list, 1));
			list.setSelection(list.getCount() - 1);
			AppTestSupport.waitFor(() -> list.getLastVisiblePosition() == 4);
			clickAndReload(a.findViewById(R.id.button_loadmore), list);
			assertEquals(5, list.getCount());
			assertTrue(loadMore(a, list, "url").endsWith("&offset=3"));

			// Each tab click reloads the list. The event tab gives 4 rows, and switching back to
			// news reloads its rows.
			clickAndReload(a.findViewById(R.id.radio_event), list);
			assertEquals(4, list.getCount());
			assertEquals("เวิร์กช็อปแต่งหน้า", title(list, 2));
			clickAndReload(a.findViewById(R.id.radio_new), list);
			assertEquals("บัตรสมาชิกแบบใหม่", title(list, 3));

			Intent i = open(a, list, 3, NewsAndEventsDetailActivity.class);
			NewsAndEventsDetailActivity d = Robolectric.buildActivity(NewsAndEventsDetailActivity.class, i).setup().get();
			assertEquals("บัตรสมาชิกแบบใหม่", text(d.getWindow().getDecorView(), R.id.title));
			// getLastLoadData returns what was passed to WebView.loadData. The html string is also
			// the assertion message, so a failure prints the page.
			String html = shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadData().data;
			assertTrue(html, html.contains("สมัครบัตรสมาชิกแบบใหม่ได้ที่ทุกสาขา") && html.contains("2025-06-05"));
		} finally {
			Locale.setDefault(Locale.US);
		}
	}
}
