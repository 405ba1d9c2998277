/*
 * Line indicator that smooths another line indicator's data with an exponential moving average of
 * m_nPeriod, so the master must be calculated first; its name is the given name with the period in
 * brackets.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.Calculator;
import axis.custom.chart.Region;

public class IndicatorLDependentMA extends IndicatorLine
{
	public int m_nPeriod;
	public IndicatorLine m_pMaster;
	public String m_strName;

	public IndicatorLDependentMA(Region r, Paint p1, Paint p2, Paint p3, String strName, IndicatorLine pMaster, int nPeriod)
	{
		super(r, p1, p2, p3);

		m_nPeriod = nPeriod;
		m_pMaster = pMaster;
		m_strName = strName;
	}

	@Override
	public void Calculate()
	{
		if (m_pCandleData == null) return;
		m_arrData = Calculator.ExpoMoveAverage(m_pMaster.GetArrData(), m_nPeriod);
	}

	@Override
	public String GetIndicatorName()
	{
		return m_strName + "[" + m_nPeriod + "]";
	}
}
