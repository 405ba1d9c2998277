// Stand-in for the app's shrunk copy of androidx.core's NotificationCompat (package c.f.c, class p;
// androidx.core is not served outside Google's repository). The app calls it by the short names,
// kept here: p.g_2 is the Builder and p.d_2 the BigPictureStyle. Both hand on to
// android.app.Notification.Builder.
package c.f.c;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class p {

	/** NotificationCompat.Builder. Made without a channel id, as the app uses it below API 26. */
	public static class g_2 {
		final Notification.Builder builder;

		public g_2(Context context) {
			builder = new Notification.Builder(context);
		}

		/** setContentTitle */
		public g_2 G(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** setContentText */
		public g_2 F(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** setSmallIcon */
		public g_2 f0(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** setContentIntent */
		public g_2 E(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** setTicker */
		public g_2 m0(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		/** setAutoCancel */
		public g_2 u(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** setDefaults */
		public g_2 K(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		/** setVibrate */
		public g_2 q0(long[] pattern) {
			builder.setVibrate(pattern);
			return this;
		}

		/** setSound */
		public g_2 i0(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		/** build */
		public Notification g() {
			return builder.build();
		}
	}

	/** NotificationCompat.BigPictureStyle over a g_2 builder. */
	public static class d_2 {
		private final g_2 builder;
		private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

		public d_2(g_2 builder) {
			this.builder = builder;
		}

		/** bigPicture */
		public d_2 t(Bitmap picture) {
			style.bigPicture(picture);
			return this;
		}

		/** setBigContentTitle */
		public d_2 u(CharSequence title) {
			style.setBigContentTitle(title);
			return this;
		}

		/** setSummaryText */
		public d_2 v(CharSequence text) {
			style.setSummaryText(text);
			return this;
		}

		/** build: the builder's notification with this style */
		public Notification d() {
			builder.builder.setStyle(style);
			return builder.g();
		}
	}
}
