package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Arrays;

import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 육각형: six levels under each day candle, the high and the low of the day before, of the week
 * before and of the month before (from the week and month candles held beside the chart), drawn as
 * steps, thicker for the longer period.
 */
public class IndicatorHexagon extends IndicatorBase
{
	private final Paint m_paintLine;
	private float[][] m_arrLevel;	// day high, day low, week high, week low, month high, month low; per candle

	public IndicatorHexagon(Region r, Paint line)
	{
		super(r);
		m_paintLine = line;
	}

	@Override
	public void Calculate()
	{
		m_arrLevel = null;
		if (m_pCandleData == null || m_nRealTimePeriod != ChartSymbol.PERIOD_DAY) return;
		m_arrLevel = new float[6][m_pCandleData.length];
		for (float[] arrLevel : m_arrLevel) Arrays.fill(arrLevel, ChartSymbol.CHART_UNUSED);
		for (int i = 0; i < m_pCandleData.length; i++)
		{
			String strDate = m_pCandleData[i].m_strDate;
			Level(i, 0, m_pCandleData, i - 1);
			Level(i, 2, m_pWeekCandleData, Index(m_pWeekCandleData, strDate) - 1);
			Level(i, 4, m_pMonthCandleData, Index(m_pMonthCandleData, strDate) - 1);
		}
	}

	private void Level(int i, int nRow, CandleData[] arr, int k)
	{
		if (arr == null || k < 0) return;
		m_arrLevel[nRow][i] = arr[k].m_nHigh;
		m_arrLevel[nRow + 1][i] = arr[k].m_nLow;
	}

	/** The first candle of arr dated on or after strDate, the one whose period holds it (week and month candles carry their last day's date). */
	private static int Index(CandleData[] arr, String strDate)
	{
		int k = 0;
		while (arr != null && k < arr.length && arr[k].m_strDate.compareTo(strDate) < 0) k++;
		return k;
	}

	@Override
	public void CalculateMaxMin()
	{
		m_nMax = -Double.MAX_VALUE;
		m_nMin = Double.MAX_VALUE;
		for (int i = m_pRegion.GetBaseSIndex(); m_arrLevel != null && i < m_pRegion.GetBaseEIndex(); i++)
		{
			for (float[] arrLevel : m_arrLevel)
			{
				if (arrLevel[i] == ChartSymbol.CHART_UNUSED) continue;
				m_nMax = Math.max(m_nMax, arrLevel[i]);
				m_nMin = Math.min(m_nMin, arrLevel[i]);
			}
		}
		if (m_nMax < m_nMin) m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		if (m_arrLevel == null) return;
		Rect r = m_pRegion.GetRectRegion();
		float fHalf = (float) r.width() / Math.max(1, m_pRegion.GetBaseEIndex() - m_pRegion.GetBaseSIndex()) / 2;
		for (int row = 0; row < m_arrLevel.length; row++)
		{
			m_paintLine.setStrokeWidth(1 + row / 2);
			for (int i = m_pRegion.GetBaseSIndex(); i < m_pRegion.GetBaseEIndex(); i++)
			{
				if (m_arrLevel[row][i] == ChartSymbol.CHART_UNUSED) continue;
				float y = GetYPosition(m_arrLevel[row][i]);
				g.drawLine(GetXPosition(i) - fHalf, y, GetXPosition(i) + fHalf, y, m_paintLine);
			}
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
		return "50";
	}

	@Override
	public String GetIndicatorName()
	{
		return "육각형";
	}
}
