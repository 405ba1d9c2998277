/*
 * Draws an arrow image and a text label on daily candles whose daily signal is confirmed by a
 * monthly condition. Calculate builds a 20-period daily moving average, but only when
 * m_nRealTimePeriod equals 361; without it DrawGraph draws nothing. DrawGraph then rebuilds the
 * daily signal points (SetDayData), the per-month colors and the monthly signal months
 * (SetMonthData), keeps each daily point whose month is colored red or is listed as a monthly
 * signal, and draws an arrow for each visible candle matching a kept point. CalculateMaxMin
 * supplies the m_nMin/m_nMax price range that DrawArrow uses to turn prices into pixel heights.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.CandleDrawPoint;
import axis.custom.chart.data.ChartDataUtils;

import java.util.ArrayList;

public class IndicatorMD extends IndicatorBase {

    private String TAG = getClass().getName();

    /**
     * One color per monthly candle, indexed like m_pMonthCandleData and filled by setMonthSignal
     * from index 6 on, so the first six entries stay 0. DrawGraph reads it through
     * getMonthDataIndex.
     */
    public int[] m_arrColor;
    /**
     * Filled only by Calculate and left null otherwise, which makes DrawGraph return before
     * drawing.
     */
    private float[] m_arrData;      // 단순 이평선 20
    private float[] m_arrData5;     // 단순 이평선 5
    private float[] m_arrData6;     // 단순 이평선 6

    private Paint m_paintLine;
    private Paint m_paintText;

    /**
     * Daily signal points from SetDayData; m_arrResultPoint holds the subset that passes the
     * monthly filter, and m_arrMBCPoint holds the monthly signal points keyed by a six-character
     * date prefix.
     */
    private ArrayList<CandleDrawPoint> m_arrDrawPoint;
    private ArrayList<CandleDrawPoint> m_arrResultPoint;
    private ArrayList<CandleDrawPoint> m_arrMBCPoint;

    /**
     * Only nColor_Red changes the result in DrawGraph; the other two colors send a point to the
     * checkMBC test instead.
     */
    private static final int nColor_Yellow = 0xffffffb3;
    private static final int nColor_Blue = 0xffb3b3ff;
    private static final int nColor_Red = 0xffffb3b3;

    /**
     * Arrow size and offsets are converted through the shared AxisLayout once, when the class
     * loads.
     */
    private static final int ARROW_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(24);
    private static final int ARROW_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(24);
    private static final int ARROW_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(3);
    private static final int ARROW_TOP = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private static final int ARROW_BOTTOM = (int) AxisLayout.sharedLayout().convertToHeight(15);

    private final String IMAGE_SELL = "img_arrow_up.png";


    /**
     * m_pContext is kept so that DrawGraph can load the arrow image.
     */
    public IndicatorMD(Region rgnRegion, Paint paintLine, Paint paintText, Context pContext) {
        super(rgnRegion);

        m_paintLine = paintLine;
        m_paintText = paintText;
        m_pContext = pContext;

    }

    /**
     * Price-to-pixel mapping is y = bottom - (price - min) * (height - legend) / (max - min). For
     * example, with bottom 500, height 400, legend 20, min 100, max 200 and a high of 150, the
     * result is 500 - 50 * 380 / 100 = 310.
     */
    private void DrawArrow(Canvas canvas, Drawable drawable, int i, boolean isSell, CandleData pCandleData, int nRange)
    {
        Rect rcRegion = m_pRegion.GetRectRegion();

        int showTop = (int) (rcRegion.bottom - (pCandleData.m_nHigh - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin));
        int showBottom = (int) (rcRegion.bottom - (pCandleData.m_nLow - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin));

        int setTop2 = (int) (rcRegion.bottom - (pCandleData.m_nOpen - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin));
        int setBottom2 = (int) (rcRegion.bottom - (pCandleData.m_nClose - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin));

        // When isSell is true, the arrow starts ARROW_BOTTOM below the open's y. Otherwise it ends
        // ARROW_BOTTOM above the high's y.
        int setTopPos = showTop;
        if(isSell) {
            setTopPos = setTop2 + ARROW_BOTTOM;
        } else {
            setTopPos = setTopPos - ARROW_BOTTOM;
        }

        int nGridWidth = Calculator.GetGridWidth(rcRegion, nRange);
        int nHalfWidth = ARROW_WIDTH / 2;
        // When the grid width is less than the candle count, the arrow is centered on i and
        // shifted right by ARROW_LEFT. Otherwise its left edge sits at i.
        if(nGridWidth < nRange)
            drawable.setBounds(i - nHalfWidth + ARROW_LEFT, setTopPos, i - nHalfWidth + ARROW_LEFT + ARROW_WIDTH, setTopPos + ARROW_HEIGHT);
        else
            drawable.setBounds(i, setTopPos, i + ARROW_WIDTH, setTopPos + ARROW_HEIGHT);
        drawable.draw(canvas);
        // i is moved to the arrow's left edge so that the label lines up with the image in the
        // centered case.
        if(nGridWidth < nRange)
            i = i - nHalfWidth + ARROW_LEFT;
        // The label goes ARROW_TOP below the arrow's top in the isSell case, and ARROW_BOTTOM
        // above it in the other case.
        if(isSell) {
            canvas.drawText("매수", i, setTopPos + ARROW_TOP, m_paintText);
        } else {
            canvas.drawText("매도", i, setTopPos - ARROW_BOTTOM, m_paintText);
        }

    }

    // 일봉 시그널 설정
    private void SetDayData() {
        // The list is rebuilt on every draw. open3Tick is the point one third of the way from open
        // to close, so open 100 and close 130 give 110.
        m_arrDrawPoint = new ArrayList<>();

        // 당일 장중 매매 가능 여부
        boolean isUpDayNowSignal = false;
        boolean isDownDayNowSignal = false;
        // Starting at 21 skips the first 20 entries of the 20-period average and keeps i-1 in
        // range. m_arrData must be at least as long as m_pCandleData.
        for( int i = 21 ; i < m_pCandleData.length ; i++ ) {
            String currDate = m_pCandleData[i].m_strDate;
            float currOpen = m_pCandleData[i].m_nOpen;
            float currClose = m_pCandleData[i].m_nClose;
            float open3Tick = (currClose - currOpen) / 3 + currOpen;

            float preOpen = m_pCandleData[i-1].m_nOpen;
            float preClose = m_pCandleData[i-1].m_nClose;

            // The two flags alternate, so a run of qualifying up candles records only the first
            // one. Only this branch appends to m_arrDrawPoint; the second branch only resets the
            // flags so a later up candle can signal again.
            if(    open3Tick > m_arrData[i]
                && currClose > currOpen
                && isUpDayNowSignal == false) {
                CandleDrawPoint point22 = new CandleDrawPoint(true,currDate);
                m_arrDrawPoint.add(point22);
                isUpDayNowSignal = true;
                isDownDayNowSignal = false;
            } else if((open3Tick < m_arrData[i])
                    && currClose < currOpen
                    && isDownDayNowSignal == false) {
                CandleDrawPoint point22 = new CandleDrawPoint(true,currDate);
                isUpDayNowSignal = false;
                isDownDayNowSignal = true;
            }
        }


    }

    // 월봉 시그널 설정
    private void SetMonthData() {
        // set month data
        setMonthSignal();

        // set month MBC
        setMonthMBC();
    }

    /**
     * Linear search with exact string equality against the six-character month keys. Returns false
     * when the list is null or empty.
     */
    private boolean checkMBC(String date) {
        boolean result = false;

        if(this.m_arrMBCPoint != null && this.m_arrMBCPoint.size() != 0) {
            for(int i = 0 ; i < m_arrMBCPoint.size() ; i++ ) {
                if(m_arrMBCPoint.get(i).date.equals(date)) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first month whose date starts with the given six characters. It returns 0 when
     * nothing matches or an input is null, and m_arrColor[0] is never set to red, so an unmatched
     * day always falls through to checkMBC.
     */
    private int getMonthDataIndex(String date) {
        int result = 0;
        if(m_pMonthCandleData == null || date == null) {
            return result;
        }

        for(int i = 0 ; i < m_pMonthCandleData.length ; i++ ) {
            String checkDate = m_pMonthCandleData[i].m_strDate.substring(0,6);
            if(checkDate.equals(date)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Reads m_arrData6, so setMonthSignal must run first. It uses the same alternating-flag scheme
     * as SetDayData, and only the second branch records a month.
     */
    private void setMonthMBC() {
        m_arrMBCPoint = new ArrayList<>();

        // 당일 장중 매매 가능 여부
        boolean isUpDayNowSignal = false;
        boolean isDownDayNowSignal = false;

        // 월봉 매매시그널 설정
        for( int i = 6 ; i < m_arrData6.length ; i++ ) {

            float currOpen = m_pMonthCandleData[i].m_nOpen;
            float currClose = m_pMonthCandleData[i].m_nClose;
            String currDate = m_pMonthCandleData[i].m_strDate;

            float open3Tick = (currClose - currOpen) / 3 + currOpen;

            if(    m_arrData6[i] > open3Tick
                && isUpDayNowSignal == false
                && (currClose < currOpen) ) {
                new CandleDrawPoint(false,currDate);
                isUpDayNowSignal = true;
                isDownDayNowSignal = false;
            } else if( m_arrData6[i] < open3Tick
                        && isDownDayNowSignal == false
                        && currClose > currOpen ) {
                // The key is cut to six characters so it matches the substring(0,6) keys that
                // DrawGraph passes to checkMBC.
                String date = currDate.substring(0,6);
                CandleDrawPoint point22 = new CandleDrawPoint(true,date);
                m_arrMBCPoint.add(point22);
                isUpDayNowSignal = false;
                isDownDayNowSignal = true;
            }
        } // MBC 확인
    }

    /**
     * Colors each month from index 6 by the direction of the 6-month average. If the average is
     * rising and the close is above it, the month is red, unless the close is below the 20-month
     * average, the open is below the 5-month average and the candle is bearish. If the average is
     * falling and the close is below it, the month is blue. Every other case is yellow.
     */
    private void setMonthSignal() {
        if(m_pMonthCandleData == null) {
            return;
        }
        m_arrData6 = new float[m_pMonthCandleData.length];
        m_arrData5 = new float[m_pMonthCandleData.length];

        m_arrColor = new int[m_pMonthCandleData.length];

        m_arrData6 = Calculator.MoveAverage(m_pMonthCandleData, 6);
        m_arrData5 = Calculator.MoveAverage(m_pMonthCandleData, 5);
        // Read at [i] from index 6, so it must be the same length as m_pMonthCandleData.
        float[] arrData20 = Calculator.MoveAverage(m_pMonthCandleData, 20);   // 월봉 20 이평
        // 월봉 6이평 기준 색상 설정
        if (m_arrData6 != null && m_arrData5 != null) {

            // Starting at 6 keeps [i-1] in range and gives the 6-month average its history.
            for (int i = 6; i < m_pMonthCandleData.length; i++) { // 현재의 봉 loop

                int color = 0;
                float test = m_pMonthCandleData[i].m_nClose;

                if (m_arrData6[i] > m_arrData6[i - 1]) {  // 6 상승기조
                    if (m_pMonthCandleData[i].m_nClose > m_arrData6[i]) { // 6(정) 발생

                        if (m_pMonthCandleData[i].m_nClose < m_arrData6[i]) {   // 6(재) 발생
                            // 5 pivot 발생
                            if ((m_arrData5[i - 2] < m_arrData5[i - 1] && m_arrData5[i - 1] > m_arrData5[i])
                                    || (m_arrData5[i - 3] < m_arrData5[i - 2] && m_arrData5[i - 2] == m_arrData5[i - 1] && m_arrData5[i - 1] > m_arrData5[i])
                                    ) {
                                color = IndicatorMD.nColor_Yellow;
                            }
                        } else if (m_pMonthCandleData[i].m_nClose < arrData20[i]      // 20 이평 아래이고
                                 && m_pMonthCandleData[i].m_nOpen < m_arrData5[i] // 5 이평 아래이면서
                                 && m_pMonthCandleData[i].m_nOpen > m_pMonthCandleData[i].m_nClose // 음봉
                                ) {
                                color = IndicatorMD.nColor_Yellow;

                        } else {
                            color = IndicatorMD.nColor_Red;     // 정배열 판단
                        }
                    } else {
                        color = IndicatorMD.nColor_Yellow;
                    }
                } else if (m_arrData6[i] < m_arrData6[i - 1]) { // 6 하락 기조
                    if (m_pMonthCandleData[i].m_nClose < m_arrData6[i]) {
                        if (m_pMonthCandleData[i].m_nClose > m_arrData6[i]) {
                            // 5 pivot 발생
                            if ((m_arrData5[i - 2] > m_arrData5[i - 1] && m_arrData5[i - 1] < m_arrData5[i])
                                    || (m_arrData5[i - 3] > m_arrData5[i - 2] && m_arrData5[i - 2] == m_arrData5[i - 1] && m_arrData5[i - 1] < m_arrData5[i] )
                                    ) {
                                color = IndicatorMD.nColor_Yellow;
                            }
                        } else  if (      m_pMonthCandleData[i].m_nClose > m_arrData6[i]      // 6 이평 위이고
                                        && m_pMonthCandleData[i].m_nOpen > m_arrData5[i] // 5 이평 위이면서
                                        && m_pMonthCandleData[i].m_nOpen < m_pMonthCandleData[i].m_nClose // 양봉
                                        ) {
                                    color = IndicatorMD.nColor_Yellow;
                        } else {
                            color = IndicatorMD.nColor_Blue;     // 역배열 판단
                        }
                    } else {
                        color = IndicatorMD.nColor_Yellow;
                    }

                } else {
                    color = IndicatorMD.nColor_Yellow;
                }

                // A blue or yellow month is upgraded to red after a bearish previous month, when
                // the current candle is bullish, closes above the 20-month average, and the
                // GetExceed value lies between the previous close and the current close. For
                // example, a previous close of 90, a value of 100 and a current close of 105 give
                // red.
                m_arrColor[i] = color;

                // 전월 음봉 뒤 당월 양봉이 전월 고점을 돌파하면 붉은색으로 설정
                if ((m_arrColor[i] == IndicatorMD.nColor_Blue || m_arrColor[i] == IndicatorMD.nColor_Yellow)
                        && m_pMonthCandleData[i - 1].m_nClose < m_pMonthCandleData[i - 1].m_nOpen // 전월 음봉
                        && m_pMonthCandleData[i].m_nClose > m_pMonthCandleData[i].m_nOpen // 당월 양봉
                        && m_pMonthCandleData[i].m_nClose > arrData20[i]
                        ) {
                    float fExceed = ChartDataUtils.GetExceed(m_pMonthCandleData, i);
                    if (m_pMonthCandleData[i - 1].m_nClose < fExceed
                            && m_pMonthCandleData[i].m_nClose > fExceed // 전월 고점 돌파
                        ) {
                        color = IndicatorMD.nColor_Red;
                        m_arrColor[i] = color;
                    }
                }

            }
        }
    }

    /**
     * The average is computed only for period 361; any other period nulls it, which disables
     * drawing.
     */
    @Override
    public void Calculate() {
        if (m_nRealTimePeriod == 361) {
            m_arrData = Calculator.MoveAverage(m_pCandleData, 20);
        } else {
            m_arrData = null;
        }

        if (m_arrData == null)
            return;
    }

    /**
     * Scans the visible half-open range [start, end) and skips null candles. The starting values
     * are chosen so that any real low or high replaces them.
     */
    @Override
    public void CalculateMaxMin() {
        int nEIndex = m_pRegion.GetBaseEIndex();
        int i;

        m_nMax = 0.0;
        m_nMin = 99999999.0;

        for(i = m_pRegion.GetBaseSIndex(); i < nEIndex; i++)
        {
            if(m_pCandleData[i] == null) {
                continue;
            }

            m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
            m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
        }
    }

    /**
     * Runs the whole pipeline on each draw: daily points, then monthly colors and signals, then
     * the filter, then the arrows. Missing monthly data stops it before anything is drawn.
     */
    @Override
    public void DrawGraph(Canvas canvas) {
        int i, j;
        int nEIndex;
        int nSIndex;

        nEIndex = m_pRegion.GetBaseEIndex();
        nSIndex = m_pRegion.GetBaseSIndex();
        if (m_arrData == null || nEIndex - nSIndex <= 0)
            return;

        if (m_nRealTimePeriod != 361)
            return;

        SetDayData();

        if (m_pMonthCandleData == null)
            return;

        // 기법별 마킹 데이터 설정
        SetMonthData();

        // result data
        m_arrResultPoint = new ArrayList<>();

        for( i = 0 ; i < m_arrDrawPoint.size() ; i++ ) {
            CandleDrawPoint point = m_arrDrawPoint.get(i);
            String date6 = point.date;

            // Only dates of exactly eight characters are used; their first six characters select
            // the month.
            if(date6 == null || date6.length() != 8) {
                continue;
            }

            date6 = date6.substring(0,6);
            int index = getMonthDataIndex(date6);
            int color = m_arrColor[index];
            if(color == IndicatorMD.nColor_Red) {
                m_arrResultPoint.add(point);
            } else {
                // 라운드 피봇 체크
                if(checkMBC(date6)) {
                    m_arrResultPoint.add(point);
                }
            }
        }

        j = 0;
        Rect rcRegion = m_pRegion.GetRectRegion();

        if (nEIndex - nSIndex > 0) {
            for (i = nSIndex; i < nEIndex; i++, j++) {
                CandleData pCandleData = m_pCandleData[i];

                int date = ChartDataUtils.checkPointIndex(m_arrResultPoint, pCandleData.m_strDate);

                // Spreads the visible candles evenly. With a width of 600, 30 candles and j = 10,
                // the arrow goes at left + 200.
                int setLeft = rcRegion.left + (rcRegion.width() * j) / (nEIndex - nSIndex);

                Drawable drawable = null;

                boolean isSell = false;
                // checkPointIndex is treated as returning an index into m_arrResultPoint, with -1
                // meaning no point for that date.
                if(date > -1) {
                    CandleDrawPoint pDetail = m_arrResultPoint.get(date);
                    isSell = pDetail.isSell;
                    if(pDetail.isSell) {
                        // The image is loaded only for isSell points.
                        drawable = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_SELL);
                    }
                    DrawArrow(canvas, drawable, setLeft, isSell, pCandleData, nEIndex - nSIndex);
                }

            }
        }
    }

    @Override
    public Paint GetPaint() {
        return m_paintLine;
    }

    @Override
    public String GetIndicatorId() {
        return "58";
    }

    @Override
    public String GetIndicatorName() {
        return "월일동";
    }
}
