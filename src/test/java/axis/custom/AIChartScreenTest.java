package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import app.prefs.PrefDefaults;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartView;
import axis.custom.chart.ColorDepot;
import axis.custom.chart.indicator.IndicatorBase;
import axis.form.define.AxisForm;
import stubserver.Phone;

/** J12, the AI chart screen (310) as a new user opens it from the menu, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIChartScreenTest {
	/** The chart's legend row (left of the newest candles, which realtime quotes may move), in screen pixels. */
	private static final int LEGEND_TOP = 530, LEGEND_BOTTOM = 600, LEGEND_RIGHT = 600;
	/** The right quarter of a stock chart's volume band, in screen pixels: its newest candles' bars. */
	private static final int NEWEST_LEFT = 680, NEWEST_RIGHT = 910, VOLUME_TOP = 1370, VOLUME_BOTTOM = 1555;
	private Phone phone;
	private File shots;

	@Before
	public void start() throws Exception {
		// the stand-ins' data without AnyTime alarms, whose popups would come up over the chart
		File data = Files.createTempDirectory("aichart").toFile();
		for (File f : new File(System.getProperty("stubs.data", "stubs/data")).listFiles()) {
			if (!f.getName().equals("alarms.tsv")) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
			else Files.write(new File(data, f.getName()).toPath(), Files.readAllLines(f.toPath()).stream().filter(l -> l.startsWith("#")).toList());
		}
		shots = new File(data, "shots");
		shots.mkdirs();
		phone = Phone.start(data, new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3500");
		// the day's notice comes up over home once the login is done
		for (int i = 0; i < 10 && !phone.say("screen").contains("TM150001"); i++) phone.say("wait 500");
		phone.say("tap ckNoToday", "tap 닫기");
	}

	@After
	public void stop() {
		phone.stop();
	}


	private Bitmap shot() throws Exception {
		File f = File.createTempFile("shot", ".png", shots);
		phone.say("shot " + f.getPath());
		byte[] png = Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private String openChart() throws Exception {
		return phone.say("menu", "wait 300", "tap 블럭차트", "wait 2000", "screen");
	}

	private static int count(Bitmap bmp, int color) {
		int n = 0;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				if (bmp.getPixel(x, y) == color) n++;
		return n;
	}

	private static Bitmap legend(Bitmap bmp) {
		return Bitmap.createBitmap(bmp, 0, LEGEND_TOP, LEGEND_RIGHT, LEGEND_BOTTOM - LEGEND_TOP);
	}

	@Test
	public void theChartOpensOnTheStocksDayCandles() throws Exception {
		assertTrue(openChart().contains("AIChart AxAIChartView \"005930\""));
		// the rising day candles and their volume bars in the up colour
		assertTrue(count(shot(), ColorDepot.colorUpper) > 20000);
	}

	@Test
	public void weekMonthAndMinutePeriodsLoad() throws Exception {
		openChart();
		Bitmap day = shot();
		phone.say("tap 주", "wait 1500");
		Bitmap week = shot();
		phone.say("tap 월", "wait 1500");
		Bitmap month = shot();
		phone.say("tap cbMinute", "tap 30분", "wait 1500");
		Bitmap minute = shot();
		assertTrue(phone.say("screen").contains("cbMinute axCombo \"30분"));
		Bitmap[] all = { day, week, month, minute };
		for (int i = 0; i < all.length; i++) {
			assertTrue(count(all[i], ColorDepot.colorUpper) > 2000);
			for (int j = 0; j < i; j++) assertFalse(all[i].sameAs(all[j]));
		}
	}

	private static ChartView engine() {
		return (ChartView) ((ViewGroup) ((AxisForm) TradeSignalScreenTest.object("AIChart")).getView()).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static IndicatorBase indicator(String kind) throws Exception {
		Method all = ChartView.class.getDeclaredMethod("indicators");
		all.setAccessible(true);
		for (IndicatorBase ind : (List<IndicatorBase>) all.invoke(engine())) if (ind.GetIndicatorId().equals(kind)) return ind;
		return null;
	}

	/** Each tap of the button puts on the next kind, which draws on the candles it computed from; the tap after them takes it off. */
	private void drawsAndComesOff(String button, String... kinds) throws Exception {
		for (String kind : kinds) {
			phone.say("tap " + button, "wait 1500");
			shot();
			Bitmap drawn = Bitmap.createBitmap(engine().getWidth(), engine().getHeight(), Bitmap.Config.ARGB_8888);
			indicator(kind).DrawGraph(new Canvas(drawn));
			assertTrue(kind, drawn.getWidth() * drawn.getHeight() - count(drawn, 0) > 50);
		}
		phone.say("tap " + button, "wait 500");
		for (String kind : kinds) assertNull(indicator(kind));
	}

	@Test
	public void theIndicatorButtonsDrawTheirIndicatorsAndTheDayChartItsBlocks() throws Exception {
		openChart();
		int up = 0, down = 0;
		for (CandleData c : (CandleData[]) TradeSignalScreenTest.field(engine(), "m_arrCandle")) {
			if (c.m_nBlock > 0) up++;
			if (c.m_nBlock < 0) down++;
		}
		assertTrue(up > 0 && down > 0);
		drawsAndComesOff("신호등", "40");
		drawsAndComesOff("더블차트", "43", "44", "45");
		drawsAndComesOff("자동이평", "46");
		drawsAndComesOff("육각형", "50");
		drawsAndComesOff("합격불합격", "53");
		drawsAndComesOff("차선", "54");
		drawsAndComesOff("녹색꿀벌", "55");
		phone.say("tap cbMinute", "tap 30분", "wait 1500");
		drawsAndComesOff("동일방향", "47");
	}

	@Test
	public void paidIndicatorIsRefusedOnTheFreePlan() throws Exception {
		openChart();
		Bitmap plain = legend(shot());
		assertTrue(phone.say("tap 포캐스팅").contains("toast: 유료사용자만 포캐스팅 사용 가능합니다"));
		assertTrue(phone.say("tap 월일동").contains("toast: 유료사용자만 월일동 사용 가능합니다"));
		assertTrue(plain.sameAs(legend(shot())));
		// a paid plan, set here by the test alone, lets the same tap put forecasting on
		PrefDefaults.putValue(RuntimeEnvironment.getApplication(), "USER_INFO", "USER_PAID_TYPE", "1");
		assertFalse(phone.say("tap 포캐스팅", "wait 500").contains("toast:"));
		assertFalse(plain.sameAs(legend(shot())));
	}

	@Test
	public void theChosenPeriodIsKeptAfterLeavingAndReopening() throws Exception {
		openChart();
		phone.say("tap 월", "wait 1500");
		Bitmap month = shot();
		phone.say("tap 현재가", "wait 1500");
		assertFalse(phone.say("screen").contains("AIChart"));
		openChart();
		Bitmap again = shot();
		// the month button is the selected one and the chart shows the month candles again
		assertEquals(month.getPixel(283, 170), again.getPixel(283, 170));
		assertTrue(again.getPixel(283, 170) != again.getPixel(58, 170));
		assertTrue(legend(month).sameAs(legend(again)));
	}

	@Test
	public void aFuturesCodeOpensTheChartOnItsCandlesAndTakesTheLaneBreakOn30Minutes() throws Exception {
		phone.say("tap btSearch", "wait 500", "type etSearchedText 코스피200", "tap 코스피200 F 202606", "wait 1500");
		assertTrue(openChart().contains("AIChart AxAIChartView \"101W6000\""));
		assertTrue(count(shot(), ColorDepot.colorUpper) > 2000);
		// a stock gets "선물 30분봉에서만 사용 가능합니다"
		phone.say("tap cbMinute", "tap 30분", "wait 1500");
		drawsAndComesOff("차선이탈", "56");
	}

	@Test
	public void theIndexPickersChoiceOpensTheChartOnThatIndex() throws Exception {
		phone.say("tap btJisu", "wait 500", "tap 해외", "tap 다우존스 산업평균", "wait 2000");
		String chart = phone.say("screen");
		assertTrue(chart, chart.contains("form TM031000") && chart.contains("AIChart AxAIChartView \"DJI\""));
		assertTrue(count(shot(), ColorDepot.colorUpper) > 2000);
		// a stock gets "코스피 지수, 코스닥 지수, 해외지수 월봉에서만 사용 가능합니다"
		phone.say("tap 월", "wait 1500");
		assertFalse(phone.say("tap 슈퍼사이클", "wait 500").contains("toast:"));
	}

	@Test
	public void minuteAndTickChartsEndOnCandlesWithVolumeAtAnyHour() throws Exception {
		openChart();
		for (String period : new String[] { "tap cbMinute", "tap cbTick" }) {
			phone.say(period, period.endsWith("Minute") ? "tap 1분" : "tap 10틱", "wait 1500");
			Bitmap newest = Bitmap.createBitmap(shot(), NEWEST_LEFT, VOLUME_TOP, NEWEST_RIGHT - NEWEST_LEFT, VOLUME_BOTTOM - VOLUME_TOP);
			assertTrue(period, count(newest, ColorDepot.colorUpper) + count(newest, ColorDepot.colorLower) > 5000);
		}
	}

	@Test
	public void draggingToTheOldestCandleWhileTheChartReloadsKeepsEachCandleOnce() throws Exception {
		openChart();
		// the chart as the user sees it
		shot();
		// 신호등 asks for the chart again; the finger reaches the oldest candle before the answer
		((AxisForm) TradeSignalScreenTest.object("btnInd1")).getView().performClick();
		View cv = engine();
		for (int k = 0; k < 3; k++) {
			long t = SystemClock.uptimeMillis();
			float y = cv.getHeight() / 2f;
			cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
			for (int j = 1; j <= 10; j++) cv.dispatchTouchEvent(MotionEvent.obtain(t, t + j, MotionEvent.ACTION_MOVE, 20 + (cv.getWidth() - 40) * j / 10f, y, 0));
			cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, cv.getWidth() - 20, y, 0));
		}
		phone.say("wait 1500");
		CandleData[] all = (CandleData[]) TradeSignalScreenTest.field(engine(), "m_arrCandle");
		for (int i = 1; i < all.length; i++) assertTrue(all[i - 1].m_strDate + " " + all[i].m_strDate, all[i - 1].m_strDate.compareTo(all[i].m_strDate) < 0);
	}
}
