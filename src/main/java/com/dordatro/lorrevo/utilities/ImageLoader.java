package com.dordatro.lorrevo.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: downloads on a small shared thread pool, keeps the
 * decoded bitmaps in memory by URL, and sets them on the UI thread. An ImageView reused by a list
 * shows only the image of the last URL it was given.
 */
public class ImageLoader {

	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clear what a recycled view showed before until this url's image arrives.
		imageView.setImageDrawable(null);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				if (isReused(url, imageView))
					return;
				final Bitmap bmp = getBitmap(url);
				if (bmp != null)
					memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null && !isReused(url, imageView))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private boolean isReused(String url, ImageView imageView) {
		return !url.equals(imageViews.get(imageView));
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
