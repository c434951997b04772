/*
 * Binds a list of check-in maps to list rows. Each row shows a profile picture built from "fbid",
 * the "fullname", the place from "position_nameEN", an optional photo from "thumbnail", the
 * "message" and a "timeago" label. Rows are recycled through a Holder kept as the view tag, and
 * images load through ImageLoader. The adapter keeps the caller's list object itself, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.dordatro.lorrevo.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevo.app.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterListviewCheckIn extends BaseAdapter {
	static final int IO_BUFFER_SIZE = 4 * 1024;
	private Activity activity;
	/**
	 * The constructor replaces this initial empty list with its argument.
	 */
	private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public AdapterListviewCheckIn(Activity act,
			ArrayList<HashMap<String, String>> list) {
		activity = act;
		MyArr = list;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return MyArr.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map, so callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder h = null;
		// Only a newly inflated row looks up its child views; a recycled row reuses the Holder
		// saved in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.layout_inlistview_checkin,
					null);

			h.textView_NameProfile = (TextView) convertView
					.findViewById(R.id.textView_NameProfile);
			h.textView_NameLocalCheckin = (TextView) convertView
					.findViewById(R.id.textView_NameLocalCheckin);
			h.imageView_ImageCheckIn = (ImageView) convertView
					.findViewById(R.id.imageView_ImageCheckIn);
			h.textView_Message = (TextView) convertView
					.findViewById(R.id.textView_Message);
			h.textView_DayLastCheckIn = (TextView) convertView
					.findViewById(R.id.textView_DayLastCheckIn);
			h.imageView_picProfile = (ImageView) convertView
					.findViewById(R.id.imageView_picProfile);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		// The profile picture URL is built from the row's "fbid" value and asks for the large
		// picture size.
		String idFacebook = MyArr.get(position).get("fbid");
		String urlGetFcebook = "http://graph.facebook.com/" + idFacebook
				+ "/picture?type=large"; // URL of Facebook Picture
		imageLoader.DisplayImage(urlGetFcebook, h.imageView_picProfile);
		h.textView_NameProfile.setText(MyArr.get(position).get("fullname")
				.toString());
		// "position_nameEN", "thumbnail" and "timeago" are read with toString(), so every row map
		// must contain them or this throws NullPointerException.
		h.textView_NameLocalCheckin.setText("at Lorrevo " + MyArr.get(position).get("position_nameEN").toString());
		
		Log.d("thumbnail", MyArr.get(position).get("thumbnail").toString());

		// An empty thumbnail hides the photo and makes the message text black; otherwise the photo
		// is shown and the text turns white. Both branches set visibility and color because a
		// recycled row keeps the previous row's settings.
		if (MyArr.get(position).get("thumbnail").toString()
				.equalsIgnoreCase("")) {
			Log.d("IMAGE_URL", "NO IMAge POSITION " + position);
			h.imageView_ImageCheckIn.setVisibility(View.GONE);
			h.textView_Message.setTextColor(Color.BLACK);
		} else {
			h.imageView_ImageCheckIn.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(
					MyArr.get(position).get("thumbnail").toString(),
					h.imageView_ImageCheckIn);
			h.textView_Message.setTextColor(Color.WHITE);
		}
		h.textView_Message.setText(MyArr.get(position).get("message"));
		h.textView_DayLastCheckIn.setText(MyArr.get(position).get("timeago")
				.toString());
		return convertView;
	}

	/**
	 * Downloads and decodes an image on the calling thread; returns null when the connection or
	 * read throws IOException or the stream cannot be decoded.
	 */
	public Bitmap getImageLocation(String urlPath) {
		Bitmap bmp = null;
		try {
			URL aURL = new URL(urlPath);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bmp = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.e("Error LoadImage", "Error getting bitmap", e);
		}

		return bmp;
	}

	static class Holder {
		ImageView imageView_ImageCheckIn;
		TextView textView_NameProfile, textView_NameLocalCheckin,
				textView_Message, textView_DayLastCheckIn;
		ImageView imageView_picProfile;
		DownloadImageTask downloadImageTask;
	}

	/**
	 * Does the same download as getImageLocation, but in the background, and sets the bitmap on
	 * the given view afterwards; a null result clears the view's image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView_ImageCheckIn1;

		public DownloadImageTask(ImageView imageView_ImageCheckIn) {
			this.imageView_ImageCheckIn1 = imageView_ImageCheckIn;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			try {
				URL aURL = new URL(urls[0]);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bmp = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				Log.e("Error LoadImage", "Error getting bitmap", e);
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView_ImageCheckIn1.setImageBitmap(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
