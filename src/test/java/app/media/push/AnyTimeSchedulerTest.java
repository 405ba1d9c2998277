package app.media.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.prefs.PrefDefaults;
import kr.co.cyvero.victorystock.external.anytime.AxisServiceAlarm;

/** With alarms on, the scheduled work runs AnyTimeRequest, which sets the AnyTime alarm 5 minutes on. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeSchedulerTest {

	@Test
	public void scheduledWorkSetsTheAlarm() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PrefDefaults.putValue(ctx, "ALRAM", "ALRAM_RECV", "Y");
		Intent intent = new Intent().putExtra("ip", "127.0.0.1").putExtra("port", "15801");
		long before = System.currentTimeMillis();

		new AnyTimeScheduler(ctx, intent).scheduleWork();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++)
			Thread.sleep(50);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.getTriggerAtMs() >= before + 5 * 60 * 1000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AxisServiceAlarm.class.getName(), fired.getComponent().getClassName());
		assertEquals("127.0.0.1", fired.getStringExtra("ip"));
		assertEquals("15801", fired.getStringExtra("port"));
	}
}
