package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import app.bridge.ActivityBridge;
import app.prefs.PrefDefaults;
import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.custom.ChartView;
import axis.custom.chart.ColorDepot;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;
import kr.co.cyvero.victorystock.main.MainActivity;

/** The AI chart: PIBOMGOP candles, indicators on and off by code, and the paid indicators' refusal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxAIChartViewTest {
	private final ArrayList<Object[]> m_arrSent = new ArrayList<Object[]>();
	private Context m_ctx;

	@Before
	public void setUp() {
		m_ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		host(null);
	}

	private static fmProperties.foLayoutProperties props(String name, String data) {
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_name = name;
		p.m_data = data;
		return p;
	}

	/** An AIChart object whose TR requests are kept as its form would get them (message 134). */
	private AxAIChartView chart() {
		return new AxAIChartView(m_ctx, props("AIChart", ""), new Rect(0, 0, 600, 400)) {
			@Override
			public Message OnObjectEvent(Message msg, Object sender) {
				if (msg.what == AxisEvents.evInvokeTR) m_arrSent.add(((AxisEvents.evArgs) msg.obj).m_obj);
				return msg;
			}
		};
	}

	/** A PIBOMGOP reply (notes/chart.md §5) with n stock day candles, each rising, the last page. */
	private static byte[] dayReply(int n) throws Exception {
		StringBuilder grid = new StringBuilder();
		for (int i = 0; i < 51; i++) grid.append('0');
		grid.append('@');
		while (grid.length() < 136) grid.append(' ');
		Calendar cal = new GregorianCalendar(2024, 0, 2);
		for (int i = 0; i < n; i++, cal.add(Calendar.DATE, 1)) {
			int o = 1000 + i * 10;
			grid.append(String.format("%tY%<tm%<td\t%d\t%d\t%d\t%d\t1000\t50\t-20\n", cal, o, o + 15, o - 5, o + 10));
		}
		String head = "005930|삼성전자|1000|2200|995|2200|5000|0|2800|700|2190|+0.46|+10|2200|".replace('|', (char) 0x13);
		return (head + grid + (char) 0x13).getBytes("MS949");
	}

	private static Bitmap draw(AxAIChartView chart) {
		View view = chart.getView();
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 400);
		Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	private static int count(Bitmap bmp, int color) {
		int n = 0;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				if (bmp.getPixel(x, y) == color) n++;
		return n;
	}

	/** The reply to the last request, handed back as the form engine would. */
	private void reply(AxAIChartView chart, byte[] data) {
		chart.setData(data, data.length, (Integer) m_arrSent.get(m_arrSent.size() - 1)[1]);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void dayReplyDrawsTheDayCandles() throws Exception {
		AxAIChartView chart = chart();
		chart.clickSetRealTimePeriod(361, false);
		chart.setChartPeriodTime(0);
		chart.lu_requestTR("005930");

		assertEquals(1, m_arrSent.size());
		assertEquals("PIBOMGOP", m_arrSent.get(0)[2]);
		String body = new String((byte[]) m_arrSent.get(0)[3], "MS949");
		assertTrue(body.startsWith("1301\u007f005930\u0013"));
		assertTrue(body.contains("?5500\u007f"));
		assertEquals(0, count(draw(chart), ColorDepot.colorUpper));

		reply(chart, dayReply(80));
		// the newest 60 rising candles are filled in the up colour
		assertTrue(count(draw(chart), ColorDepot.colorUpper) > 60 * 20);
	}

	@Test
	public void indicatorAddedByCodeGoesOffWithTheSecondCall() throws Exception {
		AxAIChartView chart = chart();
		chart.clickSetRealTimePeriod(361, false);
		chart.lu_requestTR("005930");
		reply(chart, dayReply(120));
		chart.clickSetIndicatorIndex(new float[] { 20, 1, 40 });
		Bitmap plain = draw(chart);

		chart.setAddIndicator("41");
		assertFalse(plain.sameAs(draw(chart)));
		chart.setRemoveMainIndicator("41");
		assertTrue(plain.sameAs(draw(chart)));
	}

	/** MainActivity's host as the chart's save keys read it (view "P"), or none. */
	private static void host(final String view) throws Exception {
		ActivityBridge bridge = null;
		if (view != null) {
			bridge = new ActivityBridge((ActivityBridge.ActivityHost) Proxy.newProxyInstance(ActivityBridge.ActivityHost.class.getClassLoader(),
					new Class<?>[] { ActivityBridge.ActivityHost.class },
					(proxy, method, args) -> "getPref".equals(method.getName()) ? ("CHART_VIEW_GBN".equals(args[0]) ? view : "") : null));
		}
		Field f = MainActivity.class.getDeclaredField("sEventDispatcher");
		f.setAccessible(true);
		f.set(null, bridge);
	}

	private static void run(ChartView screen, String method, String data) {
		Message msg = new Message();
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 2;
		args.m_obj = new Object[] { method, data };
		msg.obj = args;
		screen.onRecv(4, msg);
	}

	@Test
	public void paidIndicatorIsRefusedOnTheFreePlan() throws Exception {
		host("P");
		AxAIChartView chart = chart();
		final HashMap<String, Object> objects = new HashMap<String, Object>();
		Rect r = new Rect(0, 0, 100, 50);
		objects.put("AIChart", chart);
		objects.put("etCode", new axEdit(m_ctx, props("etCode", "005930"), r));
		objects.put("etGbn", new axEdit(m_ctx, props("etGbn", "0"), r));
		for (String name : new String[] { "btnChart01", "btnChart02", "btnChart03", "btnChart04", "btnChart05", "btnChart06", "btnChart08" })
			objects.put(name, new axButton(m_ctx, props(name, ""), r));
		objects.put("cbMinute", new axCombo(m_ctx, props("cbMinute", ""), r));
		objects.put("cbTick", new axCombo(m_ctx, props("cbTick", ""), r));
		objects.put("iv_min_arrow", new axImageView(m_ctx, props("iv_min_arrow", ""), r));
		objects.put("iv_tick_arrow", new axImageView(m_ctx, props("iv_tick_arrow", ""), r));
		objects.put("lbType", new axLabel(m_ctx, props("lbType", "Stock"), r));
		final FrameLayout formView = new FrameLayout(m_ctx);
		ChartView screen = new ChartView(m_ctx, new AxisFormInterface(new AxisFormInterface.piAxisFormInterface() {
			@Override public View getFormView() { return formView; }
			@Override public Object getObject(String name) { return objects.get(name); }
			@Override public Object runScript(String func, String arg) { return null; }
			@Override public Object OnMessage(Message msg) { return msg.obj; }
			@Override public void setFormEvent(String objName, int event) { }
			@Override public int createView(Rect rect, ViewGroup parent) { return 0; }
			@Override public void closeView(int viewKey, ViewGroup parent) { }
			@Override public boolean attachForm(int viewKey, String map) { return false; }
			@Override public void push(String key, String value) { }
		}));
		// the screen opens on the day chart of its code
		String body = new String((byte[]) m_arrSent.get(m_arrSent.size() - 1)[3], "MS949");
		assertTrue(body.startsWith("1301\u007f005930\u0013"));
		reply(chart, dayReply(80));
		Bitmap before = draw(chart);

		run(screen, "clickChart", "Button8");
		assertEquals("유료사용자만 포캐스팅 사용 가능합니다", ShadowToast.getTextOfLatestToast());
		assertTrue(before.sameAs(draw(chart)));

		// a paid plan (set here by the test alone) lets the same tap put the forecasting band on
		PrefDefaults.putValue(m_ctx, "USER_INFO", "USER_PAID_TYPE", "1");
		run(screen, "clickChart", "Button8");
		assertFalse(before.sameAs(draw(chart)));
	}
}
