package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J25, J32–J34 as a new user tries them: the helpers screen (TM054000), the video screen, the radio, voice search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperJobsTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500", "tap 닫기", "tap 닫기");
	}

	@After
	public void stop() {
		phone.stop();
	}


	@Test
	public void eachHelperGroupReachesTheHost() throws Exception {
		phone.say("menu", "tap bt0540", "wait 500");
		assertTrue(phone.say("tap btWeb").matches("(?s).*started activity: .*data=http://127\\.0\\.0\\.1/guide\\?devk=[0-9a-f-]{36}&nick=회원5678&phno=01012345678&ver=.*"));
		assertTrue(phone.say("tap btTerms").matches("(?s).*act=android.intent.action.VIEW.*typ=application/pdf.*/tab/AccessTerms2\\.pdf.*"));
		assertTrue(phone.say("tap btDial").contains("act=android.intent.action.DIAL dat=tel:xxxxxxxx } data=tel:15880000"));
		assertTrue(phone.say("tap btBattery").contains("act=android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"));
		assertTrue(phone.say("tap btUser", "screen").contains("전화 01012345678 / 이름 회원5678"));
		assertTrue(phone.say("tap btSound", "screen").contains("알림음: Chime\nDing Dong\nMarimba"));
		java.lang.reflect.Field player = MainActivity.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		assertTrue(((android.media.MediaPlayer) player.get(MainActivity.getActivityBridge().getHost())).isPlaying());
		assertTrue(phone.say("tap btNewKey", "screen").contains("새 소식이 있습니다"));
		assertTrue(phone.say("tap btNewKey", "screen").contains("새 소식이 없습니다"));

		// Without the brokerage app its store page opens; with it, the app opens and the server keeps the order.
		assertTrue(phone.say("tap btOrder").contains("data=market://details?id=com.miraeasset.trade"));
		PackageInfo broker = new PackageInfo();
		broker.packageName = "com.miraeasset.trade";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(broker);
		PrintStream was = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			String opened = phone.say("tap btOrder", "wait 500");
			assertTrue(opened, opened.contains("data=miraeassetTrade://content?menuId=&itemCd=005930"));
		} finally {
			System.setOut(was);
		}
		assertTrue(log.toString("UTF-8").contains("order stored: app 1, code 005930"));

		assertTrue(phone.say("tap btExit").contains("activity finished"));
	}

	@Test
	public void theVideoButtonOpensTheVideoScreen() throws Exception {
		phone.say("menu", "tap bt0540", "wait 500", "tap btVideo");
		assertTrue(phone.say("tap 실행").matches("(?s).*started activity: .*cmp=kr.co.cyvero.victorystock/.external.LandVideoActivity.*VIDEO_URL=http://127.0.0.1:15801/vod/lecture.mp4.*"));
	}

	@Test
	public void theRadioPlaysAndStops() throws Exception {
		phone.say("menu", "tap bt0540", "wait 500", "tap btRadioPlay", "tap 실행", "wait 500");
		assertEquals(1, MainActivity.getMediaController2().handleCommand(25, 0));
		assertTrue(phone.say("screen").contains("라디오 재생 중"));
		phone.say("tap btRadioStop");
		assertEquals(0, MainActivity.getMediaController2().handleCommand(25, 0));

		// The stream ends on its own (an hour long here); the next 라디오 듣기 plays it again.
		phone.say("tap btRadioPlay", "tap 실행", "wait 500");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1));
		assertEquals(0, MainActivity.getMediaController2().handleCommand(25, 0));
		phone.say("tap btRadioPlay", "tap 실행", "wait 500");
		assertEquals(1, MainActivity.getMediaController2().handleCommand(25, 0));
	}

	@Test
	public void aSpokenStockNameFillsTheSearchField() throws Exception {
		phone.say("tap btSearch", "wait 800", "tap btVoice");
		assertTrue(phone.say("tap btVoice").contains("act=android.speech.action.RECOGNIZE_SPEECH"));
		assertTrue(phone.say("speak 에스케이 하이닉스", "screen").contains("etSearchedText axEdit \"SK하이닉스\""));
	}
}
