package kr.co.cyvero.victorystock.main;

import static org.junit.Assert.assertFalse;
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

import stubserver.Phone;

/** J1–J4 as a new user tries them, started the way the app starts (the phone of stubs/start). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
	}

	@After
	public void stop() {
		phone.stop();
	}


	/** Permissions allowed, the access terms filled in; gives the screen after the key is made. */
	private String register() throws Exception {
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500");
		return phone.say("screen");
	}

	/** Closes what login put over home, topmost first: the connect notice and the alarm detail popups
	 * (the app shows the received alarms after a login between 08:00 and 20:00), once the progress
	 * overlay is gone. */
	private void closePopups() throws Exception {
		for (int i = 0; i < 30; i++) {
			String s = phone.say("screen");
			if (s.contains("ProgressDialog")) phone.say("wait 500");
			else if (s.contains("form TM150001") || s.contains("form TM190")) phone.say("tap btClose");
			else return;
		}
	}

	@Test
	public void startLogsInToHomeAndTheNoticeKeepsNotToday() throws Exception {
		assertTrue(phone.say("screen").contains("form TM000400"));
		String granted = phone.say("tap btOk");
		assertTrue(granted.contains("permission dialog: allowed") && granted.contains("INSTALL_SHORTCUT"));
		register();
		String home = phone.say("tap 시작하기", "wait 4000", "screen");
		assertTrue(home.contains("form TM020000") && home.contains("form TM150001"));
		phone.say("tap ckNoToday");
		closePopups();
		phone.say("back", "back", "tap 확인", "launch");
		String again = phone.say("wait 4000", "screen");
		assertTrue(again.contains("form TM020000"));
		assertFalse(again.contains("TM150001"));
	}

	@Test
	public void registrationChecksThePhoneNumber() throws Exception {
		phone.say("tap btOk", "wait 2500");
		assertTrue(phone.say("screen").contains("form TM000100"));
		assertTrue(phone.say("tap btOk", "screen").contains("전화번호를 입력해주세요"));
		assertTrue(phone.say("tap 확인", "type etPhone 0101234", "tap btOk", "screen").contains("유효한 전화번호가 아닙니다"));
		phone.say("tap 확인", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500");
		assertTrue(phone.say("screen").contains("form TM000200"));
	}

	@Test
	public void menuOpensScreensBackReturnsAndPlusScreensAreGated() throws Exception {
		register();
		phone.say("tap 시작하기", "wait 4000");
		closePopups();
		assertTrue(phone.say("menu", "screen").contains("form TM010000"));
		assertTrue(phone.say("tap bt0300", "screen").contains("form TM030000"));
		assertTrue(phone.say("back", "screen").contains("form TM020000"));
		assertTrue(phone.say("menu", "tap bt0600", "screen").contains("form TM199900"));
		assertTrue(phone.say("tap 확인", "tap 홈", "back", "back", "screen").contains("종료하시겠습니까?"));
	}

	@Test
	public void backStepsThroughScreensOpenedTwice() throws Exception {
		register();
		phone.say("tap 시작하기", "wait 4000");
		closePopups();
		phone.say("menu", "tap bt0300", "menu", "tap bt0400", "menu", "tap bt0300", "menu", "tap bt0400");
		assertTrue(phone.say("back", "screen").contains("form TM030000"));
		assertTrue(phone.say("back", "screen").contains("form TM040000"));
	}

	@Test
	public void deepLinkOpensTheStockScreen() throws Exception {
		register();
		phone.say("tap 시작하기", "wait 4000");
		closePopups();
		assertTrue(phone.say("open victorystock://main?scrno=300", "screen").contains("form TM030000"));
	}

	@Test
	public void deepLinkWithoutAScreenNumberStaysHome() throws Exception {
		register();
		phone.say("tap 시작하기", "wait 4000");
		closePopups();
		String shown = phone.say("open victorystock://main?scrno=home", "screen");
		assertFalse(shown.contains("error:"));
		assertTrue(shown.contains("form TM020000"));
	}
}
