/*
 * Volume moving-average line indicator: Calculate fills the inherited data array from Calculator
 * using the stored period, and the label shows that period.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;

public class IndicatorVolumeMA extends IndicatorLine
{
	private final int m_nPeriod;
	public IndicatorVolumeMA(Region region, Paint plus, Paint minus,Paint lineColor,final int nPeriod)
	{
		super(region, plus, minus,lineColor);
		m_nPeriod = nPeriod;
	}
	
	@Override
	public void Calculate()
	{
		// Without candle data, the previous result stays in place.
		if(m_pCandleData == null)	return;
		m_arrData = Calculator.VolumeMoveAverage(m_pCandleData, m_nPeriod);
	}
	
	@Override
	public String GetIndicatorName()
	{
		return "MA(" + m_nPeriod + ")";
	}	
}
