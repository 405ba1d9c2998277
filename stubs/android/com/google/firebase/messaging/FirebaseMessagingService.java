// Stand-in for Firebase Cloud Messaging's service (not served outside Google's repository). A real
// android.app.Service, so the manifest can declare the app's subclass. A push arrives the way the
// push service hands it on: an Intent with the action com.google.firebase.MESSAGING_EVENT whose
// extras are the message (see RemoteMessage), started on this service; the host driver does that.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null)
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	public void onDeletedMessages() {
	}
}
