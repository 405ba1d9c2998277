package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 동일방향: a candle that moves the same way as the two before it (three rising or three falling
 * candles in a row, close against open) gets a mark: red under a rise, blue over a fall.
 */
public class IndicatorSameDirection extends IndicatorBase
{
	private final Paint m_paintLine, m_paintUp, m_paintDown;
	private int[] m_arrMark;	// 1 rise, -1 fall, 0 none

	public IndicatorSameDirection(Region r, Paint line, Paint up, Paint down)
	{
		super(r);
		m_paintLine = line;
		m_paintUp = up;
		m_paintDown = down;
	}

	@Override
	public void Calculate()
	{
		m_arrMark = null;
		if (m_pCandleData == null) return;
		m_arrMark = new int[m_pCandleData.length];
		for (int i = 2; i < m_pCandleData.length; i++)
		{
			int nWay = (int) Math.signum(m_pCandleData[i].m_nClose - m_pCandleData[i].m_nOpen);
			if (nWay == Math.signum(m_pCandleData[i - 1].m_nClose - m_pCandleData[i - 1].m_nOpen)
					&& nWay == Math.signum(m_pCandleData[i - 2].m_nClose - m_pCandleData[i - 2].m_nOpen))
				m_arrMark[i] = nWay;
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
	public Paint GetPaint()
	{
		return m_paintLine;
	}

	@Override
	public String GetIndicatorId()
	{
		return "47";
	}

	@Override
	public String GetIndicatorName()
	{
		return "동일방향";
	}
}
