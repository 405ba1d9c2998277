package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 차선이탈: a candle whose close leaves its lane (IndicatorLane) gets a mark: red under it above the
 * lane, blue over it below the lane.
 */
public class IndicatorLaneOver extends IndicatorLane
{
	private final Paint m_paintUp, m_paintDown;
	private int[] m_arrMark;	// 1 above, -1 below, 0 in the lane

	public IndicatorLaneOver(Region r, Paint line, Paint up, Paint down)
	{
		super(r, line);
		m_paintUp = up;
		m_paintDown = down;
	}

	@Override
	public void Calculate()
	{
		super.Calculate();
		m_arrMark = null;
		if (m_arrUpper == null) return;
		m_arrMark = new int[m_arrUpper.length];
		for (int i = 0; i < m_arrMark.length; i++)
		{
			if (m_arrUpper[i] == ChartSymbol.CHART_UNUSED) continue;
			if (m_pCandleData[i].m_nClose > m_arrUpper[i]) m_arrMark[i] = 1;
			else if (m_pCandleData[i].m_nClose < m_arrLower[i]) m_arrMark[i] = -1;
		}
	}

	@Override
	public void CalculateMaxMin()
	{
		m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		DrawMarks(g, m_arrMark, m_paintUp, m_paintDown);
	}

	@Override
	public String GetIndicatorId()
	{
		return "56";
	}

	@Override
	public String GetIndicatorName()
	{
		return "차선이탈";
	}
}
