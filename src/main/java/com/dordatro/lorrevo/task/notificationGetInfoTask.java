/*
 * Loads the detail record for one item in the background and hands it to the activity as a
 * one-element list. The type code picks the endpoint: "1" promotion, "2" product, "3" e-coupon,
 * "4" news, "5" more. The common response fields are copied into one map. Type "5" adds "filename"
 * instead of "image", and type "3" also adds "type_price". The result reaches the UI thread
 * through LoadDataTaskListener.onTaskComplete.
 */
package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.dordatro.lorrevo.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class notificationGetInfoTask extends
		AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
	private String id;
	private String type;
	private String _typeProm = "http://www.shop.example/devs_mobile/api/index.php?r=api/getPromotionDetail&id=%1$s";
	private String _typeReco = "http://www.shop.example/devs_mobile/api/index.php?r=api/getProductDetail&id=%1$s";
	private String _typeECou = "http://www.shop.example/devs_mobile/api/index.php?r=api/getEcouponDetail&id=%1$s";
	private String _typeNews = "http://www.shop.example/devs_mobile/api/index.php?r=api/getNewsDetail&id=%1$s";
	private String _typeMore = "http://www.shop.example/devs_mobile/api/index.php?r=api/getMoreDetail&id=%1$s";
	private String getUrl;
	private HashMap<String, String> map;
	private LoadDataTaskListener callback;

	public notificationGetInfoTask(Activity act, String type, String id) {
		this.id = id;
		this.type = type;
		// This cast throws ClassCastException during construction if the activity does not
		// implement LoadDataTaskListener.
		callback = (LoadDataTaskListener) act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(
			String... params) {
		ArrayList<HashMap<String, String>> arrData = new ArrayList<HashMap<String, String>>();

		if (type.equals("1")) {
			getUrl = _typeProm;
		} else if (type.equals("2")) {
			getUrl = _typeReco;
		} else if (type.equals("3")) {
			getUrl = _typeECou;
		} else if (type.equals("4")) {
			getUrl = _typeNews;
		} else if (type.equals("5")) {
			getUrl = _typeMore;
		}
		System.out.println(getUrl + this.id + " : " + this.type);
		// Each template has one slot, %1$s, so the id is substituted once; for example, id "42"
		// with type "4" gives the news-detail URL ending in id=42.
		String url = String.format(getUrl, this.id);
		System.out.println(url);
		JSONObject c;
		try {

			map = new HashMap<String, String>();
			c = new JSONObject(Utils.getJSONUrl(url));

			map.put("id", c.getString("id"));
			map.put("thumbnail", c.getString("thumbnail"));
			map.put("title", c.getString("title"));
			map.put("description", c.getString("description"));
			map.put("title_en", c.getString("title_en"));
			map.put("description_en", c.getString("description_en"));
			map.put("date", c.getString("date"));
			if (type.equals("5")) {
				map.put("filename", c.getString("filename"));
			} else {
				map.put("image", c.getString("image"));
			}
			if (type.equals("3")) {
				map.put("type_price", c.getString("type_price"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The map is added even after a JSONException, so the listener then gets only the fields
		// copied before the failing key.
		arrData.add(map);

		return arrData;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		callback.onTaskComplete(result);
	}

}
