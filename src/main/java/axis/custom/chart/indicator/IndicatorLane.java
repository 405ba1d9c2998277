package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;

import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 차선: the lane a candle runs in, between the highest high and the lowest low of the 20 candles
 * before it, drawn as its two edges.
 */
public class IndicatorLane extends IndicatorBase
{
	public static final int LANE_PERIOD = 20;

	public final Paint m_paintLine;
	public float[] m_arrUpper, m_arrLower;
	private final Path m_Path = new Path();

	public IndicatorLane(Region r, Paint line)
	{
		super(r);
		m_paintLine = line;
		m_paintLine.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void Calculate()
	{
		m_arrUpper = m_arrLower = null;
		if (m_pCandleData == null) return;
		m_arrUpper = new float[m_pCandleData.length];
		m_arrLower = new float[m_pCandleData.length];
		Arrays.fill(m_arrUpper, ChartSymbol.CHART_UNUSED);
		Arrays.fill(m_arrLower, ChartSymbol.CHART_UNUSED);
		for (int i = LANE_PERIOD; i < m_pCandleData.length; i++)
		{
			m_arrUpper[i] = m_pCandleData[i - 1].m_nHigh;
			m_arrLower[i] = m_pCandleData[i - 1].m_nLow;
			for (int k = i - LANE_PERIOD; k < i - 1; k++)
			{
				m_arrUpper[i] = Math.max(m_arrUpper[i], m_pCandleData[k].m_nHigh);
				m_arrLower[i] = Math.min(m_arrLower[i], m_pCandleData[k].m_nLow);
			}
		}
	}

	@Override
	public void CalculateMaxMin()
	{
		m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
		for (int i = m_pRegion.GetBaseSIndex(); m_arrUpper != null && i < m_pRegion.GetBaseEIndex(); i++)
		{
			if (m_arrUpper[i] == ChartSymbol.CHART_UNUSED) continue;
			m_nMax = m_nMax == ChartSymbol.CHART_UNUSED ? m_arrUpper[i] : Math.max(m_nMax, m_arrUpper[i]);
			m_nMin = m_nMin == ChartSymbol.CHART_UNUSED ? m_arrLower[i] : Math.min(m_nMin, m_arrLower[i]);
		}
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		for (float[] arrData : new float[][] { m_arrUpper, m_arrLower })
		{
			for (int i = m_pRegion.GetBaseSIndex(); arrData != null && i < m_pRegion.GetBaseEIndex(); i++)
			{
				if (arrData[i] == ChartSymbol.CHART_UNUSED) continue;
				if (m_Path.isEmpty()) m_Path.moveTo(GetXPosition(i), GetYPosition(arrData[i]));
				else m_Path.lineTo(GetXPosition(i), GetYPosition(arrData[i]));
			}
			g.drawPath(m_Path, m_paintLine);
			m_Path.reset();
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
		return "54";
	}

	@Override
	public String GetIndicatorName()
	{
		return "차선";
	}
}
