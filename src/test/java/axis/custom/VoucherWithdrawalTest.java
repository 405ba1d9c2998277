package axis.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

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

import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J23 buy a voucher and J6 withdrawal, as a new user tries them from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoucherWithdrawalTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500", "tap 닫기", "tap 닫기");
	}

	@After
	public void stop() {
		BillingClient.testPaid = false;
		phone.stop();
	}


	@Test
	public void voucherGetsAnOrderNumberEndsUnpaidAndAPaidOneIsConsumedAfterTheSync() throws Exception {
		assertTrue(phone.say("open victorystock://main?scrno=1810", "screen").contains("form TM181000"));
		assertTrue(phone.say("tap btBuy1m", "wait 1500").contains("toast: 구글 오류메시지: 사용자가 뒤로 버튼을 누르거나 대화상자를 취소함"));
		String payload = PrefDefaults.getValue(RuntimeEnvironment.getApplication(), "BILLING", "DEVELOPERPAYLOAD");
		assertTrue(payload, payload.matches("\\d{9}_.+_.+"));
		assertTrue(MainActivity.getActivityBridge().getHost().getOverlayManager().getPurchases().isEmpty());

		BillingClient.testPaid = true;
		assertTrue(phone.say("tap btBuy1m", "wait 3000", "screen").contains("form TM020000"));
		assertFalse(payload.equals(PrefDefaults.getValue(RuntimeEnvironment.getApplication(), "BILLING", "DEVELOPERPAYLOAD")));
		assertTrue(MainActivity.getActivityBridge().getHost().getOverlayManager().getPurchases().isEmpty());
	}

	@Test
	public void withdrawalShowsTheNoticesAndTheNextStartIsRegistration() throws Exception {
		String shown = phone.say("open victorystock://main?scrno=1820", "screen");
		assertTrue(shown.contains("ctNotice2 AxRichEdit \"탈퇴하면 이 기기의 회원 정보와"));
		File key = new File(DeviceIdStore.getExternalFilesPath(RuntimeEnvironment.getApplication()), "deviceKey.txt");
		assertTrue(key.exists());
		assertTrue(phone.say("tap 탈퇴하기", "screen").contains("탈퇴 처리가 완료되었습니다."));
		assertTrue(phone.say("tap OK").contains("activity finished"));
		assertFalse(key.exists());
		assertTrue(phone.say("launch", "wait 3000", "screen").contains("form TM000100"));
	}
}
