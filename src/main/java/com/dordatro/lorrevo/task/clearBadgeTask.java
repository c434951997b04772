package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.utilities.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server to clear the badge for one type and id. On success it drops every entry with
 * that id from LorrevoApp.arrayPromotion. Returns false only when the request or parsing throws.
 */
public class clearBadgeTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private String id;
	private String type;
	private HashMap<String, String> map;
	public clearBadgeTask(Activity act,String type,String id) {
		activity = act;
		this.id = id;
		this.type = type;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = String.format(LorrevoApp.URLclearBadge , LorrevoApp.udid,type,id);
		System.out.println(url);
		JSONObject jObject;
		boolean rs=true;
		try {
			jObject = new JSONObject(Utils.getJSONUrl(url));
			// Only a "success" value of exactly "1" removes entries. Any other value leaves the
			// list alone and still returns true.
			if(jObject.getString("success").equals("1"))
			{
				Log.e("Size Array before Remove", LorrevoApp.arrayPromotion.size()+"");
				for(int i = 0;i<LorrevoApp.arrayPromotion.size();i++)
				{
					// Entries without an "id" key never match.
					if(this.id.equals(LorrevoApp.arrayPromotion.get(i).get("id")))
					{
						LorrevoApp.arrayPromotion.remove(i);
						// stay on this index, the next entry has moved into it
						i--;
						Log.e("Size Array after Remove", LorrevoApp.arrayPromotion.size()+"");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rs = false;
		}

		return rs;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	
	}

}
