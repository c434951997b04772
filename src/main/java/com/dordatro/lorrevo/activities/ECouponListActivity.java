/*
 * Lists e-coupons and pages through them. The request URL is formatted from the
 * R.string.URL_SERVER pattern with the method name, a number, the list type and offSet, and
 * checkNetAndsetListview sends it through FeedJson_All_Task only when a connection is present.
 * onTaskComplete hands the new rows to TranferDataAndCheck_forEcupon along with arrData and
 * offSet, then loads the stored pushes for this grid so that taps can mark them viewed. The
 * load-more footer recomputes offSet and requests again, and pulling the list runs
 * PulltorFreshTask. Opening a coupon sets backFromDetail, and onResume then rebuilds the adapter
 * so kept coupons and viewed pushes are redrawn.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.watson.db.getPushNotification;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Push_Notification;
import com.dordatro.lorrevo.task.FeedJson_All_Task;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.PulltorFreshTask;
import com.dordatro.lorrevo.utilities.ImageAdapter_forEcupon;
import com.dordatro.lorrevo.utilities.NetworkConnection;
import com.dordatro.lorrevo.utilities.TranferDataAndCheck_forEcupon;
import com.markupartist.android.widget.PullToRefreshListView;
import com.lorrevo.app.MyCustomReceiver;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the e-coupons (server method "getEcoupon", one list type), a page at a time through the
 * footer button. Tapping a row opens ECouponDetailActivity; coming back redraws the rows so a
 * kept coupon shows its tag.
 */
public class ECouponListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadDataTaskListener {
	ImageButton mImageBt_Home;
	PullToRefreshListView mListView;
	Button mBt_LoadMore;

	/**
	 * urlNotPara keeps the unformatted pattern, so every page's URL can be formatted from it
	 * again.
	 */
	private String urlNotPara = "", url = "", getMethod = "getEcoupon";
	private int offSet = 0, type = 1;
	/**
	 * Every row shown, shared with the transfer helper; a row's index is its list position minus
	 * one.
	 */
	ArrayList<HashMap<String, String>> arrData;
	/**
	 * Index into MyCustomReceiver.indexGrid for this screen; see gridType.
	 */
	private String _type = "2";
	DatabaseSQLite databaseSQLite;
	ArrayList<Push_Notification> listPush_Notifications;
	/**
	 * Set just before a detail screen opens and cleared by the next onResume, so the first resume
	 * after onCreate does not rebuild the adapter.
	 */
	private boolean backFromDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecoupon);
		setWiget();
		checkNetAndsetListview();
		LorrevoApp.onLoadComplete(this, mListView);
	}

	void setWiget() {
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER);
		// The first page is requested with offSet 0.
		url = String.format(urlNotPara, getMethod, 111, type, offSet);
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.scr_ecoupon_title));
		mListView = (PullToRefreshListView) findViewById(R.id.listView_ecoupon);
		mListView.setOnItemClickListener(this);
		View viewFooter = getLayoutInflater().inflate(R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		mBt_LoadMore.setOnClickListener(this);
		// Before API 19, a ListView accepts a footer only while it has no adapter; here the footer
		// is added before any request has produced rows.
		mListView.addFooterView(viewFooter);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new PulltorFreshTask(ECouponListActivity.this, mListView).execute("");
			}
		});
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
	}

	public void checkNetAndsetListview() {
		if (new NetworkConnection(this).isConnect()) {
			new FeedJson_All_Task(this).execute(url);
		} else
			Toast.makeText(this, "Not Connect", Toast.LENGTH_SHORT).show();
	}

	/** The push grid value of the e-coupon cell: rows and pushes are stored under it. */
	private String gridType() {
		// With _type "2" this reads indexGrid[2], and that value, as text, keys both the rows and
		// the pushes.
		return String.valueOf(MyCustomReceiver.indexGrid[Integer.parseInt(_type)]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (backFromDetail) {
			// The adapter reads the kept coupons and the pushes while drawing each row.
			backFromDetail = false;
			// Setting a new adapter scrolls back to the top, so the first visible position is read
			// before and restored after.
			int first = mListView.getFirstVisiblePosition();
			mListView.setAdapter(new ImageAdapter_forEcupon(this, arrData, gridType()));
			mListView.setSelection(first);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			this.finish();
		} else if (view == mBt_LoadMore) {
			// The footer is visible when its button is tapped, so it is the last visible position.
			// With the header at 0, ten rows at 1 to 10 and the footer at 11, offSet becomes 10,
			// the number of rows already shown.
			offSet = mListView.getLastVisiblePosition() - 1;
			url = String.format(urlNotPara, getMethod, 11, type, offSet);
			checkNetAndsetListview();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Position 0 is the pull header and arrData.size() + 1 the load-more footer.
		if (position < 1 || position > arrData.size()) {
			return;
		}
		// Row maps sit one index behind list positions because of the header.
		String id = arrData.get(position - 1).get("id");
		for (int i = 0; i < listPush_Notifications.size(); i++) {
			// A push whose id matches the tapped coupon is shown as viewed at once by clearing the
			// row's background, its view flag is stored as "1", and the push list is then reloaded
			// from storage.
			if (id.equals(listPush_Notifications.get(i).getPush_id())) {
				((RelativeLayout) view.findViewById(R.id.RelativeLayout1))
						.setBackgroundColor(Color.TRANSPARENT);
				databaseSQLite.updatePushNotification_View(getPushNotification
						.getArrayListFromListMain(listPush_Notifications, i), LorrevoApp.setEnable);
				listPush_Notifications = getPushNotification.loadPushNotification(this, gridType());
			}
		}
		// Set before starting the detail screen, so that returning through onResume redraws the
		// rows.
		backFromDetail = true;
		Intent toDetail = new Intent(this, ECouponDetailActivity.class);
		toDetail.putExtra("dataDetail_ecoupon", arrData.get(position - 1));
		startActivity(toDetail);
	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// Receives this response's rows together with arrData and the offSet they were requested
		// with; arrData is the list that later taps and redraws index.
		new TranferDataAndCheck_forEcupon(this, mListView, arrData, result, offSet, gridType())
				.tranferData();
		// The database helper and the push list are first created here, after a response arrives;
		// onItemClick reads both.
		databaseSQLite = new DatabaseSQLite(this);
		listPush_Notifications = getPushNotification.loadPushNotification(this, gridType());
	}
}
