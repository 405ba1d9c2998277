/*
 * Computes an on-balance volume line: starting from zero, each candle after the first adds its
 * volume when its close rises above the previous close, subtracts it when the close falls, and
 * leaves the running total unchanged when they are equal. Drawing is inherited from IndicatorLine.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

public class IndicatorOBV extends IndicatorLine{

    public IndicatorOBV(Region rgnRegion, Paint paintLine, Paint paintBold, Paint pPaintSub){
        super(rgnRegion, paintLine, paintBold, pPaintSub);
    }

    @Override
    public void Calculate()
    {
        int i;
        // Stops without allocating when there is no candle data or the first candle has no volume.
        // The check reads m_pCandleData[0], so the array must not be empty.
        if(m_pCandleData == null || m_pCandleData[0].m_nVolume == ChartSymbol.CHART_UNUSED)
            return;

        m_arrData = new float[m_pCandleData.length];

        m_arrData[0] = ChartSymbol.CHART_UNUSED;

        double result = 0.0f;
        double plusValue = 0.0f;
        double minusValue = 0.0f;
        // For closes 10, 12, 11 with volumes 5, 3, 4, the series is unused, 3, -1.
        for ( i = 1; i < m_arrData.length; i++)
        {
            if( m_pCandleData[i].m_nClose > m_pCandleData[i - 1].m_nClose )
                plusValue += m_pCandleData[i].m_nVolume;
            else if( m_pCandleData[i].m_nClose < m_pCandleData[i - 1].m_nClose )
                minusValue += m_pCandleData[i].m_nVolume;

            result = plusValue - minusValue;

            m_arrData[i] = (float) result;
        }
    }

    @Override
    public  String		GetIndicatorName()
    {
        return "OBV";
    }
}
