/*
 * Draws a family of moving-average lines over the candle data: m_nCount periods that start at
 * m_nStart and step by m_nIncrease, each one recomputed through Calculator.MoveAverage as needed.
 * CalculateMaxMin scans every period within the region's visible base-index window to set m_nMin
 * and m_nMax. DrawGraph and DrawTick map values into the region with that range, so the scale has
 * to be computed before drawing. m_arrData and m_Path are reused as per-period scratch space.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

public class IndicatorRainBow extends IndicatorLine {
	private int		m_nPosition;
	private int		m_nIncrease			= 5;
	private int		m_nCount;
	private int		m_nStart;
	private int		m_nEnd;
	private IndicatorMA[]	m_IndicatorMA;
	/**
	 * Number of horizontal grid lines and labels that DrawTick draws above the minimum.
	 */
	private int	iBoundary	= 3;
	private Paint	m_paintTitle;
	private Paint	m_paintLine;
	private Paint	m_paintText;
	private Paint	m_paintGrid;
	private Path		m_Path;

	public IndicatorRainBow(Region pRegion, Paint paintTitle, Paint paintLine,
			Paint paintGrid, int nStart, int nInc, int nCnt) {
		super(pRegion, paintTitle, paintLine, paintGrid);

		this.m_nStart = nStart;
		this.m_nPosition = nStart;
		this.m_nCount = nCnt;
		this.m_nIncrease = nInc;
		this.m_arrData = null;
		// The title paint becomes the line stroke and gets alpha 0x88 in place, so the caller's
		// Paint object is changed as well.
		this.m_paintLine = paintTitle;
		paintTitle.setAlpha(0x88);
		this.m_paintGrid = paintGrid;
		// paintLine draws the tick labels and is also the paint that GetPaint returns.
		this.m_paintText = paintLine;

		this.m_Path = new Path();

		m_paintTitle = paintLine;
	}

	@Override
	public void Calculate() {
		if (m_pCandleData == null)
			return;

		// Returns at the first period whose series has a used value in the visible window, leaving
		// m_arrData holding that series. It also returns early on a null series or an empty
		// window.
		for (int n = 0; n < m_nCount; n++) {

			m_arrData = Calculator.MoveAverage(m_pCandleData, n
					* m_nIncrease + m_nStart);// 이동평균 값 계산

			int nEIndex = this.m_pRegion.GetBaseEIndex(); // 그래프를 그리기 위한
															// 끝지점
			int nSIndex = this.m_pRegion.GetBaseSIndex();
			if (m_arrData == null)
				return;

			int nCount = nEIndex - nSIndex;
			if (nCount <= 0)
				return;

			int nWidth = Calculator.GetGridWidth(
					this.m_pRegion.GetRectRegion(), nCount);

			if (m_arrData == null)
				return;

			for (; nSIndex < nEIndex; nSIndex++) {// 차트에 표시되는 부분에 데이터가 없으면
													// 스킵. 있으면 결과값 리턴
				if (this.m_arrData.length <= nSIndex)
					break;
				if (m_arrData[nSIndex] != ChartSymbol.CHART_UNUSED)
					return;
			}
			if (nSIndex == nEIndex)
				return;
		}

	}

	@Override
	public void CalculateMaxMin() {
		int nEIndex = this.m_pRegion.GetBaseEIndex();

		int nSIndex = this.m_pRegion.GetBaseSIndex();

		// The scale covers every period's line, each recomputed here as DrawGraph does, since
		// m_arrData holds one series at most.
		if (m_pCandleData == null) {// 데이터 없으면 차트구현 안함
			m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
			return;
		}

		// Sentinels that any real value replaces; if they survive the scan, no value was usable.
		m_nMin = 999999999;
		m_nMax = -999999999;

		for (int n = 0; n < m_nCount; n++) {
			// With start 5, increase 5 and count 3, the periods are 5, 10 and 15.
			float[] arrData = Calculator.MoveAverage(m_pCandleData, n * m_nIncrease + m_nStart);
			for (int i = nSIndex; arrData != null && i < nEIndex; i++) {
				if (arrData[i] == ChartSymbol.CHART_UNUSED)
					continue;
				m_nMax = Math.max(arrData[i], m_nMax);
				m_nMin = Math.min(arrData[i], m_nMin);
			}
		}

		if (m_nMin == 999999999 || m_nMax == -999999999) {// 차트가 그려지거나 스케일설정할
															// 수 있는 데이터가
															// 없으면
															// 차트구현안함
			m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
			return;
		}
	}

	@Override
	public void DrawGraph(Canvas canvas) 
	{
		for (int n = 0; n < m_nCount; n++) {
			m_arrData = Calculator.MoveAverage(m_pCandleData, n * m_nIncrease + m_nStart);	// 이동평균 값 계산

			int nEIndex = this.m_pRegion.GetBaseEIndex(); 	// 그래프를 그리기 위한 끝지점
			int nSIndex = this.m_pRegion.GetBaseSIndex();
			if (m_arrData == null) return;

			int nCount = nEIndex - nSIndex;
			if (nCount <= 0) return;

			float fTopY = -1000000000;
			float fBottomY = 1000000000;

			Rect rectRegion = this.m_pRegion.GetRectRegion();

			int nWidth = Calculator.GetGridWidth(rectRegion, nCount);
			if (m_arrData == null) return;

			// Leading unused entries are skipped so the path starts at the first real value. An
			// all-unused window returns, so later periods are not drawn.
			for (; nSIndex < nEIndex; nSIndex++) {// 차트에 표시되는 부분에 데이터가 없으면 스킵
				if (m_arrData[nSIndex] != ChartSymbol.CHART_UNUSED)
					break;
			}
			if (nSIndex == nEIndex)
				return;

			float[] fPoints = new float[(nEIndex - nSIndex) * 2];

			for (int i = 0; i < nEIndex - nSIndex; i++) {
				// Centers each point in its grid cell. With left 0, width 300, nCount 30 and
				// nWidth 10, the third visible index gives 0 + 300*2/30 + 5 = 25.
				fPoints[i * 2] = rectRegion.left + (rectRegion.width() * (i + nSIndex - this.m_pRegion.GetBaseSIndex()))
						/ nCount + nWidth / 2;
				// Scales into the height less the legend band. With bottom 200, height 200, legend
				// 20, min 100, max 200 and value 150, y = 200 - 50*180/100 = 110.
				fPoints[i * 2 + 1] = (float) (rectRegion.bottom - ((m_arrData[nSIndex + i] - m_nMin) * (rectRegion.height() - m_LegendHeight)) / (m_nMax - m_nMin));

				if (fTopY < fPoints[i * 2 + 1])
					fTopY = fPoints[i * 2 + 1];
				if (fBottomY > fPoints[i * 2 + 1])
					fBottomY = fPoints[i * 2 + 1];
			}

			m_Path.moveTo(fPoints[0], fPoints[1]);

			for (int i = 1; i < nEIndex - nSIndex; i++) {
				// Using the previous point as the control point makes each curve run straight
				// between the two samples.
				m_Path.quadTo(fPoints[(i - 1) * 2], fPoints[(i - 1) * 2 + 1], fPoints[i * 2],
						fPoints[i * 2 + 1]);
			}

			m_paintLine.setStyle(Paint.Style.STROKE);
			canvas.drawPath(m_Path, m_paintLine);

			// Clearing the shared path keeps the next period from redrawing this line.
			m_Path.reset();
			m_arrData = null;
		}
	}
	@Override
	public void DrawTick(Canvas canvas) {
		String szValue = "";
		// With min 100 and max 190, the unit is 30, which gives labels 130, 160 and 190, the last
		// at the top of the plotting area.
		double increaseUnit = (this.m_nMax - this.m_nMin) / iBoundary;
		Rect rect = this.m_pRegion.GetRectRegion();

		if (this.m_isJisuType) { // 지수그래프 일경우
			for (int i = 1; i <= iBoundary; i++) { // 일정선 긋기
				double value = this.m_nMin + i * increaseUnit;
				szValue = String.format("%.2f", value);
				szValue = Util.FormatCommaDot(szValue); 
				// Same vertical mapping as DrawGraph, measured from the minimum; labels sit 3
				// pixels right of the region and 5 pixels below the line.
				int height = (int) (rect.bottom - ((double) (rect.height() - this.m_LegendHeight) * (i * increaseUnit)) / (this.m_nMax - this.m_nMin));
				canvas.drawText(szValue, rect.right + 3, height + 5, this.m_paintText);
				canvas.drawLine(rect.left, height, rect.right, height, this.m_paintGrid);
			}
		} else {// data값을 구분하여 표현
			for (int i = 1; i <= iBoundary; i++) { // 일정선 긋기
				double value = this.m_nMin + i * increaseUnit;
				szValue = String.format("%.0f", value);
				szValue = Util.FormatCommaDot(szValue); 
				int height = (int) (rect.bottom - ((double) (rect.height() - this.m_LegendHeight) * (i * increaseUnit)) / (this.m_nMax - this.m_nMin));
				canvas.drawText(szValue, rect.right + 3, height + 5, this.m_paintText);
				canvas.drawLine(rect.left, height, rect.right, height, this.m_paintGrid);
			}
		}
	}
	
	@Override
	public Paint GetPaint() {
		return m_paintTitle;
	}

	@Override
	public String GetIndicatorId() {
		return "41";
	}
	
	@Override
	public String GetIndicatorName() {
		return "신물결";
	}
	
	@Override
	public void SetIndicatorIndex(float[] arrIndex) {
		// Index 0 is the first period, index 1 the step and index 2 the number of lines.
		m_nStart =  (int) arrIndex[0];
		m_nPosition =  (int) arrIndex[0];
		m_nCount =  (int) arrIndex[2];
		m_nIncrease =  (int) arrIndex[1];
	}

	@Override
	public void SetIndicatorColor(int[] arrIndex){
	}

	/**
	 * Leaves m_arrData holding the series of the last period only.
	 */
	public void SetPath() {
		for (int n = 0; n < m_nCount; n++) {
			m_arrData = Calculator.MoveAverage(m_pCandleData, n * m_nIncrease + m_nStart);	// 이동평균 값 계산
		}
	}
}
