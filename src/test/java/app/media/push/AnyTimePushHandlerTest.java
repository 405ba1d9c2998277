package app.media.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push of type 600 is posted as a notification on channel 1111, which is created for it. */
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
}
