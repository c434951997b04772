package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.dordatro.lorrevo.utilities.Utils;

/**
 * Fetches params[0] and gives the reply text ("" on failure) to the activity's
 * LoadDataTaskMoreListener.
 */
public class FeedJson extends AsyncTask<String, Void, String> {

	private LoadDataTaskMoreListener callback;

	public FeedJson(Activity activity) {
		// The activity must implement LoadDataTaskMoreListener.
		callback = (LoadDataTaskMoreListener) activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return Utils.getJSONUrl(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onTaskComplete(result);
	}
}
