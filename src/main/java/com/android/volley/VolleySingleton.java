package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue and the image loader that the NetworkImageViews share.
 * initVolley runs once when the main screen is created; later calls keep the first queue.
 */
public class VolleySingleton {
	private static RequestQueue requestQueue = null;
	private static ImageLoader imageLoader = null;

	public static void initVolley(Context context) {
		if (requestQueue != null)
			return;

		final Context app = context.getApplicationContext();
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// Keeps the most recently shown images, up to 4 MB of pixels.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				// An image the app ships (file:///android_asset/...) is read from its assets rather than fetched.
				int at = url.indexOf("file:///android_asset/");
				if (at >= 0 && cache.get(url) == null) {
					try (InputStream in = app.getAssets().open(url.substring(at + "file:///android_asset/".length()))) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null)
							cache.put(url, bitmap);
					} catch (IOException e) {
					}
				}
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
