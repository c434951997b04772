/*
 * Fetches the message list the server holds for this device in the background and rebuilds the
 * shared LorrevoApp.arrayPromotion from it. Each list entry is one map whose "id" and "type" come
 * from the response's "i" and "t" keys. After the task finishes, the grid passed in is redrawn
 * unless the status argument marks the call as coming from a notification.
 */
package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridView;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.utilities.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds LorrevoApp.arrayPromotion from the message list the server holds for this device's
 * udid.
 */
public class getMessagePushTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private HashMap<String, String> map;
	private GridView grid;
	private String status;
	public getMessagePushTask(Activity act, GridView grid, String status) {
		activity = act;
		this.grid = grid;
		this.status = status;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Clearing before the request means the list holds only what this run adds, so entries
		// never pile up across runs.
		LorrevoApp.arrayPromotion.clear();
		String url = String.format(LorrevoApp.URLgetMessage, LorrevoApp.udid);
		JSONArray _jsonData;
		boolean rs = true;
		try {
			_jsonData = new JSONArray(Utils.getJSONUrl(url));
			Log.e("Data", _jsonData.toString());
			for (int i = 0; i < _jsonData.length(); i++) {
				// A fresh map for each element; reusing one map would make every list entry the
				// same object.
				map = new HashMap<String, String>();
				JSONObject c = _jsonData.getJSONObject(i);
				System.out.println(c.toString());
				map.put("id", c.getString("i"));
				map.put("type", c.getString("t"));
				LorrevoApp.arrayPromotion.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rs = false;
		}
		return rs;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (status != "notification") {
			grid.invalidateViews();
		}
	}

	/**
	 * Reads a whole asset file into a string, using available() as the buffer size; returns null
	 * on IOException.
	 */
	private String getJSON() {
		String json = null;
		try {

			InputStream is = activity.getAssets().open(
					"test_json/file_test_json.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			json = new String(buffer);
			System.out.println(json);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
}
