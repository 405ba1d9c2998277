package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.form.define.AxisForm;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J14 (price-alarm stocks, screen 800) and J16 (alarm settings, screen 1600) as a new user tries them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmJobsTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500", "tap btClose");
	}

	@After
	public void stop() {
		phone.stop();
	}


	/** The texts of the alarm list's rows (TM080110), one row a line. */
	private String rows() {
		AxisWizard wizard = (AxisWizard) MainActivity.getWizard((MainActivity) MainActivity.getActivityBridge().getHost());
		StringBuilder s = new StringBuilder();
		for (axForm form : wizard.getForms().values()) {
			if (!"TM080110".equals(form.getMap())) continue;
			for (Object obj : form.getObjects().values()) s.append(((AxisForm) obj).getData()).append('|');
			s.append('\n');
		}
		return s.toString();
	}

	/** Screen 800 and an alarm for 005930 added through the settings popup. */
	private void addAlarm() throws Exception {
		phone.say("menu", "tap bt0800", "wait 800", "type etCode 005930", "tap btAdd", "wait 300");
		phone.say("type etUpper 80000", "type etLower 70000", "tap ckRepeat", "tap btSave", "wait 1500");
	}

	@Test
	public void alarmAddedInThePopupIsListedSwitchedOffAndDeleted() throws Exception {
		addAlarm();
		assertEquals("삼성전자 005930|80000원 이상 / 70000원 이하|매번 알림|알림 ON|삭제|\n", rows());
		phone.say("tap 알림 ON", "wait 800", "tap 새로고침", "wait 1000");
		assertTrue(rows().contains("|알림 OFF|"));
		assertTrue(phone.say("tap 삭제", "screen").contains("삭제하시겠습니까?"));
		phone.say("tap 삭제", "wait 1500", "tap 새로고침", "wait 1000");
		assertEquals("", rows());
	}

	@Test
	public void cancelledDeleteKeepsTheAlarm() throws Exception {
		addAlarm();
		phone.say("tap 삭제", "tap 취소", "wait 800", "tap 새로고침", "wait 1000");
		assertTrue(rows().startsWith("삼성전자 005930|"));
	}

	@Test
	public void receivingOffPromptsForSettingsWhoseButtonsOpenTheChannelSettings() throws Exception {
		phone.say("menu", "tap bt1600", "wait 300", "tap ckRecv", "menu", "tap bt0800", "wait 800");
		assertTrue(phone.say("tap btAdd", "screen").contains("알림메시지 수신을 ON으로"));
		assertTrue(phone.say("tap 변경하기", "wait 300", "screen").contains("form TM160000"));
		String started = phone.say("tap BUTTON4");
		assertTrue(started, started.contains("act=android.settings.CHANNEL_NOTIFICATION_SETTINGS") && started.contains("CHANNEL_ID=1111"));
		assertTrue(phone.say("tap BUTTON6").contains("CHANNEL_ID=3333"));
	}
}
