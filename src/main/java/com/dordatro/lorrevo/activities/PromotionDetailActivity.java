/*
 * Shows one promotion's title, picture, description and date, taken either from a row handed over
 * in the launching intent or, when the intent's type extra is "1", from a row fetched by
 * notificationGetInfoTask for the intent's id. onCreate reads the extras first, then setWiget
 * wires the buttons and picks the source. Both paths end by filling the title view and loading a
 * generated HTML page into the WebView. The title, detail and image fields written there are later
 * read by the mail and feed-share buttons. Facebook login state is restored from and saved to
 * preferences around the Facebook instance held by LorrevoApp.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.notificationGetInfoTask;
import com.dordatro.lorrevo.utilities.SentMail;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionDetailActivity extends Activity implements
		View.OnClickListener, LoadDataTaskListener {
	ImageButton mBt_Home;
	WebView webview;
	Button mBt_send, mBt_Share;
	// FB
	Facebook facebook = LorrevoApp.facebook;
	/**
	 * Starts as the preferences held by LorrevoApp; loginToFacebook replaces it with this
	 * activity's private preferences before reading the token.
	 */
	SharedPreferences mPrefs = LorrevoApp.mPrefs;
	private String _type, _id;
	/**
	 * Filled by showDetail or showDetailNotify and reused by onClick and shareFaceBook; they stay
	 * null until one of those has run, so a tap on send or share before then passes null values.
	 */
	private String title, date, detail, urlImage;
	/**
	 * Holds the rows returned by notificationGetInfoTask; only the first row is ever read.
	 */
	ArrayList<HashMap<String, String>> arrListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_detail);
		// getValueIntent must run before setWiget because setWiget branches on _type.
		getValueIntent();
		setWiget();
	}

	void setWiget() {
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(
				R.string.Promotion_Navigat));

		mBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mBt_Home.setOnClickListener(this);
		mBt_send = (Button) findViewById(R.id.button_send);
		mBt_Share = (Button) findViewById(R.id.button_Share);
		mBt_send.setOnClickListener(this);
		mBt_Share.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		
		// Type "1" fetches the record by id through the task, which calls back onTaskComplete to
		// render; any other type renders at once from the "dataDetail" extra.
		if (_type.equals("1")) {
			new notificationGetInfoTask(this, _type, _id).execute();
			
		} else {
			
			showDetail();
		}
	}

	void showDetail() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Expects the row map the list screen put under "dataDetail"; its keys are read below.
			HashMap<String, String> arrData = (HashMap<String, String>) extras
					.get("dataDetail");
			String locale = this.getResources().getConfiguration().locale
					.getDisplayName();

			// When the locale's display name equals the keyLanguage string the untranslated fields
			// are used, otherwise the "_en" fields.
			if (locale.equalsIgnoreCase(this.getResources().getString(
					R.string.keyLanguage))) {
				title = arrData.get("title");
				detail = arrData.get("description");

			} else {
				title = arrData.get("title_en");
				detail = arrData.get("description_en");

			}
			urlImage = arrData.get("image");
			date = arrData.get("date");

			TextView txtTitle = (TextView) findViewById(R.id.title);
			txtTitle.setText(title);
			// default the size of the window == the size of the device's
			// screen
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The content box is the screen width minus 100 pixels, so on a 720-pixel-wide display
			// the div is 620px wide and the image stretches to fill it.
			String content = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title></title></head><body><div style='margin:0 auto;width:"
					+ (dm.widthPixels - 100)
					+ "px;'><img style='text-align:center; width:100%;' src="
					+ urlImage
					+ " /><p> "
					+ detail
					+ " </p><p> "
					+ date + " </p></div></body></html>";
			webview.loadData(content, "text/html; charset=UTF-8", null);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true);
			// Routes link taps through AppWebViewClient so they open inside this WebView.
			webview.setWebViewClient(new AppWebViewClient());
		}

	}
	
	/**
	 * Same rendering as showDetail, but reads row 0 of arrListData, so it needs onTaskComplete to
	 * have stored a non-empty result first.
	 */
	void showDetailNotify(){
		String locale = this.getResources().getConfiguration().locale
				.getDisplayName();

		if (locale.equalsIgnoreCase(this.getResources().getString(
				R.string.keyLanguage))) {
			title = arrListData.get(0).get("title");
			detail = arrListData.get(0).get("description");

		} else {
			title = arrListData.get(0).get("title_en");
			detail = arrListData.get(0).get("description_en");
		}
		urlImage = arrListData.get(0).get("image");
		date = arrListData.get(0).get("date");

		TextView txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(title);
		// default the size of the window == the size of the device's
		// screen
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String content = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title></title></head><body><div style='margin:0 auto;width:"
				+ (dm.widthPixels - 100)
				+ "px;'><img style='text-align:center; width:100%;' src="
				+ urlImage
				+ " /><p> "
				+ detail
				+ " </p><p> "
				+ date + " </p></div></body></html>";
		webview.loadData(content, "text/html; charset=UTF-8", null);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(new AppWebViewClient());
	}

	/**
	 * Loads every navigated URL in the same WebView and returns true so the default handling is
	 * skipped.
	 */
	private class AppWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Reads the type and id extras; if type is absent, calling length() on it throws, and the
	 * catch falls back to type "0" and an empty id, which sends setWiget down the showDetail path.
	 */
	void getValueIntent() {
		Intent i = getIntent();

		try {
			_type = i.getStringExtra("type");
			_id = i.getStringExtra("id");
			System.out.println(_type.length());

		} catch (Exception e) {

			_type = "0";
			_id = "";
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
	public void onClick(View view) {
		if (view == mBt_Home) {
			Intent intent = new Intent(PromotionDetailActivity.this,
					MainActivity.class);

			// CLEAR_TOP brings an existing MainActivity in the task forward and closes the
			// activities above it, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (view == mBt_send) {
			// Passes the current title and the shared link to SentMail.
			SentMail send = new SentMail();
			send.sendGmail(PromotionDetailActivity.this, title,
					LorrevoApp.URL_SHAREFACEBOOK);
		} else if (view == mBt_Share) {
			shareFaceBook();
		}
	}

	/**
	 * Opens a feed dialog built from the fields set when the detail was shown; errors are only
	 * printed, and completion or cancel does nothing.
	 */
	private void shareFaceBook() {

		Bundle parameters = new Bundle();

		// Share data via bundle
		parameters.putString("name", title);
		parameters.putString("description", detail);
		parameters.putString("link", LorrevoApp.URL_SHAREFACEBOOK);
		parameters.putString("picture", urlImage);

		parameters.putString("display", "page");

		// Show dialog to share
		facebook.dialog(PromotionDetailActivity.this, "feed", parameters,
				new Facebook.DialogListener() {

					public void onFacebookError(FacebookError e) {
						e.printStackTrace();
					}

					public void onError(DialogError e) {
						e.printStackTrace();

					}

					public void onComplete(Bundle values) {

					}

					public void onCancel() {

					}
				});
	}

	// FB---------------------------------------------------------
	public void loginToFacebook() {
		// Restores the saved token and expiry into the Facebook instance and starts authorization
		// only when the restored session is not valid; a successful login writes both values back
		// so a later call can skip the dialog. An expiry of 0 means none was saved and is not
		// applied.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {
			facebook.authorize(this, new String[] { "email",
					"publish_stream" }, new Facebook.DialogListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token",
							facebook.getAccessToken());
					editor.putLong("access_expires",
							facebook.getAccessExpires());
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
		// Forwards the result so an authorize flow started from this activity can finish.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// Stores the fetched rows before showDetailNotify reads row 0 from them.
		arrListData = result;
		showDetailNotify();
		
	}

}
