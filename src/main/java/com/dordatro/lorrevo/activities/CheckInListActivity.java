/*
 * Shows a list of check-ins fetched from a server URL template and pages through them. setWiget
 * builds the first URL with offset 0 and an empty second argument, and checkNetAndsetListview
 * starts FeedDataCheckIn_Task with it when a connection exists. The task reports back through
 * onTaskComplete, which hands the new rows, the shared arrData list and the current offset to
 * TranferDataAndCheck_CheckIn. The radio buttons switch type between 1 (all) and 2 (filtered by
 * the Facebook id), and the load-more footer moves offset; clearList then rebuilds the URL from
 * both. Facebook login uses the shared LorrevoApp instance, and onActivityResult forwards results
 * to it.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.task.FeedDataCheckIn_Task;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.utilities.ClearListview;
import com.dordatro.lorrevo.utilities.NetworkConnection;
import com.dordatro.lorrevo.utilities.TranferDataAndCheck_CheckIn;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.markupartist.android.widget.PullToRefreshListView;
import com.lorrevo.app.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own task listener, click listener and list item listener, so every callback
 * reads and writes the fields below.
 */
@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD) public class CheckInListActivity extends Activity implements
								LoadDataTaskListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The URL last built and passed to the task; it is always formatted from urlNotPara with the
	 * offset and either "" or the Facebook id.
	 */
	String url_CheckIn = "";
	/**
	 * The resource template takes two arguments: the offset, then an empty string for all
	 * check-ins or the Facebook id for type 2.
	 */
	private String urlNotPara = "";
	/**
	 * Start position of the page to fetch; reset to 0 whenever the list is switched.
	 */
	int offset = 0;
	/**
	 * 1 means all check-ins and 2 means the user's own history; clearList leaves url_CheckIn
	 * unchanged for any other value.
	 */
	int type = 1;
	ImageButton back;
	Button button_CheckIn_Buttom;
	RadioButton radio_CheckIn_All, radio_CheckIn_MyHistory;
	PullToRefreshListView mListView;
	/**
	 * Rows backing the list, shared with ClearListview and TranferDataAndCheck_CheckIn;
	 * onItemClick indexes it with the position minus one.
	 */
	private ArrayList<HashMap<String, String>> arrData;
	private Button mBt_LoadMore;
	ClearListview clear;
	/**
	 * Both fields are taken from LorrevoApp statics when the activity is constructed; logInFacbook
	 * reads them again.
	 */
	Facebook mFacebook = LorrevoApp.facebook;
	SharedPreferences mPrefs = LorrevoApp.mPrefs;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_in_all);
		// On API levels above Gingerbread the thread policy permits everything, so network calls
		// on the UI thread, such as the request in getIDFacebook, do not raise a StrictMode error.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// setWiget must run first, because the fetch needs url_CheckIn and mListView.
		setWiget();
		checkNetAndsetListview();

	}

	/**
	 * Set Widget.
	 */
	void setWiget() {
		back = (ImageButton) findViewById(R.id.imBt_Home);
		back.setOnClickListener(this);
		arrData = new ArrayList<HashMap<String, String>>();
		urlNotPara = getResources().getString(R.string.URL_SERVER_GETCHECKIN);
		// Offset 0 with an empty id selects the first page of all check-ins.
		url_CheckIn = String.format(urlNotPara, offset, "");
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(
				R.string.CheckIn_NavigatAndButton));

		mListView = (PullToRefreshListView) findViewById(R.id.listView_CheckIn);
		mListView.setOnItemClickListener(this);
		View viewFooter = getLayoutInflater().inflate(
				R.layout.layout_loadmore, null);
		mBt_LoadMore = (Button) viewFooter.findViewById(R.id.button_loadmore);
		// The footer takes a list position after the last row, which the load-more offset
		// calculation relies on.
		mListView.addFooterView(viewFooter);
		mBt_LoadMore.setOnClickListener(this);
		// Java passes offset by value, so ClearListview gets 0 here and does not see later changes
		// to the field.
		clear = new ClearListview(mListView, arrData, offset);

		// Button.
		button_CheckIn_Buttom = (Button) findViewById(R.id.button_CheckIn_Buttom);
		button_CheckIn_Buttom.setOnClickListener(this);

		radio_CheckIn_All = (RadioButton) findViewById(R.id.radio_CheckIn_All);
		radio_CheckIn_MyHistory = (RadioButton) findViewById(R.id.radio_CheckIn_MyHistory);
		radio_CheckIn_All.setOnClickListener(this);
		radio_CheckIn_MyHistory.setOnClickListener(this);

	}

	/**
	 * Check connection before get data to set listview.
	 */
	public void checkNetAndsetListview() {
		NetworkConnection Connect = new NetworkConnection(this);
		// Without a connection only a toast appears; url_CheckIn keeps its new value, but nothing
		// is fetched.
		if (Connect.isConnect()) {
			// The task gets this activity as its LoadDataTaskListener, so its rows come back
			// through onTaskComplete.
			FeedDataCheckIn_Task feed = new FeedDataCheckIn_Task(this);
			feed.execute(url_CheckIn);
		} else {
			Toast.makeText(this, "Not Connect", Toast.LENGTH_SHORT).show();
		}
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
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// The fetched rows, arrData, the list view and the current offset all go to the helper
		// that puts the rows into the list.
		TranferDataAndCheck_CheckIn tranfer = new TranferDataAndCheck_CheckIn(
				this, mListView, arrData, result, offset);
		tranfer.tranferData();
	}

	@Override
	public void onClick(View view) {
		// Checking in needs a valid Facebook session; otherwise login runs with the "CheckIn" tag
		// and onComplete opens CheckInHereActivity.
		if (view == button_CheckIn_Buttom) {
			if (mFacebook.isSessionValid()) {
				Intent toCheckIn = new Intent(this, CheckInHereActivity.class);
				startActivity(toCheckIn);
			} else {
				logInFacbook("CheckIn");
			}

		} else if (view == radio_CheckIn_All) {
			// Clears the list, then reloads all check-ins from offset 0.
			clear.clearListview();
			type = 1;
			offset = 0;
			clearList();

		} else if (view == radio_CheckIn_MyHistory) {
			// The list is cleared even without a session, so it stays empty until login completes
			// and onComplete loads the history.
			clear.clearListview();
			if (mFacebook.isSessionValid()) {
				type = 2;
				offset = 0;
				clearList();
			} else {
				logInFacbook("MyHistory");
			}
		} else if (view == mBt_LoadMore) { // load more
			// The last visible position (the footer) counts the header row and every loaded
			// row, so minus one is the number of rows loaded: the next page starts there.
			offset = mListView.getLastVisiblePosition() - 1;
			// type is left unchanged, so the next page comes from the same list.
			clearList();
		} else if (view == back) {
			finish();
		}
	}

	/**
	 * Rebuild the check-in URL for the current type and offset, then reload. Type 2 without the
	 * Facebook id (getIDFacebook returns null) shows a toast and loads nothing.
	 */
	public void clearList() {
		if (type == 1) {
			url_CheckIn = String.format(urlNotPara, offset, "");
		} else if (type == 2) {
			String fbid = getIDFacebook();
			if (fbid == null) {
				Toast.makeText(this, "Cannot load your Facebook profile", Toast.LENGTH_SHORT).show();
				return;
			}
			url_CheckIn = String.format(urlNotPara, offset, fbid);
		}
		checkNetAndsetListview();
	}

	/**
	 * Makes a blocking Graph request for "me" on the caller's thread and returns its "id" field.
	 * It returns null if any of the three caught exceptions occurs.
	 */
	public String getIDFacebook() {
		String id = null;
		try {
			JSONObject obj = new JSONObject(mFacebook.request("me"));
			id = obj.getString("id");
			System.out.println("ID : " + id);

		} catch (MalformedURLException e) {
			System.out.println("ID ERR: ");
			e.printStackTrace();
		} catch (JSONException e) {
			System.out.println("ID ERR: ");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ID ERR: ");
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Scans every row for an "fbid" equal to the fixed value, ignoring case. If several rows
	 * match, the last one wins; if none match, the result is null.
	 */
	public HashMap<String, String> getDataFromCHeckFacebookId() {
		HashMap<String, String> mapData_resultFromId = null;
		for (int i = 0; i < arrData.size(); i++) {
			if (arrData.get(i).get("fbid").equalsIgnoreCase("1000000000")) {
				mapData_resultFromId = arrData.get(i);
			}
		}
		return mapData_resultFromId;
	}

	// Facbook
	/**
	 * Login when user not login, Intent for other activity when user log already.
	 * 
	 * @param buttonClickname
	 */
	public void logInFacbook(final String buttonClickname) {
		// Re-reads the shared Facebook instance and preferences from LorrevoApp on every call.
		// With a valid session this method does nothing.
		mFacebook = LorrevoApp.facebook;
		mPrefs = LorrevoApp.mPrefs;
		// With a valid session this method does nothing.
		if (!mFacebook.isSessionValid()) {
			mFacebook.authorize(this, new String[] { "publish_stream" },
					Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
						// Errors and cancel are ignored, so nothing loads and no activity opens.
						@Override
						public void onFacebookError(FacebookError e) {

						}

						@Override
						public void onError(DialogError e) {

						}

						@Override
						public void onComplete(Bundle values) {
							// The tag passed in picks the follow-up: "MyHistory" loads history
							// from offset 0, and "CheckIn" opens the check-in screen.
							if (buttonClickname.equalsIgnoreCase("MyHistory")) {
								type = 2;
								offset = 0;
								clearList();
							} else if (buttonClickname
									.equalsIgnoreCase("CheckIn")) {
								Intent toCheckIn = new Intent(
										CheckInListActivity.this,
										CheckInHereActivity.class);
								startActivity(toCheckIn);
								System.out.println("LOGIN SUCSUSS");
							}
						}

						@Override
						public void onCancel() {

						}
					});

		}

	}

	/**
	 * Restores a saved token and expiry into mFacebook, runs authorization only if the session is
	 * still invalid, and saves the new token once it completes.
	 */
	public void loginToFacebook() {

		// Uses this activity's private preferences, not LorrevoApp.mPrefs, and replaces the mPrefs
		// field.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		// A null token means none was saved, so the Facebook object is left as it is.
		if (access_token != null) {
			mFacebook.setAccessToken(access_token);
			Log.d("FB Sessions", "" + mFacebook.isSessionValid());
		}

		// The stored default of 0 means no expiry was saved.
		if (expires != 0) {
			mFacebook.setAccessExpires(expires);
		}

		if (!mFacebook.isSessionValid()) {
			mFacebook.authorize(this, new String[] { "email",
					"publish_stream" }, new Facebook.DialogListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {
					// Saving both values lets the next call restore the session without showing
					// the dialog.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token",
							mFacebook.getAccessToken());
					editor.putLong("access_expires",
							mFacebook.getAccessExpires());
					editor.commit();
				}

				@Override
				public void onError(DialogError error) {
				}

				@Override
				public void onFacebookError(FacebookError fberror) {
				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the Facebook object can finish an authorization started from
		// this activity.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		// Position 0 is taken by the header row, so position 1 maps to arrData index 0. Only rows
		// with a non-empty "image" open the viewer.
		if(arrData.get(pos - 1).get("image").length()>0)
		{
		Intent intent = new Intent(getApplicationContext(), MyImageViewActivity.class);
		// The whole row map is sent under the "filename" key, which works because HashMap is
		// Serializable.
		intent.putExtra("filename", arrData.get(pos - 1));
		startActivity(intent);
		}
	}
}
