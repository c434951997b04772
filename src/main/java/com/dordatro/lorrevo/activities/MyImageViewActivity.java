/*
 * Shows one posted picture in a WebView, with the poster's name, store, message, time and profile
 * picture in header and footer bars. All data comes from a string map in the intent extra
 * "filename", read once when onCreate calls setWiget. Tapping the background button toggles both
 * bars, and Done closes the screen.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.lorrevo.utilities.ImageLoader;
import com.lorrevo.app.R;

import java.util.HashMap;

public class MyImageViewActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	Button button_Done;
	WebView webView_webShowPic;
	ImageView imageView_profile;
	TextView textView_Mesage, textView_NameFaceBook, textView_Timeago,
			textView_StoreName;
	LinearLayout layout_head, layout_footer;
	RelativeLayout RelativeLayout_allShow;
	Button button_bg;
	/**
	 * True means the next tap on button_bg shows the header and footer; each tap flips it.
	 */
	boolean boolSwictLaout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myimageview);
		setWiget();
	}

	public void setWiget() {
		boolSwictLaout = true;

		button_bg = (Button) findViewById(R.id.button_bg);
		button_bg.setOnClickListener(this);
		RelativeLayout_allShow = (RelativeLayout) findViewById(R.id.RelativeLayout_allShow);
		RelativeLayout_allShow.setOnClickListener(this);
		imageView_profile = (ImageView) findViewById(R.id.imageView_profile);
		textView_NameFaceBook = (TextView) findViewById(R.id.textView_NameFaceBook);
		textView_StoreName = (TextView) findViewById(R.id.textView_StoreName);
		button_Done = (Button) findViewById(R.id.button_Done);
		button_Done.setOnClickListener(this);
		webView_webShowPic = (WebView) findViewById(R.id.webView_webShowPic);
		webView_webShowPic.setOnTouchListener(this);
		textView_Mesage = (TextView) findViewById(R.id.textView_Mesage);
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		layout_footer = (LinearLayout) findViewById(R.id.layout_footer);
		// Set animation on layout header and footer
		AlphaAnimation alpha = new AlphaAnimation(0.9F, 0.9F);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation
									// ends
		layout_head.startAnimation(alpha);
		layout_footer.startAnimation(alpha);

		textView_Timeago = (TextView) findViewById(R.id.textView_Timeago);
		extracAndSetData();
	}

	public void setDataImage(String UrlImage) {
		// set WebView
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The image sits centred in a div 100 px narrower than the screen, e.g. 980 px on a 1080
		// px wide display; the URL is HTML-encoded so quotes cannot end the src attribute early,
		// and a null URL becomes the text null.
		String content = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title></title></head><body style='background-color:#333;'><div style='margin:auto auto;width:"
				+ (dm.widthPixels-100)
				+ "px;'><br><br><br><br><img style='text-align:center; width:100%;' src='"
				+ TextUtils.htmlEncode(String.valueOf(UrlImage)) + "' /></div></body></html>";
		webView_webShowPic.loadData(content, "text/html; charset=UTF-8", null);
		webView_webShowPic.getSettings().setJavaScriptEnabled(true);
		webView_webShowPic.getSettings().setBuiltInZoomControls(true);
		webView_webShowPic.setWebViewClient(new AppWebViewClient());

	}

	/**
	 * Loads every requested URL inside the same WebView and returns true, so tapped links do not
	 * leave the app for a browser.
	 */
	private class AppWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * ImageLoader clears the image, fetches the picture off the UI thread and sets it there when it
	 * arrives. If the fetch fails or the data does not decode, the image stays cleared.
	 */
	public void setImageFromIdFacebook(String fbid) {
		new ImageLoader(this).DisplayImage("http://graph.facebook.com/" + fbid
				+ "/picture?type=large", imageView_profile);
	}

	public void extracAndSetData() {
		// receive data from another activity
		HashMap<String, String> arrData = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra under "filename" is cast to a string map; its keys fullname,
			// position_nameEN, message, timeago, fbid and image fill the views below.
			arrData = (HashMap<String, String>) extras.get("filename");

		}
		textView_NameFaceBook.setText(arrData.get("fullname"));
		textView_StoreName.setText("at Lorrevo "
				+ arrData.get("position_nameEN"));
		textView_Mesage.setText(arrData.get("message"));
		textView_Timeago.setText(arrData.get("timeago"));
		// The profile picture loads asynchronously through ImageLoader, while the posted picture
		// is rendered by the WebView.
		setImageFromIdFacebook(arrData.get("fbid"));
		setDataImage(arrData.get("image"));

	}

	@Override
	public void onClick(View view) {
		if (view == button_Done) {
			finish();
		} else if (view == button_bg) {
			System.out.println("Click");
			if (boolSwictLaout) {
				boolSwictLaout = false;
				layout_head.setVisibility(View.VISIBLE);
				layout_footer.setVisibility(View.VISIBLE);
			} else {
				boolSwictLaout = true;
				layout_head.setVisibility(View.GONE);
				layout_footer.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only logs the pointer index; returning false leaves the event to the WebView, so its
		// scrolling and zooming keep working.
		System.out.println("ACTION INDEX : " + event.getActionIndex());
		return false;
	}
}
