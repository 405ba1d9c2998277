/*
 * Marks "super cycle" candles and draws an arrow image with a label at each marked candle in the
 * visible range. Calculate prepares data only for period code 363; for any other code m_arrData is
 * null and DrawGraph draws nothing. On each draw, SetMonthData rebuilds the marks, then each
 * visible candle is looked up by date with checkPointIndex and drawn through DrawArrow, using the
 * scale from CalculateMaxMin.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisEnvironments;
import axis.common.util.axImageManager;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;

public class IndicatorSuperCycle extends IndicatorBase {
    private String TAG = getClass().getName();

    private final String IMAGE_SELL = "img_arrow_up.png";

    private Paint m_paintLine;
    private Paint m_paintText;

    private float[] m_arrData;

    private CandleDrawPoint[] m_arrDrawPoint;


    public IndicatorSuperCycle(Region rcRegion, Paint paintLine, Paint paintText, Context context) {
        super(rcRegion);
        m_paintLine = paintLine;
        m_paintText = paintText;
        m_pContext = context;
    }


    /**
     * The arrow is placed by the candle's open price on the m_nMin to m_nMax scale, and the label
     * goes 50 px below the arrow's top. Example: bottom 500, height 400, legend 20, min 100, max
     * 200 and open 150 give a height of 190 and y = 500 - 190 + 15 = 325.
     */
    private void DrawArrow(Canvas canvas, Drawable image, int x, CandleData candleData){
        Rect rcRegion = m_pRegion.GetRectRegion();

        //rcRegion.bottom 차트 하단 위치
        double dblBottom = rcRegion.bottom;

        double dblHeight = 0;

        //시가 기준 높이
        dblHeight = (candleData.m_nOpen - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin);

        //dblBottom-dblHeight : 기준선 화면 기준 위치
        int y = (int) (dblBottom - (dblHeight)) + 15;
        image.setBounds(x, y, x + 24, y + 24);
        image.draw(canvas);

        canvas.drawText("슈퍼사이클", x, y+50, m_paintText);


    }

    /**
     * A candle is marked when it closes above its open and at most 3 of the previous 12
     * close-to-close steps rose. It is not marked if the candle just before it is already marked,
     * so two neighbouring candles are never both marked.
     */
    private void SetMonthData(){

        int nPowerCnt = 12;
        m_arrDrawPoint = new CandleDrawPoint[m_pCandleData.length];

        for(int i = 0; i < m_pCandleData.length; i++) {
            String strDate = m_pCandleData[i].m_strDate;

            m_arrDrawPoint[i] = new CandleDrawPoint(strDate, false);

        }

        // Starting at 13 keeps j-2 at 0 or above: for i = 13 the inner loop compares close[12]
        // with close[11], down to close[1] with close[0].
        for ( int i = nPowerCnt+1;i < m_arrData.length;i++ )
        {
            int nCnt = 0;

            float nOpen = m_pCandleData[i].m_nOpen;
            float nClose = m_pCandleData[i].m_nClose;

            //이전 n개 봉 중 종가가 상승한 횟수
            for(int j = i; j > i-nPowerCnt; j--){
                if (m_pCandleData[j-1].m_nClose > m_pCandleData[j-2].m_nClose)
                {
                    nCnt += 1;
                }
            }

            if (nCnt <= 3 && nClose > nOpen)
            {
                if (!m_arrDrawPoint[i-1].bSuperCycle) {
                    m_arrDrawPoint[i].bSuperCycle = true;
                }
            }

        }
    }



    /**
     * Returns the first index whose date matches and is marked, or -1 when no marked point has
     * that date.
     */
    private int checkPointIndex(String strDate){
        for(int i = 0; i < m_arrDrawPoint.length; i++){
            if (m_arrDrawPoint[i].date.equals(strDate)){
                if (m_arrDrawPoint[i].bSuperCycle){
                    return i;
                }
            }
        }

        return -1;
    }


    @Override
    public void Calculate() {
        switch (m_nRealTimePeriod) {
            case 363:
                m_arrData = Calculator.MoveAverage(m_pCandleData, 6);
                break;
            default:
                m_arrData = null;
                break;
        }

        if ( m_arrData == null )
            return;

    }

    @Override
    public void CalculateMaxMin() {

        int nE = m_pRegion.GetBaseEIndex();
        int nS = m_pRegion.GetBaseSIndex();

        m_nMin = 9.9999999E07;
        m_nMax = 0;

        for ( int i = nS;i < nE;i++ ) {
            if (m_pCandleData[i] == null) {
                continue;
            }

            if ( m_pCandleData[i].m_nLow < m_nMin )
                m_nMin = m_pCandleData[i].m_nLow;
            if (m_pCandleData[i].m_nHigh > m_nMax) {
                m_nMax = m_pCandleData[i].m_nHigh;
            }
        }
    }

    @Override
    public void DrawGraph(Canvas canvas) {
        int nE = m_pRegion.GetBaseEIndex();
        int nS = m_pRegion.GetBaseSIndex();


        if ( m_arrData == null ){
            return;
        }

        int nLength = nE - nS;
        if ( nLength <= 0 ){
            return;
        }

        int nIndex = 0;

        switch (m_nRealTimePeriod) {
            case 363:
                break;
            default:
                return;
        }

        SetMonthData();
        Rect rcRegion = m_pRegion.GetRectRegion();

        if ( nLength <= 0 )
            return;

        for ( int i = nS;i < nE;i++ )
        {
            CandleData candle = m_pCandleData[i];

            int all = checkPointIndex(candle.m_strDate);
            // Integer spacing over the region width: with width 600 and 60 candles, nIndex 10
            // lands 100 px from the left edge.
            int x = rcRegion.left + (rcRegion.width() * nIndex / nLength);


            if (all > -1) {

                CandleDrawPoint pointIndex = m_arrDrawPoint[all];

                Drawable image = axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_SELL);
                DrawArrow(canvas, image, x, candle);//슈퍼사이클
            }


            nIndex++;
        }
    }

    @Override
    public Paint GetPaint() {
        return m_paintLine;
    }

    @Override
    public String GetIndicatorId() {
        return "57";
    }

    @Override
    public String GetIndicatorName() {
        return "슈퍼사이클";
    }

    /**
     * One entry per candle: its date and whether SetMonthData marked it.
     */
    public class CandleDrawPoint {

        //날짜
        public String date;

        //캔들 드로잉 정보
        public boolean bSuperCycle = false;

        public CandleDrawPoint(String strDate, boolean bShow){
            this.date = strDate;
            this.bSuperCycle = bShow;
        }
    }
}
