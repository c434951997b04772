/*
 * Shows a paged list of items fetched as JSON from the server, with a pull-to-refresh header, a
 * load-more footer and three radio buttons: two pick list type 1 or 2, and one swaps the list for
 * a magazine image that offers to open a store page. urlNotPara holds the server URL pattern, and
 * url is rebuilt from it with method, type and offSet before each fetch. Parsed rows accumulate in
 * arrData, which a fresh adapter shows after every fetch. Tapping a row passes any push
 * notification with the same id to the database's updatePushNotification_View and opens
 * TVCandClipsActivity with that row's map. The database handle and notification list that row taps
 * use are set only once a fetch completes.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.watson.db.getPushNotification;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Push_Notification;
import com.dordatro.lorrevo.task.FeedJson;
import com.dordatro.lorrevo.task.LoadDataTaskMoreListener;
import com.dordatro.lorrevo.task.PulltorFreshTask;
import com.dordatro.lorrevo.utilities.ClearListview;
import com.dordatro.lorrevo.utilities.ImageAdapter;
import com.dordatro.lorrevo.utilities.NetworkConnection;
import com.markupartist.android.widget.PullToRefreshListView;
import com.lorrevo.app.MyCustomReceiver;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoreListActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, LoadDataTaskMoreListener {
	PullToRefreshListView mListView;
	HashMap<String, String> map;
	/**
	 * Rows behind the list, one map per JSON object; each fetch appends to it rather than
	 * replacing it, so load-more pages stack up.
	 */
	private ArrayList<HashMap<String, String>> arrData;
	ImageButton mImageBt_Home;
	RadioButton mRadio_Tvc_Clips, mRadio_Magazine, mRadio_Other;
	/**
	 * urlNotPara is the format pattern from resources, with four slots filled in order by method
	 * name, a number, type and offSet; url is the filled string used by the next fetch.
	 */
	private String urlNotPara = "", url = "";;
	private String getMethod = "getMore";
	/**
	 * offSet is the row index the next page starts at; type is the list kind, 1 at start, then 1
	 * or 2 from the radio buttons.
	 */
	private int offSet = 0, type = 1;
	ImageView imageView_Magazine;
	private Button mBt_LoadMore;
	/**
	 * Parsed to 4 and used as the index into MyCustomReceiver.indexGrid; that slot's value, as a
	 * string, keys the adapter and the push-notification lookups.
	 */
	private String _type = "4";
	// Get database
	DatabaseSQLite databaseSQLite;
	/**
	 * Null until the first fetch completes; onTaskComplete fills it and onItemClick reloads it
	 * after each match.
	 */
	ArrayList<Push_Notification> listPush_Notifications;
	ClearListview clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// On API levels above Gingerbread the main-thread policy is set to permit everything, so
		// StrictMode does not flag disk or network work done on the UI thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setWiget();
		LorrevoApp.onLoadComplete(MoreListActivity.this, mListView);
	}

	void setWiget() {
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER);
		// The first request uses type 1 and offset 0.
		url = String.format(urlNotPara, getMethod, 111, type, offSet);
		// Set text Navigation
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.More_Navigat));
		// Get radio
		mRadio_Tvc_Clips = (RadioButton) findViewById(R.id.radio_tvc_clips);
		mRadio_Magazine = (RadioButton) findViewById(R.id.radio_magazine);
		mRadio_Other = (RadioButton) findViewById(R.id.radio_other);
		imageView_Magazine = (ImageView) findViewById(R.id.imageView_Magazine);
		imageView_Magazine.setVisibility(View.GONE);
		mRadio_Tvc_Clips.setOnClickListener(this);
		mRadio_Magazine.setOnClickListener(this);
		mRadio_Other.setOnClickListener(this);
		imageView_Magazine.setOnClickListener(this);
		// Get listview
		mListView = (PullToRefreshListView) findViewById(R.id.listView_more);
		mListView.setOnItemClickListener(MoreListActivity.this);
		// get load more view
		View viewFooter = this.getLayoutInflater().inflate(
				R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		mBt_LoadMore.setOnClickListener(this);
		// The footer goes in before any adapter is set, which ListView requires on older platform
		// versions; its button triggers load-more in onClick.
		mListView.addFooterView(viewFooter);
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {

						PulltorFreshTask reFresh = new PulltorFreshTask(
								MoreListActivity.this, mListView);
						reFresh.execute("");
					}
				});
		// ClearListview receives the list, the shared arrData and the offSet value at this moment,
		// which is 0.
		clear = new ClearListview(mListView, arrData, offSet);
		// Set image button Home
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);

		// The first page is requested last, once every view and listener is in place.
		checkNetAndsetListview();
	}

	void checkNetAndsetListview() {
		NetworkConnection Connect = new NetworkConnection(MoreListActivity.this);
		// Without a connection only a short toast appears, nothing is fetched and the list stays
		// as it is.
		if (Connect.isConnect()) {
			ReadJson();
		} else
			Toast.makeText(this, "Not Connect", Toast.LENGTH_SHORT).show();
	}

	void ReadJson() {
		FeedJson json = new FeedJson(MoreListActivity.this);
		json.execute(url);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 0 is the pull header, so tapping the first data row gives position 1, which
		// maps to arrData index 0.
		String id = arrData.get(position - 1).get("id");
		// Each notification whose push id equals the row's id makes the row background
		// transparent, is passed to updatePushNotification_View with LorrevoApp.setEnable, and the
		// list is reloaded; the loop's size check then reads the reloaded list.
		for (int i = 0; i < listPush_Notifications.size(); i++) {
			if (id.equals(listPush_Notifications.get(i).getPush_id())) {
				((RelativeLayout) arg1.findViewById(R.id.RelativeLayout1))
						.setBackgroundColor(Color.TRANSPARENT);
				Log.e(id, listPush_Notifications.get(i).getPush_id());
				databaseSQLite.updatePushNotification_View(getPushNotification
						.getArrayListFromListMain(listPush_Notifications, i),
						LorrevoApp.setEnable);
				listPush_Notifications = getPushNotification
						.loadPushNotification(MoreListActivity.this, String.valueOf(MyCustomReceiver.indexGrid[Integer.parseInt(_type)]));
			}
		}
		Intent toYoutubeTVC_Clips = new Intent(MoreListActivity.this,
				TVCandClipsActivity.class);
		// The whole row map goes to the next screen under the key dataDetail_TVC.
		toYoutubeTVC_Clips.putExtra("dataDetail_TVC", arrData.get(position - 1));
		startActivity(toYoutubeTVC_Clips);

	}

	@Override
	public void onClick(View view) {
		if (view == (mImageBt_Home)) {
			finish();
		} else if (view == (mRadio_Tvc_Clips)) {
			mListView.setVisibility(View.VISIBLE);
			imageView_Magazine.setVisibility(View.GONE);
			updateList(1);
		} else if (view == (mRadio_Magazine)) {
			// The magazine choice hides the list but keeps its rows, and starts no fetch.
			mListView.setVisibility(View.INVISIBLE);
			imageView_Magazine.setVisibility(View.VISIBLE);
		} else if (view == (mRadio_Other)) {
			mListView.setVisibility(View.VISIBLE);
			imageView_Magazine.setVisibility(View.GONE);
			updateList(2);
		} else if (view == (mBt_LoadMore)) {
			// The tapped footer is the last visible position and the pull header is position 0, so
			// the last visible position minus one is the count of loaded rows: the next page's offset.
			offSet = (mListView.getLastVisiblePosition() - 1);
			// For example, with ten rows loaded the footer is at position 11, so offSet becomes 10
			// and the request asks for the current type from row 10.
			url = String.format(urlNotPara, getMethod, 11, type, offSet);
			checkNetAndsetListview();
		} else if (view == (imageView_Magazine)) {
			// The dialog cannot be dismissed with Back; Yes opens the store page through a market
			// URI, and No only closes the dialog.
			new AlertDialog.Builder(MoreListActivity.this)
					.setMessage("Do you want to go to PlayStore?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("market://details?id=com.ookbee"));
									startActivity(intent);
								}
							}).setNegativeButton("No", null).show();
		}

	}

	void updateList(int type) {
		// Rows are cleared and the offset reset first, so the new type's page starts at its first row.
		clear.clearListview();
		offSet = 0;
		// The parameter shadows the field, so this.type is needed to keep the chosen type for
		// later load-more requests.
		this.type = type;
		url = String.format(urlNotPara, getMethod, 11, type, offSet);
		checkNetAndsetListview();
	}

	@Override
	public void onTaskComplete(String resule) {
		try {
			// Each array element becomes a map of eight string fields appended to arrData; a
			// missing key or bad JSON throws, and rows added before that point stay.
			JSONArray arJson = new JSONArray(resule);
			for (int i = 0; i < arJson.length(); i++) {
				JSONObject objJson = arJson.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("id", objJson.getString("id"));
				map.put("thumbnail", objJson.getString("thumbnail"));
				map.put("filename", objJson.getString("filename"));

				map.put("title", objJson.getString("title"));
				map.put("description", objJson.getString("description"));
				map.put("title_en", objJson.getString("title_en"));
				map.put("description_en", objJson.getString("description_en"));

				map.put("date", objJson.getString("date"));
				arrData.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A new adapter over all of arrData replaces the old one, then the list scrolls to offSet
		// so a load-more lands near the new rows rather than at the top.
		mListView.setAdapter(new ImageAdapter(MoreListActivity.this, arrData,
				String.valueOf(MyCustomReceiver.indexGrid[Integer
						.parseInt(_type)])));
		mListView.setSelection(offSet);
		// Database update prompotion
		getDatabaseProm();
		listPush_Notifications = getPushNotification.loadPushNotification(
				MoreListActivity.this,
				String.valueOf(MyCustomReceiver.indexGrid[Integer
						.parseInt(_type)]));

	}

	private void getDatabaseProm() {
		databaseSQLite = new DatabaseSQLite(MoreListActivity.this);
	}

}
