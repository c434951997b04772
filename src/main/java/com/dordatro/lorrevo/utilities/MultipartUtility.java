/*
 * Builds a multipart/form-data POST piece by piece on one HttpURLConnection. The constructor opens
 * the request body, and addFormField and addFilePart each write one part in call order. finish
 * then writes the closing boundary, sends the request and reads the reply. Text goes through the
 * PrintWriter while file bytes go straight to the underlying stream, so the writer is flushed
 * before raw bytes are written. Call finish once, with no parts added after it, because it closes
 * the writer.
 */
package com.dordatro.lorrevo.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST built from form fields and file parts; finish() returns the
 * reply's lines.
 */
public class MultipartUtility {
	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final String charset;
	private HttpURLConnection httpConn;
	private OutputStream outputStream;
	private PrintWriter writer;

	public MultipartUtility(String requestURL, String charset)
			throws IOException {
		this.charset = charset;
		// The boundary must not occur inside any part. A token of the form ===<millis>=== makes a
		// clash unlikely.
		boundary = "===" + System.currentTimeMillis() + "===";
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		// getOutputStream connects, so every request property above must already be set.
		outputStream = httpConn.getOutputStream();
		// Autoflush only acts on println, printf and format, so the append calls in this class
		// flush by hand.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
				true);
	}

	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
				.append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + charset).append(
				LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	public void addFilePart(String fieldName, File uploadFile)
			throws IOException {
		String fileName = uploadFile.getName();
		// For photo.jpg this gives image/jpeg. A name with no known extension falls back to
		// application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
			contentType = "application/octet-stream";
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + fileName + "\"").append(LINE_FEED);
		writer.append("Content-Type: " + contentType).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		// The part headers must reach the stream before the file bytes written directly below, or
		// the two would be out of order.
		writer.flush();

		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();

		// This CRLF ends the file bytes, so the next boundary starts on its own line.
		writer.append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Ends the request and returns the reply's lines. Throws IOException when the status is not
	 * 200.
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();
		writer.append("--" + boundary + "--").append(LINE_FEED);
		// Closing the writer also closes the request body stream, so nothing can be added after
		// this point.
		writer.close();

		int status = httpConn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			httpConn.disconnect();
			throw new IOException("Server returned non-OK status: " + status);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				httpConn.getInputStream(), charset));
		String line;
		while ((line = reader.readLine()) != null) {
			response.add(line);
		}
		reader.close();
		httpConn.disconnect();
		return response;
	}
}
