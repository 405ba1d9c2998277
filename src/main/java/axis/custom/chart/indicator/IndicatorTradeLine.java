/*
 * Draws horizontal price levels from trade signal data over a candle chart, and a right-hand price
 * axis that shows the current price. DrawGraph parses the string fields of m_ChartSignalData,
 * treats a blank field as zero, and draws a line or band only for levels above zero. DrawTick
 * draws four gridlines with rounded price labels and a box holding the latest price and its
 * percent change, colored by its sign. Both methods map prices to pixels with the same formula
 * over m_nMin and m_nMax, so CalculateMaxMin must fill those first from the visible candles.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;
import axis.custom.chart.data.ChartTradeSignalInfo;

public class IndicatorTradeLine extends IndicatorBase{

    private Context m_Context;
    /**
     * Pixel gap between the region's right edge and the labels and price box that DrawTick draws.
     */
    private int iBoundary = 3;		// 라인 여유

    public Paint m_ptLineTrade;
    public Paint m_ptLineRate;
    public Paint m_ptLineBand;
    public Paint m_ptLineLast;
    public Paint m_ptLineHigh;

    public Paint m_paintText;
    public Paint m_ptLineTick;  // 틱 가격 텍스트 및 현재가 배경

    /**
     * The Paint objects are kept by reference, so the stroke width and text size changes made
     * while drawing also reach the caller's objects.
     */
    public IndicatorTradeLine(Region rcRegion, Paint paintTrade, Paint paintBand, Paint paintLast, Paint paintRate, Paint paintHigh, Paint paintTick, Context context) {
        super(rcRegion);
        this.m_Context = context;
        this.m_ptLineTrade = paintTrade;
        this.m_ptLineBand = paintBand;
        this.m_ptLineLast = paintLast;
        this.m_ptLineRate = paintRate;
        this.m_ptLineHigh = paintHigh;
        this.m_ptLineTick = paintTick;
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

            if (m_pCandleData[i].m_nLow < m_nMin) {
                m_nMin = m_pCandleData[i].m_nLow;
            }
            if (m_pCandleData[i].m_nHigh > m_nMax) {
                m_nMax = m_pCandleData[i].m_nHigh;
            }
        }
    }

    /**
     * "+" maps to opaque red, "-" to opaque blue and any other string to opaque black, all in
     * ARGB.
     */
    private int getSignColor(String strSign){
        int nColor = 0;
        if (strSign.equals("+")){
            nColor = 0xFFFF0000;
        } else if (strSign.equals("-")){
            nColor = 0xFF0000FF;
        } else {
            nColor = 0xFF000000;
        }

        return nColor;
    }


    @Override
    public void DrawGraph(Canvas canvas) {

        if ( m_pCandleData == null || m_pCandleData.length == 0 ) {
            return;
        }

        if (m_ChartSignalData != null) {
            float dblPrice = 0;
            float dblKPrice = 0;
            float dblCPrice = 0;
            String strKRate = "";
            String strCRate = "";
            float dblRise5 = 0;
            float dblRise10 = 0;
            float dblRise15 = 0;
            float dblRise20 = 0;
            float dblRise25 = 0;
            float dblRise30 = 0;
            float dblSBand = 0;
            float dblEBand = 0;

            // A blank field leaves its level at 0, and every draw step below needs a value above
            // 0, so blank levels are skipped. A non-blank field must parse as a float, because
            // Float.parseFloat throws NumberFormatException otherwise.
            if (!m_ChartSignalData.strSprc.trim().equals("")){
                dblPrice = Float.parseFloat(m_ChartSignalData.strSprc);
                String strSide = m_ChartSignalData.strSdata;
                String strTime = m_ChartSignalData.strStime;
            }
            if (!m_ChartSignalData.strKprc.trim().equals("")){
                dblKPrice = Float.parseFloat(m_ChartSignalData.strKprc);
                strKRate = m_ChartSignalData.strKrat;
            }
            if (!m_ChartSignalData.strCprc.trim().equals("")){
                dblCPrice = Float.parseFloat(m_ChartSignalData.strCprc);
                strCRate = m_ChartSignalData.strCrat;
            }
            if (!m_ChartSignalData.strRisePrc5.trim().equals("")){
                dblRise5 = Float.parseFloat(m_ChartSignalData.strRisePrc5);
            }
            if  (!m_ChartSignalData.strRisePrc10.trim().equals("")){
                dblRise10 = Float.parseFloat(m_ChartSignalData.strRisePrc10);
            }
            if (!m_ChartSignalData.strRisePrc15.trim().equals("")){
                dblRise15 = Float.parseFloat(m_ChartSignalData.strRisePrc15);
            }
            if (!m_ChartSignalData.strRisePrc20.trim().equals("")){
                dblRise20 = Float.parseFloat(m_ChartSignalData.strRisePrc20);
            }
            if (!m_ChartSignalData.strRisePrc25.trim().equals("")){
                dblRise25 = Float.parseFloat(m_ChartSignalData.strRisePrc25);
            }
            if (!m_ChartSignalData.strRisePrc30.trim().equals("")){
                dblRise30 = Float.parseFloat(m_ChartSignalData.strRisePrc30);
            }
            if (!m_ChartSignalData.strSBand.trim().equals("")){
                dblSBand = Float.parseFloat(m_ChartSignalData.strSBand);
            }
            if (!m_ChartSignalData.strEBand.trim().equals("")){
                dblEBand = Float.parseFloat(m_ChartSignalData.strEBand);
            }

            Rect rcRegion = m_pRegion.GetRectRegion();

            // The band fills the full width between EBand's y and SBand's y. A higher price maps
            // to a smaller y: with bottom 500, height 400, legend 20, min 100 and max 200, price
            // 150 sits at 500 - 50 * 380 / 100 = 310.
            if(dblSBand > 0 && dblEBand > 0) {

                double dblStart = rcRegion.bottom - ( (dblEBand - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                double dblEnd = rcRegion.bottom - ( (dblSBand - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawRect(rcRegion.left, (int)dblStart, rcRegion.right, (int)dblEnd, m_ptLineBand);
            }

            if (dblPrice > 0) {

                double dblPer = rcRegion.bottom - ( (dblPrice - m_nMin) * (rcRegion.height() - m_LegendHeight)  / (m_nMax - m_nMin)  );

                // This changes the stroke width of the shared Paint for every later use of it.
                m_ptLineTrade.setStrokeWidth(3);
                canvas.drawLine(rcRegion.left, (int)(dblPer), rcRegion.right, (int)(dblPer), m_ptLineTrade);
            }


            // The K level is drawn only when its rate is also non-blank and parses above 0.
            if(dblKPrice > 0 && !strKRate.trim().equals("") && Float.parseFloat(strKRate) > 0){
                double dblRate = rcRegion.bottom - ( (dblKPrice - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineHigh);
            }

            // Follows the same rate rule as the K level, drawn with the last-price paint at stroke
            // width 3.
            if (dblCPrice > 0 && !strCRate.trim().equals("") && Float.parseFloat(strCRate) > 0) {
                double dblPer = rcRegion.bottom - ( (dblCPrice - m_nMin) * (rcRegion.height() - m_LegendHeight)  / (m_nMax - m_nMin)  );

                m_ptLineLast.setStrokeWidth(3);
                canvas.drawLine(rcRegion.left, (int)(dblPer), rcRegion.right, (int)(dblPer), m_ptLineLast);
            }

            // The six rise levels share one paint, and each is drawn only when above 0.
            if (dblRise5 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise5 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
            if (dblRise10 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise10 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
            if (dblRise15 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise15 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
            if (dblRise20 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise20 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
            if (dblRise25 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise25 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
            if (dblRise30 > 0){
                double dblRate = rcRegion.bottom - ( (dblRise30 - m_nMin) * (rcRegion.height() - m_LegendHeight) / (m_nMax - m_nMin) );
                canvas.drawLine(rcRegion.left, (int)(dblRate), rcRegion.right, (int)(dblRate), m_ptLineRate);
            }
        }
    }

    /**
     * Nothing is precomputed here; every level is read from the signal data at draw time.
     */
    @Override
    public void Calculate() {

    }

    @Override
    public void DrawTick(Canvas canvas) {

        Rect rc = m_pRegion.GetRectRegion();
        int nTop = rc.top + (int) AxisLayout.sharedLayout().convertToHeight(50);
        int nBottom = rc.top + (int) AxisLayout.sharedLayout().convertToHeight(160);

        int nE = m_pRegion.GetBaseEIndex();

        boolean bRtCandle = false;
        // bRtCandle is true when the visible range ends at the newest candle; in that case the
        // live price and sign replace the candle values below. The null test comes first, so the
        // length read never runs on a null array.
        if ( m_pCandleData != null && nE == m_pCandleData.length )
            bRtCandle = true;
        if ( m_pCandleData == null || m_pCandleData.length == 0 || m_pCandleData[nE-1] == null ) {
            return;
        }

        float fCurrentPrice = m_pCandleData[nE - 1].m_nClose;
        int nSign = 0;
        // Sign code 1 means the candle closed above its open, 3 means unchanged and 5 means below.
        // The live sign copied below can hold other codes, so the color choice also covers 2 and
        // 4.
        if (m_pCandleData[nE - 1].m_nClose > m_pCandleData[nE - 1].m_nOpen) {
            nSign = 1;
        } else if (m_pCandleData[nE - 1].m_nClose == m_pCandleData[nE - 1].m_nOpen) {
            nSign = 3;
        } else {
            nSign = 5;
        }

        float fDiffPer = 0;
        // Percent change from the previous close: 10500 after 10000 gives 5.00. With no earlier
        // candle, the stored m_fDiffPer is used instead. The live-price branch below leaves this
        // value unchanged.
        if (nE - 2 >= 0) {
            fDiffPer = (fCurrentPrice - m_pCandleData[nE - 2].m_nClose) / m_pCandleData[nE - 2].m_nClose * 100;
        } else {
            fDiffPer = m_fDiffPer;
        }

        if ( bRtCandle == true ) {
            fCurrentPrice = m_fCurrPrice;
            nSign = m_nSign;
        }

        double dblTMax = m_nMax;
        double dblTMin = m_nMin;

        int nLine = 4;

        double dblGap = (dblTMax - dblTMin) / (double)(nLine);

        // The label unit grows with the lowest visible price: 5 below 5000, 10 below 10000, 50
        // below 50000, 100 below 100000, 500 below 500000, and 1000 otherwise.
        double dblUnit = 5;
        if(m_nMin < 5000){
            dblUnit = 5;
        } else if(m_nMin < 10000) {
            dblUnit = 10;
        }else if(m_nMin < 50000){
            dblUnit = 50;
        }else if(m_nMin < 100000){
            dblUnit = 100;
        }else if(m_nMin < 500000){
            dblUnit = 500;
        }else {
            dblUnit = 1000;
        }

        // The gap is raised to at least one unit, or otherwise rounded to the nearest multiple of
        // the unit. Example: min 12000 and max 14000 give a raw gap of 500 with unit 50, and (500
        // + 25) / 50 truncates to 10, which keeps 500. A raw gap of 512 also becomes 500.
        if (dblGap < dblUnit) {
            dblGap = dblUnit;
        } else {
            if (dblGap > dblUnit) {
                int nL = (int)((dblGap + dblUnit/2) / dblUnit);
                dblGap = nL * dblUnit;
            }
        }

        // nI is m_nMin rounded to the nearest unit: 12000 gives (int)(12025 / 50) = 240, and 240 *
        // 50 = 12000. The four lines then fall at 12500, 13000, 13500 and 14000.
        int nMin = (int)(m_nMin + dblUnit/2);
        int nI = (int)(nMin / dblUnit);
        nI = (int)(nI * dblUnit);

        // A new Paint is made on each call for the gridlines, with a fixed color value.
        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(1620021135);

        for ( int x = 0 ; x < nLine ; x++ ) {

            // The gap is cast to int before multiplying, so each gridline sits on a whole price.
            int nLinePrice = (int)dblGap * (x+1) + nI;
            String text = Util.FormatCommaDot(nLinePrice+"");
            double dblPer = rc.bottom - (nLinePrice -dblTMin) * (rc.height() - m_LegendHeight) / (dblTMax - dblTMin);
            canvas.drawLine(rc.left, (int)(dblPer), rc.right, (int)(dblPer), paintLine);

            // Each label is drawn right of the region, with its baseline 5 px below its line.
            canvas.drawText(text, rc.right + iBoundary, (int)dblPer + 5, m_ptLineTick);
        }


        // The shared tick paint is enlarged by 1 and recolored for the box. Its size and color are
        // restored at the end, so later draws with it are unchanged.
        float fSize = m_ptLineTick.getTextSize();
        int nColor = m_ptLineTick.getColor();
        m_ptLineTick.setTextSize(fSize+1);

        // A negative price is shown by its absolute value, and the fraction is dropped before
        // formatting.
        if(fCurrentPrice < 0){
            fCurrentPrice = Math.abs(fCurrentPrice);
        }
        String strPrice = ((int) fCurrentPrice)+"";
        strPrice = Util.FormatCommaDot(strPrice);
        String strDiffPer = String.format("%.02f", fDiffPer) +"%";

        double dblPrice = (rc.bottom - (fCurrentPrice -dblTMin) * (rc.height() - m_LegendHeight) / (dblTMax - dblTMin));
        // measureText returns widths, so the box is as wide as the longer of the two strings, plus
        // 2 px.
        int nHeight1 = (int)Math.ceil(m_ptLineTick.measureText(strPrice));
        int nHeight2 = (int)Math.ceil(m_ptLineTick.measureText(strDiffPer));

        int nMaxHeight = Math.max(nHeight1, nHeight2);
        int nAscent = (int)Math.ceil(m_ptLineTick.ascent());
        int nDescent = (int)Math.ceil(m_ptLineTick.descent());

        if (nSign == 1 || nSign == 2) {
            m_ptLineTick.setColor(0xFFFF0000);
        } else if (nSign == 3) {
            m_ptLineTick.setColor(0xFF000000);

        } else if (nSign == 4 || nSign == 5) {
            m_ptLineTick.setColor(0xFF0000FF);
        }

        // The box extends |ascent| + |descent| above and below the price's y, which is room for
        // two text lines, and is filled in the sign color.
        canvas.drawRect(rc.right+iBoundary, (int)dblPrice-(Math.abs(nDescent) + Math.abs(nAscent)), rc.right+iBoundary+nMaxHeight+2, (int)dblPrice+(Math.abs(nDescent) + Math.abs(nAscent)), m_ptLineTick);

        m_ptLineTick.setColor(0xFFFFFFFF);
        // The price baseline sits descent above the centre, filling the upper half. The percent
        // baseline sits ascent's size below the centre, because ascent is negative, filling the
        // lower half.
        canvas.drawText(strPrice, rc.right+iBoundary, (int)dblPrice-nDescent, m_ptLineTick);
        canvas.drawText(strDiffPer, rc.right+iBoundary, (int)dblPrice-nAscent, m_ptLineTick);

        m_ptLineTick.setColor(nColor);
        m_ptLineTick.setTextSize(fSize);
    }

    @Override
    public Paint GetPaint() {
        return m_paintText;
    }

    @Override
    public String GetIndicatorId() {
        return "60";
    }

}
