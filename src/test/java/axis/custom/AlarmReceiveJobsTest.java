package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import app.settings.GridDataManager;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J15 and J29 as a new user tries them: the received alarms (paged, detail, delete) and a stock alert's notification. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmReceiveJobsTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500", "tap 닫기", "wait 1000");
	}

	@After
	public void stop() {
		phone.stop();
	}


	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void receivedAlarmsPageOpenAndStayDeleted() throws Exception {
		phone.say("menu", "tap bt0810", "wait 2000");
		// 12 alarms, 10 a page: the second page comes when the first page's last row is shown.
		assertEquals(12, GridDataManager.getInstance().getItemCount());
		Activity activity = (Activity) MainActivity.getActivityBridge().getHost();
		ListView list = findList(activity.getWindow().getDecorView());
		AlarmReceiveView.AlarmReceiveItemView first = (AlarmReceiveView.AlarmReceiveItemView) list.getChildAt(0);
		assertEquals(View.VISIBLE, first.m_pDateLayout.getVisibility());

		String detail = phone.say("tap 09:15", "wait 1000", "screen");
		assertTrue(detail.contains("form TM190110") && detail.contains("SK하이닉스"));
		phone.say("tap btClose");

		String key = GridDataManager.getInstance().getItem(0).getSearchKey();
		first.m_pNameLayout.getChildAt(first.m_pNameLayout.getChildCount() - 1).performClick();
		phone.say("wait 1500");
		assertEquals(11, GridDataManager.getInstance().getItemCount());
		phone.say("tap tab0200", "menu", "tap bt0810", "wait 2000");
		assertEquals(11, GridDataManager.getInstance().getItemCount());
		for (int i = 0; i < 11; i++) assertFalse(key.equals(GridDataManager.getInstance().getItem(i).getSearchKey()));
	}

	@Test
	public void stockAlertNotificationOpensTheStock() throws Exception {
		phone.say("back", "back", "tap 확인");
		String tapped = phone.say("push {\"msgType\":\"110\",\"msg\":\"가격 알림\",\"msgSkey\":\"A0002\"}", "wait 1500", "tapnotification", "wait 5000");
		assertTrue(tapped.contains("notification: 종목알림 / 130,000원 돌파 (channel 4444)"));
		assertTrue(tapped.contains("PUSH_CODE=000660") && tapped.contains("PUSH_VIEW=0300"));
		String screen = phone.say("screen");
		assertTrue(screen.contains("form TM030000") && screen.contains("SK하이닉스 000660"));
	}

	@Test
	public void stockAlertTappedWhileAnotherStockIsShownOpensTheAlertsStock() throws Exception {
		phone.say("tap 닫기", "tap 삼성전자", "wait 1500");
		String screen = phone.say("push {\"msgType\":\"110\",\"msg\":\"가격 알림\",\"msgSkey\":\"A0002\"}", "wait 1500", "tapnotification", "wait 3000", "screen");
		assertTrue(screen, screen.contains("lbName axLabel \"SK하이닉스 000660\""));
	}
}
