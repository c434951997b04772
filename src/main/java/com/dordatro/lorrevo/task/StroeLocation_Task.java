/*
 * Downloads a store list over HTTP on a background thread and turns it into one string map per
 * store for the calling activity. execute(url) runs onPreExecute first, which shows a progress
 * dialog that cannot be cancelled. doInBackground then reads the response body as text and parses
 * its "storelist" array. onPostExecute closes the dialog and hands the list to the activity
 * through LoadDataTaskListener. The dialog field links the two UI-thread callbacks. Network or
 * parse failures are logged and end in a shorter or empty list, not an exception.
 */
package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StroeLocation_Task extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

	private Activity activity;
	private LoadDataTaskListener callback;
	/**
	 * Created in onPreExecute and closed in onPostExecute; it is null until the task executes.
	 */
	private ProgressDialog dialog;

	public StroeLocation_Task(Activity activity) {
		this.activity = activity;
		// The activity must implement LoadDataTaskListener, or this cast throws ClassCastException
		// at construction.
		this.callback = (LoadDataTaskListener) activity;
	}

	/**
	 * params[0] must be the full URL. An empty params array throws ArrayIndexOutOfBoundsException,
	 * which the IOException handler does not catch.
	 */
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

		// Stays empty unless the server answers 200, so any other status ends in the empty-list
		// path of the parsing below.
		StringBuilder builder = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line = null;
				// readLine() reads line on each iteration and appends to
				// StringBuilder
				while ((line = reader.readLine()) != null) {
					// readLine strips line breaks and the lines are joined with no separator. JSON
					// treats newlines between tokens as whitespace, so parsing is unaffected.
					builder.append(line);
				}
				in.close();
			}
		} catch (IOException e) {
			// After an IOException the builder holds whatever was read so far, often nothing, and
			// parsing still runs on it.
			e.printStackTrace();
		} finally {
			// Frees the connection, also after a failed read left its stream open.
			if (conn != null) {
				conn.disconnect();
			}
		}

		ArrayList<HashMap<String, String>> arrDataMap = new ArrayList<HashMap<String, String>>();
		try {
			// An empty body makes this constructor throw JSONException, so a failed download
			// returns an empty list rather than null.
			JSONObject jsonObj = new JSONObject(builder.toString());

			// getString yields the text of the "storelist" value, which is then parsed again, so
			// the value may be a JSON array or a string holding array text.
			JSONArray jsonArray = new JSONArray(jsonObj.getString("storelist"));

			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is turned into text and parsed again, so a non-object element
				// throws JSONException and ends the loop.
				JSONObject obj = new JSONObject(jsonArray.get(i).toString());

				// Every map gets every key below, and a key missing from the server object is
				// filled with "-", so readers never get null for these keys. Example: an object
				// holding only code "A1" yields code=A1 and "-" for every other field.
				HashMap<String, String> mapData = new HashMap<String, String>();

				if (obj.has("code"))
					mapData.put("code", obj.getString("code"));
				else
					mapData.put("code", "-");

				if (obj.has("country"))
					mapData.put("country", obj.getString("country"));
				else
					mapData.put("country", "-");

				if (obj.has("regionId"))
					mapData.put("regionId", obj.getString("regionId"));
				else
					mapData.put("regionId", "-");

				if (obj.has("regionENG"))
					mapData.put("regionENG", obj.getString("regionENG"));
				else
					mapData.put("regionENG", "-");

				if (obj.has("regionZHT"))
					mapData.put("regionZHT", obj.getString("regionZHT"));
				else
					mapData.put("regionZHT", "-");

				if (obj.has("localityENG"))
					mapData.put("localityENG", obj.getString("localityENG"));
				else
					mapData.put("localityENG", "-");

				if (obj.has("localityZHT"))
					mapData.put("localityZHT", obj.getString("localityZHT"));
				else
					mapData.put("localityZHT", "-");

				if (obj.has("storesName"))
					mapData.put("storesName", obj.getString("storesName"));
				else
					mapData.put("storesName", "-");

				if (obj.has("storesFormat"))
					mapData.put("storesFormat", obj.getString("storesFormat"));
				else
					mapData.put("storesFormat", "-");

				if (obj.has("storesFormatZHT"))
					mapData.put("storesFormatZHT",
							obj.getString("storesFormatZHT"));
				else
					mapData.put("storesFormatZHT", "-");

				if (obj.has("addressENG"))
					mapData.put("addressENG", obj.getString("addressENG"));
				else
					mapData.put("addressENG", "-");

				if (obj.has("addressZHT"))
					mapData.put("addressZHT", obj.getString("addressZHT"));
				else
					mapData.put("addressZHT", "-");

				if (obj.has("telNumber"))
					mapData.put("telNumber", obj.getString("telNumber"));
				else
					mapData.put("telNumber", "-");

				if (obj.has("faxNumber"))
					mapData.put("faxNumber", obj.getString("faxNumber"));
				else
					mapData.put("faxNumber", "-");

				if (obj.has("brandLogo"))
					mapData.put("brandLogo", obj.getString("brandLogo"));
				else
					mapData.put("brandLogo", "-");

				// Coordinates are kept as strings too; a numeric JSON value comes back as its
				// text, so 22.3 becomes "22.3".
				if (obj.has("latitude"))
					mapData.put("latitude", obj.getString("latitude"));
				else
					mapData.put("latitude", "-");

				if (obj.has("longitude"))
					mapData.put("longitude", obj.getString("longitude"));
				else
					mapData.put("longitude", "-");

				if (obj.has("supportPharmacy"))
					mapData.put("supportPharmacy",
							obj.getString("supportPharmacy"));
				else
					mapData.put("supportPharmacy", "-");

				if (obj.has("monday"))
					mapData.put("monday", obj.getString("monday"));
				else
					mapData.put("monday", "-");

				if (obj.has("tuesday"))
					mapData.put("tuesday", obj.getString("tuesday"));
				else
					mapData.put("tuesday", "-");

				if (obj.has("wednesday"))
					mapData.put("wednesday", obj.getString("wednesday"));
				else
					mapData.put("wednesday", "-");

				if (obj.has("thursday"))
					mapData.put("thursday", obj.getString("thursday"));
				else
					mapData.put("thursday", "-");

				if (obj.has("friday"))
					mapData.put("friday", obj.getString("friday"));
				else
					mapData.put("friday", "-");

				if (obj.has("saturday"))
					mapData.put("saturday", obj.getString("saturday"));
				else
					mapData.put("saturday", "-");

				if (obj.has("sundayHoliday"))
					mapData.put("sundayHoliday",
							obj.getString("sundayHoliday"));
				else
					mapData.put("sundayHoliday", "-");

				if (obj.has("mondayPharmacy"))
					mapData.put("mondayPharmacy",
							obj.getString("mondayPharmacy"));
				else
					mapData.put("mondayPharmacy", "-");

				if (obj.has("tuesdayPharmacy"))
					mapData.put("tuesdayPharmacy",
							obj.getString("tuesdayPharmacy"));
				else
					mapData.put("tuesdayPharmacy", "-");

				if (obj.has("wednesdayPharmacy"))
					mapData.put("wednesdayPharmacy",
							obj.getString("wednesdayPharmacy"));
				else
					mapData.put("wednesdayPharmacy", "-");

				if (obj.has("thursdayPharmacy"))
					mapData.put("thursdayPharmacy",
							obj.getString("thursdayPharmacy"));
				else
					mapData.put("thursdayPharmacy", "-");

				if (obj.has("fridayPharmacy"))
					mapData.put("fridayPharmacy",
							obj.getString("fridayPharmacy"));
				else
					mapData.put("fridayPharmacy", "-");

				if (obj.has("saturdayPharmacy"))
					mapData.put("saturdayPharmacy",
							obj.getString("saturdayPharmacy"));
				else
					mapData.put("saturdayPharmacy", "-");

				if (obj.has("sundayHolidayPharmacy"))
					mapData.put("sundayHolidayPharmacy",
							obj.getString("sundayHolidayPharmacy"));
				else
					mapData.put("sundayHolidayPharmacy", "-");

				if (obj.has("storesNameZHT"))
					mapData.put("storesNameZHT",
							obj.getString("storesNameZHT"));
				else
					mapData.put("storesNameZHT", "-");

				if (obj.has("brandLogoZht"))
					mapData.put("brandLogoZht",
							obj.getString("brandLogoZht"));
				else
					mapData.put("brandLogoZht", "-");

				if (obj.has("brandLogoMobile"))
					mapData.put("brandLogoMobile",
							obj.getString("brandLogoMobile"));
				else
					mapData.put("brandLogoMobile", "-");

				if (obj.has("brandLogoMobileZht"))
					mapData.put("brandLogoMobileZht",
							obj.getString("brandLogoMobileZht"));
				else
					mapData.put("brandLogoMobileZht", "-");

				
				// A map is added only after all its fields were read. A failure midway drops that
				// store but keeps the ones added before it.
				arrDataMap.add(mapData);
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Never null: the result is the parsed stores, or an empty or partial list.
		return arrDataMap;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		// Relies on onPreExecute having created the dialog first.
		dialog.cancel();
		// Runs on the UI thread with the list from doInBackground.
		callback.onTaskComplete(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Loading...");
		// The back key cannot hide the dialog while the download runs.
		dialog.setCancelable(false);
		dialog.show();
	}
}
