package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 합격불합격: a candle that closes above the high of the candle before passes (합격, red mark under
 * it); one that closes below that candle's low fails (불합격, blue mark over it).
 */
public class IndicatorPassNoPass extends IndicatorBase
{
	private final Paint m_paintLine, m_paintUp, m_paintDown;
	private int[] m_arrMark;	// 1 pass, -1 fail, 0 neither

	public IndicatorPassNoPass(Region r, Paint line, Paint up, Paint down)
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
		for (int i = 1; i < m_pCandleData.length; i++)
		{
			if (m_pCandleData[i].m_nClose > m_pCandleData[i - 1].m_nHigh) m_arrMark[i] = 1;
			else if (m_pCandleData[i].m_nClose < m_pCandleData[i - 1].m_nLow) m_arrMark[i] = -1;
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
		return "53";
	}

	@Override
	public String GetIndicatorName()
	{
		return "합격불합격";
	}
}
