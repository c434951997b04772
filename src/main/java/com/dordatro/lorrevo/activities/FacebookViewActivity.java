/*
 * Shows the shop's Facebook page in a WebView with JavaScript on; the home button closes the
 * screen.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordatro.lorrevo.LorrevoApp;
import com.lorrevo.app.R;

/**
 * The shop's Facebook page in a WebView; links open inside it.
 */
public class FacebookViewActivity extends Activity implements View.OnClickListener {
	ImageButton mImageBt_Home;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_view);
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.scr_facebook_title));
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);

		webview = (WebView) findViewById(R.id.webView_facebook);
		// JavaScript is enabled before the page loads, so the page's scripts run from the first
		// load.
		webview.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient that returns false keeps every link in this WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		// The address comes from LorrevoApp; it is the same link the detail screens mail and
		// share.
		webview.loadUrl(LorrevoApp.URL_SHAREFACEBOOK);
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			// finish returns to whichever screen opened this one, without starting a new
			// MainActivity.
			finish();
		}
	}
}
