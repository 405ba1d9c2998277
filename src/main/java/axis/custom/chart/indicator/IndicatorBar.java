/*
 * Draws trading volume as vertical bars that rise from the region's bottom edge, plus a three-line
 * scale on the right. CalculateMaxMin must run first, since DrawGraph and DrawTick scale every
 * height by the m_nMax it finds over the visible indices [GetBaseSIndex, GetBaseEIndex) while
 * m_nMin stays 0. DrawGraph gives each visible candle an equal slot and colours its bar by
 * comparing its volume with the preceding candle's.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

/** @brief		거래량바 차트 */
public class IndicatorBar extends IndicatorBase
{
    public Paint m_paintRed;   //!< 빨간색 선 (상승)
    public Paint m_paintBlue;  //!< 파란색 선 (하락)
    public Paint m_paintLine;  //!< 기본 선
    public Paint m_paintGrid;  //!< 그리드선 및 우측 틱 선
    public Paint m_paintText;  //!< 그리드 및 틱 텍스트

    /**
     * Set by DrawGraph from the region width and visible count; DrawBar and DrawBar2 read the
     * value left by the latest DrawGraph.
     */
    public int m_nBarWidth = 0;  //!< 캔들의 넓이

    /** 생성자 */
    public IndicatorBar(Region pRegion, Paint red, Paint blue, Paint yellow, Paint grid)
    {
        super(pRegion);
        m_paintLine = yellow;
        m_paintRed = red;
        m_paintBlue = blue;
        m_paintGrid = grid;

        // Text and line share one Paint object, so changing either changes both.
        m_paintText = m_paintLine;
    }

    /** @brief		틱 간격을 자릿수 단위(또는 반 단위)로 내림 */
    private double getDataGap(double maxValue)
    {
        // Rounds down to a multiple of half the power of ten chosen by size. For 1,734,567 it
        // keeps 1,000,000 and adds 500,000 because the remainder 734,567 is at least 500,000,
        // while 3,456 gives 3,000. The tests are strict, so exactly 1,000,000 goes to the 100,000
        // branch and still yields 1,000,000; 100 or less is returned unchanged.
        double ret = 0.0;
        if( maxValue > 1000000 )
        {
            int maxvaluei = (int)maxValue;
            int nval1 = maxvaluei / 1000000;
            int nval2 = maxvaluei % 1000000;
            ret = nval1 * 1000000;
            if( nval2 < 500000 )
            {
            }
            else
            {
                ret += 500000.0;
            }
        }
        else if( maxValue > 100000 )
        {
            int maxvaluei = (int)maxValue;
            int nval1 = maxvaluei / 100000;
            int nval2 = maxvaluei % 100000;
            ret = nval1 * 100000;
            if( nval2 < 50000 )
            {
            }
            else
            {
                ret += 50000.0;
            }
        }
        else if( maxValue > 10000 )
        {
            int maxvaluei = (int)maxValue;
            int nval1 = maxvaluei / 10000;
            int nval2 = maxvaluei % 10000;
            ret = nval1 * 10000;
            if( nval2 < 5000 )
            {
            }
            else
            {
                ret += 5000.0;
            }
        }
        else if( maxValue > 1000 )
        {
            int maxvaluei = (int)maxValue;
            int nval1 = maxvaluei / 1000;
            int nval2 = maxvaluei % 1000;
            ret = nval1 * 1000;
            if( nval2 < 500 )
            {
            }
            else
            {
                ret += 500;
            }
        }
        else if( maxValue > 100 )
        {
            int maxvaluei = (int)maxValue;
            int nval1 = maxvaluei / 100;
            int nval2 = maxvaluei % 100;
            ret = nval1 * 100;
            if( nval2 < 50 )
            {
            }
            else
            {
                ret += 50;
            }
        }
        else
        {
            ret = maxValue;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * @brief		m_nMax, m_nMin 거래량 차트의 최대치와 최소치 계산
     */
    @Override
    public void CalculateMaxMin()
    {
        int nSIndex = m_pRegion.GetBaseSIndex();
        int nEIndex = m_pRegion.GetBaseEIndex();

        m_nMin = 0;
        m_nMax = 0;

        for(int i = nSIndex ; i < nEIndex ; i++)
        {
            // Any exception, such as an index past the array's end or a null candle, ends the scan
            // and keeps the maximum found so far.
            try {
                m_nMax = Math.max(m_pCandleData[i].m_nVolume, m_nMax);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * A volume equal to m_nMax reaches the legend height below the top edge. For bottom 300,
     * height 200, legend 25, volume 50 and max 100, y = 300 - 0.5 × 175 = 212.5, and the bar is
     * drawn from 212. Integer halving of m_nBarWidth sets the sides, with one extra pixel on the
     * right.
     */
    public void DrawBar(Canvas pCanvas, CandleData candle, int x, Paint paint)
    {
        Rect rect = m_pRegion.GetRectRegion();

        double bottom = rect.bottom;
        double volume = candle.m_nVolume;
        double max = m_nMax;
        double y = bottom - (volume / max) * (rect.height() - (double) m_LegendHeight);

        int bottom2 = rect.bottom;
        pCanvas.drawRect(x-(m_nBarWidth/2), (int)y, x+(m_nBarWidth/2)+1, bottom2, paint);
    }

    /**
     * Uses the same heights as DrawBar in float coordinates, but each side moves inward by width/2
     * instead of gaining a pixel on the right.
     */
    public void DrawBar2(Canvas pCanvas, CandleData candle, float x, Paint paint, float width)
    {
        Rect rect = m_pRegion.GetRectRegion();

        double bottom = rect.bottom;
        double volume = candle.m_nVolume;
        double max = m_nMax;
        double y = bottom - (volume / max) * (rect.height() - (double) m_LegendHeight);

        float bottom2 = rect.bottom;
        pCanvas.drawRect(
                x -(m_nBarWidth/2) + (width/2),
                (float) y,
                x + (m_nBarWidth/2 ) - (width/2),
                bottom2,
                paint);
    }

    /** @brief		차트 그리기 */
    @Override
    public void DrawGraph(Canvas pCanvas)
    {
        Rect rect = m_pRegion.GetRectRegion();

        int nEIndex = m_pRegion.GetBaseEIndex();
        int nSIndex = m_pRegion.GetBaseSIndex();
        int nGap = nEIndex - nSIndex;

        if (nGap <= 0)
        {
            return;
        }

        m_nBarWidth = Calculator.GetGridWidth(rect, nGap);

        CandleData stPrevCandle;

        for (int i = nSIndex, j = 0; i < nEIndex; i++, j++)
        {
            // Multiplying before dividing keeps the integer slot positions even. With left 0,
            // width 300 and 10 visible candles, slot j = 3 starts at 90, and the bar then moves
            // right by half its own width.
            int x = rect.left + rect.width() * j / nGap + (m_nBarWidth/2);

            // The first visible bar is compared with the candle just before the visible range.
            // Only index 0 has no predecessor and is drawn blue, as is any bar whose volume is not
            // above the previous one.
            if (i > 0)
            {
                stPrevCandle = m_pCandleData[i - 1];
            }
            else
            {
                stPrevCandle = null;
            }

            if (stPrevCandle == null) {
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintBlue);
            }
            else if(m_pCandleData[i].m_nVolume > stPrevCandle.m_nVolume)
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintRed);
            else
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintBlue);
        }
    }

    /**
     * {@inheritDoc}
     * @brief 틱과 그리드 그리기
     */
    @Override
    public void DrawTick(Canvas pCanvas)
    {
        Rect rect = m_pRegion.GetRectRegion();
        // getDataGap rounds a third of the range down, so the third line lies at or below m_nMax.
        double gapRange = (m_nMax - m_nMin) / 3.0;

        int gapY = (int)AxisLayout.sharedLayout().convertToWidth(3);
        int gapF = (int)AxisLayout.sharedLayout().convertToHeight(5);
        int gapG = (int)AxisLayout.sharedLayout().convertToHeight(12);

        gapRange = getDataGap(gapRange);

        // Above one million the labels are shown in thousands. For a max of 2,400,000 the step is
        // 800,000, giving lines at 800,000, 1,600,000 and 2,400,000, labelled 800, 1600 and 2400
        // before Util.FormatCommaDot, with "(x1000)" drawn beneath.
        if( m_nMax > 1000000 )
        {
            for (int i = 0; i < 3; i++)
            {
                double y = gapRange * (i + 1);

                String strValue = "";
                long tick = (long) (m_nMin + y);

                tick = tick / 1000;
                strValue = Util.FormatCommaDot(tick + "");

                int yPower = (int) (rect.bottom - ((y / (m_nMax - m_nMin)) * (rect.height() - (double) m_LegendHeight)));
                pCanvas.drawText(strValue, rect.right + gapY, yPower + gapF, m_paintText);
                pCanvas.drawLine(rect.left, yPower, rect.right, yPower, m_paintGrid);
            }

            String strValue = "(x1000)";

            pCanvas.drawText(strValue, rect.right + gapY, rect.bottom + gapG, m_paintText);
        }
        else
        {
            for( int j = 0 ; j < 3 ; j++ )
            {
                // The cast applies to gapRange before the multiplication, so the step is truncated
                // to an int.
                int nVal = (int)gapRange*(j+1);
                String strValue = "";
                // The two ints are summed before conversion to text, so the label is their numeric
                // total rather than joined digits.
                strValue = (int)m_nMin+nVal+"";
                strValue = Util.FormatCommaDot(strValue);
                int yPos = (int) (rect.bottom - (nVal * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin)));
                pCanvas.drawText(strValue, (float) rect.right + gapY, yPos + gapF, m_paintText);
                pCanvas.drawLine(rect.left, yPos, rect.right, yPos, m_paintGrid);
            }
        }
    }

    @Override
    public Paint GetPaint()
    {
        return m_paintLine;
    }

    /** 거래량 차트 이름 */
    @Override
    public String GetIndicatorName()
    {
        return "거래량";
    }
}
