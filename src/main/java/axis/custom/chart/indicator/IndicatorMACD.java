/*
 * Computes MACD per candle as the short-period exponential moving average minus the long-period
 * one, and marks a candle CHART_UNUSED wherever either average is undefined; drawing is left to
 * IndicatorLine.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * MACD (이동 평균 수렴발산 지표)
 *
 */
public class IndicatorMACD extends IndicatorLine {

	public int m_nLongPeriod;
	public int m_nShortPeriod;

	public IndicatorMACD(Region region, Paint line, Paint text, Paint filledPaint, int nShortPeriod, int nLongPeriod){
		super(region, line, text, filledPaint);
		m_nLongPeriod = nLongPeriod;
		m_nShortPeriod = nShortPeriod;
	}
	@Override
	public void Calculate(){
		if(m_pCandleData==null)
			return;
		float[] arrLongMA = Calculator.ExpoMoveAverage(m_pCandleData, m_nLongPeriod);
		float[] arrShortMA = Calculator.ExpoMoveAverage(m_pCandleData, m_nShortPeriod);
		// When either average cannot be computed, m_arrData keeps whatever an earlier call left in
		// it.
		if(arrLongMA==null ||arrShortMA==null)
			return ; // 계산 불가능
		// One value per candle, so both average arrays need at least as many entries as
		// m_pCandleData.
		m_arrData = new float[m_pCandleData.length];		
		for(int x = 0; x < m_arrData.length; x++){
			// For example, a short average of 10.5 and a long average of 10.2 store 0.3.
			if(arrLongMA[x]!=ChartSymbol.CHART_UNUSED && arrShortMA[x]!=ChartSymbol.CHART_UNUSED)
				m_arrData[x] = arrShortMA[x] - arrLongMA[x];
			else
				m_arrData[x] = ChartSymbol.CHART_UNUSED;
		}
	}
	@Override
	public String GetIndicatorName() {
		return "MACD["+m_nShortPeriod+", "+m_nLongPeriod+"]";
	}
}
