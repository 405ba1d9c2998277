/*
 * Draws the m_fForeg values of the region's visible candles as a line, plus labelled horizontal
 * grid lines on the right. CalculateMaxMin must run first: it scans the visible candles, skips
 * CHART_UNUSED entries, and stores the range in m_dMax and m_dMin. Both DrawGraph and DrawTick
 * read that range to choose a scale. When one end of the range is exactly zero, values are
 * stretched between min and max; otherwise zero sits at the vertical centre and the larger
 * magnitude fills half the height.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

public class IndicatorForeigner extends IndicatorLine {
	/**
	 * These copy m_nMax and m_nMin at the end of CalculateMaxMin, and a zero in either one selects
	 * a different vertical mapping in DrawGraph and DrawTick.
	 */
	private double m_dMax;
	private double m_dMin;
	private String TAG = getClass().getName();

	public IndicatorForeigner(Region region, Paint backgroundPaint, Paint selPaint, Paint lineType) {
		super(region, backgroundPaint, selPaint, lineType);
	}

	@Override
	public void DrawGraph(Canvas canvas) {
		int eIndex = m_pRegion.GetBaseEIndex();
		int sIndex = m_pRegion.GetBaseSIndex();
		
		if (m_pCandleData == null || eIndex - sIndex <= 0)
			return;

		Rect rect = m_pRegion.GetRectRegion();
		int nGridWidth = Calculator.GetGridWidth(rect, eIndex - sIndex);

		// 앞쪽의 UNUSED 값은 건너뛴다
		int i = sIndex;
		for (; i < eIndex; i++) {
			if (m_pCandleData[i].m_fForeg != ChartSymbol.CHART_UNUSED)
				break;
		}
		// When every visible value is CHART_UNUSED, pts would have length zero and pts[0] would
		// fail, so nothing is drawn.
		if(i == eIndex)
			return;
		
		float pts[] = new float[(eIndex - i) * 2];
		for (int j = 0; j < eIndex - i; j++) {
			// Each point sits in the centre of its grid slot: the slot index (i - sIndex + j)
			// times the width divided by the visible count, plus half a slot.
			int nXPos = rect.left + rect.width() * (i - sIndex + j) / (eIndex - sIndex) + (nGridWidth / 2);
			pts[(j * 2) + 0] = nXPos;
			// Example: with min -600, max 0, height 200 and legend 20, the value -600 lands on
			// rect.bottom and 0 lands 180 px higher.
			if (m_dMax == 0) {
				pts[(j * 2) + 1] = (float)(rect.bottom - ((m_pCandleData[i + j].m_fForeg - m_dMin) * (rect.height() - m_LegendHeight) / (m_dMax - m_dMin)));
			}else 
			if (m_dMin == 0) {
				pts[(j * 2) + 1] = (float)(rect.bottom - ((m_pCandleData[i + j].m_fForeg - m_dMin) * (rect.height() - m_LegendHeight) / (m_dMax - m_dMin))) - m_LegendHeight;
			}else
			if(Math.abs(m_dMax) > Math.abs(m_dMin)) {
				pts[(j * 2) + 1] = (float)((rect.bottom - (rect.height() / 2)) - (m_pCandleData[i + j].m_fForeg / m_dMax) * (rect.height() / 2));
			} else {
				// Here the minimum is negative, so v/min flips the sign and negative values move
				// down from the centre.
				pts[(j * 2) + 1] = (float)((rect.bottom - (rect.height() / 2)) + (m_pCandleData[i + j].m_fForeg / m_dMin) * (rect.height() / 2));
			}
		}

		m_Path.moveTo(pts[0], pts[1]);
		// Each quadTo uses the previous point as its control and the current point as its end, and
		// the path already stands on that previous point, so each segment comes out straight.
		for (int l = 1; l < (eIndex - i); l++)
			m_Path.quadTo(pts[((l - 1) * 2) + 0], pts[((l - 1) * 2) + 1], pts[(l * 2) + 0], pts[(l * 2) + 1]);

		// STROKE is set only for this draw and put back to FILL afterwards, and the path is reset
		// so the next call starts empty.
		m_paintLine.setStyle(Paint.Style.STROKE);

		canvas.drawPath(m_Path, m_paintLine);			// 선을 그린다

		m_paintLine.setStyle(Paint.Style.FILL);

		m_Path.reset();
	}

	@Override
	public void CalculateMaxMin() {
		int eIndex = m_pRegion.GetBaseEIndex();
		int sIndex = m_pRegion.GetBaseSIndex();

		if (m_pCandleData == null) {
			m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
			return;
		}
		// These are sentinels; if no value replaces them, both ends become CHART_UNUSED below.
		m_nMin = 999999999;
		m_nMax = -999999999;

		for (int i = sIndex; i < eIndex; i++) {
			// The scan stops at the end of the candle array.
			if (m_pCandleData.length <= i)
				return;
			if (m_pCandleData[i].m_fForeg == ChartSymbol.CHART_UNUSED)
				continue;

			m_nMax = Math.max(m_pCandleData[i].m_fForeg, m_nMax);			// 최대최소 값을 구해준다
			m_nMin = Math.min(m_pCandleData[i].m_fForeg, m_nMin);
		}

		if (m_nMin == 999999999 || m_nMax == -999999999)
			m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;

		m_dMax = m_nMax;
		m_dMin = m_nMin;
	}
	
	@Override
	public void DrawTick(Canvas canvas) {
		// A flat or unset range gives no ticks.
		if(m_dMin == m_dMax) {
			return;
		}
		
		Rect rect = m_pRegion.GetRectRegion();
		
		double dStockRangeTick[] = new double[3];
		
		// Example: max 9000, min 0 gives ticks 0, 3000, 6000, and max 400, min -100 gives -200, 0,
		// 200.
		if (m_dMax == 0) {
			dStockRangeTick[0] = (m_dMin/3)*2;
			dStockRangeTick[1] = m_dMin/3;
			dStockRangeTick[2] = 0;
		}else
		if (m_dMin == 0) {
			dStockRangeTick[0] = 0;
			dStockRangeTick[1] = m_dMax/3;
			dStockRangeTick[2] = (m_dMax/3)*2;
		}else
		if (Math.abs(m_dMax) > Math.abs(m_dMin)) {
			dStockRangeTick[0] = -m_dMax/2;
			dStockRangeTick[1] = 0;
			dStockRangeTick[2] = m_dMax/2;
		}else{
			dStockRangeTick[0] = m_dMin/2;
			dStockRangeTick[1] = 0;
			dStockRangeTick[2] = -m_dMin/2;
		}
		
		for (int i = 0; i < iBoundary; i++) {
			// 수치문자열셋팅
			String strRange = "";
			// Labels above 1000 are truncated to thousands with a K suffix (6000 becomes 6K);
			// those above 10 are truncated to tens (57 becomes 50).
			if(Math.abs(dStockRangeTick[i]) > 1000){
				dStockRangeTick[i] = (int)(dStockRangeTick[i]/1000);		// 단위 반영
				strRange = Util.FormatCommaDot(String.format("%.0f", dStockRangeTick[i]))+"K";
			} else if(Math.abs(dStockRangeTick[i]) > 10) {
				dStockRangeTick[i] = ((int)(dStockRangeTick[i]/10))*10;
				strRange = Util.FormatCommaDot(String.format("%.0f", dStockRangeTick[i]));
			} else {
				strRange = Util.FormatCommaDot(String.format("%.0f", dStockRangeTick[i]));
			}

			// Tick i is placed (i+1) quarters of the region height above its bottom edge.
			int nHeight = (rect.bottom - ((rect.height() / 4) * (i + 1)));
			canvas.drawText((strRange), rect.right + 3, nHeight + 5, m_paintText);	// 오른쪽 텍스트 값

			// 격자 가로 라인
			canvas.drawLine(rect.left, nHeight, rect.right, nHeight, m_paintGrid);
		}
	}


	@Override
	public void Calculate() {
		// Nothing is derived here, because DrawGraph reads m_fForeg straight from the candles.
		if (m_pCandleData == null)
			return;

	}

	@Override
	public Paint GetPaint() {
		return m_paintText;
	}
	
	@Override
	public String GetIndicatorName() {
		return "외국인";
	}
}
