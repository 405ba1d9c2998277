/*
 * Places buy and sell arrow markers on the price chart from a six-period moving average of monthly
 * candles. Calculate builds that average straight from the candles when m_nRealTimePeriod is 363,
 * from daily candles folded into monthly ones when it is 361, and clears it for any other period.
 * Each DrawGraph call rebuilds the signal list with SetDayData or SetMonthData, then walks the
 * visible candles, matches each date to a signal and hands it to DrawArrow. DrawArrow maps prices
 * to pixels with the m_nMin and m_nMax range that CalculateMaxMin takes from the visible candles'
 * lows and highs.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.CandleDrawPoint;
import axis.custom.chart.data.ChartDataUtils;

import java.util.ArrayList;

public class IndicatorMBC extends IndicatorBase
{
	private String TAG = this.getClass().getName();
	/* 매수 , 매도 이미지 */
	private final String IMAGE_BUY = "img_arrow_down.png";
	private final String IMAGE_SELL = "img_arrow_up.png";
	
	/**
	 * Arrow size and offsets in pixels, scaled once by AxisLayout when the class loads.
	 */
	private final static int ARROW_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(24);
	private final static int ARROW_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(24);	
	private final static int ARROW_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(3);
	private final static int ARROW_TOP = (int)AxisLayout.sharedLayout().convertToHeight(50);
	private final static int ARROW_BOTTOM = (int)AxisLayout.sharedLayout().convertToHeight(15);

	/**
	 * Six-period moving average per candle in 363 mode, or per converted month in 361 mode; null
	 * when the period is neither.
	 */
	private float m_arrData[];
	private Paint m_paintLine, m_paintText;

	/* POINT 정보 */
	private ArrayList<CandleDrawPoint> m_arrDrawPoint;

	public IndicatorMBC(Region region, Paint line, Paint text, Context pContext)
	{
		super(region);
		m_paintLine = line;
		m_paintText = text;
		this.m_pContext = pContext;
	}

	/* 화살표 그리기 */
	private void DrawArrow(Canvas canvas, Drawable draw, int x, boolean bDown, CandleData data, int nMaxIndex)
	{
		Rect rect = m_pRegion.GetRectRegion();

		int y = 0;

		// Pixel y of the candle's high: the price's share of the min-to-max range, scaled over the
		// region height less the legend and measured up from the bottom. For example, bottom 400,
		// height 300, legend 20, range 100 to 200 and high 150 give 400 - 50*280/100 = 260.
		double dInterval = ((double) rect.bottom - ((double) data.m_nHigh - m_nMin) * (double) (rect.height() - m_LegendHeight) / (m_nMax - m_nMin));

		y = (int) ((double) rect.bottom - (((double) data.m_nOpen - m_nMin) * ((double) rect.height() - (double) m_LegendHeight))
				/ (m_nMax - m_nMin));

		// Arrows without bDown sit ARROW_BOTTOM pixels above the high, while bDown arrows sit
		// ARROW_BOTTOM below the open price's y.
		if (!bDown)
		{
			y = (int) dInterval - ARROW_BOTTOM;
		}
		else
			y = y + ARROW_BOTTOM;

		// When GetGridWidth for the region and candle count is below that count, the arrow is
		// centred on x and nudged right by ARROW_LEFT; otherwise its left edge starts at x.
		if (Calculator.GetGridWidth(rect, nMaxIndex) < nMaxIndex)
		{
			draw.setBounds(x - ((ARROW_WIDTH) / 2) + ARROW_LEFT, y, (ARROW_WIDTH) + x - ((ARROW_WIDTH) / 2) + ARROW_LEFT, y + ARROW_HEIGHT);
		}
		else
		{
			draw.setBounds(x, y, (ARROW_WIDTH) + x, y + ARROW_HEIGHT);
		}

		draw.draw(canvas);

		// The label x is shifted the same way, so it lines up with the arrow image.
		if (Calculator.GetGridWidth(rect, nMaxIndex) < nMaxIndex)
			x = x - ((ARROW_WIDTH) / 2) + ARROW_LEFT;

		// 매수 , 매도 글자 표시
		if (bDown)
		{
			// bDown labels sit ARROW_TOP below the arrow's top, under the image; the other label
			// sits ARROW_BOTTOM above it.
			canvas.drawText("매수", x, (y + ARROW_TOP), m_paintText);
		}
		else
		{
			canvas.drawText("매도", x, (y - ARROW_BOTTOM), m_paintText);
		}
	}

	/**
	 * Scans daily candles from index 6 and records a signal when m6 crosses a point one third of
	 * the way from the month's open toward the day's close. The two flags make signals alternate,
	 * so repeated days meeting the same condition add one point until the opposite condition
	 * fires.
	 */
	private void SetDayData()
	{
		m_arrDrawPoint = new ArrayList<CandleDrawPoint>();
		String curDate = "";
		CandleDrawPoint drawPoint = null;
		boolean bMai = false;
		boolean bMado = false;

		for (int x = 6; x < m_pCandleData.length; x++)
		{
			String curData = m_pCandleData[x].m_strDate;
			float curMonth = ChartDataUtils.getMonthOpen(m_pMonthCandleData, curData);
			float curClose = m_pCandleData[x].m_nClose;
			// For example, a month open of 100 and a close of 94 give 100 + (-6)/3 = 98.
			float jiji = (curMonth + (curClose - curMonth) / 3);
			float candle = ChartDataUtils.getPrevMonth(m_pMonthCandleData, curData, 5);

			// Days whose getPrevMonth result is negative are skipped and leave both flags
			// unchanged.
			if (candle < 0)
				continue;

			float m6 = (candle + curClose) / 6;

			if (!curDate.equals(curData.substring(0, 6)))
			{
				curDate = curData.substring(0, 6);
			}

			// With the 98 above, an m6 of 99 and a close below the month open add a point with
			// isSell false, unless the last point added was already of that kind.
			if (m6 > jiji && !bMai && curClose < curMonth)
			{
				drawPoint = new CandleDrawPoint(false, curData);
				m_arrDrawPoint.add(drawPoint);
				bMai = true;
				bMado = false;
			}
			else if (m6 < jiji && !bMado && curClose > curMonth)
			{
				drawPoint = new CandleDrawPoint(true, curData);
				m_arrDrawPoint.add(drawPoint);
				bMai = false;
				bMado = true;
			}
		}
	}

	/**
	 * Uses the same alternating rule as SetDayData, but on candles that are already monthly. It
	 * compares m_arrData at each index with a point one third of the way from that candle's own
	 * open toward its close, reading m_pCandleData at the same indexes, so the two arrays must be
	 * aligned.
	 */
	private void SetMonthData()
	{
		m_arrDrawPoint = new ArrayList<CandleDrawPoint>();
		boolean bMai = false;
		boolean bMado = false;
		CandleDrawPoint drawPoint = null;

		for (int x = 6; x < m_arrData.length; x++)
		{
			float curOpen = m_pCandleData[x].m_nOpen;
			float curClose = m_pCandleData[x].m_nClose;
			String curDate = m_pCandleData[x].m_strDate;
			float jiji = curOpen + (curClose - curOpen) / 3;
			float ma = m_arrData[x];

			if (ma > jiji && !bMai && curClose < curOpen)
			{
				drawPoint = new CandleDrawPoint(false, curDate);
				m_arrDrawPoint.add(drawPoint);
				bMai = true;
				bMado = false;
			}
			else if (ma < jiji && !bMado && curClose > curOpen)
			{
				drawPoint = new CandleDrawPoint(true, curDate);
				m_arrDrawPoint.add(drawPoint);
				bMai = false;
				bMado = true;
			}
		}
	}

	@Override
	public void Calculate()
	{

		// 데이터 형태 체크
		switch (m_nRealTimePeriod)
		{
			case 363: // 월봉
				m_arrData = Calculator.MoveAverage(m_pCandleData, 6);
				break;
			case 361: // 일봉 -> 월봉 변환 후 계산
				ArrayList<CandleData> arrWeek = new ArrayList<CandleData>();
				ArrayList<CandleData> arrMonth = new ArrayList<CandleData>();
				// Only the monthly list is used; it is kept in m_pMonthCandleData so SetDayData
				// can look up each day's month open.
				Calculator.ConvertDayCandleToMonthCandle(arrWeek, arrMonth, m_pCandleData);
				m_pMonthCandleData = ChartDataUtils.getArrayListToCandles(arrMonth);
				m_arrData = Calculator.MoveAverage(m_pMonthCandleData, 6);
				break;
			default:
				m_arrData = null;
				break;
		}

		if (m_arrData == null)
			return;

	}

	@Override
	public void CalculateMaxMin()
	{
		int nEndIndex = m_pRegion.GetBaseEIndex();
		int nStartIndex = m_pRegion.GetBaseSIndex();

		// Any visible non-null candle replaces these starting values; if the range is empty or all
		// null, they stay at 99999999 and 0.
		m_nMin = 99999999;
		m_nMax = 0;
		for (int i = nStartIndex; i < nEndIndex; i++)
		{
			if (m_pCandleData[i] == null)
				continue;
			m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
			m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
		}
	}

	@Override
	public void DrawGraph(Canvas canvas)
	{
		int lEndIndex = m_pRegion.GetBaseEIndex();
		int lStartIndex = m_pRegion.GetBaseSIndex();

		if (m_arrData == null)
			return;
		
		if ((lEndIndex - lStartIndex) <= 0)
			return;

		// 데이터 형태 체크
		switch (m_nRealTimePeriod)
		{
			// Only periods 363 and 361 have an average to draw from.
			case 363: // 월봉
			case 361: // 일봉
				break;
			default:
				return;
		}

		// 데이터 형태 체크
		switch (m_nRealTimePeriod)
		{
			// Signals are rebuilt from scratch on every draw, so they follow the latest candles.
			case 361: // 일봉
				SetDayData();
				break;

			default:
				SetMonthData();
				break;
		}

		Rect rect = m_pRegion.GetRectRegion();

		// 화살표 X 좌표값
		int nPosX = 0;
		int nIndex = 0;

		int max = lEndIndex - lStartIndex;

		if (max <= 0)
			return;

		int nMax = max;
		boolean bDown = false;
		Drawable draw = null;

		for (int x = lStartIndex; x < lEndIndex; x++)
		{

			// 상대적 매수, 매도 표시
			CandleData data = m_pCandleData[x];

			// Index of the signal dated the same as this candle, or a negative value when none
			// matches.
			int index = ChartDataUtils.checkPointIndex(m_arrDrawPoint, data.m_strDate);

			// 1. X 시작 좌표
			nPosX = rect.left + (rect.width() * nIndex / nMax);

			// The x position is taken and nIndex advanced before the skip, so every visible candle
			// keeps its slot. For example, width 300 with 10 visible candles puts the fourth at
			// rect.left + 300*3/10 = left + 90; multiplying before dividing keeps the integer
			// result from truncating to zero.
			nIndex++;

			if (index <= -1)
				continue;

			// 2. 매수, 매도 체크
			bDown = m_arrDrawPoint.get(index).isSell;
			draw = null;

			// isSell true draws IMAGE_SELL with bDown true, placing it below the open; false draws
			// IMAGE_BUY above the high.
			if (bDown)
			{
				draw = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_SELL);
			}
			else
			{
				bDown = false;
				draw = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_BUY);
			}

			// The visible candle count goes in as nMaxIndex for the centring test in DrawArrow.
			DrawArrow(canvas, draw, nPosX, bDown, data, max);

		}
	}

	@Override
	public Paint GetPaint()
	{
		return m_paintLine;
	}

	@Override
	public String GetIndicatorId()
	{
		return "52";
	}

	@Override
	public String GetIndicatorName()
	{
		return "MBC";
	}

}
