/*
 * Runs a first-login request through _ServiceModel on a background thread and returns its Response
 * list to the activity through _AllInterface.OnFirstLoginComplete. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. Between the two, feedFirstLogin receives a new
 * empty list and the key/value pairs stored by the constructor.
 */
package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.dordatro.lorrevo._interface._AllInterface;
import com.dordatro.lorrevo.model.Response;
import com.dordatro.lorrevo.model._KeyValueService;
import com.dordatro.lorrevo.model._ServiceModel;

import java.util.ArrayList;

public class _FirstLoginTask extends
AsyncTask<String, Void, ArrayList<Response>> {

	public static final String TAG = "FirstLoginTask";

	private Activity activity;
	private _AllInterface.OnFirstLoginComplete callback;
	private ProgressDialog dialog;
	
	ArrayList<_KeyValueService> listKeyValue;
	
	public _FirstLoginTask(Activity act, ArrayList<_KeyValueService> listKeyValue) {
		activity = act;
		this.listKeyValue = listKeyValue;
		// Throws ClassCastException if the activity does not implement OnFirstLoginComplete.
		callback = (_AllInterface.OnFirstLoginComplete) act;
	}

	@Override
	protected ArrayList<Response> doInBackground(String... params) {

		ArrayList<Response> list = new ArrayList<Response>();
		_ServiceModel model = new _ServiceModel();
		// A cancel requested before the work begins skips the request. AsyncTask then passes the
		// null to onCancelled, not onPostExecute.
		if (this.isCancelled()) {
			list = null;
		} else {
			list = model.feedFirstLogin(list,listKeyValue);
	
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<Response> result) {
		super.onPostExecute(result);
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// the dialog may already be detached from its window
		}
		// Forwards the list as feedFirstLogin returned it, with no null check here.
		callback.onFirstLoginComplete(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Loading...");
		// Back can dismiss this dialog without stopping the task.
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d(TAG, "onCancelled");
		cancel(true);
	}

}
