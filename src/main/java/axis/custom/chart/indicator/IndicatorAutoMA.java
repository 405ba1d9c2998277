package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.Calculator;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 자동이평: the moving average of one quarter, its period chosen by the chart's: 13 week candles,
 * 3 month candles, 60 candles on day, minute and tick charts.
 */
public class IndicatorAutoMA extends IndicatorLine
{
	private int m_nPeriod = 60;

	public IndicatorAutoMA(Region region, Paint line, Paint text, Paint grid)
	{
		super(region, line, text, grid);
	}

	@Override
	public void Calculate()
	{
		m_nPeriod = m_nRealTimePeriod == ChartSymbol.PERIOD_WEEK ? 13 : (m_nRealTimePeriod == ChartSymbol.PERIOD_MONTH ? 3 : 60);
		m_arrData = m_pCandleData == null ? null : Calculator.MoveAverage(m_pCandleData, m_nPeriod);
	}

	@Override
	public String GetIndicatorId()
	{
		return "46";
	}

	@Override
	public String GetIndicatorName()
	{
		return "자동이평(" + m_nPeriod + ")";
	}
}
