/*
 * Turns a list of values into screen points inside a rectangle and draws them as a line split into
 * runs above, on and below a base value, each with its own colour and an optional gradient fill
 * toward the base. Values map to y through getConvertPosition using m_dMax and m_dMin, which
 * calculateMaxMin or setMaxMin must set before calculate fills the shared x and y position lists.
 * drawChart then reads those lists, so a change of data, window or range shows only after one of
 * those methods runs again. With m_bWithBong set, only a window of m_nGapDividSize points from
 * m_nIndex is plotted, and dragMove, zoomIn and zoomOut shift or resize that window. drawLine
 * separately paints a grid with date labels from setDate.
 */
package axis.form.customs.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.util.ArrayList;


public class ChartLine {
    /**
     * Run states. drawGraph uses the same values as literals: 1 for a point above the base line on
     * screen, -1 for one below it and 0 for one on it.
     */
    public static final int m_nStateEqual = 0;
    public static final int m_nStateDown = -1;
    public static final int m_nStateUp = 1;

    /**
     * Marks a missing value. getConvertPosition returns it unchanged, and it is the base value
     * until setPreData runs. Together with CHART_UNUSED2 it forms the inverted max/min pair that
     * calculateMaxMin leaves when reading the data fails.
     */
    public static final double CHART_UNUSED1 = -1E20;
    public static final double CHART_UNUSED2 = 1E20;

    private int m_nUpColor = (int) AxisColor.getColor(6L);
    private int m_nDownColor = (int) AxisColor.getColor(8L);
    private int m_nEqualColor = (int) AxisColor.getColor(2L);
    private int m_nShadeUpTColor = (int) AxisColor.getColor(6L);
    private int m_nShadeUpBColor = (int) AxisColor.getColor(1L);
    private int m_nShadeDownTColor = (int) AxisColor.getColor(1L);
    private int m_nShadeDownBColor = (int) AxisColor.getColor(8L);
    private int m_nNormalLineColor = (int) AxisColor.getColor(9L);
    /**
     * Value range used for scaling. calculateMaxMin or setMaxMin sets it; calculate only reads it.
     */
    private double m_dMax, m_dMin;
    /**
     * Pixel y of each plotted point, including the rectangle's top offset; filled by calculate.
     */
    private ArrayList<Double> m_pYPosition;
    /**
     * Pixel x of each point, measured from 0 rather than from the rectangle's left edge. It has
     * one entry per y position, or a single entry when the window mode produced no y positions.
     */
    private ArrayList<Double> m_pXPosition;
    private ArrayList<String> m_aryDate;
    private ArrayList<Double> m_pData;
    private DashPathEffect m_dashPathEffect;
    private Rect m_pRect;
    private Paint m_pPaint;
    private Paint m_pPaintShader;
    private Paint m_pPaintNormalLine;
    /**
     * Base value the line is split against; it stays at CHART_UNUSED1 until setPreData.
     */
    private double m_dPreData = CHART_UNUSED1;
    private boolean m_bFill = false;
    private boolean m_bDotLine = false;
    private int m_nThick = 1;
    /**
     * In window mode this is the window length. Otherwise, when nonzero, it is the number of slots
     * the width is split into, so a shorter series covers only part of the width.
     */
    private int m_nGapDividSize = 0;
    /**
     * First data index of the window; only read when m_bWithBong is set.
     */
    private int m_nIndex = 0;
    private boolean m_bNormalLineVisible = false;
    private int m_nNormalLineThick = 1;
    private boolean m_bDotNormalLine = false;
    /**
     * Selects window mode: plot m_nGapDividSize points from m_nIndex, each centred in an equal
     * slot, instead of the whole series edge to edge.
     */
    private boolean m_bWithBong = false;


    /**
     * Keeps the rectangle and data list by reference and builds the paints. No positions exist
     * until calculateMaxMin or setMaxMin runs; brow becomes m_bWithBong.
     */
    public ChartLine(Rect pRect, ArrayList<Double> pData, boolean bFill, boolean bDotLine, int nThick, int nGapDividSize, boolean brow) {

        this.m_pRect = pRect;
        this.m_bFill = bFill;
        this.m_bDotLine = bDotLine;
        this.m_nThick = nThick;
        this.m_nGapDividSize = nGapDividSize;
        this.m_bWithBong = brow;
        this.m_pData = pData;
        this.m_pYPosition = new ArrayList<Double>();
        this.m_pXPosition = new ArrayList<Double>();

        // Dash of 2 pixels on and 2 off, shared by the main line and the base line when either is
        // dotted.
        this.m_dashPathEffect = new DashPathEffect(new float[]{2, 2}, 1);

        // Stroke paint for the line runs; drawGraph sets its colour for each run.
        this.m_pPaint = new Paint();
        this.m_pPaint.setAntiAlias(true);
        this.m_pPaint.setColor(Color.BLACK);
        this.m_pPaint.setStyle(Paint.Style.STROKE);
        this.m_pPaint.setAlpha(160);

        // Fill paint; drawGraph gives it a gradient shader for each run before filling.
        this.m_pPaintShader = new Paint();
        this.m_pPaintShader.setAntiAlias(true);
        this.m_pPaintShader.setColor(Color.BLACK);
        this.m_pPaintShader.setStyle(Paint.Style.FILL);
        this.m_pPaintShader.setAlpha(160);

        this.m_pPaintNormalLine = new Paint();
        this.m_pPaintNormalLine.setAntiAlias(true);
        this.m_pPaintNormalLine.setColor(Color.BLACK);
        this.m_pPaintNormalLine.setStyle(Paint.Style.STROKE);
        this.m_pPaintShader.setAlpha(160);

    }

    /**
     * Converts the data to pixel positions using the current max and min. On null or empty data it
     * returns before clearing anything, so positions from an earlier call stay in place.
     */
    public void calculate() {
        if (m_pData == null || m_pData.size() < 1) {
            return;
        }
        if (m_pYPosition == null) {
            m_pYPosition = new ArrayList<Double>();
        } else {
            m_pYPosition.clear();
        }

        if (m_pXPosition == null) {
            m_pXPosition = new ArrayList<Double>();
        } else {
            m_pXPosition.clear();
        }

        double dTemp = 0.0f;
        double dStep = 0.0f;
        // Y positions are made only when the whole window fits in the data. Otherwise the y list
        // stays empty and drawChart draws nothing.
        if (m_bWithBong) {
            if (m_nIndex + m_nGapDividSize <= m_pData.size()) {
                for (int i = m_nIndex; i < m_nIndex + m_nGapDividSize; i++) {
                    double dTmp = getConvertPosition(m_pData.get(i));
                    m_pYPosition.add(dTmp);

                }
            }

            // Window mode splits the usable width into one slot per point and puts each x in the
            // middle of its slot. For example, a usable width of 100 and a window of 10 give a
            // step of 10 and x values 5, 15, ..., 95.
            dStep = (m_nGapDividSize != 0) ? (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_nGapDividSize : (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_pYPosition.size();
            dTemp += dStep / 2.0f;

        } else {
            for (int i = 0; i < m_pData.size(); i++) {
                double dTmp = getConvertPosition(m_pData.get(i));
                m_pYPosition.add(dTmp);
            }

            // Whole-series mode puts the first point at 0 and the last at the usable width, so
            // there is one step fewer than points. For example, 11 points over 100 give x values
            // 0, 10, ..., 100. A nonzero m_nGapDividSize replaces the data size as the point
            // count.
            dStep = (m_nGapDividSize != 0) ? (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_nGapDividSize - 1) : (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_pYPosition.size() - 1);
        }

        // The first x is 0, or half a step in window mode; each later point adds one step.
        m_pXPosition.add(dTemp);
        for (int i = 1; i < m_pYPosition.size(); i++) {
            dTemp += dStep;
            if (m_pYPosition.get(i - 1) == null) return;
            m_pXPosition.add(dTemp);
        }

    }

    /**
     * Finds the range of the plotted values, either the window in window mode or the whole list,
     * and then recomputes positions. Any exception while reading, such as null or empty data,
     * leaves max at CHART_UNUSED1 and min at CHART_UNUSED2, and calculate still runs afterward.
     */
    public void calculateMaxMin() {
        try {

            // Seeds the range with the first plotted value. An index past the end falls back to
            // element 0.
            int nFirst = (m_bWithBong && m_nIndex < m_pData.size()) ? m_nIndex : 0;
            m_dMax = m_pData.get(nFirst);
            m_dMin = m_pData.get(nFirst);

            if (m_bWithBong) {
                // If the window does not fit, the range stays at the single seed value, which
                // getConvertPosition treats as a flat series.
                if (m_nIndex + m_nGapDividSize <= m_pData.size()) {
                    for (int i = m_nIndex; i < m_nIndex + m_nGapDividSize; i++) {
                        m_dMax = Math.max(m_dMax, m_pData.get(i));
                        m_dMin = Math.min(m_dMin, m_pData.get(i));
                    }
                }
            } else {
                for (int i = 0; i < m_pData.size(); i++) {
                    m_dMax = Math.max(m_dMax, m_pData.get(i));
                    m_dMin = Math.min(m_dMin, m_pData.get(i));
                }
            }
        } catch (Exception e) {
            m_dMax = CHART_UNUSED1;
            m_dMin = CHART_UNUSED2;

        }

        calculate();
    }

    /**
     * Moves the window start by move points. A positive move is applied only while the window's
     * end is still before the data end, and a negative one only while the start is above 0.
     * Positions are not recomputed here; call calculateMaxMin or calculate afterward.
     */
    public void dragMove(int move) {
        if (move > 0) {
            if (m_nIndex + m_nGapDividSize < m_pData.size()) {
                m_nIndex += move;
            }
        } else {
            if (m_nIndex > 0) {
                m_nIndex += move;
            }
        }
    }

    /**
     * Draws the optional base line and then the coloured runs, using positions from the last
     * calculate. It does nothing if either position list is empty.
     */
    public void drawChart(Canvas pDC) {
        if (m_pXPosition == null || m_pXPosition.size() < 1) {
            return;
        }

        if (m_pYPosition == null || m_pYPosition.size() < 1) {
            return;
        }

        m_pPaint.setStrokeWidth(m_nThick);
        // The dash effect is only ever set here and never removed, so after one dotted draw this
        // paint stays dashed.
        if (m_bDotLine) {
            m_pPaint.setPathEffect(m_dashPathEffect);
        }

        if (m_bNormalLineVisible) {
            if (m_bDotNormalLine) {
                m_pPaintNormalLine.setPathEffect(m_dashPathEffect);
            }
            m_pPaintNormalLine.setStrokeWidth(m_nNormalLineThick);
            m_pPaintNormalLine.setColor(m_nNormalLineColor);

            // The base line's y comes from the current range, so a range change moves it without
            // another setPreData call. It runs from the first point's x to the rectangle width.
            float fCurrentPos = (float) getConvertPosition(m_dPreData);

            Path pPath = new Path();
            pPath.moveTo(m_pXPosition.get(0).floatValue(), fCurrentPos);
            pPath.lineTo(m_pRect.width(), fCurrentPos);
            pDC.drawPath(pPath, m_pPaintNormalLine);
        }

        drawGraph(pDC);
    }

    /**
     * Draws a grid inside area that does not depend on the data: a border, 4 horizontal lines
     * splitting the height into 5 bands, and 5 vertical lines splitting the width into 6 columns,
     * each with a date label centred under it. It reads entries 0 to 4 of the list from setDate,
     * so that list needs at least 5 entries.
     */
    public void drawLine(Canvas pDC, Rect area) {
        int i;
        float fTemp1, fTemp2;
        int nMaxScale = 6, nStepScale = 5;


        Paint pPaint = new Paint();
        pPaint.setStyle(Paint.Style.STROKE);
        pPaint.setColor(Color.rgb(212, 214, 218));
        pPaint.setAntiAlias(true);

        Paint pTextPaint = new Paint();
        pTextPaint.setStyle(Paint.Style.STROKE);
        pTextPaint.setColor(Color.rgb(135, 135, 135));
        pTextPaint.setAntiAlias(true);

        pTextPaint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(11));

        pDC.drawRect(area.left, area.top, area.right, area.bottom, pPaint);

        for (i = 0; i < nStepScale - 1; i++) {
            // Band height uses integer division of the area height. A height of 100 puts lines at
            // top + 20, 40, 60 and 80.
            fTemp1 = area.top + (area.height() / nStepScale) * (i + 1);
            pDC.drawLine(area.left, fTemp1, area.right, fTemp1 + 1, pPaint);
        }

        for (i = 0; i < nMaxScale - 1; i++) {
            fTemp1 = area.left + (area.width() / nMaxScale) * (i + 1);
            // Vertical lines stop one band above the bottom, which leaves the lowest band for the
            // labels.
            pDC.drawLine(fTemp1, area.top, fTemp1 + 1, area.bottom - (area.height() / nStepScale), pPaint);
            fTemp2 = pTextPaint.measureText(m_aryDate.get(i)) / 2;
            // Subtracting half the text width centres the label on its line. Its baseline sits 4
            // converted units above the bottom.
            pDC.drawText(m_aryDate.get(i), (fTemp1 - fTemp2), area.bottom - AxisLayout.sharedLayout().convertToHeight(4), pTextPaint);
        }
    }

    /**
     * Maps a value to a pixel y inside m_pRect, with the maximum near the top. A 5-pixel margin is
     * kept at each end by spreading the range over height - 10 and shifting it up by 5. With top
     * 0, height 110, min 0 and max 100, the value 50 gives 110 - 50 - 5 = 55, max gives 5 and min
     * gives 105. Results outside the rectangle are clamped to its top or bottom.
     */
    public double getConvertPosition(double value) {
        if (value == CHART_UNUSED1) {
            return value;
        }

        // A flat series has no range to scale by. It goes to the bottom when the value is 0 and to
        // mid-height otherwise.
        if (m_dMax == m_dMin) {
            return m_pRect.top + (m_dMax == 0 ? m_pRect.height() : m_pRect.height() / 2);
        }

        double dTemp1 = 0.0f, dTemp2 = 0.0f;
        dTemp1 = m_pRect.top;
        dTemp2 = value - m_dMin;
        dTemp2 = dTemp2 * (m_pRect.height() - 10) / (m_dMax - m_dMin);
        dTemp2 = (m_pRect.height() - dTemp2) - 5;
        double dTmp = (dTemp1 + dTemp2);

        if (dTmp > m_pRect.top + m_pRect.height()) {
            dTmp = m_pRect.top + m_pRect.height();
        } else if (dTmp < m_pRect.top) {
            dTmp = m_pRect.top;
        }
        return dTmp;
    }

    public double getMax() {
        return m_dMax;
    }

    public double getMin() {
        return m_dMin;
    }

    /**
     * Replaces the run line colours and the four gradient ends, passing each argument through
     * AxisColor.getColor as the field defaults do. The change shows on the next draw.
     */
    public void setChartColor(int nUpColor, int nDownColor, int nEqualColor, int nShadeUpTColor, int nShadeUpBColor, int nShadeDownTColor, int nShadeDownBColor) {
        this.m_nUpColor = (int) AxisColor.getColor(nUpColor);
        this.m_nDownColor = (int) AxisColor.getColor(nDownColor);
        this.m_nEqualColor = (int) AxisColor.getColor(nEqualColor);
        this.m_nShadeUpTColor = (int) AxisColor.getColor(nShadeUpTColor);
        this.m_nShadeUpBColor = (int) AxisColor.getColor(nShadeUpBColor);
        this.m_nShadeDownTColor = (int) AxisColor.getColor(nShadeDownTColor);
        this.m_nShadeDownBColor = (int) AxisColor.getColor(nShadeDownBColor);
    }

    /**
     * Stores the caller's list itself. Nothing is recomputed until calculateMaxMin, setMaxMin or
     * calculate runs.
     */
    public void setData(ArrayList<Double> pData) {
        this.m_pData = pData;
    }

    /**
     * Changes the window length or slot count without recomputing positions.
     */
    public void setDataSize(int dataSize) {
        this.m_nGapDividSize = dataSize;
    }

    /**
     * drawLine reads labels 0 to 4 from this list.
     */
    public void setDate(ArrayList<String> pDate) {
        this.m_aryDate = pDate;
    }

    /**
     * Overrides the range with fixed values and recomputes positions at once. A later
     * calculateMaxMin overwrites these values.
     */
    public void setMaxMin(double max, double min) {
        this.m_dMax = max;
        this.m_dMin = min;

        calculate();
    }

    /**
     * Sets the base value that splits the line into runs, plus the base line's visibility, colour,
     * thickness and dash. Nothing is recomputed here, because the base is converted at draw time.
     */
    public void setPreData(double preData, boolean bVisible, int nColor, int nThick, boolean bDot) {
        this.m_dPreData = preData;
        this.m_bNormalLineVisible = bVisible;
        this.m_nNormalLineColor = (int) AxisColor.getColor(nColor);
        this.m_nNormalLineThick = nThick;
        this.m_bDotNormalLine = bDot;
    }

    /**
     * Shrinks the window by one point at each end while it holds more than 10 points. For example,
     * index 0 and size 20 become index 1 and size 18. Positions are not recomputed here.
     */
    public void zoomIn() {
        if (m_nGapDividSize > 10) {
            ++m_nIndex;
            m_nGapDividSize -= 2;
        }
    }

    /**
     * Grows the window by one point at each end, but only when there is data left of the start and
     * past the end, so the grown window still fits. For example, index 1 and size 18 become index
     * 0 and size 20.
     */
    public void zoomOut() {
        if (m_nIndex > 0 && m_nIndex + m_nGapDividSize < m_pData.size()) {
            --m_nIndex;
            m_nGapDividSize += 2;
        }
    }

    /**
     * Walks consecutive point pairs, gathering points into a run while they stay on the same side
     * of the base line, and hands each finished run with its state to the three-argument
     * drawGraph. A point above the base on screen has a smaller y, so y < d1 means state 1. A
     * series of one point draws nothing.
     */
    private void drawGraph(Canvas canvas) {
        int nState = 0;
        int nNextState;

        ArrayList<PointF> paryLinePointRiseFall = new ArrayList<PointF>();

        double d1 = getConvertPosition(m_dPreData);

        float __value1 = 0;
        float fPreStepX;

        if (m_nGapDividSize != 0) {
            // Same step that calculate uses; it turns the crossing fraction below into an x
            // offset.
            __value1 = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_bWithBong ? m_nGapDividSize : m_nGapDividSize - 1);
        } else {
            __value1 = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_pYPosition.size() - 1);
        }
        fPreStepX = __value1;

        // Split the line into segments above (1), on (0) and below (-1) the base line
        for (int i = 0; i < m_pYPosition.size() - 1; i++) {

            if (m_pYPosition.get(i) < d1) {
                nState = 1;
            } else if (m_pYPosition.get(i) == d1) {
                nState = 0;
            } else {
                nState = -1;
            }

            if (m_pYPosition.get(i + 1) < d1) {
                nNextState = 1;
            } else if (m_pYPosition.get(i + 1) == d1) {
                nNextState = 0;
            } else {
                nNextState = -1;
            }

            if (nState == 1) {
                // When the next point lies on the base, the run ends there, and the next pass
                // starts a state-0 run from that point.
                if (nState != nNextState && nNextState == 0) {
                    paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                    paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i + 1).floatValue(), m_pYPosition.get(i + 1).floatValue()));
                    drawGraph(canvas, nState, paryLinePointRiseFall);
                    paryLinePointRiseFall.clear();
                } else {
                    // The line crosses from above to below, so the crossing x is found by linear
                    // interpolation. With y going from 40 to 80, base 50 and a step of 10, fx =
                    // (50 - 40) * 10 / 40 = 2.5. The run is closed at the crossing, and the next
                    // run starts there. Parsing d1 + "" gives d1 in float precision.
                    if (nState != nNextState && nNextState == -1) {
                        // x offset where the segment crosses the base line
                        float fx = ((Float.parseFloat(d1 + "") - m_pYPosition.get(i).floatValue()) * fPreStepX) / (m_pYPosition.get(i + 1).floatValue() - m_pYPosition.get(i).floatValue());
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue() + fx, Float.parseFloat(d1 + "")));
                        drawGraph(canvas, nState, paryLinePointRiseFall);
                        paryLinePointRiseFall.clear();
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue() + fx, Float.parseFloat(d1 + "")));
                    } else {
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                    }
                }
            } else if (nState == 0) {
                // An on-base run keeps growing while the next point is also on the base. Otherwise
                // it ends at this point, which also becomes the first point of the following run.
                if (nState == nNextState) {
                    paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                } else {
                    paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                    drawGraph(canvas, nState, paryLinePointRiseFall);
                    paryLinePointRiseFall.clear();
                    paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                }
            } else if (nState == -1) {
                // Mirror of the state-1 case for a run below the base line, with crossings
                // interpolated the same way.
                if (nState != nNextState && nNextState == 0) {
                    paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                    paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i + 1).floatValue(), m_pYPosition.get(i + 1).floatValue()));
                    drawGraph(canvas, nState, paryLinePointRiseFall);
                    paryLinePointRiseFall.clear();
                } else {
                    if (nState != nNextState && nNextState == 1) {
                        // x offset where the segment crosses the base line
                        float fx = ((Float.parseFloat(d1 + "") - m_pYPosition.get(i).floatValue()) * fPreStepX) / (m_pYPosition.get(i + 1).floatValue() - m_pYPosition.get(i).floatValue());
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue() + fx, Float.parseFloat(d1 + "")));
                        drawGraph(canvas, nState, paryLinePointRiseFall);
                        paryLinePointRiseFall.clear();
                        paryLinePointRiseFall.add(new PointF(m_pXPosition.get(i).floatValue() + fx, Float.parseFloat(d1 + "")));
                    } else {
                        paryLinePointRiseFall.add(new PointF(this.m_pXPosition.get(i).floatValue(), m_pYPosition.get(i).floatValue()));
                    }
                }
            }
        }

        // Closes the last open run with the final point and colours it by that point's side. If
        // the last pair ended a run at the base, the list is empty and nothing more is drawn.
        if (paryLinePointRiseFall.size() > 0) {
            if (m_pYPosition.get(m_pYPosition.size() - 1) < d1) {
                nState = 1;
            } else if (m_pYPosition.get(m_pYPosition.size() - 1) == d1) {
                nState = 0;
            } else {
                nState = -1;
            }

            paryLinePointRiseFall.add(new PointF(m_pXPosition.get(m_pXPosition.size() - 1).floatValue(), m_pYPosition.get(m_pYPosition.size() - 1).floatValue()));
            drawGraph(canvas, nState, paryLinePointRiseFall);
        }
        paryLinePointRiseFall.clear();
    }

    /**
     * Draws one run as a path through its points, stroked in the run's colour. With m_bFill it
     * then extends the path to the base line and fills it with a vertical gradient.
     */
    private void drawGraph(Canvas pDC, int nState, ArrayList<PointF> paryPoint) {
        Path pPath = new Path();

        if (paryPoint == null || paryPoint.size() < 1) {
            return;
        }

        for (int i = 0; i < paryPoint.size(); i++) {
            if (i == 0) {
                pPath.moveTo(paryPoint.get(i).x, paryPoint.get(i).y);
                continue;
            } else {
                // Each quadTo uses the previous point as its control point, which is the segment's
                // own start, so every piece comes out as a straight segment.
                pPath.quadTo(paryPoint.get(i - 1).x, paryPoint.get(i - 1).y, paryPoint.get(i).x, paryPoint.get(i).y);
            }
        }

        LinearGradient pGradient;
        float fCurrentPos = (float) getConvertPosition(m_dPreData);
        Rect rt;
        // Above-base runs shade from y 0 to the base line, and below-base runs from the base to
        // the rectangle height. A state-0 run only sets the line colour and keeps the shader from
        // the previous run.
        if (nState == 1) {
            rt = new Rect(0, 0, this.m_pRect.width(), (int) fCurrentPos);

            pGradient = new LinearGradient(0, rt.top, 0, rt.bottom, m_nShadeUpTColor, m_nShadeUpBColor, Shader.TileMode.CLAMP);
            this.m_pPaintShader.setShader(pGradient);

            m_pPaint.setColor(m_nUpColor);
        } else if (nState == -1) {
            rt = new Rect(0, (int) fCurrentPos, this.m_pRect.width(), this.m_pRect.height());
            pGradient = new LinearGradient(0, rt.top, 0, rt.bottom, m_nShadeDownTColor, m_nShadeDownBColor, Shader.TileMode.CLAMP);
            this.m_pPaintShader.setShader(pGradient);
            m_pPaint.setColor(m_nDownColor);
        } else if (nState == 0) {
            m_pPaint.setColor(m_nEqualColor);
        }

        pDC.drawPath(pPath, m_pPaint);

        if (m_bFill) {
            // Extends the stroked path straight to the base under the last point and back under
            // the first; filling then closes it to the first point.
            pPath.lineTo(paryPoint.get(paryPoint.size() - 1).x, fCurrentPos);
            pPath.lineTo(paryPoint.get(0).x, fCurrentPos);
            pDC.drawPath(pPath, this.m_pPaintShader);
        }

        pPath.reset();
    }
}
