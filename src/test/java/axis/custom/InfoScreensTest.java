package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Phone;

/** J17–J22 and J24: the information screens as a new user opens them from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest {
	private static final int VIP = 0xFFD4AF37, FREE_USER = 0xFF3A7BD5, GREEN = 0xFF2EB84B, RED = 0xFFE03C31;
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500", "tap 닫기");
	}

	@After
	public void stop() {
		phone.stop();
	}


	private String open(String screen) throws Exception {
		return phone.say("menu", "tap bt" + screen, "wait 1000", "screen");
	}

	private View root() throws Exception {
		Field f = Phone.class.getDeclaredField("controller");
		f.setAccessible(true);
		return ((ActivityController<?>) f.get(phone)).get().getWindow().getDecorView();
	}

	private static void shown(View v, List<View> out) {
		if (!v.isShown()) return;
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
	}

	private List<View> shown() throws Exception {
		List<View> out = new ArrayList<View>();
		shown(root(), out);
		return out;
	}

	private String texts() throws Exception {
		StringBuilder s = new StringBuilder();
		for (View v : shown()) if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
		return s.toString();
	}

	/** Whether a shown view's background is a solid image of this colour. */
	private boolean showsImage(int argb) throws Exception {
		for (View v : shown()) {
			Drawable d = v.getBackground() != null ? v.getBackground().getCurrent() : null;
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == argb) return true;
		}
		return false;
	}

	private ListView list(Class<?> adapter) throws Exception {
		for (View v : shown()) if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())) return (ListView) v;
		throw new AssertionError("no list of " + adapter.getSimpleName());
	}

	/** The user scrolls the list to its last row and lets go. */
	private void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		phone.say("wait 300");
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.say("wait 1000");
	}

	private static final Pattern DATE = Pattern.compile("lbDate axLabel \"(\\d+)-(\\d+)-(\\d+)-(.)\"");

	private static LocalDate shownDate(String screen) {
		Matcher m = DATE.matcher(screen);
		assertTrue(screen, m.find());
		LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		assertEquals("월화수목금토일".charAt(d.getDayOfWeek().getValue() - 1), m.group(4).charAt(0));
		return d;
	}

	@Test
	public void timetableStepsDaysAndTabs() throws Exception {
		LocalDate day = shownDate(open("1000"));
		// Weekends have no 시황 or no 속보 slot in the stand-in's data: step back to a day before a weekday.
		while (day.plusDays(1).getDayOfWeek().getValue() > 5) day = shownDate(phone.say("tap btnLeftDate", "wait 800", "screen"));
		String next = phone.say("tap btnRightDate", "wait 800", "screen");
		assertEquals(day.plusDays(1), shownDate(next));
		String all = next.substring(next.indexOf("gxTimeTable"));
		String breaking = phone.say("tap 속보", "wait 800", "screen");
		breaking = breaking.substring(breaking.indexOf("gxTimeTable"));
		assertTrue(all.contains("시황") && breaking.contains("속보") && !breaking.contains("시황"));
		assertEquals(day, shownDate(phone.say("tap btnLeftDate", "screen")));
	}

	@Test
	public void breakingTabOfADayWithoutBreakingNewsIsEmpty() throws Exception {
		String screen = open("1000");
		while (shownDate(screen).getDayOfWeek().getValue() != 6) screen = phone.say("tap btnRightDate", "wait 800", "screen");
		assertTrue(screen.substring(screen.indexOf("gxTimeTable")).contains("토요일 주간 종목 분석"));
		String breaking = phone.say("tap 속보", "wait 800", "screen");
		assertFalse(breaking, breaking.substring(breaking.indexOf("gxTimeTable")).contains("토요일"));
	}

	@Test
	public void timetableStepsAcrossMonthEnds() throws Exception {
		LocalDate day = shownDate(open("1000"));
		for (int k = 1; k <= 100; k++) assertEquals(day.plusDays(k), shownDate(phone.say("tap btnRightDate", "screen")));
		for (int k = 99; k >= -40; k--) assertEquals(day.plusDays(k), shownDate(phone.say("tap btnLeftDate", "screen")));
	}

	@Test
	public void tradeNoticesPageAndFreePlanGetsTheVipCover() throws Exception {
		open("1200");
		ListView lv = list(FiTradeNoticeList.NoticeViewAdapter.class);
		assertEquals(5, lv.getAdapter().getCount());
		assertTrue(showsImage(VIP));
		scrollToEnd(lv);
		assertEquals(7, lv.getAdapter().getCount());
		assertTrue(texts().contains("시장 유의 7"));
		phone.say("tap 투자경고", "wait 1000");
		assertEquals(1, lv.getAdapter().getCount());
		phone.say("type etCode 247540", "tap 투자주의", "wait 1000");
		assertTrue(texts().contains("에코프로비엠 투자주의"));
	}

	@Test
	public void strategiesPageAndFreeUserImage() throws Exception {
		open("1100");
		ListView lv = list(StrategyListView.StrategyAdapter.class);
		assertEquals(20, lv.getAdapter().getCount());
		assertTrue(showsImage(FREE_USER));
		lv.setSelection(19);
		phone.say("wait 1500");
		assertEquals(25, lv.getAdapter().getCount());
	}

	@Test
	public void noticesPutImportantOnesInTheirOwnGrid() throws Exception {
		String s = open("1800");
		Matcher m = Pattern.compile("gxImportant axGridEx \"([^\"]*)\"[\\s\\S]*gxList axGridEx \"([^\"]*)\"").matcher(s);
		assertTrue(s, m.find());
		assertTrue(m.group(1).startsWith("Y\t연말 시스템 점검 일정") && !m.group(1).contains("N\t"));
		assertTrue(m.group(2).startsWith("N\t앱 업데이트 안내") && !m.group(2).contains("Y\t"));
	}

	@Test
	public void profitSearchByRangeWithDateHeadersOpensTheStock() throws Exception {
		open("2300");
		phone.say("type etFrom 20261201", "type etTo 20261202", "tap btSearch", "wait 1000");
		String rows = texts();
		assertTrue(rows.contains("2026-12-02") && rows.contains("2026-12-01") && rows.contains("셀트리온") && rows.contains("삼성전자"));
		assertFalse(rows.contains("에코프로비엠"));
		assertTrue(phone.say("tap bt_curr", "wait 500", "screen").contains("form TM030000"));
		open("2300");
		phone.say("type etFrom 20200101", "type etTo 20200131", "tap btSearch", "wait 1000");
		assertFalse(texts().contains("2026-12-0"));
	}

	@Test
	public void topProfitRowsWithStatusImagesOpenTheStock() throws Exception {
		open("2010");
		String rows = texts();
		assertTrue(rows.indexOf("에코프로비엠") < rows.indexOf("LG화학") && rows.indexOf("LG화학") < rows.indexOf("삼성전자"));
		assertTrue(showsImage(GREEN) && showsImage(RED));
		assertTrue(phone.say("tap bt_curr", "wait 500", "screen").contains("form TM030000"));
	}

	@Test
	public void currentAnalysisShowsTheTextItsRunMethodSets() throws Exception {
		open("0901");
		assertTrue(texts().contains("단기 추세 상승, 거래량 증가"));
	}
}
