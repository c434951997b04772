// Stand-in for the old Facebook Android SDK's Facebook class: a session (token and expiry) got from
// the Graph host at http://graph.facebook.com/, Graph requests, and the feed dialog as a plain post.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;
	static final String GRAPH_URL = "http://graph.facebook.com/";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	/**
	 * Unlike the Facebook SDK, which shows the user a sign-in, this stub fetches a token itself on
	 * a new thread and ignores permissions and activityCode; a failure only ever reaches onError,
	 * never onFacebookError or onCancel.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = signIn();
					final Bundle values = new Bundle();
					values.putString("access_token", accessToken);
					values.putString("expires_in", String.valueOf(json.optLong("expires_in", 0)));
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final Exception e) {
					postError(listener, e);
				}
			}
		}).start();
	}

	/** Gets a token from the Graph host and keeps it with its expiry; returns the reply. */
	private JSONObject signIn() throws IOException, JSONException {
		JSONObject json = new JSONObject(get(GRAPH_URL + "oauth/access_token?client_id="
				+ URLEncoder.encode(appId, "UTF-8")));
		long expiresIn = json.optLong("expires_in", 0);
		accessToken = json.getString("access_token");
		accessExpires = expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0;
		return json;
	}

	/**
	 * This stub leaves the body empty, whereas the SDK's version finishes a sign-in from the
	 * returned activity result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String path) throws MalformedURLException, IOException {
		String url = GRAPH_URL + trimSlash(path);
		if (accessToken != null) {
			url += "?access_token=" + URLEncoder.encode(accessToken, "UTF-8");
		}
		return get(url);
	}

	public String request(String path, Bundle params, String method)
			throws FileNotFoundException, MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(GRAPH_URL + trimSlash(path)).openConnection();
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		Bundle all = new Bundle(params);
		if (accessToken != null) {
			all.putString("access_token", accessToken);
		}
		boolean multipart = false;
		for (String key : all.keySet()) {
			if (all.get(key) instanceof byte[]) {
				multipart = true;
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = "----stand-in-" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (String key : all.keySet()) {
				Object value = all.get(key);
				body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if (value instanceof byte[]) {
					body.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					body.write((byte[]) value);
				} else {
					body.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
							+ value).getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			StringBuilder form = new StringBuilder();
			for (String key : all.keySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(all.get(key)), "UTF-8"));
			}
			body.write(form.toString().getBytes("UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		return read(conn);
	}

	/**
	 * Unlike the SDK, which opens a web dialog for the action, this stub ignores context and
	 * action. It posts the parameters straight to me/feed, and when the session is invalid it
	 * signs in first without asking the user.
	 */
	public void dialog(Context context, String action, final Bundle parameters,
			final DialogListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (!isSessionValid()) {
						// the web dialog has the user sign in first
						signIn();
					}
					JSONObject json = new JSONObject(request("me/feed", parameters, "POST"));
					final Bundle values = new Bundle();
					values.putString("post_id", json.getString("id"));
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (Exception e) {
					postError(listener, e);
				}
			}
		}).start();
	}

	private void postError(final DialogListener listener, final Exception e) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onError(new DialogError(e.toString()));
			}
		});
	}

	private static String trimSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private static String get(String url) throws IOException {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
