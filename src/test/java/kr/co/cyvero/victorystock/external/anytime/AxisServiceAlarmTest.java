package kr.co.cyvero.victorystock.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.TimeZone;

import app.prefs.PrefDefaults;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.StubServers;

/**
 * J31: after boot the work arms AxisServiceAlarm; between 08:00 and 20:00 it asks the AnyTime
 * stand-in for the day list and, with something new, opens the app; at 07:xx it comes back in 10 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisServiceAlarmTest {
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private StubServers servers;

	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir(null);
		dir.mkdirs();
		write(new File(dir, "server"), "127.0.0.1");
		write(new File(dir, "deviceKey.txt"), "11111111-2222-3333-4444-555555555555");
		PrefDefaults.putValue(app, "ALRAM", "ALRAM_RECV", "Y");
		PrefDefaults.putValue(app, "LOGIN", "LOGIN_ID", "user1");
		servers = StubServers.start(new File("stubs/data"));
	}

	@After
	public void stop() {
		servers.stop();
		TimeZone.setDefault(zone);
	}

	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The local hour becomes hour (the receiver reads the clock of the default zone). */
	private static void setHour(int hour) {
		int utc = (int) (System.currentTimeMillis() / 3600000L % 24);
		int offset = ((hour - utc) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
	}

	private ShadowAlarmManager.ScheduledAlarm awaitAlarm(Class<?> target) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				if (target.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void bootArmsThePollThatOpensTheAppOnNewAlarms() throws Exception {
		setHour(12);
		new AxisBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm poll = awaitAlarm(AxisServiceAlarm.class);
		assertNotNull(poll);
		Intent fired = shadowOf(poll.operation).getSavedIntent();
		assertEquals("127.0.0.1", fired.getStringExtra("ip"));

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		long now = System.currentTimeMillis();
		new AxisServiceAlarm().onReceive(app, fired);

		Intent started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedActivity();
			if (started == null) Thread.sleep(50);
		}
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("LOOP", started.getStringExtra("PUSH_SEARCH_KEY"));
		ShadowAlarmManager.ScheduledAlarm again = awaitAlarm(AlarmRecever.class);
		assertTrue(again.triggerAtTime - now < 10000);
	}

	@Test
	public void beforeEightThePollComesBackInTenMinutes() throws Exception {
		setHour(7);
		Intent fired = new Intent(app, AxisServiceAlarm.class).putExtra("ip", "127.0.0.1").putExtra("port", "15801");
		long now = System.currentTimeMillis();
		new AxisServiceAlarm().onReceive(app, fired);
		ShadowAlarmManager.ScheduledAlarm again = awaitAlarm(AlarmRecever.class);
		long in = again.triggerAtTime - now;
		assertTrue(in >= 600000 && in < 610000);
	}
}
