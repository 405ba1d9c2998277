// Stand-in for Firebase Analytics (not served outside Google's repository): a plain stand-in that
// writes each logged event to the Android log instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance = null;

	public static final class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	public static final class Param {
		public static final String ITEM_NAME = "item_name";
		public static final String CONTENT_TYPE = "content_type";
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		if (params != null) {
			for (String key : params.keySet())
				text.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", text.toString());
	}
}
