/*
 * Embeds a chart view in a frame layout as a form control that requests chart records for a code
 * and period, parses the reply into candles and header prices, and applies real-time pushes and
 * indicator data. Requests leave through requestTR as event 134 via OnObjectEvent. Replies come
 * back through setData, are posted to the handler and parsed by dispatchTR and parsingChartData.
 * Pushes pass through pushObject and are coalesced into one queued dispatchRTS. Paging state (next
 * key, page key and the pending and end flags) is shared by requestTR, dispatchTR and the
 * scroll-end listener, which asks for older candles when scrolling stops.
 */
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
import axis.custom.chart.ChartView;
import axis.custom.chart.data.ChartGoldenCrossInfo;
import axis.custom.chart.data.ChartTRData;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import core.net.packet.data.util.ByteUtils;
import core.net.packet.data.util.TrConstants;

import app.util.Logger;

import java.util.ArrayList;

public class AxChartTradeSignal extends AxisForm {
	/**
	 * Message codes for the handler: a TR reply, a queued push update, and indicator data to hand
	 * to the chart.
	 */
	private final static int HANDLER_KEY_TR_RECEIVE		= 32;
	private final static int HANDLER_KEY_RTS_RECEIVE	= 33;
	private final static int HANDLER_KEY_ADD_INDICATOR      = 34;

	/**
	 * TR keys sent in slot 1 of the request and returned as sub in setData. TRKEY_CHART marks a
	 * request for the displayed period; the others mark day, week, month or minute requests for a
	 * period other than the displayed one.
	 */
	private final static int TRKEY_CHART		= 1;
	private final static int TRKEY_CHART_DAY	= 17;
	private final static int	TRKEY_CHART_WEEK	= 18;
	private final static int	TRKEY_CHART_MONTH	= 19;
	private final static int	TRKEY_CHART_MINUTE	= 257;
	
	/**
	 * TR name placed in slot 2 of every chart request.
	 */
	private final static String TR_CHART = "PIBOMGOP";

	//-------------------------------------------------------------------------//
	private ChartTradeSignalInfo m_infoChartData = null;
	/**
	 * Golden-cross rows kept until the handler passes them to the chart.
	 */
	private ChartGoldenCrossInfo[] m_infoGCData = null;

	private Context m_Context = null;
	private FrameLayout m_flSubView = null;
	private Rect m_rtRect = null;
	private ChartView m_ChartView = null;

	/**
	 * Chart updates from replies, pushes and indicator setters all run here, on the looper of the
	 * thread that built the form, one message at a time.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_KEY_TR_RECEIVE:
				dispatchTR((byte[]) msg.obj, msg.arg1);
				break;
				
			case HANDLER_KEY_RTS_RECEIVE:
				dispatchRTS();
				break;
				
			case HANDLER_KEY_ADD_INDICATOR:
				// Only "60" and "61" are posted in this class: "60" applies trade-signal data, and
				// every other value applies golden-cross data.
				if (msg.obj == "60") {
					m_ChartView.setIndicatorData(m_infoChartData);
				}
				else {
					m_ChartView.setIndicatorGCData(m_infoGCData);
				}
				break;
			}
		}
	};

	/**
	 * m_bNextSendTR is true while a paging request is outstanding, and m_bNextSendTREnd is set
	 * from the reply when no older data remains; the scroll listener requests more only while both
	 * are false.
	 */
	private boolean m_bNextSendTR = false;
	private boolean m_bNextSendTREnd = false;
	/**
	 * True when the last request carried a next key, so setCandleData prepends the reply as older
	 * candles instead of replacing the chart.
	 */
	private boolean m_bChartPrev = false;

	/**
	 * m_nChartPeriod is the displayed period code; m_nSendTrPeriod is the period of the most
	 * recent request, and their equality selects TRKEY_CHART.
	 */
	private int m_nChartPeriod = 0;
	private int m_nSendTrPeriod = 0;

	/**
	 * Paging keys taken from the last TRKEY_CHART reply and sent back on the next older-data
	 * request.
	 */
	private String m_strPageKey = "";
	private String m_strNextKey = "";

	/**
	 * Code from the last reply; pushes whose key differs are ignored, and while it is empty every
	 * push is dropped.
	 */
	private String m_strRtsCode = "";
	private String m_strCodeName = "";
	private String m_strCode = "";
	private String m_strPrice = "";
	private String m_strDiff = "";
	private String m_strDiffPer = "";
	private String m_strUpper = "";
	private String m_strLower = "";
	private String m_strImgSign = "";

	/**
	 * Push values waiting for dispatchRTS.
	 */
	private String m_strRtsTime = "";
	private String m_strRtsCurr = "";
	private String m_strRtsDiffPer = "";

	/**
	 * Period 361 takes volume from push field 27 into m_strRtsVolume, and every other period takes
	 * field 32 into m_strRtsCVolume.
	 */
	private String m_strRtsVolume = "";
	private String m_strRtsCVolume = "";
	/**
	 * True while a push message is queued, so a burst of pushes posts only one dispatch.
	 */
	private boolean m_bRtsRecive = false;

	//----------------------------------------------------------------------//
	public AxChartTradeSignal(Context c, fmProperties.foLayoutProperties layout, Rect r) {
		super(c, layout, r);
		m_Context = c;
		m_rtRect = r;
		m_infoChartData = new ChartTradeSignalInfo();
		m_flSubView = new FrameLayout(m_Context);
		// Positions the frame at the rect's top-left corner with the rect's width and height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rtRect.width(), m_rtRect.height(), Gravity.LEFT|Gravity.TOP);
		params.topMargin = m_rtRect.top;
		params.leftMargin = m_rtRect.left;
		m_flSubView.setLayoutParams(params);
		
		// Must follow the frame's creation, because initializeChartView adds the chart to
		// m_flSubView.
		initializeChartView();
	}

	private void ChangeEvent()
	{
		// Raises event 103 on this form after each candle batch is handed to the chart.
		ObjectUtils.eventCall(this, 103);
	}
	
	//----------------------------------------------------------------------//
	@Override
	public void free() {
		// Clears only the chart's extra candle data; the handler and stored fields are left as
		// they are.
		m_ChartView.clearExtraCandleData();
	}

	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void reload() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public Rect getRect(boolean v) {
		return m_rtRect;
	}

	@Override
	public void setLayout(Rect r, boolean v) {
	}

	@Override
	public void setRect(Rect r) {
	}

	@Override
	public View getView() {
		return (View)m_flSubView;
	}

	@Override
	public void setData(String p, boolean v) {
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public void setAllData(String p) {
	}

	@Override
	public void pushData(String p) {
	}

	@Override
	public void insert(int s, String p) {
	}

	@Override
	public void remove(int s) {
	}

	@Override
	public void pushObject(String key, ArrayList<AxisPush> pushs, AxisPush push) {
		// For a batch, only the first push is used.
		if (pushs != null && pushs.size() > 0) {
			pushObject(key, pushs.get(0));
		}
		else {
			pushObject(key, push);
		}
	}

	/**
	 * Fields 33, 34 and 23 must all be non-empty or the push is dropped before any state changes.
	 */
	private void pushObject(String key, AxisPush push) {
		if (key == null || push == null
				||m_strRtsCode.equals("")
				||!key.equals(m_strRtsCode)) {
			return;
		}

		String strDiffPer = "";
		String strTime = "";
		String strCurrPrice = "";

		String strVolume = "";
		strDiffPer = push.getData(33);
		if (strDiffPer == null || strDiffPer.length() == 0) {
			return;
		}
		
		strTime = push.getData(34);
		if (strTime == null || strTime.length() == 0) {
			return;
		}
		
		strCurrPrice = push.getData(23);
		if (strCurrPrice == null || strCurrPrice.length() == 0) {
			return;
		}
		
		if(m_nChartPeriod==361){
			strVolume = push.getData(27);
		}else{
			strVolume = push.getData(32);
		}		
		
		if (strVolume == null || strVolume.trim().length() == 0) {
			return;
		}
		// Volume is stored before the pending check, so a queued dispatch draws the newest volume
		// but the time, price and percent of the push that queued it.
		if(m_nChartPeriod==361){
			m_strRtsVolume = strVolume;
		}else{
			m_strRtsCVolume = strVolume;	
		}
		
		// a real-time update is already waiting to be dispatched
		if (m_bRtsRecive) {
			return;
		}

		m_bRtsRecive = true;
		m_strRtsDiffPer = strDiffPer;
		m_strRtsTime = strTime;
		m_strRtsCurr = strCurrPrice;
		Message msg = new Message();
		msg.what = HANDLER_KEY_RTS_RECEIVE;
		m_Handler.sendMessage(msg);
	}

	/**
	 * Feeds the stored push to the chart as a tick at m_strRtsTime, then updates the basic price.
	 * Both calls use Float.parseFloat on the stored strings.
	 */
	private void dispatchRTS() {
		if (m_ChartView == null) {
			return;
		}

		char signFlag = '0';
		if (m_strRtsDiffPer != null) {
			m_strDiffPer = m_strRtsDiffPer;
			// The first character of the percent string is the sign flag passed to setBasicPrice.
			signFlag = m_strRtsDiffPer.substring(0, 1).charAt(0);
		}

		// The price is made positive before use, so "-1500" plots as 1500; the volume string
		// depends on the period, as in pushObject.
		if (m_nChartPeriod == 361) {
			m_ChartView.realTimeDataWithTime(
					m_strRtsTime,
					Math.abs(Float.parseFloat(m_strRtsCurr)),
					Float.parseFloat(m_strRtsVolume));
		} else {
			m_ChartView.realTimeDataWithTime(
					m_strRtsTime,
					Math.abs(Float.parseFloat(m_strRtsCurr)),
					Float.parseFloat(m_strRtsCVolume));
		}

		if (m_strRtsDiffPer != null && m_strRtsCurr != null) {
			m_ChartView.setBasicPrice(
					Float.parseFloat(m_strRtsCurr),
					Float.parseFloat(m_strRtsDiffPer),
					signFlag);
		}

		// Cleared last so the next push can queue a new dispatch.
		m_bRtsRecive = false;
	}
	
	
	/**
	 * Splits the reply on byte 0x13 and needs at least 16 fields. Fields 0, 1, 8, 9, 11, 12 and 13
	 * are header values; the second-to-last field holds the paging key followed by candle rows.
	 */
	private void dispatchTR(byte[] src, int period) {
		ArrayList<String> ary = new ArrayList<String>();
		ByteUtils.splitBytes(src, ary, (char) 0x13); // 19

		if (ary.size() < 16) {
			return;
		}

		String strTemp = "";

		strTemp = ary.get(0); // CODE...

		if (strTemp != null && strTemp.trim().length() > 0) {
			m_strRtsCode = strTemp.trim();
		} else {
			// A blank code in the reply falls back to the requested code, so pushes still match.
			m_strRtsCode = m_strCode.trim();
		}

		strTemp = ary.get(1); // CODE_NAME
		if (strTemp != null) {
			m_strCodeName = strTemp;
		}

		strTemp = ary.get(11);
		if (strTemp != null) {
			m_strDiffPer = strTemp;

			if (m_strDiffPer != null && m_strDiffPer.length() > 0) {
				// The first character of field 11 is kept as the sign.
				m_strImgSign = m_strDiffPer.substring(0, 1);
			}
		}

		m_strUpper = ary.get(8);
		m_strLower = ary.get(9);

		strTemp = ary.get(12);
		if (strTemp != null && strTemp.length() > 0) {
			// Drops the first character, so "+350" becomes "350".
			m_strDiff = strTemp.substring(1, strTemp.length());
		}

		strTemp = ary.get(13);
		if (strTemp != null) {
			m_strPrice = strTemp;
		}
		
		// Header fields are stored even when no chart exists.
		if (m_ChartView == null) {
			return;
		}

		if (m_strDiffPer != null && m_strDiffPer.length() > 0) {
			char signFlag = m_strDiffPer.substring(0, 1).charAt(0);
			m_ChartView.setBasicPrice(
					Float.parseFloat(m_strPrice),
					Float.parseFloat(m_strDiffPer), 
					signFlag);
		}

		if (m_strUpper != null && m_strLower != null) {
			if (!m_strUpper.equals("") && !m_strLower.equals("")) {
				m_ChartView.setUpperLowerPrice(
						Float.parseFloat(m_strUpper), 
						Float.parseFloat(m_strLower));
			}
		}

		ArrayList<String> ary2 = new ArrayList<String>();
		// Second-to-last field, e.g. with 18 fields this is index 16.
		String strPacket = ary.get(ary.size() - 2);

		// It must be longer than KEY_LENGTH: the first KEY_LENGTH characters are the paging key
		// and the rest are rows.
		if (strPacket != null && strPacket.length() > TrConstants.KEY_LENGTH) {
			// Only replies for the displayed period update paging state; side-period replies leave
			// it untouched.
			if (period == TRKEY_CHART) {
				ChartTRData chartTRData = new ChartTRData();
				String strKey = strPacket.substring(0, TrConstants.KEY_LENGTH);

				m_strNextKey = chartTRData.getNextTrData(strKey);
				m_strPageKey = chartTRData.getPageData(strKey);
				m_bNextSendTREnd = chartTRData.checkNextTREnd(strKey);
				// The pending flag clears only when both keys decode, which re-enables the scroll
				// listener.
				if (m_strNextKey != null && m_strPageKey != null) {
					m_bNextSendTR = false;
				}
			}

			strPacket = strPacket.substring(TrConstants.KEY_LENGTH);
			if (strPacket == null || strPacket.length() < 1)
			{
				return;
			}

			ByteUtils.splitBytes(strPacket.getBytes(), ary2, '\n');
			if (ary2.size() < 1)
			{
				// If splitting on newline yields nothing, the whole remainder is treated as one
				// row.
				ary2.add(strPacket);
			}
			if (ary2.size() > 0) {
				parsingChartData(ary2, period);
			}
		}
	}

	//----------------------------------------------------------------------//
	// initialize
	//----------------------------------------------------------------------//
	private void initializeChartView() {
		m_ChartView = new ChartView(m_Context);
		// Sets up three moving averages for the main area.
		m_ChartView.initMainBoundsWithMACount(3, false);
		m_ChartView.setChartEventListener(new ChartEventDelivery() {
			@Override
			public void ChartScrollingEnd() {
				// Asks for older candles of the displayed period only when no paging request is
				// pending and the reply has not marked the end.
				if (!m_bNextSendTR && !m_bNextSendTREnd) {
					requestTR(m_strCode, true, m_nChartPeriod);
				}
			}
		});
		
		// Both indicators are present from the start; minute rows later remove "61" and day, week
		// and month requests add it back.
		m_ChartView.addIndicator("61");			// Golden Cross
		m_ChartView.addIndicator("60");			// Trade Signal
		
	    m_flSubView.addView(m_ChartView);	    
	}

	@Override
	public void setGridHeader(String p) {
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public void timeout(int p) {
	}

	@Override
	public void clear() {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void setBackColor(long c) {
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setTextColor(long c) {
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public void setDomino() {
	}

	@Override
	public void pushItemData(String p, int r, int c) {
	}

	@Override
	public void setEnable(boolean p) {
	}

	@Override
	public void setVisible(boolean p) {
	}

	@Override
	public String getItemData(int row, int col) {
		return null;
	}

	@Override
	public void setItemData(String data, int row, int col, boolean invalidate) {
	}

	//----------------------------------------------------------------------//
	public void setIndicatorData(ChartTradeSignalInfo sData) {
		// Stores the data and applies it on the handler thread as indicator "60"; null is ignored.
		if (sData == null) {
			return;
		}

		m_infoChartData = sData;
		Message msg = new Message();
		msg.what = HANDLER_KEY_ADD_INDICATOR;
		msg.obj = "60";
		m_Handler.sendMessage(msg);
	}
	
	public void setGoldenCrossData(ChartGoldenCrossInfo[] sData) {
		// Null or empty arrays are ignored; otherwise the array is kept and applied on the handler
		// thread.
		if (sData == null || sData.length == 0) {
			return;
		}

		m_infoGCData = new ChartGoldenCrossInfo[sData.length];
		m_infoGCData = sData;
		
		Message msg = new Message();
		msg.what = HANDLER_KEY_ADD_INDICATOR;
		msg.obj = "61";
		m_Handler.sendMessage(msg);
	}

	public void lu_setInformationMode(boolean show) {
		// Forwards the flag to the chart's cross-button handling.
		m_ChartView.ClickBtnCrossEvent(show);
	}

	public void lu_setPeriod(int nPeriod) {
		// Changes the displayed period and asks for a fresh first page; requestTR returns at once
		// if no code has been set.
		m_nChartPeriod = nPeriod;
		requestTR(m_strCode, false, m_nChartPeriod);
	}
	
	/**
	 * Builds one CandleData per row from tab-separated fields. Rows whose length reads as zero
	 * leave a null slot, so the array length always equals the row count. Fields 0–6 are replaced
	 * with "0" when blank because Float.parseFloat throws on an empty string.
	 */
	private void parsingChartData(ArrayList<String> ary, int period) {
		String strTemp = "";
		int nSize = ary.size();
		CandleData[] tempArray = null;

		tempArray = new CandleData[nSize];

		for (int i = 0; i < ary.size(); i++) {
			strTemp = ary.get(i);
			if (ByteUtils.readLength(strTemp.getBytes(), 0) > 0) {
				ArrayList<String> ary2 = new ArrayList<String>();
				CandleData candleData = new CandleData();
				
				ByteUtils.splitBytes(strTemp.getBytes(), ary2, (char) 9);
				if (ary2.get(0).equals(""))
					ary2.set(0, "0");
				if (ary2.get(1).equals(""))
					ary2.set(1, "0");
				if (ary2.get(2).equals(""))
					ary2.set(2, "0");
				if (ary2.get(3).equals(""))
					ary2.set(3, "0");
				if (ary2.get(4).equals(""))
					ary2.set(4, "0");
				if (ary2.get(5).equals(""))
					ary2.set(5, "0");
				if (ary2.get(6).equals(""))
					ary2.set(6, "0");

				// day
				if (period == TRKEY_CHART && m_nChartPeriod == 361 || period == TRKEY_CHART_DAY ) {
					if (ary2.get(7).equals(""))
						ary2.set(7, "0");
					candleData.m_strDate = ary2.get(0);
					candleData.m_nOpen = Float.parseFloat(ary2.get(1));
					candleData.m_nHigh = Float.parseFloat(ary2.get(2));
					candleData.m_nLow = Float.parseFloat(ary2.get(3));
					candleData.m_nClose = Float.parseFloat(ary2.get(4));
					candleData.m_nVolume = Float.parseFloat(ary2.get(5));
					candleData.m_fForeg = Float.parseFloat(ary2.get(6));
					candleData.m_fOrgan = Float.parseFloat(ary2.get(7));
				} else if (period == TRKEY_CHART_WEEK || period == TRKEY_CHART_MONTH
						 || period == TRKEY_CHART && (m_nChartPeriod == 362 || m_nChartPeriod == 363)) { // week, month
					// Week and month rows skip field 1 and read open through close from fields 2–5
					// and volume from field 6.
					if (ary2.get(7).equals(""))
						ary2.set(7, "0");
					if (ary2.get(8).equals(""))
						ary2.set(8, "0");

					candleData.m_strDate = ary2.get(0);
					candleData.m_nOpen = Float.parseFloat(ary2.get(2));
					candleData.m_nHigh = Float.parseFloat(ary2.get(3));
					candleData.m_nLow = Float.parseFloat(ary2.get(4));
					candleData.m_nClose = Float.parseFloat(ary2.get(5));
					candleData.m_nVolume = Float.parseFloat(ary2.get(6));
				} else { // minute
					// Runs once per minute row; any row that reaches this branch hides the
					// golden-cross indicator until a day, week or month request adds it back.
					m_ChartView.removeMainIndicator("61");
					
					// Minute rows carry date and time in fields 0 and 1, prices in 2–5 and volume
					// in 6.
					candleData.m_strDate = ary2.get(0);
					candleData.m_strTime = ary2.get(1);
					candleData.m_nOpen = Float.parseFloat(ary2.get(2));
					candleData.m_nHigh = Float.parseFloat(ary2.get(3));
					candleData.m_nLow = Float.parseFloat(ary2.get(4));
					candleData.m_nClose = Float.parseFloat(ary2.get(5));
					candleData.m_nVolume = Float.parseFloat(ary2.get(6));
				}
				tempArray[i] = candleData;
			}
		}

		// The row count is passed even when some slots are null.
		setCandleData(period, nSize, tempArray);

		ChangeEvent();
	}
	
	private void setCandleData(int period, int size, CandleData[] candleData) {
		// Side-period replies go to their own receivers. A displayed-period reply either prepends
		// older data or replaces the chart, hiding all but the last 60 candles: 250 candles give
		// hidden index 190, and 40 give 0.
		if (period == TRKEY_CHART_DAY) {
			m_ChartView.receiveDayCandleData(candleData);
		} else if (period == TRKEY_CHART_WEEK) {
			m_ChartView.receiveWeekCandleData(candleData);
		} else if (period == TRKEY_CHART_MONTH) {
			m_ChartView.receiveMonthCandleData(candleData);
		} else if (period == TRKEY_CHART_MINUTE) {
			m_ChartView.receiveMinuteCandleData(candleData);
		} else if (m_bChartPrev) {
			m_ChartView.receiveBeforeCandleData(candleData);
		} else {
			if (size > 60) {
				m_ChartView.setHiddenIndexTo(size - 60);
			} else {
				m_ChartView.setHiddenIndexTo(0);
			}
			m_ChartView.receiveCandleData(candleData);
		}
	}

	//----------------------------------------------------------------------//
	public void lu_requestTR(String strShortCode) {
		// Stored so later period changes and scroll paging reuse this code.
		m_strCode = strShortCode;
		requestTR(m_strCode, false, m_nChartPeriod);
	}

	/**
	 * Builds and sends a chart request. Paging keys are used only for the displayed period with
	 * bNext set, and a paging call without a next key returns, which stops scrolling at the
	 * history's start.
	 */
	public void requestTR(String strShortCode, boolean bNext, int nPeroid) {
		Logger.debug("hwk", "requestTR CODE["+strShortCode+"]bNext["+bNext+"]period["+nPeroid+"]");

		if (strShortCode == null || strShortCode.equals("")) {
			return;
		}
		
		m_nSendTrPeriod = nPeroid;
		String strNext = "";
		String strPage = "";
		// next tr
		if (m_nChartPeriod == m_nSendTrPeriod & bNext) {
			strNext = m_strNextKey;
			strPage = m_strPageKey;
		} else {
			strNext = "";
			strPage = "";
		}
		if (bNext && strNext.length() < 1) {
			return;
		}
		if (bNext) {
			m_bNextSendTR = true;
		} else {
			// A fresh request discards the old next key.
			m_strNextKey = "";
		}
		
		ChartTRData chartTRData = null;
		if (m_nSendTrPeriod == 361) { // day
			// Day, week and month differ only in the third argument; each puts the golden-cross
			// indicator back.
			chartTRData = new ChartTRData(1301, strShortCode, 1000, strNext, strPage);
			m_ChartView.isMinuteChart(false);
			m_ChartView.addIndicator("61");		// Golden Cross, taken off by minute rows
		}
		else if (m_nSendTrPeriod == 362) { // week
			chartTRData = new ChartTRData(1301, strShortCode, 1001, strNext, strPage);
			m_ChartView.isMinuteChart(false);
			m_ChartView.addIndicator("61");		// Golden Cross, taken off by minute rows
		}
		else if (m_nSendTrPeriod == 363) { // month
			chartTRData = new ChartTRData(1301, strShortCode, 1002, strNext, strPage);
			m_ChartView.isMinuteChart(false);
			m_ChartView.addIndicator("61");		// Golden Cross, taken off by minute rows
		}
		else if (m_nSendTrPeriod >= 1 && m_nSendTrPeriod <= 61) {
			chartTRData = new ChartTRData(1301, strShortCode, 1003, m_nSendTrPeriod, strNext, strPage);
			m_ChartView.isMinuteChart(true);
		}
		else if (m_nSendTrPeriod >= 366 && m_nSendTrPeriod <= 426) {
			chartTRData = new ChartTRData(1301, strShortCode, 1004, m_nSendTrPeriod, strNext, strPage);
			m_ChartView.isMinuteChart(true);
		}

		if (strNext.length() > 0) {
			// Set before the null check, so it always reflects whether keys were sent.
			m_bChartPrev = true;
		} else {
			m_bChartPrev = false;
		}

		if (chartTRData == null) {
			return;
		}

		byte[] packet = chartTRData.getOOPTRData();
		packet = ByteUtils.wrapPacket(packet);

		// Send Chart TR
		Message msg = new Message();
		// Event 134 carries six slots: 1 the TR key, 2 the TR name, 3 the wrapped packet, 4 its
		// length, and 5 zero; slot 0 is left null.
		msg.what = 134;
		AxisEvents.evArgs Args = new AxisEvents.evArgs();
		Args.m_countObj = 6;
		Args.m_obj= new Object[6];
		// The key chosen here returns as sub in setData and routes the reply in dispatchTR and
		// setCandleData.
		if( m_nChartPeriod == m_nSendTrPeriod){
			Args.m_obj[1] = TRKEY_CHART;
		}else{
			if(m_nSendTrPeriod==361){
				Args.m_obj[1] = TRKEY_CHART_DAY;
			}else if(m_nSendTrPeriod==362){
				Args.m_obj[1] = TRKEY_CHART_WEEK;
			}else if(m_nSendTrPeriod==363){
				Args.m_obj[1] = TRKEY_CHART_MONTH;
			}else{
				Args.m_obj[1] = TRKEY_CHART_MINUTE;
			}
		}
		Args.m_obj[2] = TR_CHART;
		Args.m_obj[3] = packet;
		Args.m_obj[4] = packet.length;
		Args.m_obj[5] = 0;

		msg.obj = Args;
		OnObjectEvent(msg, this);
	}

	@Override
	public void setData(byte[] p, int trKey, int sub) {
		Message tmsg = new Message();
		tmsg.what = HANDLER_KEY_TR_RECEIVE;
		tmsg.arg1 = sub;
		tmsg.obj = p;
		m_Handler.sendMessage(tmsg);
	}
}
