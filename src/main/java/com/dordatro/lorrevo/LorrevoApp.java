package com.dordatro.lorrevo;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.facebook.android.Facebook;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state the screens share: the Facebook session, the preferences, the device id and the
 * server's list of unread messages ("id", "type") that the home grid counts as badges.
 */
public class LorrevoApp extends Application {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	public static Facebook facebook;
	public static SharedPreferences mPrefs;
	public static String udid;
	public static ArrayList<HashMap<String, String>> arrayPromotion = new ArrayList<HashMap<String, String>>();

	// Values of a stored push's seen/view flags: "0" until the user has seen or opened it.
	public static String setEnable = "1";
	public static String setDisible = "0";

	public static String URLgetMessage = "http://www.shop.example/devs_mobile/api/index.php?r=api/getMessage&udid=%1$s";
	public static String URLclearBadge = "http://www.shop.example/devs_mobile/api/index.php?r=api/clearBadge&udid=%1$s&type=%2$s&id=%3$s";
	public static String URL_SHAREFACEBOOK = "http://www.facebook.com/lorrevo";

	@Override
	public void onCreate() {
		super.onCreate();
		facebook = new Facebook(APP_ID);
		mPrefs = getSharedPreferences("lorrevo_prefs", MODE_PRIVATE);
		udid = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Ends the pull-to-refresh state of the list.
	 */
	public static void onLoadComplete(Activity activity,
			PullToRefreshListView listView) {
		listView.onRefreshComplete();
	}
}
