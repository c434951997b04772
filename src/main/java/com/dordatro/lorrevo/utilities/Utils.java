package com.dordatro.lorrevo.utilities;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class Utils {

	/**
	 * Returns the body of a GET on url, or "" when the request fails or the status is not 200.
	 */
	public static String getJSONUrl(String url) {
		StringBuilder builder = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Reader reader = new InputStreamReader(conn.getInputStream(),
						"UTF-8");
				char[] buffer = new char[4096];
				int n;
				while ((n = reader.read(buffer)) != -1) {
					builder.append(buffer, 0, n);
				}
				reader.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return builder.toString();
	}

	/**
	 * Returns n random decimal digits as a string.
	 */
	public static String generateInt(int n) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}
}
