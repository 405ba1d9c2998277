/*
 * Plots a simple moving average of the candles over m_nPeriod, drawn like IndicatorLine but with a
 * line width and dash style chosen by period. DrawGraph changes the line paint's stroke width and
 * path effect before plotting. On every exit, early returns included, it sets the path effect back
 * from mPathEffect.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

public class IndicatorMA extends IndicatorLine
{
	private final int nColor_pink = 0xFFFF80FF;
	private final int m_nPeriod;
	/**
	 * Dash pattern of 5 pixels on and 5 off, shifted by a phase of 2.
	 */
	private DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 2);
	/**
	 * Path effect the paint had before drawing; it is saved only for periods 12, 26 and 120 and
	 * otherwise stays null.
	 */
	private PathEffect mPathEffect;

	public IndicatorMA(Region r, Paint p1, Paint p2, Paint p3, int nPeriod)
	{
		super(r, p1, p2, p3);
		m_nPeriod = nPeriod;
	}

	@Override
	public void Calculate()
	{
		if (m_pCandleData == null) return;
		m_arrData = Calculator.MoveAverage(m_pCandleData, m_nPeriod);
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		// 기간별 선 굵기와 점선 설정
		switch (m_nPeriod) {
			// Periods not listed keep the paint's current width; only 12 and 26 get the dashed
			// effect.
			case 4:
			case 5:
			case 6:
				m_paintLine.setStrokeWidth(2);
				break;

			case 12:
				mPathEffect = m_paintLine.getPathEffect();
				m_paintLine.setStrokeWidth(1);
				m_paintLine.setPathEffect(dashPath);
				break;

			case 13:
				m_paintLine.setStrokeWidth(5);
				break;

			case 20:
				m_paintLine.setStrokeWidth(2);
				break;

			case 24:
				m_paintLine.setStrokeWidth(5);
				break;

			case 26:
				mPathEffect = m_paintLine.getPathEffect();
				m_paintLine.setStrokeWidth(5);
				m_paintLine.setPathEffect(dashPath);
				break;

			case 52:
				m_paintLine.setStrokeWidth(5);
				break;

			case 60:
				m_paintLine.setStrokeWidth(2);
				break;

			case 72:
				m_paintLine.setStrokeWidth(2);
				break;

			case 120:
				mPathEffect = m_paintLine.getPathEffect();
				m_paintLine.setStrokeWidth(2);
				break;

			case 240:
				m_paintLine.setStrokeWidth(2);
				break;

		}

		int endIndex = m_pRegion.GetBaseEIndex();
		int startIndex = m_pRegion.GetBaseSIndex();

		if (m_arrData == null) {
			// For periods that never save mPathEffect it is null, so this restore clears any path
			// effect on the paint.
			m_paintLine.setPathEffect(mPathEffect);
			return;
		}

		int count = endIndex - startIndex;

		if (count <= 0) {
			m_paintLine.setPathEffect(mPathEffect);
			return;
		}

		float max_value = -1000000000;
		float min_value = 1000000000;
		int max_x = 0;
		int min_x = 0;

		Rect r = m_pRegion.GetRectRegion();

		int grid = Calculator.GetGridWidth(r, count);

		// 처음으로 값이 있는 위치
		int first;
		for (first = startIndex; first < endIndex; first++)
		{
			if (m_arrData[first] != ChartSymbol.CHART_UNUSED) break;
		}

		if (first == endIndex) {
			m_paintLine.setPathEffect(mPathEffect);
			return;
		}

		int count2 = endIndex - first;
		float[] arrPoints = new float[count2 * 2];

		for (int i = 0; i < count2; i++)
		{
			int x = r.left + r.width() * (first - startIndex + i) / count + grid / 2;
			arrPoints[i * 2] = x;
			arrPoints[i * 2 + 1] = (float) (r.bottom - (m_arrData[first + i] - m_nMin)
					* (r.height() - m_LegendHeight) / (m_nMax - m_nMin));

			if (max_value < arrPoints[i * 2 + 1])
			{
				max_value = arrPoints[i * 2 + 1];
				max_x = x;
			}

			if (min_value > arrPoints[i * 2 + 1])
			{
				min_value = arrPoints[i * 2 + 1];
				min_x = x;
			}
		}


		m_Path.moveTo(arrPoints[0], arrPoints[1]);

		for(int i = 1; i < count2; i++)
		{
			m_Path.quadTo(arrPoints[(i-1)*2], arrPoints[(i-1)*2+1],
					arrPoints[i*2], arrPoints[i*2+1]);
		}

		m_paintLine.setStyle(Paint.Style.STROKE);
		g.drawPath(m_Path, m_paintLine);

		m_paintLine.setStyle(Paint.Style.FILL);

		if (m_bMinMaxMode)
		{
			// As in IndicatorLine, the lowest value on screen gets the red low paint and the
			// highest value the green high paint.
			g.drawCircle(max_x, max_value, 4, m_paintLow);
			g.drawCircle(min_x, min_value, 4, m_paintHigh);
		}

		m_Path.reset();
		// Restoring here undoes the dash set for periods 12 and 26.
		m_paintLine.setPathEffect(mPathEffect);


	}

	@Override
	public String GetIndicatorName()
	{
		// Period 1 gets a fixed label instead of MA(n).
		if(m_nPeriod == 1) return "가격";
		else return "MA(" + m_nPeriod +")";
	}

}
