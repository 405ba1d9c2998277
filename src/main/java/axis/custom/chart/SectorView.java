/*
 * Draws a donut chart. receiveSectorData turns each SectorData volume into a ratio plus start and
 * sweep angles. onLayout sizes the radii once and writes label coordinates back into the same
 * SectorData objects. onDraw paints the wedges, covers the centre with the background colour, and
 * writes each name with its percentage. Labels land in the right place only when receiveSectorData
 * runs before the first layout, because label positions are computed a single time.
 */
package axis.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class SectorView extends View{

    private int m_nBackGroundColor = 0xFFEEEEEE;
    private Paint m_paintBackGround = null;

    private int m_nTextColor = 0xFFFFFFFF;
    private Paint m_paintText = null;
    private int m_nTextSize = 18;               // TODO : DPI 연산 해야함.

    /**
     * Set after the first onLayout; later layouts return early, so the radii, sector rect and
     * label positions keep their first values even if the view is resized.
     */
    private boolean m_bInitLayout = false;
    private int m_nCenterX = 0;
    private int m_nCenterY = 0;
    /**
     * Outer wedge radius, hole radius and label distance from the centre are all multiples of one
     * tenth of the shorter half-side.
     */
    private int m_nOutSideLength = 0;
    private int m_nInSideLength = 0;

    private int m_nTextLength = 0;

    private RectF m_rectfSector = null;

    private SectorData []m_arrSectorData = null;
    private float m_fTotalVolume = 0;

    public SectorView(Context context){
        super(context);

        m_paintBackGround = new Paint();
        m_paintBackGround.setColor(m_nBackGroundColor);
        m_paintBackGround.setAntiAlias(true);

        Typeface ft = Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF");

        m_paintText = new Paint();
        m_paintText.setColor(m_nTextColor);
        m_paintText.setTextSize(m_nTextSize);
        m_paintText.setAntiAlias(true);
        m_paintText.setTypeface(ft);
    }

    /**
     * Drops both paints; initView and onDraw with sector data use them, so this belongs at the end
     * of the view's use.
     */
    public void DestroyChart(){
        m_paintBackGround = null;
        m_paintText = null;
    }

    /**
     * Updates the stored colours and paints without invalidating, so the change shows on the next
     * redraw.
     */
    public void initView(int nBackGroundColor, int nTextColor){
        m_nBackGroundColor = nBackGroundColor;
        m_paintBackGround.setColor(m_nBackGroundColor);

        m_nTextColor = nTextColor;
        m_paintText.setColor(m_nTextColor);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawColor(m_nBackGroundColor);

        if(m_arrSectorData == null)
            return;

        // Draw Sector.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for(int i = 0; i < m_arrSectorData.length; i++){
            paint.setColor(m_arrSectorData[i].m_nColor);
            // useCenter true makes each arc a filled wedge; Android measures angles clockwise from
            // three o'clock, so -90 starts at the top.
            canvas.drawArc(m_rectfSector, m_arrSectorData[i].m_fStartAngle, m_arrSectorData[i].m_fSweepAngle, true, paint);
        }

        // Covering the centre with a background-coloured circle turns the pie into a ring.
        canvas.drawCircle(m_nCenterX, m_nCenterY, m_nInSideLength, m_paintBackGround);

        // Draw Text.
        String strText = new String();
        for(int i = 0; i < m_arrSectorData.length; i++){
            strText = String.format("%s", m_arrSectorData[i].m_strName);
            canvas.drawText(strText, m_arrSectorData[i].m_fTextPosX, m_arrSectorData[i].m_fTextPosY, m_paintText);

            strText = String.format("%.1f%%", m_arrSectorData[i].m_fRatio * 100.0f);
            // The name sits on the stored baseline and the percentage one text size below it; a
            // ratio of 0.25 prints as 25.0%.
            canvas.drawText(strText, m_arrSectorData[i].m_fTextPosX, m_arrSectorData[i].m_fTextPosY + m_paintText.getTextSize(), m_paintText);
        }
    }

    @Override
    public void onLayout(boolean bChanged, int nLeft, int nTop, int nRight, int nBottom){
        super.onLayout(bChanged, nLeft, nTop, nRight, nBottom);

        if(m_bInitLayout)
            return;

        Rect rectCustom = new Rect(getLeft(), getTop(), getRight(), getBottom());
        // Sector Rect의 너비, 높이 구하기.
        final int nWidth = rectCustom.width();
        final int nHeight = rectCustom.height();

        // Rect 중심 구하기.
        m_nCenterX = nWidth / 2;
        m_nCenterY = nHeight / 2;

        // 원의 반지름 길이 구한다. ( 조금씩 여백 남겨두는 식으로 )
        int nTmpRate = (nWidth > nHeight) ? m_nCenterY / 10 : m_nCenterX / 10;
        m_nOutSideLength = nTmpRate * 8;
        m_nInSideLength = nTmpRate * 2;

        // Text가 그려질 길이 구하기.
        m_nTextLength = nTmpRate * 5;

        // Sector가 그려질 Rect 구하기.
        m_rectfSector = new RectF(   (m_nCenterX - m_nOutSideLength), (m_nCenterY - m_nOutSideLength),
                (m_nCenterX + m_nOutSideLength), (m_nCenterY + m_nOutSideLength) );


        // Sector Data에 텍스트 표시될 좌표 값 받기.
        if(m_arrSectorData != null) {
            for (int i = 0; i < m_arrSectorData.length; i++) {
                // Labels go at the wedge's middle angle; a wedge from -90 sweeping 90 puts its
                // label at -45 degrees, up and to the right of centre.
                double dTmpAngle = m_arrSectorData[i].m_fStartAngle + (m_arrSectorData[i].m_fSweepAngle / 2.0f);

                // Text Center Point X
                m_arrSectorData[i].m_fTextPosX = (float) (m_nCenterX + (m_nTextLength * Math.cos((float) (dTmpAngle * Math.PI / 180))));

                // Text Start Point X (Half With Text)
                m_arrSectorData[i].m_fTextPosX -= (m_paintText.measureText( m_arrSectorData[i].m_strName ) * 0.5f);

                // Text Center Point Y
                m_arrSectorData[i].m_fTextPosY = (float) (m_nCenterY + (m_nTextLength * Math.sin((float) (dTmpAngle * Math.PI / 180))));
            }
        }

        m_bInitLayout = true;
    }

    public void receiveSectorData(SectorData []SectorData){
        m_arrSectorData = SectorData;

        // Sums all volumes first, then sets each ratio as volume over total and each sweep as
        // ratio times 360, chaining start angles from -90. Volumes 1 and 3 give ratios 0.25 and
        // 0.75, sweeps 90 and 270, and starts -90 and 0.
        m_fTotalVolume = 0;
        for(int i = 0; i < m_arrSectorData.length; i++){
            m_fTotalVolume += m_arrSectorData[i].m_fVolume;
        }

        for(int i = 0; i < m_arrSectorData.length; i++){
            m_arrSectorData[i].m_fRatio = m_arrSectorData[i].m_fVolume / m_fTotalVolume;
            m_arrSectorData[i].m_fSweepAngle = m_arrSectorData[i].m_fRatio * 360.0f;
            if(i == 0){
                m_arrSectorData[i].m_fStartAngle = -90.0f;
            }
            else{
                m_arrSectorData[i].m_fStartAngle = m_arrSectorData[i-1].m_fStartAngle + m_arrSectorData[i-1].m_fSweepAngle;
            }
        }
    }

}
