// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): a message
// made from the Bundle the push service delivers. The app calls it by the short names j(), g() and
// z(), kept here: j() is the sender ("from"), g() the data pairs, z() the whole message as extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = new Bundle(bundle);
	}

	/** The sender, from the "from" extra. */
	public String j() {
		return bundle.getString("from");
	}

	/** The data pairs: every extra except the sender. */
	public Map<String, String> g() {
		Map<String, String> data = new HashMap<>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (!key.equals("from") && value != null)
				data.put(key, value.toString());
		}
		return data;
	}

	/** The message as intent extras, as the push service delivered it. */
	public Bundle z() {
		return new Bundle(bundle);
	}
}
