package kr.co.cyvero.victorystock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServers;

/**
 * J30: PushActivity started for a pushed search key keeps the screen awake, registers, asks the
 * stand-in for the detail, posts the notification, shows the popup, and its 보기 opens the app on
 * the stock with the PUSH_* extras and ends the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	private Application app;
	private StubServers servers;

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir(null);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "server"));
		out.write("127.0.0.1".getBytes("UTF-8"));
		out.close();
		servers = StubServers.start(new File("stubs/data"));
	}

	@After
	public void stop() {
		servers.stop();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		}
		return null;
	}

	@Test
	public void pushedKeyShowsThePopupAndOpensTheApp() throws Exception {
		ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("msgSkey", "A0002")).setup();
		PushActivity activity = controller.get();
		assertTrue(ShadowPowerManager.getLatestWakeLock() != null);

		View open = null;
		for (int i = 0; i < 100 && open == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			open = find(activity.getWindow().getDecorView(), "보기");
			if (open == null) Thread.sleep(50);
		}
		assertNotNull(open);
		assertNotNull(find(activity.getWindow().getDecorView(), "SK하이닉스"));
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

		open.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("000660", started.getStringExtra("PUSH_CODE"));
		assertEquals("0300", started.getStringExtra("PUSH_VIEW"));
		assertTrue(activity.isFinishing());
	}
}
