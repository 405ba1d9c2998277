/*
 * Supplies the inherited line chart with closing prices: Calculate copies every candle's m_nClose
 * into m_arrData in index order.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.CandleData;
import axis.custom.chart.Region;

/** @brief		종가 차트 */
public class IndicatorClose extends IndicatorLine
{
    /** 생성자 */
    public IndicatorClose(Region pRegion, Paint red, Paint blue, Paint green)
    {
        super(pRegion, red, blue, green);
    }

    /**
     * {@inheritDoc}
     * @brief		CandleData 배열로부터 종가 배열을 생성
     */
    @Override
    public void Calculate()
    {
        if (m_pCandleData == null)
        {
            return;
        }

        // Each call replaces the previous values with a new array sized to the whole candle array,
        // not just the visible range. When there is no data, the old array is kept.
        m_arrData = new float[m_pCandleData.length];

        for (int i = 0; i < m_pCandleData.length; i++)
        {
            m_arrData[i] = m_pCandleData[i].m_nClose;
        }
    }

    /**
     * {@inheritDoc}
     * @brief		종가 차트의 이름
     */
    @Override
    public String GetIndicatorName()
    {
        return "";
    }
}
