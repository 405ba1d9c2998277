/*
 * Draws one day's candle as a View of its own, sized to the given rect and placed at its left and
 * top through FrameLayout margins. setChartData parses five price strings and turns each into a
 * scaled percent change from the standard price with getGraphResult. Those values become pixel
 * rows: a wick from the day's high to its low, and a body between the previous close and the
 * current price. The colour is up, down or equal, by comparing those two prices. onDraw draws the
 * middle line, the wick and the body only after setChartData has succeeded; any failure hides the
 * view.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class DailyBongChartItem extends View
{
    private final int EQUAL_COLOR = (int)AxisColor.getColor(6L);
    private final int UP_COLOR = (int)AxisColor.getColor(3L);
    private final int DOWN_COLOR = (int)AxisColor.getColor(4L);

    /**
     * Right inset of the body; its left edge is fixed at x 4.
     */
    private final int m_nPadding = 3;
    private Paint m_paintBack;
    private Paint m_paintBong;
    private Paint m_paintLine;

    private Rect m_rectBack;
    private Rect m_rectBong;
    private Rect m_rectDraw;

    private float m_fWidth;
    private float m_fHeight;
    private float m_fChartLineTop;
    private float m_fChartLineBottom;

    private float m_fHighPrice;
    private float m_fLowPrice;
    private float m_fCurrPrice;
    private float m_fInitPrice;
    /**
     * Reference price that every percentage is measured from; the vertical middle of the view
     * stands for it.
     */
    private float m_fStandardPrice;

    /**
     * Stays false until setChartData succeeds, so onDraw draws nothing before that.
     */
    private boolean m_bChartVisible;

    public DailyBongChartItem(Context context, Rect rect)
    {
        super(context);

        m_rectBack = null;
        m_paintBack = null;
        m_paintBong = null;
        m_paintLine = null;
        m_rectBong = null;
        m_rectDraw = null;

        m_fWidth = 0.0f;
        m_fHeight = 0.0f;
        m_fChartLineTop = 0.0f;
        m_fChartLineBottom = 0.0f;
        m_fHighPrice = m_fLowPrice = m_fCurrPrice = m_fInitPrice = m_fStandardPrice = 0.0f;
        m_bChartVisible = false;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
        layoutParams.setMargins(rect.left, rect.top, 0, 0);
        setLayoutParams(layoutParams);

        initialize( rect );
    }

    private void initialize(Rect rect)
    {
        if ( m_paintBack == null )
            m_paintBack = new Paint();

        m_paintBack.setColor(0x00000000);
        m_paintBack.setAntiAlias( true );

        if ( m_paintBong == null )
            m_paintBong = new Paint();

        m_paintBong.setStrokeWidth( 2.0f );
        m_paintBong.setAntiAlias( true );

        if ( m_paintLine == null )
            m_paintLine = new Paint();

        m_paintLine.setStrokeWidth( 2.0f );
        m_paintLine.setColor( 0xFF000000 );
        m_paintLine.setAntiAlias( true );

        // Only this rect's size is used from here on; drawing is in local coordinates from 0,0,
        // which m_rectBack covers.
        m_rectDraw = rect;

        m_fWidth = m_rectDraw.width();
        m_fHeight = m_rectDraw.height();

        m_rectBack = new Rect( 0, 0, (int)m_fWidth, (int)m_fHeight );

        m_rectBong = null;
    }

    /**
     * Gives the percent change from the standard price, rounded to two decimals, then stretched by
     * 1 + (30 − |p|)·0.03 so small moves stand out. So p = 0 stays 0, p = 10 becomes 16, p = −10
     * becomes −16 and p = 30 stays 30. On this scale 30 reaches the top or bottom edge.
     */
    private float getGraphResult(float fCurrentValue)
    {
        float fResult = 0.0f;

        fResult = fCurrentValue - m_fStandardPrice;
        fResult = fResult / m_fStandardPrice * 100.0f;
        fResult = (float)(Math.round(fResult * 100f) / 100.0);
        fResult = fResult * ((float)1 + ((float)30 - Math.abs(fResult)) * (float)0.03);

        return fResult;
    }

    /**
     * The wick is drawn at the horizontal centre in the day's colour, from the high's row to the
     * low's row; the black line across the middle marks the standard price.
     */
    private void drawOutLine(Canvas canvas)
    {
        if ( m_paintBack == null || m_rectDraw == null )
            return;

        m_paintBack.setColor( 0xFF000000 );

        int nHeight = m_rectDraw.height() / 2;

        canvas.drawLine(m_rectDraw.width() / 2, m_fChartLineTop, m_rectDraw.width() / 2, m_fChartLineBottom, m_paintLine);
        canvas.drawLine(0, nHeight, m_rectDraw.width(), nHeight, m_paintBack);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if ( m_bChartVisible == false )
            return;

        if ( m_rectBack != null )
        {
            m_paintBack.setColor(0x00000000);
            canvas.drawRect(m_rectBack, m_paintBack);
        }

        drawOutLine( canvas );

        // The body is drawn only when the high is above the low, so a day with a single price
        // shows just the lines.
        if ( m_fHighPrice > m_fLowPrice )
        {
            if ( m_rectBong != null )
                canvas.drawRect( m_rectBong, m_paintBong );
        }
    }

    /**
     * Takes the previous close, high, low, current and standard prices as text, keeping absolute
     * values. The view is hidden and marked not visible in three cases: all five strings are
     * empty, prevClose is null so isEmpty throws, or any later step throws.
     */
    public void setChartData(String prevClose, String max, String min, String curr, String standard)
    {
        try
        {
            if ( prevClose.isEmpty() && max.isEmpty() && min.isEmpty() && curr.isEmpty() && standard.isEmpty() )
                throw new Exception();

            m_fInitPrice = ObjectUtils.parseAbsFloat(prevClose);
            m_fHighPrice = ObjectUtils.parseAbsFloat(max);
            m_fLowPrice = ObjectUtils.parseAbsFloat(min);
            m_fCurrPrice = ObjectUtils.parseAbsFloat(curr);
            m_fStandardPrice = ObjectUtils.parseAbsFloat(standard);

            // The colour compares the current price with the previous close, not with the standard
            // price.
            if ( m_fCurrPrice > m_fInitPrice )
            {
                m_paintBong.setColor( UP_COLOR );
                m_paintLine.setColor( UP_COLOR );
            }
            else if ( m_fCurrPrice < m_fInitPrice )
            {
                m_paintBong.setColor( DOWN_COLOR );
                m_paintLine.setColor( DOWN_COLOR );
            }
            else
            {
                m_paintBong.setColor( EQUAL_COLOR );
                m_paintLine.setColor( EQUAL_COLOR );
            }

            float fCurrentValue = getGraphResult(m_fCurrPrice);
            float fPrevCloseValue = getGraphResult(m_fInitPrice);
            float fMaxValue = getGraphResult(m_fHighPrice);
            float fMinValue = getGraphResult(m_fLowPrice);

            // Integer division, so a height of 101 gives 50.
            float fOrgHeight = m_rectDraw.height() / 2;

            int nTempIntCurrentValue = 0;
            int nTempIntPrevCloseValue = 0;

            // Both branches reduce to half height − (half height / 30) · value, so positive values
            // rise above the middle. For example, a height of 100 and a value of 16 give 50 −
            // 50/30·16 ≈ 23.
            if ( fCurrentValue >= 0.0f )
                nTempIntCurrentValue = (int)(fOrgHeight - fOrgHeight / 30.0f * fCurrentValue);
            else
                nTempIntCurrentValue = (int)(fOrgHeight + fOrgHeight / 30.0f * Math.abs(fCurrentValue));

            if ( fPrevCloseValue >= 0.0f )
                nTempIntPrevCloseValue = (int)(fOrgHeight - fOrgHeight / 30.f * fPrevCloseValue);
            else
                nTempIntPrevCloseValue = (int)(fOrgHeight + fOrgHeight / 30.f * Math.abs(fPrevCloseValue));

            if ( fMinValue >= 0.0f )
                m_fChartLineBottom = fOrgHeight - fOrgHeight / 30.f * fMinValue;
            else
                m_fChartLineBottom = fOrgHeight + fOrgHeight / 30.f * Math.abs(fMinValue);

            if ( fMaxValue >= 0.0f )
                m_fChartLineTop = fOrgHeight - fOrgHeight / 30.f * fMaxValue;
            else
                m_fChartLineTop = fOrgHeight + fOrgHeight / 30.f * Math.abs(fMaxValue);


            // nHigh is the smaller row, meaning the higher price, so it becomes the body's top
            // edge.
            int nHigh = nTempIntCurrentValue > nTempIntPrevCloseValue ? nTempIntPrevCloseValue : nTempIntCurrentValue;
            int nLow = nTempIntCurrentValue > nTempIntPrevCloseValue ? nTempIntCurrentValue : nTempIntPrevCloseValue;

            // When the current price and the previous close land on the same row, the body is
            // pushed out half a layout unit up and down so it still shows as a thin bar.
            if ( nHigh == nLow )
            {
                nHigh -= AxisLayout.sharedLayout().convertToHeight(0.5f);
                nLow += AxisLayout.sharedLayout().convertToHeight(0.5f);
            }

            // The body runs from x 4 to the width minus the padding minus one.
            m_rectBong = new Rect( 4, nHigh, (int)(m_fWidth - m_nPadding - 1), nLow );

            setVisibility( VISIBLE );
            m_bChartVisible = true;

            // postInvalidate can be called from any thread; the redraw itself runs on the UI
            // thread.
            postInvalidate();
        }
        catch (Exception e)
        {
            setVisibility( INVISIBLE );
            m_bChartVisible = false;

            postInvalidate();
        }
    }
}
