/*
 * Lists recommended products with the same fetch, paging and refresh flow as the promotion list,
 * using the "getProduct" method and one fixed type. setWiget builds the first URL and starts the
 * fetch. onTaskComplete passes the results to TranferDataAndCheck and loads the push-notification
 * records for the indexGrid entry at index 1. Tapping a row marks a matching notification viewed
 * and opens RecommendProductProductDetail with the row under "dataDetail_recommend".
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.dordatro.lorrevo.utilities.ClearListview;
import com.dordatro.lorrevo.utilities.NetworkConnection;
import com.dordatro.lorrevo.utilities.TranferDataAndCheck;
import com.markupartist.android.widget.PullToRefreshListView;
import com.lorrevo.app.MyCustomReceiver;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendProductActivity extends Activity implements
		View.OnClickListener, LoadDataTaskListener, AdapterView.OnItemClickListener {
	PullToRefreshListView mListView;
	ImageButton mImageBt_Home;
	private Button mBt_LoadMore;

	private String urlNotPara = "", url = "", getMethod = "getProduct";
	private int offSet = 0, type = 1;
	ArrayList<HashMap<String, String>> arrData;

	/**
	 * Kept as "1"; parsed to index 1 of indexGrid for both the data transfer and the notification
	 * lookups.
	 */
	private String _type = "1";
	DatabaseSQLite databaseSQLite;
	ArrayList<Push_Notification> listPush_Notifications;

	ClearListview clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_product);
		setWiget();
		LorrevoApp.onLoadComplete(this, mListView);
	}

	public void setWiget() {
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER);
		// url must be set here, before checkNetAndsetListview below sends it.
		url = String.format(urlNotPara, getMethod, 111, type, offSet);
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(
				R.string.RecommendProduct_Navigat));
		mListView = (PullToRefreshListView) findViewById(R.id.listView_recommendProduct);

		View viewFooter = getLayoutInflater().inflate(
				R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		mBt_LoadMore.setOnClickListener(this);
		mListView.addFooterView(viewFooter);
		mListView.setOnItemClickListener(this);
		checkNetAndsetListview();
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						PulltorFreshTask reFresh = new PulltorFreshTask(
								RecommendProductActivity.this, mListView);
						reFresh.execute("");
					}
				});
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
		// Created after the first fetch starts, with the same arrData list and an offset of 0.
		clear = new ClearListview(mListView, arrData, offSet);
	}

	public void checkNetAndsetListview() {
		NetworkConnection Connect = new NetworkConnection(this);
		if (Connect.isConnect()) {
			FeedJson_All_Task json = new FeedJson_All_Task(this);
			json.execute(url);
		} else
			Toast.makeText(this, "Not Connect", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			this.finish();
		} else if (view == mBt_LoadMore) {
			// Load more: the next offset is one less than the last visible position, e.g. 21 gives
			// 20; type stays 1.
			offSet = mListView.getLastVisiblePosition() - 1;
			url = String.format(urlNotPara, getMethod, 11, type, offSet);
			checkNetAndsetListview();
		}
	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		TranferDataAndCheck tranfer = new TranferDataAndCheck(this, mListView,
				arrData, result, offSet, String
						.valueOf(MyCustomReceiver.indexGrid[Integer
								.parseInt(_type)]));
		tranfer.tranferData();
		getDatabaseProm();
		// The notification lookup uses the indexGrid value rather than _type itself, unlike the
		// promotion list.
		listPush_Notifications = getPushNotification.loadPushNotification(this,
				String.valueOf(MyCustomReceiver.indexGrid[Integer
						.parseInt(_type)]));
	}

	private void getDatabaseProm() {
		databaseSQLite = new DatabaseSQLite(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Position minus one maps the list row to arrData; databaseSQLite and
		// listPush_Notifications come from onTaskComplete, so a tap needs a completed fetch.
		String id = arrData.get(position - 1).get("id");
		for (int i = 0; i < listPush_Notifications.size(); i++) {
			if (id.equals(listPush_Notifications.get(i).getPush_id())) {
				RelativeLayout mRelative = (RelativeLayout) view
						.findViewById(R.id.RelativeLayout1);
				mRelative.setBackgroundColor(Color.TRANSPARENT);

				Log.e(id, listPush_Notifications.get(i).getPush_id());

				// Marks the matching notification viewed and reloads the records so the change is
				// seen on the next tap.
				databaseSQLite
						.updatePushNotification_View(getPushNotification
								.getArrayListFromListMain(listPush_Notifications,
										i), LorrevoApp.setEnable);
				listPush_Notifications = getPushNotification
						.loadPushNotification(this, String.valueOf(MyCustomReceiver.indexGrid[Integer.parseInt(_type)]));
			}
		}

		Intent toDetail = new Intent(this, RecommendProductProductDetail.class);
		toDetail.putExtra("dataDetail_recommend", arrData.get(position - 1));
		startActivity(toDetail);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
