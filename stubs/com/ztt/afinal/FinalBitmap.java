/*
 * Replacement for the afinal FinalBitmap image loader: display(view, url) fetches the picture over
 * HTTP off the main thread, decodes it with BitmapFactory and, back on the main thread, sets it as
 * an ImageView's image or any other view's background. A null or empty url does nothing; when a
 * view is given a newer url before the older picture arrives, the older one is dropped.
 */
package com.ztt.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	private static final String TAG = "FinalBitmap";
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The latest url asked for each view; touched on the main thread only. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		// A new instance on every call, unlike afinal's create, which hands back one shared
		// instance. All instances still share LOADER and PENDING.
		return new FinalBitmap(context);
	}

	public void display(final View view, final String url) {
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		PENDING.put(view, url);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				// Every call downloads again, because there is no memory or disk cache as in
				// afinal, and no loading or failure image is shown.
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(PENDING.get(view))) {
							PENDING.remove(view);
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				Log.w(TAG, "not a picture: " + url);
			}
			return bitmap;
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "cannot load " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
