/*
 * Sends a list of name/value pairs to a server as a multipart request in the background. If the
 * server's JSON reply has status "1", it then posts a message through the Facebook SDK, with an
 * image when one was given. Pairs keyed "file_image" become file parts and all others become form
 * fields. onPreExecute shows a "Sending..." dialog; onPostExecute dismisses it, then shows a
 * success or failure alert whose OK button finishes the activity. Several steps read pairs by
 * fixed position, so callers must build the list in a fixed order.
 */
package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.utilities.MultipartUtility;
import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadtoServer_Task extends AsyncTask<Void, Void, String> {

	/**
	 * Read twice: as the multipart body in doInBackground and again for the Facebook text and
	 * image in onPostExecute.
	 */
	List<Pair> nameValuePairs;
	String url;
	private ProgressDialog dialog;
	/**
	 * Static, so the client taken from LorrevoApp in onPostExecute is shared by all instances.
	 */
	static Facebook mFacebook;
	SharedPreferences mPrefs;
	Activity activity;

	public UploadtoServer_Task(String url, List<Pair> nameValuePairs,
			Activity activity) {
		this.nameValuePairs = nameValuePairs;
		this.url = url;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {

		String charset = "UTF-8";
		List<String> response = null;
		try {
			MultipartUtility multipart = new MultipartUtility(url,
					charset);
			for (int index = 0; index < nameValuePairs.size(); index++) {
				// Logs every key and value at error level, joined with no separator.
				Log.e("Upload to server", nameValuePairs.get(index).first
						.toString()
						+ nameValuePairs.get(index).second.toString());
				// The key match ignores case. A "file_image" pair with an empty value is skipped
				// entirely rather than sent as an empty part.
				if (nameValuePairs.get(index).first.toString()
						.equalsIgnoreCase("file_image")) {
					if (nameValuePairs.get(index).second.toString().length() > 0) {
						// The value is used as a local file path.
						multipart.addFilePart(nameValuePairs.get(index).first
								.toString(), new File(nameValuePairs.get(index).second
								.toString()));
					}
				} else {
					multipart.addFormField(nameValuePairs.get(index).first
							.toString(), nameValuePairs.get(index).second
							.toString());
				}

			}

			// finish() returns the reply lines; only the first is used.
			response = multipart.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An IOException leaves response null, so the result is the empty string, which
		// onPostExecute treats as a failure.
		return response != null ? response.get(0) : "";
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String statusResule = "";
		Log.e("Result", result);
		try {
			// A non-JSON or empty reply throws here and leaves statusResule as "", which selects
			// the failure branch. Any status other than "1" does the same.
			statusResule = new JSONObject(result).get("status").toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (statusResule.equalsIgnoreCase("1")) {

			// Facebook Share
			mFacebook = LorrevoApp.facebook;
			mPrefs = LorrevoApp.mPrefs;

			String grapPath = "";
			Bundle param = new Bundle();

			String strMessage = "";
			// The last pair decides the text unless a non-empty "message" pair breaks out first.
			// With such a pair, the text is value 7 + " at Lorrevo " + value 5, so at least eight
			// entries are needed. Otherwise it is value 1 + " at Lorrevo " + value 5, which needs
			// six.
			for (int i = 0; i < nameValuePairs.size(); i++) {

				if (nameValuePairs.get(i).first.toString()
						.equalsIgnoreCase("message")) {
					if (nameValuePairs.get(i).second.toString().length() > 0) {
						strMessage = nameValuePairs.get(7).second.toString()
								+ " at Lorrevo "
								+ nameValuePairs.get(5).second.toString();
						break;
					} else {
						strMessage = nameValuePairs.get(1).second.toString()
								+ " at Lorrevo "
								+ nameValuePairs.get(5).second.toString();
					}
				} else {
					strMessage = nameValuePairs.get(1).second.toString()
							+ " at Lorrevo "
							+ nameValuePairs.get(5).second.toString();
				}

			}

			param.putString("message", strMessage);
			// The first non-empty "file_image" pair selects "/me/photos" and stops the loop.
			// Otherwise each pair sets "/me/feed", and an empty list leaves grapPath as "".
			for (int i = 0; i < nameValuePairs.size(); i++) {
				if (nameValuePairs.get(i).first.toString()
						.equalsIgnoreCase("file_image")) {
					if (nameValuePairs.get(i).second.toString().length() > 0) {

						grapPath = "/me/photos";
						String imageToUpload = nameValuePairs.get(8)
								.toString();
						final Uri imageUri = Uri.parse(imageToUpload);

						// The picture is read from a fixed file under the external DCIM folder,
						// not from the uploaded path.
						File fis = new File(Environment
								.getExternalStorageDirectory() + "/DCIM",
								"nobImage.jpg");
						Bitmap myBitmap = BitmapFactory.decodeFile(fis
								.getAbsolutePath());

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value 100 is ignored and the bytes are a
						// PNG re-encoding of that file.
						myBitmap.compress(Bitmap.CompressFormat.PNG, 100,
								stream);
						byte[] byte_arr = stream.toByteArray();

						param.putByteArray("picture", byte_arr);
						break;
					} else
						grapPath = "/me/feed";
				} else
					grapPath = "/me/feed";
			}

			Log.d("grapPath : ", grapPath);
			Log.d("param_size : ", param.size() + "");
			Log.d("param1 : ", param.getString("message"));

			try {
				// Request failures are only logged. The success alert below is shown either way,
				// because it depends only on the upload status.
				mFacebook.request(grapPath, param, "POST");
			} catch (FileNotFoundException e1) {
				Log.e("Error", "Error1");
				e1.printStackTrace();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				Log.e("Error", "Error2");
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e("ERROR_ROUTe : ", e1.toString());
			}
			builder.setMessage("Upload Sucsessfully.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Both alerts end the activity when OK is pressed, so the
									// screen closes after success or failure alike.
									activity.finish();
								}
							});
		} else {
			builder.setMessage("Upload Fail.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									activity.finish();
								}
							});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Sending...");
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns all the bytes. The stream is
	 * left open for the caller to close.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}
}
