/*
 * Lists news or events fetched from the server, paging with a load-more footer and refreshing with
 * a pull-down header; the two radio buttons switch between type 1 and type 2 and restart from
 * offset 0. Each fetch runs FeedJson_All_Task on url, and the list of row maps that arrives in
 * onTaskComplete is handed, with arrData and offSet, to TranferDataAndCheck. onTaskComplete then
 * opens the database handle and reloads the push-notification list. Tapping a row passes any push
 * notification with the same id to updatePushNotification_View and opens
 * NewsAndEventsDetailActivity with that row's map. Row taps depend on state set only after a fetch
 * completes.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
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
public class NewsAndEventsListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, LoadDataTaskListener {
	PullToRefreshListView mListView;
	private String urlNotPara = "", url = "";;
	/**
	 * Rows behind the list, shared with ClearListview and TranferDataAndCheck; row taps index it
	 * with position minus one.
	 */
	ArrayList<HashMap<String, String>> arrData;
	ImageButton mImageBt_Home;
	private String getMethod = "getNews";
	/**
	 * offSet is where the next page starts; type is the list kind, 1 at start, 1 from the first
	 * radio button and 2 from the second.
	 */
	private int offSet = 0, type = 1;
	RadioButton mRadio_new, mRadio_event;
	private Button mBt_LoadMore;
	private ClearListview clear;
	/**
	 * Parsed to 3 to index MyCustomReceiver.indexGrid; that slot's value, as a string, keys the
	 * row data and the notification lookups.
	 */
	private String _type = "3";
	// Get database
	DatabaseSQLite databaseSQLite;
	/**
	 * Null until a fetch completes; onItemClick also replaces it after each match.
	 */
	ArrayList<Push_Notification> listPush_Notifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_events);
		setViget();
		LorrevoApp.onLoadComplete(NewsAndEventsListActivity.this, mListView);
	}

	@SuppressLint("NewApi")
	void setViget() {
		// Above Gingerbread, the main-thread StrictMode policy is set to permit everything before
		// any view is set up or any fetch starts.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setWiget();
	}

	void setWiget() {
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER);
		// The pattern's four slots take the method name, a number, type and offSet; the first
		// request uses type 1 and offset 0.
		url = String.format(urlNotPara, getMethod, 111, type, offSet);
		// Set text Navigation
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation
				.setText(getResources().getString(R.string.New_Event_Navigat));
		// Get listview
		mListView = (PullToRefreshListView) findViewById(R.id.listView_news_events);
		// get load more view
		View viewFooter = this.getLayoutInflater().inflate(
				R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		mBt_LoadMore.setOnClickListener(this);
		// The footer is added before any adapter is set, which older ListView versions require.
		mListView.addFooterView(viewFooter);

		mListView.setOnItemClickListener(this);
		// The first page is requested here, before the refresh listener, clear and the radio
		// buttons are set; its result is handled later in onTaskComplete.
		checkNetAndsetListview();
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {

						PulltorFreshTask reFresh = new PulltorFreshTask(
								NewsAndEventsListActivity.this, mListView);
						reFresh.execute("");
					}
				});
		// ClearListview receives the list, the shared arrData and the offSet value at this moment,
		// which is 0.
		clear = new ClearListview(mListView, arrData, offSet);
		// Get radio
		mRadio_new = (RadioButton) findViewById(R.id.radio_new);
		mRadio_event = (RadioButton) findViewById(R.id.radio_event);
		// Set image button Home
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
		mRadio_new.setOnClickListener(this);
		mRadio_event.setOnClickListener(this);
	}

	void checkNetAndsetListview() {
		NetworkConnection Connect = new NetworkConnection(
				NewsAndEventsListActivity.this);
		// Without a connection only a toast appears, nothing is fetched and the list stays as it
		// is.
		if (Connect.isConnect()) {
			FeedJson_All_Task taskk = new FeedJson_All_Task(
					NewsAndEventsListActivity.this);
			taskk.execute(url);
		} else
			Toast.makeText(NewsAndEventsListActivity.this, "Not Connect",
					Toast.LENGTH_SHORT).show();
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
		if (view == mRadio_new) {
			updateList(1);
		} else if (view == mRadio_event) {
			updateList(2);
		} else if (view == mImageBt_Home) {
			finish();
		} else if (view == mBt_LoadMore) {
			// The tapped footer is the last visible position and the pull header is position 0, so
			// the last visible position minus one is the count of loaded rows: the next page's offset.
			offSet = (mListView.getLastVisiblePosition() - 1);
			// For example, with 20 rows loaded the footer sits at position 21, so offSet becomes
			// 20 and the request asks for the current type from row 20.
			url = String.format(urlNotPara, getMethod, 11, type, offSet);
			checkNetAndsetListview();
		}
	}

	void updateList(int type) {
		// Rows are cleared and offset reset first, so the new type's page starts at its first row;
		// later load-more taps keep the new type.
		clear.clearListview();
		this.type = type;
		offSet = 0;
		url = String.format(urlNotPara, getMethod, 11, type, offSet);
		checkNetAndsetListview();
	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// The new result goes in with the accumulated arrData, the current offSet and the
		// indexGrid key, and tranferData is then run on it.
		TranferDataAndCheck tranfer = new TranferDataAndCheck(this, mListView,
				arrData, result, offSet,
				String.valueOf(MyCustomReceiver.indexGrid[Integer
						.parseInt(_type)]));
		tranfer.tranferData();
		// Database update prompotion
		getDatabaseProm();
		listPush_Notifications = getPushNotification.loadPushNotification(
				NewsAndEventsListActivity.this,
				String.valueOf(MyCustomReceiver.indexGrid[Integer
						.parseInt(_type)]));

	}

	private void getDatabaseProm() {
		databaseSQLite = new DatabaseSQLite(NewsAndEventsListActivity.this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Position 0 is the pull header, so tapping the first data row gives position 1 and
		// arrData index 0.
		String id = arrData.get(position - 1).get("id");
		for (int i = 0; i < listPush_Notifications.size(); i++) {
			// A match makes the row background transparent, passes the notification to
			// updatePushNotification_View with LorrevoApp.setEnable and reloads the list, whose
			// new size the loop then checks.
			if (id.equals(listPush_Notifications.get(i).getPush_id())) {
				((RelativeLayout) view.findViewById(R.id.RelativeLayout1))
						.setBackgroundColor(Color.TRANSPARENT);
				Log.e(id, listPush_Notifications.get(i).getPush_id());
				databaseSQLite.updatePushNotification_View(getPushNotification
						.getArrayListFromListMain(listPush_Notifications, i),
						LorrevoApp.setEnable);
				listPush_Notifications = getPushNotification
						.loadPushNotification(NewsAndEventsListActivity.this,
								String.valueOf(MyCustomReceiver.indexGrid[Integer.parseInt(_type)]));
			}
		}
		Intent toDetail = new Intent(NewsAndEventsListActivity.this,
				NewsAndEventsDetailActivity.class);
		// The detail screen receives the whole row map under dataDetail_New_Event.
		toDetail.putExtra("dataDetail_New_Event", arrData.get(position - 1));
		startActivity(toDetail);

	}
}
