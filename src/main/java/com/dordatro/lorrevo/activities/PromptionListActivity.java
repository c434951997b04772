/*
 * Lists promotions from the server in a pull-to-refresh list with a load-more footer and three
 * radio filters. Each request URL is built from the URL_SERVER template with the method name, a
 * number, the filter type and an offset. FeedJson_All_Task reports back to onTaskComplete, which
 * hands the rows to TranferDataAndCheck, opens the database and reloads the push-notification
 * records. A row tap marks any matching notification as viewed, then opens PromotionDetailActivity
 * with that row. onItemClick depends on onTaskComplete having run, since it uses the database
 * helper and notification list set there.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
import com.dordatro.lorrevo.utilities.ClearListview;
import com.dordatro.lorrevo.utilities.NetworkConnection;
import com.dordatro.lorrevo.utilities.TranferDataAndCheck;
import com.markupartist.android.widget.PullToRefreshListView;
import com.lorrevo.app.MyCustomReceiver;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class PromptionListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadDataTaskListener, AbsListView.OnScrollListener {
	ImageButton mImageBt_Home;
	PullToRefreshListView mListView;
	RadioButton radioLeft, radioCenter, radioRight;
	Button mBt_LoadMore;

	/**
	 * urlNotPara is the unfilled template; url is the request the next fetch sends.
	 */
	private String urlNotPara = "", url = "", getMethod = "getPromotion";
	/**
	 * offSet is the paging start put into the URL; type is the filter chosen by the radio buttons,
	 * starting at 1.
	 */
	private int offSet = 0, type = 1;
	ArrayList<HashMap<String, String>> arrData;
	HashMap<String, String> map;
	/**
	 * Kept as "0"; it selects the indexGrid entry and the notification records loaded here.
	 */
	private String _type = "0";
	DatabaseSQLite databaseSQLite;
	ArrayList<Push_Notification> listPush_Notifications;
	ClearListview clear;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);

		// Allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setWiget();
		// Runs after setWiget because that is where url is first built; before it url is empty.
		checkNetAndsetListview();
		LorrevoApp.onLoadComplete(this, mListView);
		
	}

	public void checkNetAndsetListview() {
		NetworkConnection Connect = new NetworkConnection(this);
		if (Connect.isConnect()) {
			Log.e("url", url);
			FeedJson_All_Task json = new FeedJson_All_Task(this);
			json.execute(url);
		} else
			Toast.makeText(this, "Not Connect", Toast.LENGTH_SHORT).show();
	}

	public void setWiget() {
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER);
		// The four arguments fill the template's placeholders in order.
		url = String.format(urlNotPara, getMethod, 111, type, offSet);
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(
				R.string.Promotion_Navigat));
		mListView = (PullToRefreshListView) findViewById(R.id.listView_Promotion);
		mListView.setOnItemClickListener(this);
		View viewFooter = getLayoutInflater()
				.inflate(R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		mBt_LoadMore.setOnClickListener(this);
		mListView.addFooterView(viewFooter);

		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						PulltorFreshTask reFresh = new PulltorFreshTask(
								PromptionListActivity.this, mListView);
						reFresh.execute("");
					}
				});

		// ClearListview gets the same arrData list, but offSet is copied as an int, so it keeps
		// the 0 it had here.
		clear = new ClearListview(mListView, arrData, offSet);

		radioLeft = (RadioButton) findViewById(R.id.radio_Left);
		radioCenter = (RadioButton) findViewById(R.id.radio_Center);
		radioRight = (RadioButton) findViewById(R.id.radio_Rigth);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
		radioLeft.setOnClickListener(this);
		radioCenter.setOnClickListener(this);
		radioRight.setOnClickListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view == radioLeft) {
			updateList(1);
		} else if (view == radioCenter) {
			updateList(2);
		} else if (view == radioRight) {
			updateList(3);
		} else if (view == mImageBt_Home) {
			this.finish();
		} else if (view == mBt_LoadMore) {
			// The next page starts one before the last visible position, e.g. last visible 11
			// gives offset 10; the filter type already chosen is kept.
			offSet = mListView.getLastVisiblePosition() - 1;
			url = String.format(urlNotPara, getMethod, 11, type, offSet);
			checkNetAndsetListview();

		}
	}

	/**
	 * Switches filter: clears the list and its data, resets paging to 0 and fetches the first page
	 * of the new type. The parameter shadows the field, so this.type is what later load-more URLs
	 * use.
	 */
	void updateList(int type) {
		clear.clearListview();
		this.type = type;
		offSet = 0;

		url = String.format(urlNotPara, getMethod, 11, type, offSet);
		checkNetAndsetListview();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// List positions run one ahead of arrData, so position 1 reads arrData index 0; the same
		// index picks the row passed to the detail screen below.
		String id = arrData.get(position - 1).get("id");
		for (int i = 0; i < listPush_Notifications.size(); i++) {
			// For a row that matches a stored notification, the highlight is cleared, the record
			// is updated with LorrevoApp.setEnable and the list is reloaded from the database so
			// later taps see the change.
			if (id.equals(listPush_Notifications.get(i).getPush_id())) {
				RelativeLayout mRelative = (RelativeLayout) view
						.findViewById(R.id.RelativeLayout1);
				mRelative.setBackgroundColor(Color.TRANSPARENT);
				
				Log.e(id, listPush_Notifications.get(i).getPush_id());
				
				databaseSQLite
						.updatePushNotification_View(getPushNotification
								.getArrayListFromListMain(listPush_Notifications,
										i), LorrevoApp.setEnable);
				listPush_Notifications = getPushNotification
						.loadPushNotification(this, _type);
			}
		}

		Intent toDetail = new Intent(this, PromotionDetailActivity.class);
		toDetail.putExtra("dataDetail", arrData.get(position - 1));
		startActivity(toDetail);

	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// With _type "0", indexGrid[0] is passed as text along with the list, the new rows and the
		// current offset.
		TranferDataAndCheck tranfer = new TranferDataAndCheck(this, mListView,
				arrData, result, offSet, String
						.valueOf(MyCustomReceiver.indexGrid[Integer
								.parseInt(_type)]));
		tranfer.tranferData();
		getDatabaseProm();
		// Reloads notification records after each fetch so onItemClick compares against current
		// data.
		listPush_Notifications = getPushNotification.loadPushNotification(this,
				_type);
	}

	private void getDatabaseProm() {
		databaseSQLite = new DatabaseSQLite(this);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
