package axis.anytime.push;

import android.content.Intent;
import android.util.Log;

import axis.anytime.util.AxisAnyTimeLog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.cyvero.victorystock.external.anytime.ReceiverEX;

/**
 * description   : FCM 관련된 MESSAGING SERVICE , onNewToken
 */
public class AxisFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * deleted messages.
     */
    @Override
    public void onDeletedMessages(){
        super.onDeletedMessages();
    }

    /**
     * Call Back method  to get the Message from the server.
     * Forwards the message extras to the external receiver as a broadcast.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("anytime", "com.google.android.c2dm.intent.RECEIVE From: " + remoteMessage.j());

        // This check only guards the log line. The broadcast below is sent even when the size is
        // zero.
        if (remoteMessage.g().size() > 0) {

            Log.d("anytime", "Message data payload: " + remoteMessage.g());
        }

        Log.d("anytime", "AxisFirebaseMessagingService onMessageReceived com.google.android.c2dm.intent.RECEIVE");

        Intent intent = new Intent();
        // An explicit component delivers the broadcast to that one receiver class. Android 8 and
        // later do not deliver implicit broadcasts to manifest-declared receivers.
        intent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.external.anytime.ReceiverEX");
        intent.setAction(ReceiverEX.RECEIVE_ACTION);
        intent.putExtras(remoteMessage.z());
        sendBroadcast(intent);

    }

    /**
     * The system creates the service by reflection, so a public no-argument constructor must
     * remain.
     */
    public AxisFirebaseMessagingService() {
    }

    /**
     * The Application's current Instance ID token is no longer valid
     * and thus a new one must be requested.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("anytime", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Broadcasts the new token to ReceiverEX as a registration action.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        AxisAnyTimeLog.d("anytime", "AxisFirebaseMessagingService sendRegistrationID");

        Intent intent = new Intent(this, ReceiverEX.class);
        intent.setAction(ReceiverEX.REGISTRATION_ACTION);
        // The receiver must read the token under this exact extra key.
        intent.putExtra("registration_id", token);
        sendBroadcast(intent);

    }
}
