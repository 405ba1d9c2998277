package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 신호등: a row of lights under the candles, red where the close stands above its 5-candle average
 * (20 with the tick setting), blue below it, yellow on it or before it. The day and month candles
 * held beside a week or month chart add a row each, a candle taking the light of their first one
 * dated on or after it (a week or month candle carries its last day's date).
 */
public class IndicatorSignal extends IndicatorBase
{
	private final Paint m_paintLine, m_paintUp, m_paintDown;
	private final Paint m_paintSame = new Paint();
	private final ArrayList<int[]> m_arrLight = new ArrayList<int[]>();	// per row, per candle: 1 red, -1 blue, 0 yellow

	public IndicatorSignal(Region r, Paint line, Paint up, Paint down)
	{
		super(r);
		m_paintLine = line;
		m_paintUp = up;
		m_paintDown = down;
		m_paintSame.setColor(0xFFFFC000);
	}

	@Override
	public void Calculate()
	{
		m_arrLight.clear();
		if (m_pCandleData == null) return;
		m_arrLight.add(Light(m_pCandleData, m_pCandleData));
		if (m_nRealTimePeriod == ChartSymbol.PERIOD_WEEK || m_nRealTimePeriod == ChartSymbol.PERIOD_MONTH)
		{
			if (m_pDayCandleData != null) m_arrLight.add(Light(m_pDayCandleData, m_pCandleData));
			if (m_nRealTimePeriod == ChartSymbol.PERIOD_WEEK && m_pMonthCandleData != null) m_arrLight.add(Light(m_pMonthCandleData, m_pCandleData));
		}
	}

	/** The lights of arrFrom's candles, as the candles of arrTo take them. */
	private int[] Light(CandleData[] arrFrom, CandleData[] arrTo)
	{
		float[] arrMA = Calculator.MoveAverage(arrFrom, m_bSignalAdd ? 20 : 5);
		int[] arrLight = new int[arrTo.length];
		for (int i = 0, k = 0; i < arrTo.length; i++)
		{
			if (arrFrom == arrTo) k = i;
			else while (k < arrFrom.length && arrFrom[k].m_strDate.compareTo(arrTo[i].m_strDate) < 0) k++;
			if (k < arrFrom.length && arrMA != null && arrMA[k] != ChartSymbol.CHART_UNUSED)
				arrLight[i] = (int) Math.signum(arrFrom[k].m_nClose - arrMA[k]);
		}
		return arrLight;
	}

	@Override
	public void CalculateMaxMin()
	{
		m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		int nBottom = m_pRegion.GetRectRegion().bottom;
		for (int row = 0; row < m_arrLight.size(); row++)
		{
			int[] arrLight = m_arrLight.get(row);
			for (int i = m_pRegion.GetBaseSIndex(); i < m_pRegion.GetBaseEIndex() && i < arrLight.length; i++)
				g.drawCircle(GetXPosition(i), nBottom - 5 - row * 10, 4, arrLight[i] > 0 ? m_paintUp : (arrLight[i] < 0 ? m_paintDown : m_paintSame));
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
		return "40";
	}

	@Override
	public String GetIndicatorName()
	{
		return "신호등";
	}
}
