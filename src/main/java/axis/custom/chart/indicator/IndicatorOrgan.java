/*
 * Plots a per-candle value, m_fOrgan, as a line across the region's visible candle range, with
 * grid ticks labelled on the right. CalculateMaxMin scans that range for the value's bounds and
 * stores them in m_dMax and m_dMin, which DrawGraph and DrawTick both read, so it must run before
 * either draws. Both drawing methods choose between the same three cases: the max is exactly zero,
 * the min is exactly zero, or neither is.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

public class IndicatorOrgan extends IndicatorLine {

    private String TAG = this.getClass().getName();

    private double m_dMax;
    private double m_dMin;

    public IndicatorOrgan(Region pRegion, Paint paintIndicator, Paint paintGrid, Paint paintLegend) {
        super(pRegion, paintIndicator, paintGrid, paintLegend);
    }

    @Override
    public void Calculate() {
        if (m_pCandleData == null) return;
    }

    @Override
    public void CalculateMaxMin() {
        int iE = m_pRegion.GetBaseEIndex();
        int iS = m_pRegion.GetBaseSIndex();

        if (m_pCandleData == null) {
            m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
            return;
        }

        // These sentinels survive only if no candle in range has a used value, and in that case
        // both bounds are reset to CHART_UNUSED below.
        m_nMin = 999999999;
        m_nMax = -999999999;

        for (int i = iS; i < iE; ++i) {
            // Stops at the end of the data, keeping the bounds found so far.
            if(m_pCandleData.length <= i) break;
            if (m_pCandleData[i].m_fOrgan != ChartSymbol.CHART_UNUSED) {
                m_nMax = Math.max(m_pCandleData[i].m_fOrgan, m_nMax);
                m_nMin = Math.min(m_pCandleData[i].m_fOrgan, m_nMin);
            }
        }

        if (m_nMin == 999999999 || m_nMax == -999999999) {
            m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
        }

        // The double copies are what DrawGraph and DrawTick scale against.
        m_dMax = m_nMax;
        m_dMin = m_nMin;
    }

    @Override
    public void DrawGraph(Canvas canvas) {
        int iE = m_pRegion.GetBaseEIndex();
        int iS = m_pRegion.GetBaseSIndex();
        if (m_pCandleData == null) return;

        // Every x position divides by this full slot count, so skipping leading candles does not
        // shift the rest of the line sideways.
        int nDrawing = iE - iS;
        if(nDrawing <= 0) return;
        Rect rect = m_pRegion.GetRectRegion();
        int width = Calculator.GetGridWidth(rect, nDrawing);
        // Leading candles whose m_fOrgan is unused are skipped, so the line starts at the first
        // one that has it.
        int iFirst = iS;
        while (iFirst < iE) {
            if (m_pCandleData[iFirst].m_fOrgan != ChartSymbol.CHART_UNUSED)
                break;
            iFirst++;
        }
        // Every visible candle is unused, so there is nothing to draw.
        if(iFirst == iE) return;
        int nPoints = iE - iFirst;
        float[] ptArr = new float[nPoints * 2];
        for (int i = 0; i < nPoints; ++i) {
            // Integer arithmetic centres each point in its slot, e.g. left 0, width 400, nDrawing
            // 10, offset 3 gives 400*3/10 = 120 plus half a grid width.
            ptArr[i * 2] = rect.left + rect.width() * (iFirst - iS + i) / nDrawing + width / 2;
            // All-negative or all-positive ranges scale from min to max; mixed ranges are centred on zero
            if (m_dMax == 0) {
                // With max 0 and min -50, a value of -50 lands on rect.bottom and 0 lands at
                // bottom minus (height minus legend height).
                ptArr[i * 2 + 1] = (float) ((double) rect.bottom - (m_pCandleData[iFirst + i].m_fOrgan - m_dMin) * (rect.height() - m_LegendHeight) / (m_dMax - m_dMin));
            } else if (m_dMin == 0) {
                ptArr[i * 2 + 1] = (float) ((double) rect.bottom - (m_pCandleData[iFirst + i].m_fOrgan - m_dMin) * (rect.height() - m_LegendHeight) / (m_dMax - m_dMin)) - m_LegendHeight;
            } else {
                if (Math.abs(m_dMax) > Math.abs(m_dMin)) {
                    // The larger-magnitude side fills half the height from the middle, e.g. max
                    // 200 and min -50 put 100 a quarter height above centre.
                    ptArr[i * 2 + 1] = (float) ((double) (rect.bottom - rect.height() / 2) - (m_pCandleData[iFirst + i].m_fOrgan / m_dMax) * (rect.height() / 2));
                } else {
                    ptArr[i * 2 + 1] = (float) ((double) (rect.bottom - rect.height() / 2) + (m_pCandleData[iFirst + i].m_fOrgan / m_dMin) * (rect.height() / 2));
                }
            }
        }

        m_Path.moveTo(ptArr[0], ptArr[1]);
        for (int i = 1; i < nPoints; ++i) {
            // The control point is the previous point, where the path already stands, so each
            // segment runs straight between neighbouring points.
            m_Path.quadTo(ptArr[(i - 1) * 2], ptArr[(i - 1) * 2 + 1], ptArr[i * 2], ptArr[i * 2 + 1]);
        }
        m_paintLine.setStyle(Paint.Style.STROKE);

        canvas.drawPath(m_Path, m_paintLine);
        // The paint is switched back to FILL after the stroke.
        m_paintLine.setStyle(Paint.Style.FILL);
        // Resetting keeps this call's points out of the next draw.
        m_Path.reset();
    }

    @Override
    public void DrawTick(Canvas canvas) {
        // Equal bounds, including both CHART_UNUSED, leave no range to label.
        if (m_dMin == m_dMax) return;

        Rect rect = m_pRegion.GetRectRegion();
        double dTick[] = new double[3];
        double dMax = m_dMax;
        double dMin = m_dMin;

        if (m_dMax == 0) {
            // With min -90 and max 0 the ticks are -60, -30 and 0.
            dTick[0] = (dMin / 3 * 2);
            dTick[1] = (dMin / 3);
            dTick[2] = 0;
        } else if (m_dMin == 0) {
            dTick[0] = 0;
            dTick[1] = (dMax / 3);
            dTick[2] = (dMax / 3 * 2);
        } else {
            if (Math.abs(m_dMax) > Math.abs(m_dMin)) {
                dTick[0] = -(m_dMax / 2);
                dTick[1] = 0;
                dTick[2] = (m_dMax / 2);
            } else {
                dTick[0] = (m_dMin / 2);
                dTick[1] = 0;
                dTick[2] = -(m_dMin / 2);
            }
        }

        for (int i = 0; i < iBoundary; ++i) {
            String tick = "";
            // Values over 1000 are shown as truncated thousands, e.g. 2500 becomes "2K"; values
            // over 10 are cut down to tens, e.g. 47 becomes 40.
            if (Math.abs(dTick[i]) > 1000) {
                dTick[i] = (int) (dTick[i] / 1000);
                tick = String.format("%.0f", dTick[i]);
                tick = Util.FormatCommaDot(tick) + "K";
            } else if (Math.abs(dTick[i]) > 10) {
                dTick[i] = (int) (dTick[i] / 10) * 10;
                tick = String.format("%.0f", dTick[i]);
                tick = Util.FormatCommaDot(tick);
            } else {
                tick = String.format("%.0f", dTick[i]);
                tick = Util.FormatCommaDot(tick);
            }

            // Tick i sits (i + 1) quarters of the height above the bottom, with its label 3 pixels
            // right of the region and 5 pixels below the line.
            int nY = rect.bottom - (rect.height() / 4) * (i + 1);
            canvas.drawText(tick, rect.right + 3, nY + 5, m_paintText);
            canvas.drawLine(rect.left, (float) nY, rect.right, (float) nY, m_paintGrid);
        }
    }

    @Override
    public Paint GetPaint() {
        return m_paintText;
    }

    @Override
    public String GetIndicatorName() {
        return "기관";
    }
}
