package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartEventDelivery;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.ChartView;
import axis.custom.chart.ColorDepot;
import axis.custom.chart.KindIndicator;
import axis.custom.chart.data.ChartTRData;
import axis.custom.chart.data.ChartTRSymbol;
import axis.form.define.AxisForm;

import core.net.packet.data.util.ByteUtils;
import core.net.packet.data.util.TrConstants;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The AI chart form object (AIChart of the AI chart screen, driven by axis.custom.ChartView). It
 * holds the chart engine in a frame at its rect, asks for the candles of a stock, futures or abroad
 * code with the chart TR PIBOMGOP in the period clickSetRealTimePeriod set (361 day, 362 week, 363
 * month, 1-360 minutes, 366 and up ticks) and, while an indicator needs them, for day / week / month
 * candles beside the chart's own. The indicator buttons put the engine's indicators on and off by
 * their KindIndicator codes; the settings switch the bands (volume, block, foreigner, institution),
 * the candles and the colours.
 */
public class AxAIChartView extends AxisForm {
	private final static int TRKEY_CHART		= 1;
	private final static int TRKEY_CHART_DAY	= 17;
	private final static int TRKEY_CHART_WEEK	= 18;
	private final static int TRKEY_CHART_MONTH	= 19;

	private final static String TR_CHART = "PIBOMGOP";

	// background and text colours: the plain chart and the changed (dark) one
	private final static int[] COLOR_PLAIN		= { ColorDepot.colorWhite, 0xFF555555 };
	private final static int[] COLOR_CHANGED	= { 0xFF1E2129, 0xFFD0D0D0 };

	private final Rect m_rtRect;
	private final FrameLayout m_flSubView;
	private final ChartView m_ChartView;
	private final Handler m_Handler = new Handler();

	private int m_nGbn = ChartTRSymbol.STOCK_GBN;
	private String m_strCode = "";
	private String m_strRtsCode = "";
	private int m_nRealTimePeriod = ChartSymbol.PERIOD_DAY;

	private String m_strNextKey = "";
	private String m_strPageKey = "";
	private boolean m_bNextSendTR = false;
	private boolean m_bNextSendTREnd = false;
	private boolean m_bChartPrev = false;

	private boolean m_bSendDay = false, m_bSendWeek = false, m_bSendMonth = false;

	/** The codes the indicator buttons have put on. */
	private final HashSet<String> m_setIndicator = new HashSet<String>();
	private boolean m_bBlockChart = true;		// block chart (true) or major chart
	private boolean m_bBlockIndicator = true;	// the block band's setting
	/** The MA box's mode (0-2) while it is on, else -1; IndicatorMAAutoBox draws no box of its own yet. */
	private int m_nMAAutoBoxMode = -1;

	public AxAIChartView(Context c, fmProperties.foLayoutProperties layout, Rect r) {
		super(c, layout, r);
		m_rtRect = new Rect(r);
		m_flSubView = new FrameLayout(c);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(), Gravity.LEFT | Gravity.TOP);
		params.topMargin = m_rtRect.top;
		params.leftMargin = m_rtRect.left;
		m_flSubView.setLayoutParams(params);

		m_ChartView = new ChartView(c);
		m_ChartView.initMainBoundsWithMACount(3, false);
		band(KindIndicator.BAR_BLOCK, m_bBlockChart && m_bBlockIndicator);
		m_ChartView.setChartEventListener(new ChartEventDelivery() {
			@Override
			public void ChartScrollingEnd() {
				requestTR(true);
			}
		});
		m_flSubView.addView(m_ChartView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	//----------------------------------------------------------------------//
	// data requests
	//----------------------------------------------------------------------//
	public void lu_requestTR(String strCode) {
		request(ChartTRSymbol.STOCK_GBN, strCode);
	}

	public void lu_requestFutrueTR(String strCode) {
		request(ChartTRSymbol.FUTURE_GBN, strCode);
	}

	public void lu_requestAbroadTR(String strCode) {
		request(ChartTRSymbol.ABROAD_GBN, strCode);
	}

	private void request(int nGbn, String strCode) {
		m_nGbn = nGbn;
		m_strCode = strCode == null ? "" : strCode.trim();
		requestTR(false);
	}

	private static int trGbnOf(int nPeriod) {
		if (nPeriod == ChartSymbol.PERIOD_DAY) return ChartTRSymbol.I_DAY;
		if (nPeriod == ChartSymbol.PERIOD_WEEK) return ChartTRSymbol.I_WEEK;
		if (nPeriod == ChartSymbol.PERIOD_MONTH) return ChartTRSymbol.I_MONTH;
		return nPeriod >= ChartSymbol.PERIOD_TICK ? ChartTRSymbol.I_TICK : ChartTRSymbol.I_MINUTE;
	}

	/** The chart's candles (bNext: the page before the first one), and the extra candles that are asked for. */
	private void requestTR(boolean bNext) {
		if (m_strCode.length() == 0) return;
		if (bNext && (m_bNextSendTR || m_bNextSendTREnd || m_strNextKey.trim().length() == 0)) return;
		m_bNextSendTR = bNext;
		m_bChartPrev = bNext;
		if (!bNext) m_strNextKey = "";

		sendTR(TRKEY_CHART, new ChartTRData(m_nGbn, m_strCode, trGbnOf(m_nRealTimePeriod), m_nRealTimePeriod,
				bNext ? m_strNextKey : "", bNext ? m_strPageKey : ""));
		if (bNext) return;
		if (m_bSendDay) sendTR(TRKEY_CHART_DAY, new ChartTRData(m_nGbn, m_strCode, ChartTRSymbol.I_DAY, ChartSymbol.PERIOD_DAY, "", ""));
		if (m_bSendWeek) sendTR(TRKEY_CHART_WEEK, new ChartTRData(m_nGbn, m_strCode, ChartTRSymbol.I_WEEK, ChartSymbol.PERIOD_WEEK, "", ""));
		if (m_bSendMonth) sendTR(TRKEY_CHART_MONTH, new ChartTRData(m_nGbn, m_strCode, ChartTRSymbol.I_MONTH, ChartSymbol.PERIOD_MONTH, "", ""));
	}

	private void sendTR(int nKey, ChartTRData data) {
		byte[] packet = ByteUtils.wrapPacket(data.getOOPTRData());
		Message msg = new Message();
		msg.what = AxisEvents.evInvokeTR;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[] { null, nKey, TR_CHART, packet, packet.length, 0 };
		msg.obj = args;
		OnObjectEvent(msg, this);
	}

	/** A PIBOMGOP reply; sub is the key its request went out with. */
	@Override
	public void setData(final byte[] p, int trKey, final int sub) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				dispatchTR(p, sub);
			}
		});
	}

	private static float number(String s) {
		s = s == null ? "" : s.trim();
		return s.length() == 0 ? 0 : Float.parseFloat(s);
	}

	private void dispatchTR(byte[] src, int nKey) {
		ArrayList<String> ary = new ArrayList<String>();
		ByteUtils.splitBytes(src, ary, (char) 0x13);
		if (ary.size() < 16) return;

		// quote header: [0] code, [8] upper, [9] lower, [11] rate (sign first), [13] price
		m_strRtsCode = ary.get(0).trim().length() > 0 ? ary.get(0).trim() : m_strCode;
		String strRate = ary.get(11).trim();
		if (strRate.length() > 0 && ary.get(13).trim().length() > 0)
			m_ChartView.setBasicPrice(number(ary.get(13)), number(strRate), strRate.charAt(0));
		if (ary.get(8).trim().length() > 0 && ary.get(9).trim().length() > 0)
			m_ChartView.setUpperLowerPrice(number(ary.get(8)), number(ary.get(9)));

		// grid block: the header (paging keys) and then the rows
		String strPacket = ary.get(ary.size() - 2);
		if (strPacket.length() < TrConstants.KEY_LENGTH) return;
		int nTrGbn;
		if (nKey == TRKEY_CHART) {
			String strKey = strPacket.substring(0, TrConstants.KEY_LENGTH);
			ChartTRData keys = new ChartTRData();
			m_strNextKey = keys.getNextTrData(strKey);
			m_strPageKey = keys.getPageData(strKey);
			m_bNextSendTREnd = keys.checkNextTREnd(strKey);
			m_bNextSendTR = false;
			if (m_strNextKey == null) m_strNextKey = "";
			if (m_strPageKey == null) m_strPageKey = "";
			nTrGbn = trGbnOf(m_nRealTimePeriod);
		} else {
			nTrGbn = nKey == TRKEY_CHART_DAY ? ChartTRSymbol.I_DAY : (nKey == TRKEY_CHART_WEEK ? ChartTRSymbol.I_WEEK : ChartTRSymbol.I_MONTH);
		}
		CandleData[] arr = parseRows(strPacket.substring(TrConstants.KEY_LENGTH), nTrGbn);

		if (nKey == TRKEY_CHART_DAY) m_ChartView.receiveDayCandleData(arr);
		else if (nKey == TRKEY_CHART_WEEK) m_ChartView.receiveWeekCandleData(arr);
		else if (nKey == TRKEY_CHART_MONTH) m_ChartView.receiveMonthCandleData(arr);
		else if (m_bChartPrev) m_ChartView.receiveBeforeCandleData(arr);
		else {
			// the newest 60 candles show
			m_ChartView.setHiddenIndexTo(Math.max(0, arr.length - 60));
			m_ChartView.receiveCandleData(arr);
		}
	}

	/**
	 * Rows "\n", columns "\t", oldest first, in the columns ChartTRData asked for: the date, the
	 * time (all but stock day and abroad rows), open, high, low, close, volume, and on stock day /
	 * week / month rows the foreigner and institution net buying.
	 */
	private CandleData[] parseRows(String strRows, int nTrGbn) {
		boolean bTime = !(m_nGbn == ChartTRSymbol.ABROAD_GBN || (m_nGbn == ChartTRSymbol.STOCK_GBN && nTrGbn == ChartTRSymbol.I_DAY));
		boolean bMajor = m_nGbn == ChartTRSymbol.STOCK_GBN && nTrGbn <= ChartTRSymbol.I_MONTH;
		int n = bTime ? 2 : 1;
		ArrayList<CandleData> arr = new ArrayList<CandleData>();
		for (String row : strRows.split("\n")) {
			String[] f = row.split("\t", -1);
			if (f.length < n + 5 || f[0].trim().length() == 0) continue;
			CandleData cd = new CandleData();
			cd.m_strDate = f[0].trim();
			if (bTime) cd.m_strTime = f[1].trim();
			cd.m_nOpen = number(f[n]);
			cd.m_nHigh = number(f[n + 1]);
			cd.m_nLow = number(f[n + 2]);
			cd.m_nClose = number(f[n + 3]);
			cd.m_nVolume = number(f[n + 4]);
			if (bMajor && f.length > n + 6) {
				cd.m_fForeg = number(f[n + 5]);
				cd.m_fOrgan = number(f[n + 6]);
			}
			arr.add(cd);
		}
		return arr.toArray(new CandleData[0]);
	}

	/** A realtime trade of the chart's code: 34 time, 23 price, 33 rate (sign first), 27 day volume / 32 trade volume. */
	@Override
	public void pushObject(String key, ArrayList<AxisPush> pushes, AxisPush push) {
		final AxisPush p = pushes != null && pushes.size() > 0 ? pushes.get(0) : push;
		if (key == null || p == null || m_strRtsCode.length() == 0 || !key.equals(m_strRtsCode)) return;
		final String strTime = p.getData(34), strPrice = p.getData(23), strRate = p.getData(33);
		final String strVolume = p.getData(m_nRealTimePeriod == ChartSymbol.PERIOD_DAY ? 27 : 32);
		if (strTime == null || strPrice == null || strRate == null || strVolume == null
				|| strTime.trim().length() == 0 || strPrice.trim().length() == 0 || strRate.trim().length() == 0 || strVolume.trim().length() == 0) return;
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				float fPrice = Math.abs(number(strPrice));
				m_ChartView.realTimeDataWithTime(strTime.trim(), fPrice, number(strVolume));
				m_ChartView.setBasicPrice(fPrice, number(strRate), strRate.trim().charAt(0));
			}
		});
	}

	//----------------------------------------------------------------------//
	// period
	//----------------------------------------------------------------------//
	/** The engine's period (361 day, 362 week, 363 month, 1-360 minutes, 366 + n - 1 for n ticks); bRequest asks again at once. */
	public void clickSetRealTimePeriod(int nPeriod, boolean bRequest) {
		if (nPeriod != m_nRealTimePeriod) {
			m_nRealTimePeriod = nPeriod;
			m_strNextKey = "";
			m_strPageKey = "";
			m_bNextSendTREnd = false;
		}
		if (bRequest) requestTR(false);
	}

	/** The screen's period (0 day, 1 week, 2 month, 101-190 minutes, 201-290 ticks): minute and tick charts run on time. */
	public void setChartPeriodTime(int nPeriod) {
		m_ChartView.isMinuteChart(nPeriod >= 101);
	}

	/** The rainbow's lines for the period: {first MA period, step, count}. */
	public void clickSetIndicatorIndex(float[] fIndex) {
		m_ChartView.setIndicatorIndex(KindIndicator.LINE_RAINBOW1, fIndex);
		m_ChartView.setIndicatorIndex(KindIndicator.LINE_RAINBOW2, fIndex);
	}

	public void clickBtnCrossEvent(boolean bShow) {
		m_ChartView.ClickBtnCrossEvent(bShow);
	}

	//----------------------------------------------------------------------//
	// indicators
	//----------------------------------------------------------------------//
	public void setAddIndicator(String strKind) {
		m_setIndicator.add(strKind);
		m_ChartView.addIndicator(strKind);
	}

	public void setRemoveMainIndicator(String strKind) {
		m_setIndicator.remove(strKind);
		m_ChartView.removeMainIndicator(strKind);
	}

	/** Whether the signal indicator is on. */
	public boolean checkSiganl() {
		return m_setIndicator.contains(KindIndicator.LINE_SIGNAL);
	}

	/** The signal's tick setting (the third state of the signal button on tick charts). */
	public void setChangeSignalIndicatorTickSetting(boolean bTick) {
		m_ChartView.setSignalAddSetting(bTick);
	}

	public void setClickBtnMAAutoBoxEvent(boolean bShow, int nMode) {
		m_nMAAutoBoxMode = bShow ? nMode : -1;
	}

	private void band(String strKind, boolean bShow) {
		if (bShow) m_ChartView.addIndicator(strKind);
		else m_ChartView.removeMainIndicator(strKind);
	}

	/** The volume band and the MACD band. */
	public void setChangeIndicator(boolean bVolume, boolean bMACD) {
		band(KindIndicator.BAR_VOLUME, bVolume);
		band(KindIndicator.LINE_MACD, bMACD);
	}

	/** true: the changed (dark) colours, false: the plain ones. */
	public void setChangeChartColor(boolean bChange) {
		int[] color = bChange ? COLOR_CHANGED : COLOR_PLAIN;
		m_ChartView.setChartColor(color[0], color[1]);
	}

	/** The block band's setting; it shows on the block chart. */
	public void setBlockChangeIndicator(boolean bShow) {
		m_bBlockIndicator = bShow;
		band(KindIndicator.BAR_BLOCK, m_bBlockChart && m_bBlockIndicator);
	}

	/** The block chart (true: the block band, without the foreigner and institution bands) or the major chart. */
	public void setBlockChart(boolean bBlock) {
		m_bBlockChart = bBlock;
		band(KindIndicator.BAR_BLOCK, m_bBlockChart && m_bBlockIndicator);
		if (bBlock) {
			band(KindIndicator.LINE_FOREG, false);
			band(KindIndicator.LINE_ORGAN, false);
		}
	}

	public void setForegChangeIndicator(boolean bShow) {
		band(KindIndicator.LINE_FOREG, bShow);
	}

	public void setOraganChangeIndicator(boolean bShow) {
		band(KindIndicator.LINE_ORGAN, bShow);
	}

	/** Whether the price band shows the candles. */
	public void setMainBongChangeIndicator(boolean bShow) {
		m_ChartView.setShowCandles(bShow);
	}

	//----------------------------------------------------------------------//
	// chart state
	//----------------------------------------------------------------------//
	/** Starts the chart over: no candles, no extra candles, no paging keys; the reload that follows fills it. */
	public void refreshChart() {
		m_ChartView.receiveCandleData(new CandleData[0]);
		m_ChartView.clearExtraCandleData();
		m_strNextKey = "";
		m_strPageKey = "";
		m_bNextSendTR = false;
		m_bNextSendTREnd = false;
	}

	/** refreshChart, every band off and the candles on; the indicator buttons' indicators stay. */
	public void resetChart() {
		refreshChart();
		band(KindIndicator.BAR_VOLUME, false);
		band(KindIndicator.LINE_MACD, false);
		band(KindIndicator.BAR_BLOCK, false);
		band(KindIndicator.LINE_FOREG, false);
		band(KindIndicator.LINE_ORGAN, false);
		m_ChartView.setShowCandles(true);
	}

	/** No more day / week / month candles beside the chart's own. */
	public void resetChartCandles() {
		m_bSendDay = m_bSendWeek = m_bSendMonth = false;
		m_ChartView.clearExtraCandleData();
	}

	public void setSendDayCandles(boolean bSend) {
		m_bSendDay = bSend;
	}

	public void setSendWeekCandles(boolean bSend) {
		m_bSendWeek = bSend;
	}

	public void setSendMonthCandles(boolean bSend) {
		m_bSendMonth = bSend;
	}

	//----------------------------------------------------------------------//
	// AxisForm
	//----------------------------------------------------------------------//
	@Override
	public void free() {
		m_ChartView.clearExtraCandleData();
	}

	@Override
	public View getView() {
		return m_flSubView;
	}

	@Override
	public Rect getRect(boolean v) {
		return m_rtRect;
	}

	@Override
	public boolean isVisible() {
		return m_flSubView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setVisible(boolean p) {
		m_flSubView.setVisibility(p ? View.VISIBLE : View.GONE);
	}

	@Override public boolean isEnable() { return true; }
	@Override public void setEnable(boolean p) { }
	@Override public void reload() { }
	@Override public void refresh() { m_ChartView.invalidate(); }
	@Override public void setLayout(Rect r, boolean v) { }
	@Override public void setRect(Rect r) { }
	@Override public void setData(String p, boolean v) { }
	@Override public String getData() { return m_strCode; }
	@Override public void setAllData(String p) { }
	@Override public void pushData(String p) { }
	@Override public void insert(int s, String p) { }
	@Override public void remove(int s) { }
	@Override public void setGridHeader(String p) { }
	@Override public int getValidRowCount() { return 0; }
	@Override public int getRowCount() { return 0; }
	@Override public int getColCount() { return 0; }
	@Override public String getGridHeader() { return null; }
	@Override public int getGridHeaderLength() { return 0; }
	@Override public void timeout(int p) { }
	@Override public void clear() { }
	@Override public void setFocus() { }
	@Override public void setBackColor(long c) { }
	@Override public long getBackColor() { return 0; }
	@Override public void setTextColor(long c) { }
	@Override public long getTextColor() { return 0; }
	@Override public void setDomino() { }
	@Override public void pushItemData(String p, int r, int c) { }
	@Override public String getItemData(int row, int col) { return null; }
	@Override public void setItemData(String data, int row, int col, boolean invalidate) { }
}
