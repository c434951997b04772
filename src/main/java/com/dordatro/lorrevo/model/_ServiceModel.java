/*
 * Each public method picks one endpoint under URL_API and hands it to feed, which form-encodes the
 * key-value pairs, POSTs them and appends one Response to the caller's list. It appends that
 * Response whether the call succeeds or fails with an I/O or JSON error, then returns the same
 * list. Nothing is kept between calls, so the methods can be called in any order.
 */
package com.dordatro.lorrevo.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the member API: each feed method posts the key-values as a form and adds the reply
 * {"status","message"} to the list as a Response. A network or parse failure adds status "0" with
 * the error text.
 */
public class _ServiceModel {

	/**
	 * Every endpoint is this base plus a script name, so changing it moves all five calls at once.
	 */
	private static final String URL_API = "http://api.example/member_api/";

	public ArrayList<Response> feedLogin(ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		return feed(URL_API + "wsCRMLogin.php", list, listKeyValue);
	}

	public ArrayList<Response> feedFirstLogin(ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		return feed(URL_API + "wsCRMFirstLogin.php", list, listKeyValue);
	}

	public ArrayList<Response> feedActivation(ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		return feed(URL_API + "wsCRMActivation.php", list, listKeyValue);
	}

	public ArrayList<Response> feedRegister(ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		return feed(URL_API + "wsCRMRegister.php", list, listKeyValue);
	}

	public ArrayList<Response> feedChangePassword(ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		return feed(URL_API + "wsCRMChangePassword.php", list, listKeyValue);
	}

	/**
	 * Pairs are joined in list order as key=value with '&' between them, and each side is
	 * URL-encoded in UTF-8. For example, [(user name, a&b), (pin, 12)] becomes
	 * user+name=a%26b&pin=12. An empty list posts an empty body.
	 */
	private ArrayList<Response> feed(String urlApi, ArrayList<Response> list,
			ArrayList<_KeyValueService> listKeyValue) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < listKeyValue.size(); i++) {
				if (i > 0)
					form.append('&');
				form.append(URLEncoder.encode(listKeyValue.get(i).getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(listKeyValue.get(i).getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(urlApi)
					.openConnection();
			conn.setRequestMethod("POST");
			// setDoOutput must be true before getOutputStream, and getOutputStream opens the
			// connection, so the request settings all come first.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			StringBuilder builder = new StringBuilder();
			// For error statuses such as 404 or 500, getInputStream throws IOException, so those
			// replies take the IOException branch rather than being parsed.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped while joining, which does not change how the JSON
				// parses.
				builder.append(line);
			}
			reader.close();
			conn.disconnect();

			JSONObject obj = new JSONObject(builder.toString());
			// Both keys are required: a reply without status or message throws JSONException and
			// is reported as status "0".
			list.add(new Response(obj.getString("status"), obj
					.getString("message")));
		} catch (IOException e) {
			e.printStackTrace();
			// The error's toString, for example "java.net.UnknownHostException: ...", takes the
			// place of a server message.
			list.add(new Response("0", e.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
			list.add(new Response("0", e.toString()));
		}
		// The returned list is the same object the caller passed in, now one entry longer.
		return list;
	}
}
