package axis.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import axis.common.AxisFont;
import axis.custom.chart.data.ChartGoldenCrossInfo;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.custom.chart.indicator.IndicatorAutoMA;
import axis.custom.chart.indicator.IndicatorBar;
import axis.custom.chart.indicator.IndicatorBase;
import axis.custom.chart.indicator.IndicatorBlock;
import axis.custom.chart.indicator.IndicatorClose;
import axis.custom.chart.indicator.IndicatorDouble;
import axis.custom.chart.indicator.IndicatorForecasting;
import axis.custom.chart.indicator.IndicatorForeigner;
import axis.custom.chart.indicator.IndicatorGoldenCross;
import axis.custom.chart.indicator.IndicatorGreenHoney;
import axis.custom.chart.indicator.IndicatorHexagon;
import axis.custom.chart.indicator.IndicatorLDependentMA;
import axis.custom.chart.indicator.IndicatorLane;
import axis.custom.chart.indicator.IndicatorLaneOver;
import axis.custom.chart.indicator.IndicatorMA;
import axis.custom.chart.indicator.IndicatorMAAutoBox;
import axis.custom.chart.indicator.IndicatorMACD;
import axis.custom.chart.indicator.IndicatorMBC;
import axis.custom.chart.indicator.IndicatorMD;
import axis.custom.chart.indicator.IndicatorOBV;
import axis.custom.chart.indicator.IndicatorOrgan;
import axis.custom.chart.indicator.IndicatorPassNoPass;
import axis.custom.chart.indicator.IndicatorRainBow;
import axis.custom.chart.indicator.IndicatorSameDirection;
import axis.custom.chart.indicator.IndicatorSignal;
import axis.custom.chart.indicator.IndicatorSuperCycle;
import axis.custom.chart.indicator.IndicatorTradeLine;
import axis.custom.chart.indicator.IndicatorVolumeMA;

/**
 * The chart engine: a View that keeps the candles (oldest first) in a ChartData, shows a window of
 * them, and draws the candles and the indicators it creates by their KindIndicator codes. The price
 * band (candles and the overlays) comes first; each sub-indicator kind (volume, MACD, ...) gets a
 * band of its own below it, and the dates run under the last band. A drag scrolls the window; a
 * drag that reaches the oldest candle asks the listener for the page before it. With the cross on,
 * a touch shows the candle under the finger instead.
 */
public class ChartView extends View
{
	private static final int	COLOR_BACK		= ColorDepot.colorWhite;
	private static final int	COLOR_TEXT		= 0xFF555555;
	private static final int[]	COLOR_MA		= { ColorDepot.colorLineMA5, ColorDepot.colorLineMA20, ColorDepot.colorLineMA60 };

	/** An indicator with the KindIndicator code it was created for. */
	private static class Item
	{
		final String			kind;
		final IndicatorBase		ind;

		Item(String kind, IndicatorBase ind)
		{
			this.kind = kind;
			this.ind = ind;
		}
	}

	/** A band of the chart and the indicators drawn into it. */
	private static class Pane
	{
		final Region			region	= new Region();
		final ArrayList<Item>	items	= new ArrayList<Item>();
	}

	private final ChartData			m_pChartData	= new ChartData();
	private CandleData[]			m_arrCandle		= new CandleData[0];	// m_pChartData's candles, exactly as many as it holds
	private CandleData[]			m_arrDay, m_arrWeek, m_arrMonth, m_arrMinute;

	private final ChartIndex		m_pChartIndex	= new ChartIndex();
	private final Pane				m_pMain			= new Pane();
	private final ArrayList<Pane>	m_arrPane		= new ArrayList<Pane>();	// m_pMain first

	private ChartEventDelivery		m_pListener		= null;
	private ChartTradeSignalInfo	m_pSignalInfo	= null;
	private ChartGoldenCrossInfo[]	m_arrGCInfo		= null;

	private boolean	m_bPriceSet		= false, m_bUpperLowerSet = false;
	private float	m_fPrice, m_fDiffPer, m_fUpper, m_fLower;
	private int		m_nSign;

	private int		m_nSIndex		= 0, m_nEIndex = 0;		// visible window [S, E)
	private int		m_nHiddenIndex	= 0;
	private int		m_nRealTimePeriod	= ChartSymbol.PERIOD_DAY;
	private boolean	m_bMinute		= false;
	private int		m_nMACount;
	private boolean	m_bShowCandles	= true;
	private boolean	m_bSignalAdd	= false;
	private int		m_nBackColor	= COLOR_BACK, m_nTextColor = COLOR_TEXT;

	private boolean	m_bCross		= false;
	private float	m_fCrossX		= -1, m_fCrossY = -1;
	private float	m_fTouchX;
	private boolean	m_bDragged;

	private final Paint	m_paintUp, m_paintDown, m_paintSame, m_paintText, m_paintGrid, m_paintFrame, m_paintCross, m_paintBox;
	private final int	m_nTextSize, m_nGap, m_nLegend;
	private double		m_dMainMax, m_dMainMin;

	public ChartView(Context context)
	{
		super(context);

		m_nTextSize = Math.max(10, AxisFont.getInstance().getFontSizePixelsFromPoints(14));
		m_nGap = Math.max(2, m_nTextSize / 4);
		m_nLegend = m_nTextSize + m_nGap * 2;

		m_paintUp = paint(ColorDepot.colorUpper, 1);
		m_paintDown = paint(ColorDepot.colorLower, 1);
		m_paintSame = paint(ColorDepot.colorOutLine, 1);
		m_paintText = paint(COLOR_TEXT, 1);
		m_paintGrid = paint(ColorDepot.colorIngroup, 1);
		m_paintFrame = paint(ColorDepot.colorInLine, 1);
		m_paintFrame.setStyle(Paint.Style.STROKE);
		m_paintCross = paint(ColorDepot.colorOutLine, 1);
		m_paintBox = paint(0xEEFFFFFF, 1);

		float[] fMA = m_pChartIndex.GetIndicatorIndex(KindIndicator.LINE_MA);
		m_nMACount = fMA.length;
		m_arrPane.add(m_pMain);
	}

	private Paint paint(int nColor, float fStroke)
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(nColor);
		p.setStrokeWidth(fStroke);
		p.setTextSize(m_nTextSize);
		return p;
	}

	//----------------------------------------------------------------------//
	// indicators
	//----------------------------------------------------------------------//
	/**
	 * Puts nCount moving averages (the first periods of ChartIndex's MA setting) on the candles,
	 * replacing those there, and with bVolume also the volume band.
	 */
	public void initMainBoundsWithMACount(int nCount, boolean bVolume)
	{
		m_nMACount = nCount;
		removeMainIndicator(KindIndicator.LINE_MA);
		if (nCount > 0) addIndicator(KindIndicator.LINE_MA);
		if (bVolume) addIndicator(KindIndicator.BAR_VOLUME);
	}

	public void setChartEventListener(ChartEventDelivery listener)
	{
		m_pListener = listener;
	}

	/** Adds the indicator of a KindIndicator code, once; codes without an indicator are ignored. */
	public void addIndicator(String strKind)
	{
		if (strKind == null || findKind(strKind)) return;

		Region main = m_pMain.region;
		Context ctx = getContext();
		ArrayList<IndicatorBase> arrNew = new ArrayList<IndicatorBase>();
		Pane pane = m_pMain;
		float[] fIndex = m_pChartIndex.GetIndicatorIndex(strKind);
		int[] nColor = m_pChartIndex.GetIndicatorColor(strKind);

		switch (strKind)
		{
			case KindIndicator.LINE_MA:
				for (int i = 0; i < Math.min(m_nMACount, fIndex.length); i++)
					arrNew.add(new IndicatorMA(main, paint(i < COLOR_MA.length ? COLOR_MA[i] : nColor[i], 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1), (int) fIndex[i]));
				break;
			case KindIndicator.LINE_CLOSE:
				arrNew.add(new IndicatorClose(main, paint(ColorDepot.colorBue, 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
				break;
			case KindIndicator.LINE_RAINBOW1:
			case KindIndicator.LINE_RAINBOW2:
				arrNew.add(new IndicatorRainBow(main, paint(nColor[0], 1), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1), (int) fIndex[0], (int) fIndex[1], (int) fIndex[2]));
				break;
			case KindIndicator.BOX_AUTOMA:
				arrNew.add(new IndicatorMAAutoBox(main, paint(ColorDepot.colorLineMA60, 1), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
				break;
			case KindIndicator.LINE_FORECASTING:
				arrNew.add(new IndicatorForecasting(main, paint(ColorDepot.colorUpper, 2), paint(ColorDepot.colorLower, 2), paint(ColorDepot.colorFont, 1), paint(COLOR_TEXT, 1), ctx));
				break;
			case KindIndicator.LINE_MBC:
				arrNew.add(new IndicatorMBC(main, paint(ColorDepot.colorRed, 1), paint(COLOR_TEXT, 1), ctx));
				break;
			case KindIndicator.LINE_GREENHONEY:
				arrNew.add(new IndicatorGreenHoney(main, paint(ColorDepot.colorRed, 1), paint(COLOR_TEXT, 1), ctx));
				break;
			case KindIndicator.LINE_SUPERCYCLE:
				arrNew.add(new IndicatorSuperCycle(main, paint(ColorDepot.colorRed, 1), paint(COLOR_TEXT, 1), ctx));
				break;
			case KindIndicator.LINE_MD:
				arrNew.add(new IndicatorMD(main, paint(ColorDepot.colorRed, 1), paint(COLOR_TEXT, 1), ctx));
				break;
			case KindIndicator.LINE_TRADE_SIGNAL:
			{
				Paint band = paint(0x30FFC000, 1);
				Paint rate = paint(0xFFAAAAAA, 1);
				rate.setStyle(Paint.Style.STROKE);
				rate.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
				arrNew.add(new IndicatorTradeLine(main, paint(0xFFFF8000, 3), band, paint(0xFF00A050, 3), rate, paint(0xFFC000C0, 2), paint(COLOR_TEXT, 1), ctx));
				break;
			}
			case KindIndicator.LINE_SIGNAL:
				arrNew.add(new IndicatorSignal(main, paint(0xFFFF8000, 1), paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1)));
				break;
			case KindIndicator.LINE_DOUBLE:
			case KindIndicator.LINE_DOUBLE2:
			case KindIndicator.LINE_DOUBLE3:
				arrNew.add(new IndicatorDouble(main, paint(0xFF9C27B0, 2), Integer.parseInt(strKind) - 42));
				break;
			case KindIndicator.LINE_AUTOMA:
				arrNew.add(new IndicatorAutoMA(main, paint(0xFF00A0A0, 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
				break;
			case KindIndicator.LINE_SAMEDIRECTION:
				arrNew.add(new IndicatorSameDirection(main, paint(0xFF808000, 1), paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1)));
				break;
			case KindIndicator.LINE_HEXAGON:
				arrNew.add(new IndicatorHexagon(main, paint(0xFF6D4C41, 1)));
				break;
			case KindIndicator.LINE_PASSNOPASS:
				arrNew.add(new IndicatorPassNoPass(main, paint(0xFF3F51B5, 1), paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1)));
				break;
			case KindIndicator.LINE_LANE:
				arrNew.add(new IndicatorLane(main, paint(0xFF00B050, 2)));
				break;
			case KindIndicator.LINE_LANEOVER:
				arrNew.add(new IndicatorLaneOver(main, paint(0xFF007A3D, 2), paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1)));
				break;
			case KindIndicator.GOLDEN_CROSS:
				arrNew.add(new IndicatorGoldenCross(main, paint(COLOR_TEXT, 1), ctx));
				break;
			default:
			{
				// the kinds drawn in a band of their own
				pane = new Pane();
				Region sub = pane.region;
				switch (strKind)
				{
					case KindIndicator.BAR_VOLUME:
						arrNew.add(new IndicatorBar(sub, paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
						for (int i = 0; i < Math.min(m_nMACount, fIndex.length); i++)
							arrNew.add(new IndicatorVolumeMA(sub, paint(i < COLOR_MA.length ? COLOR_MA[i] : nColor[i], 1), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1), (int) fIndex[i]));
						break;
					case KindIndicator.BAR_BLOCK:
						arrNew.add(new IndicatorBlock(sub, paint(ColorDepot.colorUpper, 1), paint(ColorDepot.colorLower, 1), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
						break;
					case KindIndicator.LINE_MACD:
					{
						IndicatorMACD macd = new IndicatorMACD(sub, paint(nColor[0], 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1), (int) fIndex[0], (int) fIndex[1]);
						arrNew.add(macd);
						arrNew.add(new IndicatorLDependentMA(sub, paint(nColor[1], 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1), "Signal", macd, (int) fIndex[2]));
						break;
					}
					case KindIndicator.LINE_OBV:
						arrNew.add(new IndicatorOBV(sub, paint(nColor[0], 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
						break;
					case KindIndicator.LINE_FOREG:
						arrNew.add(new IndicatorForeigner(sub, paint(ColorDepot.colorUpper, 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
						break;
					case KindIndicator.LINE_ORGAN:
						arrNew.add(new IndicatorOrgan(sub, paint(ColorDepot.colorLower, 2), paint(COLOR_TEXT, 1), paint(ColorDepot.colorIngroup, 1)));
						break;
					default:
						return;
				}
				m_arrPane.add(pane);
			}
		}

		for (IndicatorBase ind : arrNew)
		{
			pane.items.add(new Item(strKind, ind));
			ind.m_pContext = ctx;
			ind.SetResolution(m_nLegend);
			ind.setSignalAddSetting(m_bSignalAdd);
			if (m_pSignalInfo != null) ind.setIndicatorChartLine(m_pSignalInfo);
			if (m_arrGCInfo != null) ind.setIndicatorGCData(m_arrGCInfo);
			if (m_bPriceSet) ind.setBasicPrice(m_fPrice, m_fDiffPer, m_nSign);
			if (m_bUpperLowerSet) ind.setUpperLowerPrice(m_fUpper, m_fLower);
			calculate(ind);
		}
		invalidate();
	}

	/** Takes the indicators of a KindIndicator code off the chart (a band left empty goes too). */
	public void removeMainIndicator(String strKind)
	{
		for (int p = m_arrPane.size() - 1; p >= 0; p--)
		{
			Pane pane = m_arrPane.get(p);
			for (int i = pane.items.size() - 1; i >= 0; i--)
			{
				if (pane.items.get(i).kind.equals(strKind)) pane.items.remove(i).ind.DestroyIndicator();
			}
			if (pane != m_pMain && pane.items.isEmpty()) m_arrPane.remove(p);
		}
		invalidate();
	}

	private boolean findKind(String strKind)
	{
		for (Pane pane : m_arrPane)
			for (Item it : pane.items)
				if (it.kind.equals(strKind)) return true;
		return false;
	}

	/** New parameters (periods) for the indicators of a ChartIndex kind, now and when added later. */
	public void setIndicatorIndex(String strKind, float[] fIndex)
	{
		m_pChartIndex.SetIndicatorIndex(strKind, fIndex);
		for (Pane pane : m_arrPane)
			for (Item it : pane.items)
				if (it.kind.equals(strKind))
				{
					it.ind.SetIndicatorIndex(fIndex);
					calculate(it.ind);
				}
		invalidate();
	}

	/** The signal setting (tick charts) of every indicator, now and when added later. */
	public void setSignalAddSetting(boolean bAdd)
	{
		m_bSignalAdd = bAdd;
		for (IndicatorBase ind : indicators()) ind.setSignalAddSetting(bAdd);
		invalidate();
	}

	/** Whether the price band draws the candles (its overlays stay). */
	public void setShowCandles(boolean bShow)
	{
		m_bShowCandles = bShow;
		invalidate();
	}

	/** The colours of the background and of the chart's own texts. */
	public void setChartColor(int nBackColor, int nTextColor)
	{
		m_nBackColor = nBackColor;
		m_nTextColor = nTextColor;
		m_paintText.setColor(nTextColor);
		invalidate();
	}

	public void setIndicatorData(ChartTradeSignalInfo info)
	{
		m_pSignalInfo = info;
		for (IndicatorBase ind : indicators()) ind.setIndicatorChartLine(info);
		invalidate();
	}

	public void setIndicatorGCData(ChartGoldenCrossInfo[] arrInfo)
	{
		m_arrGCInfo = arrInfo;
		for (IndicatorBase ind : indicators()) ind.setIndicatorGCData(arrInfo);
		invalidate();
	}

	/** The price, change rate and sign character ('1', '2', '+' up; '4', '5', '-' down) of the latest quote. */
	public void setBasicPrice(float fPrice, float fDiffPer, char cSign)
	{
		m_bPriceSet = true;
		m_fPrice = fPrice;
		m_fDiffPer = fDiffPer;
		m_nSign = cSign;
		for (IndicatorBase ind : indicators()) ind.setBasicPrice(fPrice, fDiffPer, cSign);
		invalidate();
	}

	public void setUpperLowerPrice(float fUpper, float fLower)
	{
		m_bUpperLowerSet = true;
		m_fUpper = fUpper;
		m_fLower = fLower;
		for (IndicatorBase ind : indicators()) ind.setUpperLowerPrice(fUpper, fLower);
		invalidate();
	}

	private ArrayList<IndicatorBase> indicators()
	{
		ArrayList<IndicatorBase> arr = new ArrayList<IndicatorBase>();
		for (Pane pane : m_arrPane)
			for (Item it : pane.items) arr.add(it.ind);
		return arr;
	}

	private void calculate(IndicatorBase ind)
	{
		ind.SetPeriod(m_nRealTimePeriod);
		ind.SetCandleData(m_arrCandle, m_arrCandle.length);
		ind.SetDayCandleData(m_arrDay);
		ind.SetWeekCandleData(m_arrWeek);
		ind.SetMonthCandleData(m_arrMonth);
		ind.SetMinuteCandleData(m_arrMinute);
		ind.Calculate();
	}

	private void calculateAll()
	{
		if (m_nRealTimePeriod == ChartSymbol.PERIOD_DAY) setBlocks();
		for (IndicatorBase ind : indicators()) calculate(ind);
		invalidate();
	}

	/**
	 * 양음블럭 of the day candles: a rising candle (양봉) gets +25 for itself and for each rising
	 * candle right before it, up to four (+100); a falling one (음봉) -25 likewise; an unchanged one 0.
	 */
	private void setBlocks()
	{
		CandleData[] arrBlock = new CandleData[m_arrCandle.length];
		for (int i = 0; i < arrBlock.length; i++)
		{
			int nWay = (int) Math.signum(m_arrCandle[i].m_nClose - m_arrCandle[i].m_nOpen);
			int nRun = i > 0 && nWay != 0 && Integer.signum(arrBlock[i - 1].m_nBlock) == nWay ? Math.min(4, Math.abs(arrBlock[i - 1].m_nBlock) / 25 + 1) : 1;
			arrBlock[i] = new CandleData();
			arrBlock[i].m_nBlock = 25 * nWay * nRun;
		}
		m_pChartData.setCandleBlockData(arrBlock, arrBlock.length);
	}

	//----------------------------------------------------------------------//
	// candles
	//----------------------------------------------------------------------//
	/** The chart's candles, oldest first; the window shows them from the hidden index on. */
	public void receiveCandleData(CandleData[] arrData)
	{
		CandleData[] arr = compact(arrData);
		m_pChartData.setCandleData(arr, arr.length);
		m_nRealTimePeriod = periodOf(arr);
		m_pChartData.setRealTimePeriod(m_nRealTimePeriod);
		m_arrCandle = arr;
		m_nEIndex = arr.length;
		m_nSIndex = Math.max(0, Math.min(m_nHiddenIndex, arr.length - 1));
		calculateAll();
	}

	/** The page of candles before the first one; the window stays on the candles it shows. */
	public void receiveBeforeCandleData(CandleData[] arrData)
	{
		CandleData[] arr = compact(arrData);
		if (arr.length == 0) return;
		m_pChartData.setBeforeCandleData(arr, arr.length);
		loadCandles();
		m_nSIndex += arr.length;
		m_nEIndex += arr.length;
		calculateAll();
	}

	public void receiveDayCandleData(CandleData[] arrData)
	{
		m_arrDay = compact(arrData);
		calculateAll();
	}

	public void receiveWeekCandleData(CandleData[] arrData)
	{
		m_arrWeek = compact(arrData);
		calculateAll();
	}

	public void receiveMonthCandleData(CandleData[] arrData)
	{
		m_arrMonth = compact(arrData);
		calculateAll();
	}

	public void receiveMinuteCandleData(CandleData[] arrData)
	{
		m_arrMinute = compact(arrData);
		calculateAll();
	}

	/** Drops the day, week, month and minute candles kept beside the chart's own. */
	public void clearExtraCandleData()
	{
		m_arrDay = m_arrWeek = m_arrMonth = m_arrMinute = null;
		for (IndicatorBase ind : indicators())
		{
			ind.SetClearCandlerData();
			ind.SetMinuteCandleData(null);
		}
		invalidate();
	}

	/** Candles before this index start out of the window. */
	public void setHiddenIndexTo(int nIndex)
	{
		m_nHiddenIndex = Math.max(0, nIndex);
		if (m_arrCandle.length > 0)
		{
			m_nEIndex = m_arrCandle.length;
			m_nSIndex = Math.min(m_nHiddenIndex, m_nEIndex - 1);
			invalidate();
		}
	}

	/** Merges a realtime trade into the last candle (or opens the next one); a window at the end follows it. */
	public void realTimeDataWithTime(String strTime, float fPrice, float fVolume)
	{
		int nOld = m_arrCandle.length;
		m_pChartData.upDateCandleDate(strTime, fPrice, fVolume);
		loadCandles();
		int nNew = m_arrCandle.length;
		if (m_nEIndex == nOld)
		{
			int nView = nOld == 0 ? nNew : m_nEIndex - m_nSIndex;
			m_nEIndex = nNew;
			m_nSIndex = Math.max(0, nNew - nView);
		}
		calculateAll();
	}

	/** Minute and tick charts (true) label the candles by time and take their period from it. */
	public void isMinuteChart(boolean bMinute)
	{
		m_bMinute = bMinute;
	}

	/** The cross (information) mode: a touch shows the candle under the finger instead of scrolling. */
	public void ClickBtnCrossEvent(boolean bShow)
	{
		m_bCross = bShow;
		m_fCrossX = -1;
		invalidate();
	}

	private void loadCandles()
	{
		CandleData[] arr = m_pChartData.GetCandleData();
		int nCount = m_pChartData.getCandleCount();
		m_arrCandle = arr.length == nCount ? arr : Arrays.copyOf(arr, nCount);
	}

	private static CandleData[] compact(CandleData[] arrData)
	{
		ArrayList<CandleData> arr = new ArrayList<CandleData>();
		if (arrData != null)
			for (CandleData cd : arrData)
				if (cd != null) arr.add(cd);
		return arr.toArray(new CandleData[0]);
	}

	/**
	 * The ChartSymbol period of the candles, from the smallest step between the last ones: minute
	 * charts by their times (a whole number of minutes, else ticks), the others by their dates (a
	 * few days apart: day, under 20: week, else month).
	 */
	private int periodOf(CandleData[] arr)
	{
		long nStep = -1;
		for (int i = Math.max(1, arr.length - 10); i < arr.length; i++)
		{
			long nDiff = m_bMinute ? seconds(arr[i].m_strTime) - seconds(arr[i - 1].m_strTime)
					: days(arr[i].m_strDate) - days(arr[i - 1].m_strDate);
			if (nDiff > 0 && (nStep < 0 || nDiff < nStep)) nStep = nDiff;
		}
		if (m_bMinute)
		{
			if (nStep < 0) return ChartSymbol.PERIOD_MINUTE;
			if (nStep % 60 == 0) return (int) Math.min(nStep / 60, 360);
			return ChartSymbol.PERIOD_TICK;
		}
		if (nStep < 0 || nStep <= 3) return ChartSymbol.PERIOD_DAY;
		return nStep < 20 ? ChartSymbol.PERIOD_WEEK : ChartSymbol.PERIOD_MONTH;
	}

	private static long seconds(String strTime)
	{
		try
		{
			return Util.ToSecondTime(strTime);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static long days(String strDate)
	{
		try
		{
			GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(strDate.substring(0, 4)),
					Integer.parseInt(strDate.substring(4, 6)) - 1, Integer.parseInt(strDate.substring(6, 8)));
			return Math.round(cal.getTimeInMillis() / 86400000.0);
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	//----------------------------------------------------------------------//
	// drawing
	//----------------------------------------------------------------------//
	private void layoutPanes()
	{
		int nRight = getWidth() - (int) m_paintText.measureText("000,000,000") - m_nGap;
		int nTop = m_nGap;
		int nBottom = getHeight() - m_nTextSize - m_nGap * 2;
		int nSub = m_arrPane.size() - 1;
		int nUnit = (nBottom - nTop) / (3 + nSub);
		int y = nTop;
		for (int p = 0; p < m_arrPane.size(); p++)
		{
			int nHeight = p == 0 ? (nBottom - nTop) - nUnit * nSub : nUnit;
			m_arrPane.get(p).region.SetRectRegion(m_nGap, y, nRight, y + nHeight - m_nGap);
			m_arrPane.get(p).region.SetBaseIndex(m_nSIndex, m_nEIndex);
			y += nHeight;
		}
	}

	/** One scale for a band: the union of its indicators' ranges (and, for the price band, the candles'). */
	private void scale(Pane pane)
	{
		double dMax = -Double.MAX_VALUE, dMin = Double.MAX_VALUE;
		if (pane == m_pMain)
		{
			for (int i = m_nSIndex; i < m_nEIndex; i++)
			{
				dMax = Math.max(dMax, m_arrCandle[i].m_nHigh);
				dMin = Math.min(dMin, m_arrCandle[i].m_nLow);
			}
		}
		for (Item it : pane.items)
		{
			it.ind.CalculateMaxMin();
			double dIMax = it.ind.GetMax(), dIMin = it.ind.GetMin();
			if (dIMax == ChartSymbol.CHART_UNUSED || dIMin == ChartSymbol.CHART_UNUSED || dIMin > dIMax) continue;
			dMax = Math.max(dMax, dIMax);
			dMin = Math.min(dMin, dIMin);
		}
		if (dMax < dMin)
		{
			dMax = 1;
			dMin = 0;
		}
		if (dMax == dMin)
		{
			dMax += 1;
			dMin -= 1;
		}
		for (Item it : pane.items) it.ind.SetMaxMin(dMax, dMin);
		if (pane == m_pMain)
		{
			m_dMainMax = dMax;
			m_dMainMin = dMin;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(m_nBackColor);

		layoutPanes();
		int nCount = m_nEIndex - m_nSIndex;
		if (m_arrCandle.length == 0 || nCount <= 0) return;

		for (Pane pane : m_arrPane) scale(pane);

		for (Pane pane : m_arrPane)
		{
			canvas.drawRect(pane.region.GetRectRegion(), m_paintFrame);

			// the price band's scale comes from the trade-line or golden-cross indicator where there is one
			IndicatorBase tick = null;
			for (Item it : pane.items)
			{
				if (tick == null || (pane == m_pMain && (it.ind instanceof IndicatorTradeLine || it.ind instanceof IndicatorGoldenCross)))
					tick = it.ind;
			}
			if (tick != null) tick.DrawTick(canvas);

			if (pane == m_pMain && m_bShowCandles) drawCandles(canvas);
			for (Item it : pane.items) it.ind.DrawGraph(canvas);
			drawLegend(canvas, pane);
		}
		drawDates(canvas);
		if (m_bCross && m_fCrossX >= 0) drawCross(canvas);
	}

	private float priceY(Rect r, double dValue)
	{
		return (float) (r.bottom - (dValue - m_dMainMin) * (r.height() - m_nLegend) / (m_dMainMax - m_dMainMin));
	}

	private void drawCandles(Canvas canvas)
	{
		Rect r = m_pMain.region.GetRectRegion();
		int nCount = m_nEIndex - m_nSIndex;
		int nWidth = Calculator.GetGridWidth(r, nCount);

		for (int i = m_nSIndex, j = 0; i < m_nEIndex; i++, j++)
		{
			CandleData cd = m_arrCandle[i];
			Paint p = cd.m_nClose > cd.m_nOpen ? m_paintUp : (cd.m_nClose < cd.m_nOpen ? m_paintDown : m_paintSame);
			float x = r.left + r.width() * j / nCount + nWidth / 2;
			float yOpen = priceY(r, cd.m_nOpen), yClose = priceY(r, cd.m_nClose);
			canvas.drawLine(x, priceY(r, cd.m_nHigh), x, priceY(r, cd.m_nLow), p);
			float fTop = Math.min(yOpen, yClose), fBottom = Math.max(Math.max(yOpen, yClose), fTop + 1);
			canvas.drawRect(x - nWidth / 2, fTop, x - nWidth / 2 + nWidth, fBottom, p);
		}
	}

	private void drawLegend(Canvas canvas, Pane pane)
	{
		Rect r = pane.region.GetRectRegion();
		float x = r.left + m_nGap;
		for (Item it : pane.items)
		{
			String strName = it.ind.GetIndicatorName();
			if (strName == null || strName.length() == 0) continue;
			Paint p = it.ind.GetPaint();
			m_paintText.setColor(p != null ? p.getColor() : m_nTextColor);
			canvas.drawText(strName, x, r.top + m_nGap + m_nTextSize, m_paintText);
			x += m_paintText.measureText(strName) + m_nGap * 2;
		}
		m_paintText.setColor(m_nTextColor);
	}

	private String label(CandleData cd)
	{
		String strDate = cd.m_strDate == null ? "" : cd.m_strDate;
		if (strDate.length() < 8) return strDate;
		if (m_bMinute && cd.m_strTime != null && cd.m_strTime.length() >= 4)
			return strDate.substring(4, 6) + "/" + strDate.substring(6, 8) + " " + cd.m_strTime.substring(0, 2) + ":" + cd.m_strTime.substring(2, 4);
		if (m_nRealTimePeriod == ChartSymbol.PERIOD_MONTH) return strDate.substring(0, 4) + "/" + strDate.substring(4, 6);
		return strDate.substring(0, 4) + "/" + strDate.substring(4, 6) + "/" + strDate.substring(6, 8);
	}

	private void drawDates(Canvas canvas)
	{
		Rect r = m_pMain.region.GetRectRegion();
		Rect last = m_arrPane.get(m_arrPane.size() - 1).region.GetRectRegion();
		int nCount = m_nEIndex - m_nSIndex;
		int nLabels = Math.min(4, nCount);
		for (int k = 0; k < nLabels; k++)
		{
			int j = nCount * k / nLabels;
			float x = r.left + r.width() * j / nCount + Calculator.GetGridWidth(r, nCount) / 2;
			canvas.drawLine(x, r.top, x, last.bottom, m_paintGrid);
			canvas.drawText(label(m_arrCandle[m_nSIndex + j]), x, last.bottom + m_nGap + m_nTextSize, m_paintText);
		}
	}

	private int crossIndex()
	{
		Rect r = m_pMain.region.GetRectRegion();
		int nCount = m_nEIndex - m_nSIndex;
		int j = (int) ((m_fCrossX - r.left) * nCount / Math.max(1, r.width()));
		return m_nSIndex + Math.max(0, Math.min(nCount - 1, j));
	}

	private void drawCross(Canvas canvas)
	{
		Rect r = m_pMain.region.GetRectRegion();
		Rect last = m_arrPane.get(m_arrPane.size() - 1).region.GetRectRegion();
		int nCount = m_nEIndex - m_nSIndex;
		int i = crossIndex();
		float x = r.left + r.width() * (i - m_nSIndex) / nCount + Calculator.GetGridWidth(r, nCount) / 2;
		canvas.drawLine(x, r.top, x, last.bottom, m_paintCross);
		if (m_fCrossY >= r.top && m_fCrossY <= last.bottom)
			canvas.drawLine(r.left, m_fCrossY, r.right, m_fCrossY, m_paintCross);

		CandleData cd = m_arrCandle[i];
		String[] arrLine = {
				label(cd),
				"시가 " + Util.FormatComma((int) cd.m_nOpen),
				"고가 " + Util.FormatComma((int) cd.m_nHigh),
				"저가 " + Util.FormatComma((int) cd.m_nLow),
				"종가 " + Util.FormatComma((int) cd.m_nClose),
				"거래량 " + Util.FormatComma((long) cd.m_nVolume + "") };
		float fWidth = 0;
		for (String s : arrLine) fWidth = Math.max(fWidth, m_paintText.measureText(s));
		float fLeft = x < r.centerX() ? r.right - fWidth - m_nGap * 3 : r.left + m_nGap;
		float fTop = r.top + m_nTextSize + m_nGap * 3;
		float fBottom = fTop + (m_nTextSize + m_nGap) * arrLine.length + m_nGap;
		canvas.drawRect(fLeft, fTop, fLeft + fWidth + m_nGap * 2, fBottom, m_paintBox);
		canvas.drawRect(fLeft, fTop, fLeft + fWidth + m_nGap * 2, fBottom, m_paintFrame);
		for (int k = 0; k < arrLine.length; k++)
			canvas.drawText(arrLine[k], fLeft + m_nGap, fTop + (m_nTextSize + m_nGap) * (k + 1), m_paintText);
	}

	//----------------------------------------------------------------------//
	// touch
	//----------------------------------------------------------------------//
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int nCount = m_nEIndex - m_nSIndex;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				m_fTouchX = event.getX();
				m_bDragged = false;
				// fall through
			case MotionEvent.ACTION_MOVE:
				if (m_bCross)
				{
					m_fCrossX = event.getX();
					m_fCrossY = event.getY();
					invalidate();
				}
				else if (nCount > 0)
				{
					float fSlot = (float) m_pMain.region.GetRectRegion().width() / nCount;
					int nShift = fSlot > 0 ? (int) ((event.getX() - m_fTouchX) / fSlot) : 0;
					if (nShift != 0)
					{
						// dragging to the right brings older candles in
						m_nSIndex = Math.max(0, Math.min(m_arrCandle.length - nCount, m_nSIndex - nShift));
						m_nEIndex = m_nSIndex + nCount;
						m_fTouchX += nShift * fSlot;
						m_bDragged = true;
						invalidate();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!m_bCross && m_bDragged && m_nSIndex == 0 && m_pListener != null)
					m_pListener.ChartScrollingEnd();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
