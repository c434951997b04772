// Stand-in for Parse's PushService channel calls (dropped from the Parse SDK): keeps this device's
// subscribed channels in SharedPreferences. No push host is contacted.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushService {

	private static final String PREFS = "com.parse.push_channels";
	private static final String KEY = "channels";

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		Set<String> channels = getSubscriptions(context);
		channels.add(channel);
		save(context, channels);
	}

	public static void unsubscribe(Context context, String channel) {
		Set<String> channels = getSubscriptions(context);
		channels.remove(channel);
		save(context, channels);
	}

	public static Set<String> getSubscriptions(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(KEY, new HashSet<String>()));
	}

	private static void save(Context context, Set<String> channels) {
		prefs(context).edit().putStringSet(KEY, channels).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
