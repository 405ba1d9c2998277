package app.media.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** A push of type 600 is posted as a notification on channel 1111, which is created for it; a push
 * with an image, handled for a receiver, is posted with the picture on its channel. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimePushHandlerTest {

	@Test
	public void pushIsPostedOnTheChannelOfItsType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnyTimePushHandler handler = new AnyTimePushHandler(activity, null, "", "", "");

		handler.handlePushData("{\"msgGubn\":\"600\",\"title\":\"Strategy||today\"}", activity);

		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("1111", posted.get(0).getChannelId());
		assertNotNull(manager.getNotificationChannel("1111"));
		assertEquals("Strategy today", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void pushWithAnImageIsPostedWithThePicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/a.png", x -> {
			x.sendResponseHeaders(200, png.size());
			try (OutputStream o = x.getResponseBody()) { o.write(png.toByteArray()); }
		});
		http.start();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			BroadcastReceiver receiver = new BroadcastReceiver() { public void onReceive(Context c, Intent i) {} };
			AnyTimePushHandler handler = new AnyTimePushHandler(ctx, receiver, null, "", "", "");
			handler.handlePushData("{\"msgGubn\":\"110\",\"context\":\"up\",\"code\":\"000660\",\"imageURL\":\"http://127.0.0.1:" + http.getAddress().getPort() + "/a.png\"}", ctx);

			NotificationManager manager = ctx.getSystemService(NotificationManager.class);
			List<Notification> posted = shadowOf(manager).getAllNotifications();
			for (int i = 0; i < 100 && posted.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				posted = shadowOf(manager).getAllNotifications();
			}
			assertEquals(1, posted.size());
			assertEquals("4444", posted.get(0).getChannelId());
			assertNotNull(posted.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
		} finally {
			http.stop(0);
		}
	}
}
