/*
 * Marks signal arrows on a daily candle chart from monthly trends, and does so only when
 * m_nRealTimePeriod is 361. Calculate folds the day candles into month candles, builds the monthly
 * moving averages and the 20-candle average, and creates an empty per-candle colour array. Each
 * DrawGraph then reruns SetMonthData, which colours the candles and records the first red turn of
 * each month as a draw point. It then draws an arrow image and a label at each recorded date in
 * the visible range. CalculateMaxMin supplies the price scale that DrawArrow uses, so it must run
 * before drawing.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisEnvironments;
import axis.common.util.axImageManager;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.CandleDrawPoint;
import axis.custom.chart.data.ChartDataUtils;

import java.util.ArrayList;

public class IndicatorGreenHoney extends IndicatorBase
{
	/**
	 * One colour per daily candle, written by SetMonthData; entries it never reaches stay 0, which
	 * matches none of the colour constants, so they never count as red.
	 */
	public			int[]	m_arrColor;
	/**
	 * 20-candle moving average of the daily candles; SetMonthData only adds a signal where the
	 * one-third level sits above it.
	 */
	public float[] m_arrData20;
	public float[] m_arrData2;
	private		String	TAG = getClass().getName();
	private		float[] m_arrData;
	private		Paint	m_paintLine;
	private		Paint	m_paintText;
	private final	String 	IMAGE_SELL = "img_arrow_up.png";
	/**
	 * Last value returned by ChartDataUtils.GetExceed, compared against two month closes to
	 * promote a candle to red.
	 */
	private		float	m_nHighClosePrice = 0;
	private		int		m_nHighIndex;
	/**
	 * Dates of signal candles, cleared and rebuilt on each SetMonthData call and looked up by date
	 * in DrawGraph.
	 */
	private 	ArrayList<CandleDrawPoint> m_arrDrawPoint;

	private static final int nColor_Yellow = 0x88FFFF00;
	private static final int nColor_Blue = 0x880000FF;
	private static final int nColor_Red = 0x88FF0000;

	public IndicatorGreenHoney(Region r, Paint p1, Paint p2, Context context)
	{
		super(r);
		
		m_paintLine = p1;
		m_paintText = p2;
		this.m_pContext = context;
		m_arrDrawPoint = new ArrayList<CandleDrawPoint>();
	}

	@Override
	public void Calculate()
	{
		// Any other period leaves m_arrData null, which makes DrawGraph return early before
		// SetMonthData runs.
		if(m_nRealTimePeriod != 361)
		{
			m_arrData = null;
		} else {

			ArrayList<CandleData> arrMonthCandleData = new ArrayList<>();
			Calculator.ConvertDayCandleToMonthCandle(new ArrayList<>(), arrMonthCandleData, m_pCandleData);

			// Kept in a field because SetMonthData looks up month indices, opens and closes there.
			m_pMonthCandleData = ChartDataUtils.getArrayListToCandles(arrMonthCandleData);

			m_arrData = Calculator.MoveAverage(m_pMonthCandleData, 6);        // [녹색꿀벌] 월간 6 이동평균
			m_arrData2 = Calculator.MoveAverage(m_pMonthCandleData, 5);     // [녹색꿀벌] 월간 5 이동평균
			m_arrData20 = Calculator.MoveAverage(m_pCandleData, 20);

		}
		if (m_arrData == null) // [녹색꿀벌]
			return;

		// Sized from the 20-candle average, so it has one slot per daily candle for SetMonthData
		// to fill.
		m_arrColor = new int[m_arrData20.length];
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		int endIndex = m_pRegion.GetBaseEIndex();
		int startIndex = m_pRegion.GetBaseSIndex();
		if (m_arrData == null) return;
		int count = endIndex - startIndex;
		if (count <= 0) return;

		// Colours and signal points are recomputed on every draw, before any arrow is placed.
		if(m_nRealTimePeriod != 361)
		{
			return;
		} else SetMonthData();

		Rect r = m_pRegion.GetRectRegion();

		if (count <= 0) return;


		int point = 0;
		int nIndex;

		for (int i = startIndex; i < endIndex; i++, point++) {
			CandleData candleData = m_pCandleData[i];
			// checkPointIndex gives -1 when this candle's date is not among the signal dates.
			nIndex = ChartDataUtils.checkPointIndex(m_arrDrawPoint, m_pCandleData[i].m_strDate);
			// Spreads visible candles evenly across the width; e.g. width 500, count 50 and point
			// 10 give r.left + 100.
			int x = r.left + (r.width() * point / count);

			if (nIndex > -1) {
				if (m_arrDrawPoint.get(nIndex).isSell) {
					Drawable draw = axImageManager.getImageVolatile(this.m_pContext, AxisEnvironments.sdHomePath, IMAGE_SELL);
					DrawArrow(g, draw, x, candleData);
				}
			}
		}
	}

	@Override
	public Paint GetPaint()
	{
		return m_paintLine;
	}
	
	@Override
	public void CalculateMaxMin()
	{
		int endIndex = m_pRegion.GetBaseEIndex();
		int startIndex = m_pRegion.GetBaseSIndex();

		// Uses lows and highs of the non-null visible candles, so the scale covers whole candles
		// rather than an average line.
		m_nMin = 99999999;
		m_nMax = 0;

		for (int i = startIndex; i < endIndex; i++)
		{
			if(m_pCandleData[i] != null)
			{
				m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
				m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
			}
		}
	}

	private void DrawArrow(Canvas g, Drawable drawable, int x, CandleData candleData) {
		// y좌표 설정 (시가 위치 아래에 표시하기)
		Rect r = m_pRegion.GetRectRegion();

		// Maps the open price linearly so m_nMin sits on r.bottom and m_nMax sits m_LegendHeight
		// below the top; the 15-pixel shift moves the 24-pixel icon below that point and the label
		// goes 50 pixels under it.
		int _y = (int) (r.bottom
				- (candleData.m_nOpen - m_nMin)
				* (r.height() - m_LegendHeight) / (m_nMax - m_nMin));

		_y += 15;

		drawable.setBounds(x, _y, x + 24, _y + 24);
		drawable.draw(g);

		g.drawText("녹색꿀벌", x-5, _y + 50, m_paintText);

	}

	public void SetMonthData(){

		float current6MA;
		float current5MA;
		float prev6MA;
		float prev5MA;
		float monthFst;//시가
		String sMonth="";
		float oneThird =0.0f;
		float closePrice=0.0f;
		int nIndex = 0;

		// Starts at the seventh candle; earlier slots keep their colour untouched.
		for(int i = 6 ; i < m_pCandleData.length ; i++)
		{
			final String month1_now = m_pCandleData[i].m_strDate;
			final float closePrice1 = m_pCandleData[i].m_nClose;

			final int nMonthIndex = ChartDataUtils.getMonthIndex(this.m_pMonthCandleData,month1_now);

			// At least two earlier months are required because the checks below read the month
			// before nMonthIndex and values taken relative to it.
			if(nMonthIndex >= 2 ){
				// Each current average adds the day's close to getPrevMonth's value for one month
				// fewer and divides by the period, while the previous averages divide
				// getPrevMonth's value for the full period.
				current6MA = (ChartDataUtils.getPrevMonth(this.m_pMonthCandleData,month1_now,5) + closePrice1)/6;
				current5MA = (closePrice1 + ChartDataUtils.getPrevMonth(this.m_pMonthCandleData, month1_now, 4))/5;

				prev6MA = ChartDataUtils.getPrevMonth(this.m_pMonthCandleData,month1_now,6)/6;//이전 6MA
				prev5MA = ChartDataUtils.getPrevMonth(this.m_pMonthCandleData,month1_now,5)/5;//이전 5MA


				final String month2_now = this.m_pMonthCandleData[nMonthIndex-1].m_strDate;
				final float prev5MA1 = ChartDataUtils.getPrevMonth(this.m_pMonthCandleData,month2_now,5)/5;//월간 이전 5MA


				// With a rising 6-month average, a close above current6MA ends in red and anything
				// else in yellow; with a falling one, a close below it ends in blue and anything
				// else in yellow; a flat average gives yellow.
				if(current6MA > prev6MA)
				{
					if(m_pCandleData[i].m_nClose > current6MA && !(m_pCandleData[i].m_nClose < current6MA && prev5MA1 < prev5MA && prev5MA > current5MA))
					{
						if(m_pCandleData[i].m_nClose < current6MA && m_pCandleData[i].m_nOpen < current5MA)
						{
							if(this.m_pMonthCandleData[nMonthIndex].m_nOpen > this.m_pMonthCandleData[nMonthIndex].m_nClose)
								m_arrColor[i] = nColor_Yellow;
							else
								m_arrColor[i] = nColor_Red;
						}
						else m_arrColor[i] = nColor_Red;
					}
					else m_arrColor[i] = nColor_Yellow;
				}
				else if(current6MA < prev6MA)
				{
					if(m_pCandleData[i].m_nClose < current6MA && !(m_pCandleData[i].m_nClose > current6MA && prev5MA1 > prev5MA && prev5MA < current5MA))
					{
						if(m_pCandleData[i].m_nClose > current6MA && m_pCandleData[i].m_nOpen > current5MA)
						{
							if(this.m_pMonthCandleData[nMonthIndex].m_nOpen < this.m_pMonthCandleData[nMonthIndex].m_nClose)
								m_arrColor[i] = nColor_Yellow;
							else
								m_arrColor[i] = nColor_Blue;
						}
						else m_arrColor[i] = nColor_Blue;
					}
					else m_arrColor[i] = nColor_Yellow;
				}
				else m_arrColor[i] = nColor_Yellow;

				// A blue or yellow candle turns red when the previous month closed below its open,
				// the current month closes above its open, the day closes above current6MA, and
				// the GetExceed value lies between the two month closes.
				if(m_arrColor[i] == nColor_Blue || m_arrColor[i] == nColor_Yellow){
					if(this.m_pMonthCandleData[nMonthIndex-1].m_nClose < this.m_pMonthCandleData[nMonthIndex-1].m_nOpen && this.m_pMonthCandleData[nMonthIndex].m_nClose > this.m_pMonthCandleData[nMonthIndex].m_nOpen &&
							m_pCandleData[i].m_nClose > current6MA) {
						m_nHighClosePrice = ChartDataUtils.GetExceed(this.m_pCandleData,i);
						if(this.m_pMonthCandleData[nMonthIndex-1].m_nClose < m_nHighClosePrice &&
								this.m_pMonthCandleData[nMonthIndex].m_nClose > m_nHighClosePrice){
							m_arrColor[i] = nColor_Red;
						}
					}
				}
			}
		}

		// 월마다 처음으로 빨간색으로 바뀌는 지점에 신호 추가
		m_arrDrawPoint.clear();
		// Starts at 1 because each step compares with the previous candle's colour.
		for(int i = 1 ; i < m_pCandleData.length ; i ++){

			final String month1_now = m_pCandleData[i].m_strDate;
			monthFst= ChartDataUtils.getMonthOpen(this.m_pMonthCandleData, month1_now);
			closePrice = m_pCandleData[i].m_nClose - monthFst;
			// oneThird is the month open plus a third of the move from it to this close; e.g. open
			// 1000 and close 1300 give 1100.
			oneThird = monthFst +(closePrice/3);

			// The first six date characters serve as the month key; a new key re-arms the signal,
			// so each run of one key yields at most one draw point.
			if(!sMonth.equals(month1_now.substring(0,6)))
			{
				sMonth = month1_now.substring(0,6);
				nIndex = 0;
			}

			// A signal needs a change from non-red to red, no earlier signal in this month, and
			// oneThird above the 20-candle average.
			if(m_arrColor[i-1] != nColor_Red && m_arrColor[i] == nColor_Red && nIndex == 0 && oneThird > m_arrData20[i])
			{

				CandleDrawPoint dp = new CandleDrawPoint(true, month1_now);
				m_arrDrawPoint.add(dp);
				nIndex = 1;
			}
		}
	}

	@Override
	public String GetIndicatorId()
	{
		return "55";
	}

	@Override
	public String GetIndicatorName()
	{
		return "녹색꿀벌";
	}

}
