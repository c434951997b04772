/*
 * Shows one item's title, image, description and date, and lets the user mail or share it. The
 * fields navigation, detailKey and detailType choose the screen title, the intent extra and the
 * push type. Subclasses change them in their constructors, which run after these field
 * initializers and before onCreate. setWiget fetches the item through notificationGetInfoTask when
 * the intent type equals detailType, and onTaskComplete then passes the first map to showDetail;
 * otherwise it shows the map from the extra. showDetail fills title and detail, which the mail and
 * share buttons reuse.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/**
 * One recommended product: the row map "dataDetail_recommend" from the list, or with type "2" and
 * an id (from a push) the product loaded through notificationGetInfoTask.
 */
public class RecommendProductProductDetail extends Activity implements
		View.OnClickListener, LoadDataTaskListener {
	ImageButton mBt_Home;
	WebView webview;
	Button mBt_send, mBt_Share;
	/**
	 * The session created in LorrevoApp.onCreate, shared by every screen.
	 */
	Facebook facebook = LorrevoApp.facebook;
	private String _type, _id;
	/**
	 * These are filled by showDetail; until then the send and share buttons use nulls.
	 */
	private String title, date, detail, urlImage;
	// NewsAndEventsDetailActivity shows its items the same way under its own title, extra and type.
	int navigation = R.string.RecommendProduct_Navigat;
	String detailKey = "dataDetail_recommend", detailType = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_detail);
		getValueIntent();
		setWiget();
	}

	void setWiget() {
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(navigation));
		mBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mBt_Home.setOnClickListener(this);
		mBt_send = (Button) findViewById(R.id.button_send);
		mBt_Share = (Button) findViewById(R.id.button_Share);
		mBt_send.setOnClickListener(this);
		mBt_Share.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);

		// _type is "0" when the intent carried no type, so launches from a list take the extras
		// branch.
		if (_type.equals(detailType)) {
			new notificationGetInfoTask(this, _type, _id).execute();
		} else if (getIntent().getExtras() != null) {
			showDetail((HashMap<String, String>) getIntent().getExtras().get(detailKey));
		}
	}

	void showDetail(HashMap<String, String> arrData) {
		if (arrData == null) {
			return;
		}
		// A display name matching keyLanguage selects the plain keys; any other locale selects the
		// "_en" keys.
		String locale = getResources().getConfiguration().locale.getDisplayName();
		if (locale.equalsIgnoreCase(getResources().getString(R.string.keyLanguage))) {
			title = arrData.get("title");
			detail = arrData.get("description");
		} else {
			title = arrData.get("title_en");
			detail = arrData.get("description_en");
		}
		urlImage = arrData.get("image");
		date = arrData.get("date");

		((TextView) findViewById(R.id.title)).setText(title);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The body is the screen width minus 100 pixels, centered, and the image fills it; on a
		// 720-pixel-wide display the div is 620px.
		String content = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title></title></head><body><div style='margin:0 auto;width:"
				+ (dm.widthPixels - 100)
				+ "px;'><img style='text-align:center; width:100%;' src="
				+ urlImage + " /><p> " + detail + " </p><p> " + date
				+ " </p></div></body></html>";
		// loadData takes the HTML string itself; with a null encoding the text is not read as
		// base64.
		webview.loadData(content, "text/html; charset=UTF-8", null);
		webview.getSettings().setJavaScriptEnabled(true);
		// Loading the URL into the same view and returning true keeps tapped links inside this
		// WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	void getValueIntent() {
		_type = getIntent().getStringExtra("type");
		_id = getIntent().getStringExtra("id");
		if (_type == null) {
			_type = "0";
			_id = "";
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBt_Home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (view == mBt_send) {
			// The mail carries the title and the shop's Facebook page address, not the item's
			// image or description.
			new SentMail().sendGmail(this, title, LorrevoApp.URL_SHAREFACEBOOK);
		} else if (view == mBt_Share) {
			shareFaceBook();
		}
	}

	/**
	 * Opens the feed dialog with the item's title, description and image, with the shop page as
	 * the link. Errors are only printed, and completing or cancelling does nothing.
	 */
	private void shareFaceBook() {
		Bundle parameters = new Bundle();
		parameters.putString("name", title);
		parameters.putString("description", detail);
		parameters.putString("link", LorrevoApp.URL_SHAREFACEBOOK);
		parameters.putString("picture", urlImage);
		parameters.putString("display", "page");
		facebook.dialog(this, "feed", parameters, new Facebook.DialogListener() {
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

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// Only the first map of the fetched result is shown.
		showDetail(result.get(0));
	}
}
