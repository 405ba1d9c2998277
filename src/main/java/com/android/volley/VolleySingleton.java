package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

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
