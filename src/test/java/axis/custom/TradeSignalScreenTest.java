package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.lang.reflect.Field;
import java.nio.file.Files;

import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartView;
import axis.form.define.AxisForm;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J13, J26–J28 on the stock screen (300) as a new user opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeSignalScreenTest {
	/** img_g.png (golden cross), as drawn under the signal band, and the signal-price line of IndicatorTradeLine. */
	private static final int GOLD = 0xFFF2B705, GOLD_IN_BAND = 0xFFF5B904, SIGNAL_LINE = 0xFFFF8000;
	private Phone phone;

	@Before
	public void start() throws Exception {
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500");
		for (int k = 0; k < 10 && !phone.say("screen").contains("form TM150001"); k++) phone.say("wait 1000");
		// the connect notice and any alarm popup over home
		for (int k = 0; k < 4 && phone.say("screen").matches("(?s).*form TM1(50001|90120).*"); k++) phone.say("tap 닫기", "wait 300");
		phone.say("tap tab0300", "wait 2500");
		// the screen opens on the newest stock of the history, which earlier tests in this JVM may have left
		for (int k = 0; k < 8 && !phone.say("screen").contains("lbName axLabel \"삼성전자 005930\""); k++) phone.say("tap 다음 ▶", "wait 1500");
	}

	@After
	public void stop() {
		phone.stop();
	}


	private int count(int... colors) throws Exception {
		File f = File.createTempFile("shot", ".png");
		phone.say("shot " + f.getPath());
		byte[] png = Files.readAllBytes(f.toPath());
		f.delete();
		Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
		int n = 0;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				for (int color : colors) if (bmp.getPixel(x, y) == color) n++;
		return n;
	}

	static Object object(String name) {
		MainActivity activity = (MainActivity) MainActivity.getActivityBridge().getHost();
		for (axForm form : ((AxisWizard) MainActivity.getWizard(activity)).getForms().values()) {
			Object o = form.getObjects().get(name);
			if (o != null) return o;
		}
		return null;
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int k = 1; k <= 10; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * k / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private String history() throws Exception {
		String screen = phone.say("screen");
		int at = screen.indexOf("lbHistory axLabel");
		return at < 0 ? "" : screen.substring(screen.indexOf('"', at) + 1, screen.indexOf('\n', at)).replace("\"", "");
	}

	private static ChartView chart() {
		return (ChartView) ((ViewGroup) ((AxisForm) object("ctSignalChart")).getView()).getChildAt(0);
	}

	private static CandleData[] candles() throws Exception {
		return (CandleData[]) field(chart(), "m_arrCandle");
	}

	@Test
	public void theSignalChartShowsCandlesLevelsAndGoldenCrossesAndReloadsByPeriod() throws Exception {
		String screen = phone.say("screen");
		assertTrue(screen.contains("lbName axLabel \"삼성전자 005930\""));
		assertTrue(screen.contains("lbLine axLabel \"신호가 77,200  밴드 70,700~81,800  고점 82,100  저점 70,700\""));
		assertTrue(screen.contains("lbSignal axLabel \"추세전환 없음   거대거래량 없음\""));
		assertEquals(120, candles().length);
		assertTrue(count(SIGNAL_LINE) > 500);
		// the next stock has a golden cross above its signal band
		phone.say("tap 다음 ▶", "wait 1500");
		assertTrue(count(GOLD, GOLD_IN_BAND) > 100);
		phone.say("tap 5분", "wait 1500");
		assertEquals(6, candles()[0].m_strTime.length());
		assertEquals(0, count(GOLD, GOLD_IN_BAND));
		// back on the day candles the golden-cross marks come back
		phone.say("tap 일", "wait 1500");
		assertEquals("", candles()[0].m_strTime);
		assertTrue(count(GOLD, GOLD_IN_BAND) > 100);
	}

	@Test
	public void scrollingToTheOldestCandleLoadsTheOlderPagesUntilTheLast() throws Exception {
		// the chart as the user sees it before dragging
		count(GOLD, GOLD_IN_BAND);
		int first = candles().length;
		int[] after = new int[3];
		for (int round = 0; round < 3; round++) {
			ChartView cv = chart();
			for (int k = 0; k < 3; k++) drag(cv, 20, cv.getWidth() - 20);
			phone.say("wait 1500");
			after[round] = candles().length;
		}
		assertEquals(120, first);
		assertEquals(240, after[0]);
		// 300 days in the data and today's: the third page holds the 61 left and is the last
		assertEquals(301, after[1]);
		assertEquals(301, after[2]);
		CandleData[] all = candles();
		for (int i = 1; i < all.length; i++) assertTrue(all[i - 1].m_strDate.compareTo(all[i].m_strDate) < 0);
	}

	@Test
	public void theCodeServiceKeepsTheHistoryAndDeletesAndClearsIt() throws Exception {
		phone.say("tap 다음 ▶", "wait 1500");
		String screen = phone.say("screen");
		assertTrue(screen.contains("lbHistory axLabel \"최근: SK하이닉스,삼성전자"));
		assertTrue(screen.contains("lbMarket axLabel \"거래소\""));
		phone.say("tap 기록삭제");
		assertTrue(history().startsWith("최근: 삼성전자"));
		phone.say("tap 전체삭제");
		assertEquals("최근:", history().trim());
	}

	@Test
	public void theFlipStepsThroughTheStocksBySwipeAndTap() throws Exception {
		// a right-to-left swipe steps back: from the first stock round to the last
		drag(((AxisForm) object("flCode")).getView(), 400, 100);
		phone.say("wait 1500");
		String screen = phone.say("screen");
		assertTrue(screen.contains("lbName axLabel \"에코프로비엠 247540\""));
		assertTrue(screen.contains("lbMarket axLabel \"코스닥\""));
		assertTrue(screen.contains("lbLine axLabel \"신호가 284,500"));
		assertTrue(phone.say("tap 다음 ▶", "wait 1500", "screen").contains("lbName axLabel \"삼성전자 005930\""));
	}

	@Test
	public void theMiniCandlesShowTheQuoteAndFollowRealtime() throws Exception {
		// open and previous close of the day's quote (high, low and price move with the quotes)
		assertTrue(phone.say("screen").matches("(?s).*dcMini AxDailyCandle \"71200\t\\d+\t\\d+\t\\d+\t71000\".*"));
		phone.say("wait 3000");
		String price = (String) field(object("bcMini"), "m_strCurrPrice");
		// a realtime price carries its sign, but for one back at the previous close, which the next quotes move off
		for (int k = 0; k < 10 && !price.matches("[+-].*"); k++) {
			phone.say("wait 500");
			price = (String) field(object("bcMini"), "m_strCurrPrice");
		}
		assertTrue(price, price.startsWith("+") || price.startsWith("-"));
		// the chart's last candle closes at it too
		CandleData[] c = candles();
		assertEquals(Math.abs(Float.parseFloat(price)), c[c.length - 1].m_nClose, 0.001);
	}

	@Test
	public void draggingToTheOldestCandleWhileTheNextStockLoadsShowsOnlyThatStock() throws Exception {
		// the chart as the user sees it, then the next stock and a drag to the oldest candle before its answer
		count(GOLD, GOLD_IN_BAND);
		((AxisForm) object("btNext")).getView().performClick();
		for (int k = 0; k < 3; k++) drag(chart(), 20, chart().getWidth() - 20);
		phone.say("wait 1500");
		CandleData[] all = candles();
		for (int i = 1; i < all.length; i++) assertTrue(all[i - 1].m_strDate + " " + all[i].m_strDate, all[i - 1].m_strDate.compareTo(all[i].m_strDate) < 0);
	}
}
