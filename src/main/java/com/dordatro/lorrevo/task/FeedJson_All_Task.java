package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.dordatro.lorrevo.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON array from params[0] and gives the activity's LoadDataTaskListener one map per
 * object, holding every field as a string. A failed request or parse gives an empty list.
 */
public class FeedJson_All_Task extends
		AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

	private LoadDataTaskListener callback;

	public FeedJson_All_Task(Activity activity) {
		// The activity must implement LoadDataTaskListener.
		callback = (LoadDataTaskListener) activity;
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(
			String... params) {
		ArrayList<HashMap<String, String>> arrData = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray jsonArray = new JSONArray(Utils.getJSONUrl(params[0]));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, obj.getString(key));
				}
				arrData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			arrData.clear();
		}
		return arrData;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		callback.onTaskComplete(result);
	}
}
