/*
 * Draws each visible candle's m_nBlock as up to four stacked segments, above a horizontal midline
 * for positive values and below it for negative ones, with grid lines near ±50 and ±100. DrawGraph
 * and DrawTick do nothing unless m_nRealTimePeriod is 361. The drawing scale is fixed by the
 * region height and does not use the m_nMax and m_nMin that CalculateMaxMin finds.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

public class IndicatorBlock extends IndicatorBase {

    private String TAG = getClass().getName();
    public Paint m_paintRed;   //!< 빨간색 선
    public Paint m_paintBlue;  //!< 파란색 선
    public Paint m_paintLine;  //!< 노란색 선
    public Paint m_paintGrid;  //!< 그리드랑 우측 틱 선
    public Paint m_paintText;  //!< 그리드랑 우측 틱 그리는 텍스트

    public int m_nBarWidth = 0;  //!< 캔들의 넓이

    public IndicatorBlock(Region pRegion, Paint red, Paint blue, Paint yellow, Paint grid) {
        super(pRegion);

        m_paintLine = yellow;
        m_paintRed = red;
        m_paintBlue = blue;
        m_paintGrid = grid;

        m_paintText = m_paintLine;
    }

    /**
     * {@inheritDoc}
     *
     * @brief m_nMax, m_nMin 양음블럭 차트의 최대치와 최소치 계산
     */
    @Override
    public void CalculateMaxMin() {
        int nEIndex = m_pRegion.GetBaseEIndex();
        int nSIndex = m_pRegion.GetBaseSIndex();

        if (m_pCandleData == null) {
            m_nMin = ChartSymbol.CHART_UNUSED;
            m_nMax = ChartSymbol.CHART_UNUSED;
            return;
        }

        // Any real block replaces these sentinels. If they survive the loop, no candle in range
        // was usable, and both bounds fall back to CHART_UNUSED.
        m_nMin = 999999999;
        m_nMax = -999999999;

        for (int i = nSIndex; i < nEIndex; i++) {
            // The scan ends at the array's end or at the first null candle. Candles whose m_fForeg
            // is CHART_UNUSED are skipped and the scan continues.
            if (m_pCandleData.length <= i) {
                break;
            }

            if (m_pCandleData[i] == null) {
                break;
            }
            if (m_pCandleData[i].m_fForeg == ChartSymbol.CHART_UNUSED) {
                continue;
            }
            m_nMax = Math.max(m_pCandleData[i].m_nBlock, m_nMax);
            m_nMin = Math.min(m_pCandleData[i].m_nBlock, m_nMin);
        }

        if ((m_nMin == 999999999 || m_nMax == -999999999)) {
            m_nMin = ChartSymbol.CHART_UNUSED;
            m_nMax = ChartSymbol.CHART_UNUSED;
        }
    }

    public void DrawBar(Canvas pCanvas, CandleData candle, int x, Paint paint) {
        // Each segment stands for 25 units of |m_nBlock|: 0 to 25 gives one, 26 to 50 two, 51 to
        // 75 three, and anything larger four. A block of -60, for example, gets three segments
        // below the midline.
        int nQuad = 0;
        int nBlock = Math.abs(candle.m_nBlock);
        if (nBlock <= 25) {
            ++nQuad;
        } else if (nBlock <= 50) {
            nQuad += 2;
        } else if (nBlock <= 75) {
            nQuad += 3;
        } else {
            nQuad += 4;
        }

        Rect rect = m_pRegion.GetRectRegion();

        // The midline is the vertical centre and each segment is a twelfth of the height, using
        // integer division. A scaled one-unit gap separates consecutive segments, so four segments
        // span a third of the height plus three gaps.
        float space = (int) AxisLayout.sharedLayout().convertToHeight(1);
        float zero = rect.bottom - rect.height() / 2;
        float qua = rect.height() / 12;
        for (int i = 0; i < nQuad; i++) {
            if (candle.m_nBlock > 0) {
                // Segment i starts i segment heights plus i gaps from the midline and extends one
                // segment height further out. A block of 0 passes neither test, so nothing is
                // drawn for it.
                pCanvas.drawRect(x - (m_nBarWidth / 2), (((zero - (i + 1) * qua) - i * space)), x + (m_nBarWidth / 2) + 1, (zero - i * qua) - i * space, paint);
            } else if (candle.m_nBlock < 0) {
                pCanvas.drawRect(x - (m_nBarWidth / 2), ((zero + i * qua) + i * space), x + (m_nBarWidth / 2) + 1, (zero + (i + 1) * qua) + i * space, paint);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @brief 차트 그리기
     * @param pCanvas Canvas 객체
     */
    @Override
    public void DrawGraph(Canvas pCanvas) {
        if (m_nRealTimePeriod != 361) {
            return;
        }

        Rect rect = m_pRegion.GetRectRegion();

        int nEIndex = m_pRegion.GetBaseEIndex();
        int nSIndex = m_pRegion.GetBaseSIndex();
        int nGap = nEIndex - nSIndex;

        if (nGap <= 0) {
            return;
        }

        m_nBarWidth = Calculator.GetGridWidth(rect, nGap);

        for (int i = nSIndex, j = 0; i < nEIndex; i++, j++) {
            int x = rect.left + rect.width() * j / nGap + (m_nBarWidth / 2);

            // Positive blocks get the red paint, negative ones blue, and zero the text paint.
            if (m_pCandleData[i].m_nBlock == 0) {
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintText);
            } else if (m_pCandleData[i].m_nBlock > 0) {
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintRed);
            } else {
                DrawBar(pCanvas, m_pCandleData[i], x, m_paintBlue);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @brief 틱과 그리드 그리기
     */
    @Override
    public void DrawTick(Canvas pCanvas) {
        if (m_nRealTimePeriod != 361) {
            return;
        }

        Rect rect = m_pRegion.GetRectRegion();

        int offX = (int) AxisLayout.sharedLayout().convertToWidth(3);
        int offY = (int) AxisLayout.sharedLayout().convertToHeight(5);
        int space = (int) AxisLayout.sharedLayout().convertToHeight(1);
        float zero = rect.bottom - rect.height() / 2;
        float qua = rect.height() / 12;

        // The array is indexed as strValue[i - 2] above the midline and strValue[i - 1] below it,
        // so i = 2 labels 50 and -50, and i = 4 labels 100 and -100.
        String[] strValue = new String[]{"50", "-50", "100", "-100"};

        // Each line sits i segment heights and i gaps from the midline, one gap past the outer
        // edge of the second and fourth segments, which end at 50 and 100 units.
        for (int i = 2; i <= 4; i += 2) {
            int y1 = (int) (zero - i * qua - i * space);
            int y2 = (int) (zero + i * qua + i * space);
            pCanvas.drawLine(rect.left, y1, rect.right, y1, m_paintGrid);
            pCanvas.drawLine(rect.left, y2, rect.right, y2, m_paintGrid);
            pCanvas.drawText(strValue[i - 2], (float) rect.right + offX, y1 + offY, m_paintText);
            pCanvas.drawText(strValue[i - 1], (float) rect.right + offX, y2 + offY, m_paintText);
        }
        int z = (int) zero;
        pCanvas.drawLine(rect.left, z, rect.right, z, m_paintGrid);
        pCanvas.drawText("0", (float) rect.right + offX, z + offY, m_paintText);
    }

    @Override
    public Paint GetPaint() {
        return m_paintLine;
    }

    /**
     * 양음블럭 차트 이름
     */
    @Override
    public String GetIndicatorName() {
        return "양음블럭";
    }
}
