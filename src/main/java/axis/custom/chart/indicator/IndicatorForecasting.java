/*
 * Forecasts a high and low for the next bar from the average high-minus-low span of recent candles
 * and draws that range on the price chart. Calculate fills m_fluctuation-style spans from day,
 * month or base candles and smooths them with a 5-point moving average into m_arrData. DrawGraph
 * offsets one of those averages from the latest candle's open, high and low, rounds the result
 * outward to a tick size, and rebuilds the price-to-pixel table with setDataGraphRightInfo. It
 * then draws dashed lines and side labels. Calculate must run before DrawGraph, and DrawGraph
 * reads m_nMin/m_nMax as set by CalculateMaxMin.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartDataUtils;
import axis.custom.chart.data.ChartSaveKey;

import app.util.Logger;

import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

public class IndicatorForecasting extends IndicatorBase {
    private String TAG = getClass().getName();
    private Paint m_paintUp;
    private Paint m_paintDown;
    private Paint  m_paintGray;
    private Paint m_paintText;

	/**
	 * Smoothed spans: a 5-point moving average of m_arrFluctuation, or null when the period is not
	 * supported.
	 */
	private float []	m_arrData 		  = null;
	/**
	 * One-shot flags cleared by Calculate; after the first DrawGraph sets them, later DrawGraph
	 * calls skip the labels and range lines until Calculate runs again.
	 */
	private boolean m_bDrawArrow = false;
    private boolean m_bDrawArrowLine = false;
    /**
     * Chooses month candles when 2 (period 361 only) and is passed to DrawLineForecasting as the
     * line style; defaults to 1.
     */
    private int m_nGbn = 1;
    /**
     * Inner band: the outer forecast range pulled in by 0.5 for the four listed codes, otherwise
     * by one tick.
     */
    private float fHighFore;
    private float fLowFore;
    private float fReusultAmplitude;
    /**
     * Outer forecast range after tick rounding; these are the values that are labelled and drawn.
     */
    private float fResultHighFore;
    private float fResultLowFore;
    private float[]		m_arrFluctuation;//진폭
    
    /**
     * Parallel five-entry table built by setDataGraphRightInfo: index 0 holds m_nMin at
     * rect.bottom, and indices 1 to 4 hold rounded grid prices with their y pixels; getYHeight
     * interpolates in it.
     */
    private float m_arrYHeight[] = null;
    private float m_arrYPrice[] = null;

    public IndicatorForecasting(Region region, Paint paintUp, Paint paintDown, Paint paintGray, Paint paintText,	Context pContext)
    {
        super(region);
        m_paintUp	= paintUp;
        m_paintDown	= paintDown;
        m_paintGray	= paintGray;
        m_paintText = paintText;
        m_pContext	= pContext;        
    }


    @Override
    public String GetIndicatorId() {
        return "51";
    }

    @Override
    public String GetIndicatorName() {
        return "FORECASTING";
    }


    /**
     * Chooses the candle source by m_nRealTimePeriod, stores each candle's high minus low, and
     * averages those spans over 5 points; any other period nulls m_arrData so DrawGraph draws
     * nothing.
     */
    @Override
    public void Calculate() {
        m_bDrawArrow = false;
        m_bDrawArrowLine = false;
        int period = m_nRealTimePeriod;
        // Intraday-style periods use the separate day candle array rather than the chart's own
        // candles.
        if(period == 1 || period == 3 || period == 5  || period == 10  || period == 15 || period == 30 || period == 60 || period == 90){
            // Returns early without touching m_arrData, so a value from an earlier call stays in
            // place.
            if(m_pDayCandleData == null){
                return;
            }
            m_arrFluctuation = new float[m_pDayCandleData.length];
            for(int i =0 ; i < m_pDayCandleData.length; i++){
                float low = m_pDayCandleData[i].m_nLow;
                float high = m_pDayCandleData[i].m_nHigh;

                float fluctuation = high - low;

                m_arrFluctuation[i] = fluctuation;
            }
            //5일 이평선
            m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5);
        } else if(period == 361){
            // Converts m_pCandleData through Calculator.ConvertDayCandleToMonthCandle; the second
            // list it fills becomes m_pMonthCandleData, which is used for the spans.
            if(m_nGbn == 2){
                ArrayList arrayList = new ArrayList<CandleData>();
                ArrayList dayCandleList = new ArrayList<CandleData>();
                Calculator.ConvertDayCandleToMonthCandle(arrayList, dayCandleList, m_pCandleData);
                m_pMonthCandleData = ChartDataUtils.getArrayListToCandles(dayCandleList);
                m_arrFluctuation = new float[m_pMonthCandleData.length];
                for(int i =0 ; i < m_pMonthCandleData.length; i++){
                    float low = m_pMonthCandleData[i].m_nLow;
                    float high = m_pMonthCandleData[i].m_nHigh;

                    float fluctuation = high - low;

                    m_arrFluctuation[i] = fluctuation;
                }
                //5일 이평선
                m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5);
            }else{
                // Otherwise period 361 uses the chart's own candles directly.
                m_arrFluctuation = new float[m_pCandleData.length];
                for(int i =0 ; i < m_pCandleData.length; i++){
                    float low = m_pCandleData[i].m_nLow;
                    float high = m_pCandleData[i].m_nHigh;

                    float fluctuation = high - low;

                    m_arrFluctuation[i] = fluctuation;
                }
                //5일 이평선
                m_arrData = Calculator.MoveAverage(m_arrFluctuation, 5);
            }
        } else {
            m_arrData = null;
        }

        if(m_arrData==null) {
            return;
        }

    }

    /**
     * Scans the visible window [GetBaseSIndex, GetBaseEIndex) and skips null candles; if none are
     * present, the sentinels 99999999 and 0 remain.
     */
    @Override
    public void CalculateMaxMin() {
    	int ind = m_pRegion.GetBaseEIndex();
		int indS = m_pRegion.GetBaseSIndex();
		m_nMin = 99999999;
		m_nMax = 0;
		
		for(int i = indS; i < ind; i++)
		{
			if(m_pCandleData[i] != null)
			{
				m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);
				m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);
			}
        }      
    }


    /**
     * Derives the forecast range, picks a tick size, rebuilds the y-axis table, then draws lines
     * at the candle whose date matches and labels past the region's right edge.
     */
    @Override
    public void DrawGraph(Canvas canvas) {        
    	int endIndex = m_pRegion.GetBaseEIndex();
        int startIndex = m_pRegion.GetBaseSIndex();
        // Only period 361 can draw without day candles, because its numbers come from
        // m_pCandleData.
        if(m_nRealTimePeriod != 361){
            if(m_pDayCandleData == null){
                return;
            }
        }

        if(m_arrData != null) {
            int nViewCount = endIndex - startIndex;
            if (nViewCount > 0) {
                String strDate = "";
                float fluctuation = 0.0f;
                // The average is taken from the second-to-last entry of m_arrData; candleIndex is
                // then reused for the last candle of the chosen source.
                int candleIndex = m_arrData.length - 2;
                float lowFore = 0.0f;
                float highFore = 0.0f;
                float todayOpen = 0.0f;
                float todayHigh = 0.0f;
                float todayLow = 0.0f;
                float todayClose = 0.0f;


                // Host variables decide the tick size and label format below; any of them may be
                // null, and each comparison checks for that.
                String _ChartTrType = MainActivity.getActivityBridge().getHost().getWizardVar("CHART_FUTURE_GBN");
                String _ChartViewType = MainActivity.getActivityBridge().getHost().getWizardVar("CHART_VIEW_GBN");
                String strCurCode = MainActivity.getActivityBridge().getHost().getWizardVar("CURRENT_CODE");

                Logger.debug(TAG, "@@ trType : " + _ChartTrType);
                Logger.debug(TAG, "@@ viewType : " + _ChartViewType);
                Logger.debug(TAG, "@@ currentCode : " + strCurCode);

                fluctuation = m_arrData[candleIndex];

                if(m_nRealTimePeriod == 361){
                    candleIndex = m_pCandleData.length - 1;
                    lowFore = m_pCandleData[candleIndex].m_nHigh - fluctuation;
                    highFore = m_pCandleData[candleIndex].m_nLow + fluctuation;
                    todayOpen = m_pCandleData[candleIndex].m_nOpen;
                    todayHigh = m_pCandleData[candleIndex].m_nHigh;
                    todayLow = m_pCandleData[candleIndex].m_nLow;
                    todayClose = m_pCandleData[candleIndex].m_nClose;
                    // For 361 the lines start at the candle 19 bars before the last, or at the
                    // last candle when there are fewer than 20.
                    if (candleIndex - 19 >= 0) {
                        strDate = m_pCandleData[candleIndex - 19].m_strDate;
                    } else {
                        strDate = m_pCandleData[candleIndex].m_strDate;
                    }
                } else {
                    // Other periods measure the forecast from the last day candle and anchor the
                    // lines at the day before it.
                    candleIndex = m_pDayCandleData.length - 1;
                    lowFore = m_pDayCandleData[candleIndex].m_nHigh - fluctuation;
                    highFore = m_pDayCandleData[candleIndex].m_nLow + fluctuation;
                    todayOpen = m_pDayCandleData[candleIndex].m_nOpen;
                    todayHigh = m_pDayCandleData[candleIndex].m_nHigh;
                    todayLow = m_pDayCandleData[candleIndex].m_nLow;
                    todayClose = m_pDayCandleData[candleIndex].m_nClose;
                    if (candleIndex - 1 >= 0) {
                        strDate = m_pDayCandleData[candleIndex - 1].m_strDate;
                    } else {
                        strDate = m_pDayCandleData[candleIndex].m_strDate;
                    }
                }

                Logger.debug(TAG, "@@ strDate : " + strDate);
                Logger.debug(TAG, "@@ candle index  : " + candleIndex);
                Logger.debug(TAG, "@@ candle 5이평  : " + fluctuation);
                Logger.debug(TAG, "@@ candle fluctuation  : " + fluctuation);
                Logger.debug(TAG, "@@ candle lowFore  : " + lowFore);
                Logger.debug(TAG, "@@ candle highFore  : " + highFore);
                Logger.debug(TAG, "@@ candle todayOpen  : " + todayOpen);
                Logger.debug(TAG, "@@ candle todayHigh  : " + todayHigh);
                Logger.debug(TAG, "@@ candle todayLow  : " + todayLow);
                Logger.debug(TAG, "@@ candle todayClose  : " + todayClose);


                // When the span is at most half of the last candle's range, lowFore is at least
                // highFore (high 1200, low 1150, span 20 gives 1180 and 1170), so the range is
                // centred on the open: 1160 to 1200.
                if(lowFore >= highFore)
                {
                    fResultLowFore = todayOpen - fluctuation;
                    fResultHighFore = todayOpen + fluctuation;
                    Logger.debug(TAG, "@@ case 2");
                } else if(highFore > lowFore && todayOpen < lowFore)
                {
                	// The open is below high minus span, so the low is taken from the open and the
                	// high from the candle's low.
                	fResultLowFore = todayOpen - fluctuation;
                    fResultHighFore = todayLow + fluctuation;
                    Logger.debug(TAG, "@@ case 3");
                } else if(highFore > lowFore && todayOpen > highFore)
                {
                	// The open is above low plus span, so the high is taken from the open and the
                	// low from the candle's high.
                	fResultHighFore = todayOpen + fluctuation;
                	fResultLowFore = todayHigh - fluctuation;
                    Logger.debug(TAG, "@@ case 4");
                } else {
                	// With the open inside the band, high 1200, low 1150, open 1180 and span 40
                	// give a low of 1160 and a high of 1190.
                	fResultLowFore = todayHigh - fluctuation;
                	fResultHighFore = todayLow + fluctuation ;
                    Logger.debug(TAG, "@@ case 1");
                }
                Logger.debug(TAG, "@@ candle fResultHighFore  : " + fResultHighFore);
                Logger.debug(TAG, "@@ candle fResultLowFore  : " + fResultLowFore);
                float hoga = 1f;

                boolean isFutBoolean = false;
                
                // The four listed codes use a 0.05 tick and two-decimal output; chart type "A" or
                // view "J" uses 0.01; everything else uses a price-banded tick from the close.
                if(strCurCode != null && (strCurCode.equals("1009") || strCurCode.equals("1010") || strCurCode.equals("1011") || strCurCode.equals("1012"))){
                    hoga = 0.05f;
                    isFutBoolean = true;
                } else{
                    if((_ChartTrType != null && _ChartTrType.equals("A")) || (_ChartViewType != null && _ChartViewType.equals("J"))){
                        hoga = 0.01f;
                        isFutBoolean = true;
                    } else{
                        hoga = getHogaGap(todayClose);
                        isFutBoolean = false;
                    }
                }
                
                // Snap the forecast range outward to the tick size
                if(fResultLowFore % hoga > 0){
                	// Truncates the low down to a tick multiple; with tick 5, 1234 becomes 1230.
                	// Exact multiples are left alone.
                	fResultLowFore = ((int)(fResultLowFore/hoga)) * hoga;
                	Logger.debug(TAG, "@@ candle fResultLowFore  : " + fResultLowFore);
                }
                
                if(fResultHighFore % hoga > 0){
                	// Raises the high to the next tick multiple; with tick 5, 1237 becomes 1240.
                	fResultHighFore = ((int)(fResultHighFore/hoga)) * hoga + hoga;
                	Logger.debug(TAG, "@@ candle fResultHighFore  : " + fResultHighFore);
                }

                // When either bound is zero or negative, the amplitude is not updated and keeps
                // its previous value.
                if(fResultHighFore > 0 && fResultLowFore > 0){
                    fReusultAmplitude = fResultHighFore-fResultLowFore;//진폭
                    Logger.debug(TAG, "@@ candle fReusultAmplitude  : " + fReusultAmplitude);
                }

                Logger.debug(TAG, "@@ hoga : " + hoga);

                Logger.debug(TAG, "@@ fResultLowFore : " + fResultLowFore);
                Logger.debug(TAG, "@@ fResultHighFore : " + fResultHighFore);
                Logger.debug(TAG, "@@ fReusultAmplitude 진폭 : " + fReusultAmplitude);

                // With tick 5, the range 1230 to 1240 gives an inner band of 1235 to 1235.
                if(strCurCode != null && (strCurCode.equals("1009") || strCurCode.equals("1010") || strCurCode.equals("1011") || strCurCode.equals("1012"))){
                    fLowFore = fResultLowFore + 0.5f;
                    fHighFore = fResultHighFore - 0.5f;
                } else{
                    fLowFore = fResultLowFore + hoga;
                    fHighFore = fResultHighFore - hoga;
                }


                Logger.debug(TAG, "@@ fLowFore : " + fLowFore);
                Logger.debug(TAG, "@@ fHighFore : " + fHighFore);

                // Rebuilds m_arrYPrice/m_arrYHeight now, because getYHeight below needs them and
                // the decimal flag decides how the grid is rounded.
                setDataGraphRightInfo(isFutBoolean);

                Rect rect = m_pRegion.GetRectRegion();
                
                if (nViewCount <= 0)
			    { 
			    	return;
			    }

                int firstPosX = rect.left;
                int totalWidthPos = rect.width();
                String actionDate = null;
                int arrayIndex = 0;
                for (int i = startIndex; i < endIndex; i++)
                {
                	// Spreads the visible candles evenly across the region width; arrayIndex
                	// counts from 0 at startIndex.
                	int posX = rect.left + (rect.width() * arrayIndex) / nViewCount;

                    int posR = rect.right;

                    if(m_nRealTimePeriod == 361){
                        actionDate = m_pCandleData[i].m_strDate;
                    } else{
                        actionDate = m_pCandleData[i].m_strDate;
                    }
                    
                    // Only the candle whose date equals strDate anchors the lines; if the anchor
                    // date is off-screen, no range line is drawn.
                    if(actionDate != null && actionDate.equals(strDate)){
                    	if(m_bDrawArrowLine == false) {

                            m_bDrawArrowLine = true;

                            // Converts both forecast prices to pixels through the table; prices
                            // outside it are extrapolated.
                            int highHeight = (int)getYHeight(fResultHighFore);
                            int lowHeight = (int)getYHeight(fResultLowFore);

                            Logger.debug(TAG, "@@ highHeight X: " + highHeight);
                            Logger.debug(TAG, "@@ lowHeight X : " + lowHeight);

                            // Draws both lines from the anchor x to the region's right edge in the
                            // style chosen by m_nGbn.
                            DrawLineForecasting(canvas, posX, highHeight, posX, lowHeight, posR, m_nGbn);

                            highHeight = (int)getYHeight(fHighFore);
                            lowHeight = (int)getYHeight(fLowFore);

                            Logger.debug(TAG, "@@ highHeight2 X: " + highHeight);
                            Logger.debug(TAG, "@@ lowHeight2 X : " + lowHeight);

                            // Style 3 gives thin gray lines for the inner band, which is drawn
                            // only for the four listed codes.
                            if(strCurCode != null && (strCurCode.equals("1009") || strCurCode.equals("1010") || strCurCode.equals("1011") || strCurCode.equals("1012"))){
                                DrawLineForecasting(canvas, posX, highHeight, posX, lowHeight, posR, 3);
                            }
                        }
                    	
                    }
			        	
                    arrayIndex++;
                }
                
                
                if(m_bDrawArrow == false) {
                	m_bDrawArrow = true;
                    // Label rows are placed at fixed scaled offsets below the region top and drawn
                    // just past its right edge.
                    int highHeight = rect.top + (int)AxisLayout.sharedLayout().convertToHeight(50);
                    int lowHeight = rect.top + (int)AxisLayout.sharedLayout().convertToHeight(130);
                    
                    Paint paint = new Paint();                    
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(m_paintText.getTextSize());

                    int nMargin = (int)AxisLayout.sharedLayout().convertToWidth(5);                    
                    int valueHeight = (int)AxisLayout.sharedLayout().convertToHeight(10);                	
                    int nGap = (int)AxisLayout.sharedLayout().convertToHeight(20);
                    int nGap2 = (int)AxisLayout.sharedLayout().convertToHeight(40);
                    int nGap3 = (int)AxisLayout.sharedLayout().convertToHeight(60);
                    ChartSaveKey.getSaveView();

                    // These codes show the outer high, the inner high and low, and the outer low,
                    // each with two decimals.
                    if(strCurCode != null && (strCurCode.equals("1009") || strCurCode.equals("1010") || strCurCode.equals("1011") || strCurCode.equals("1012"))){
                        paint.setColor(Color.RED);
                        paint.setFakeBoldText(true);
                        canvas.drawText("예상 고점", rect.right + nMargin , highHeight , paint);
                        canvas.drawText("" + String.format("%.2f", fResultHighFore), rect.right + nMargin, highHeight + nGap, paint);
                        paint.setFakeBoldText(false);
                        canvas.drawText("" + String.format("%.2f", fHighFore), rect.right + nMargin, highHeight + nGap2, paint);
                        paint.setColor(Color.BLUE);
                        canvas.drawText("" + String.format("%.2f", fLowFore), rect.right + nMargin, highHeight + nGap3, paint);
                        paint.setFakeBoldText(true);
                        canvas.drawText("" + String.format("%.2f",fResultLowFore), rect.right + nMargin, lowHeight , paint);
                        canvas.drawText("예상 저점", rect.right + nMargin , lowHeight + nGap , paint);
                        paint.setColor(Color.BLACK);
                        paint.setFakeBoldText(false);
                    } else{
                        // Decimal instruments show only the outer pair with two decimals.
                        if((_ChartTrType != null && _ChartTrType.equals("A")) || (_ChartViewType != null && _ChartViewType.equals("J"))){
                            paint.setColor(Color.RED);
                            paint.setFakeBoldText(true);
                            canvas.drawText("예상 고점", rect.right + nMargin , highHeight , paint);
                            canvas.drawText("" + String.format("%.2f", fResultHighFore), rect.right + nMargin, highHeight + nGap, paint);
                            paint.setColor(Color.BLUE);
                            canvas.drawText("" + String.format("%.2f",fResultLowFore), rect.right + nMargin, highHeight + nGap2, paint);
                            canvas.drawText("예상 저점", rect.right + nMargin , highHeight + nGap3 , paint);                            
                            paint.setColor(Color.BLACK);
                            paint.setFakeBoldText(false);
                        } else {
                            // Other instruments show whole numbers; the int cast truncates, which
                            // is exact because the bounds are tick multiples of at least 1.
                            paint.setColor(Color.RED);
                            paint.setFakeBoldText(true);
                            canvas.drawText("예상 고점", rect.right + nMargin , highHeight , paint);
                            canvas.drawText("" + (int)fResultHighFore, rect.right + nMargin, highHeight + nGap, paint);
                            paint.setColor(Color.BLUE);
                            canvas.drawText("" + (int)fResultLowFore, rect.right + nMargin, highHeight + nGap2, paint);
                            canvas.drawText("예상 저점", rect.right + nMargin , highHeight + nGap3 , paint);
                            paint.setColor(Color.BLACK);
                            paint.setFakeBoldText(false);
                        }
                    }
                }
                
            }
        }
        return;
    }

    @Override
    public Paint GetPaint() {
        return m_paintText;
    }

    /**
     * Maps a price to a whole-number tick by band; for example, 999 gives 1, 7200 gives 10 and
     * 600000 gives 1000.
     */
    private float getHogaGap(float nPrice) {
        float hoga = 1;
        if(nPrice<1000) hoga = 1;
        else if(nPrice<5000) hoga = 5;
        else if(nPrice<10000) hoga = 10;
        else if(nPrice<50000) hoga = 50;
        else if(nPrice<100000) hoga = 100;
        else if(nPrice<500000) hoga = 500;
        else hoga = 1000;

        return hoga;
    }


    // Interpolates the y position of a price between the axis grid points; extrapolates from the nearest segment when out of range
    private float getYHeight(float nPrice)
    {
    	int ind = -1;
    	for(int i = 0; i < m_arrYPrice.length-1; i++) {
    		if(m_arrYPrice[i]<=nPrice && nPrice<=m_arrYPrice[i+1]) {
    			ind = i;
                break;
            }
        }
        // Out-of-range prices reuse the first segment below the table and the last segment above
        // it. This needs at least two entries, and setDataGraphRightInfo always builds five.
        if(ind < 0) {
            ind = (nPrice < m_arrYPrice[0]) ? 0 : m_arrYPrice.length-2;
        }

        float nHeight;
        if(ind > -1){

        	// With prices 12000 and 12500 at y 400 and 300, a price of 12200 gives a gap of
        	// 300/500 of 100 pixels, which is 60, so y is 300 + 60 = 360.
        	float nPriceDis = m_arrYPrice[ind+1]-m_arrYPrice[ind];
        	float nHeightDis = m_arrYHeight[ind]-m_arrYHeight[ind+1];
        	float nPriceGap = m_arrYPrice[ind+1]-nPrice;
        	float nHeightGap = nHeightDis * (nPriceGap/nPriceDis);

        	nHeight = m_arrYHeight[ind+1] + nHeightGap;

        } else {
        	nHeight = -1;
        }

        return nHeight;
    }

    /**
     * Draws a pair of horizontal guides at StartY and EndY; callers pass the same x for both.
     */
    private void DrawLineForecasting(Canvas canvas, int StartX, int StartY, int EndX, int EndY, int endR, int gbn)
    {
        // 5-pixel dashes with 5-pixel gaps and a phase of 2, shared by all three paints.
        DashPathEffect effects = new DashPathEffect(new float[]{5,5}, 2);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(3.0f);
        paint.setColor(0xFFFF0000);


        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setPathEffect(effects);
        paint2.setStrokeWidth(3.0f);
        paint2.setColor(0xFF0000FF);

        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setPathEffect(effects);
        paint3.setStrokeWidth(1.0f);
        paint3.setColor(0xFF888888);

        // Style 1 draws a red upper guide and a blue lower guide, each out to endR.
        if(gbn == 1){
            Path path = getPath(StartX, StartY, endR);
            canvas.drawPath(path,paint);


            Path path2 = getPath(EndX, EndY, endR);
            canvas.drawPath(path2,paint2);
        } else if(gbn == 2){
            // Style 2 ignores endR and draws fixed 300-pixel red and blue lines.
            canvas.drawLine(StartX, StartY, StartX+300, StartY, paint);

            canvas.drawLine(EndX, EndY, EndX+300, EndY, paint2);

        } else{
            // Any other style draws both guides in thin gray.
            Path path = getPath(StartX, StartY, endR);
            canvas.drawPath(path,paint3);


            Path path2 = getPath(EndX, EndY, endR);
            canvas.drawPath(path2,paint3);
        }


    }

    /**
     * Builds a horizontal line from posX rightward in 20-pixel steps. The moveTo after each lineTo
     * starts a new subpath at every step, and the last step can overshoot nEndX by up to 19 pixels
     * (100 to 145 ends at 160).
     */
    public Path getPath(int posX, int posY, int nEndX) {
        Path path = new Path();

        int startX = posX;
        int endX = nEndX;

        path.moveTo(startX,posY);

        // When posX is at or past nEndX, the path holds only its starting point.
        while(startX<endX){
            startX+=20;
            path.lineTo(startX, posY);
            path.moveTo(startX, posY);
        }

        return path;
    }

    /**
     * Takes effect on the next Calculate (data source) and DrawGraph (line style).
     */
    public void setForecastingGbn(int nGbn){
        m_nGbn = nGbn;
    }


    /**
     * Splits m_nMin to m_nMax into four steps and stores the grid prices with their pixel heights
     * for getYHeight.
     */
    private void setDataGraphRightInfo(boolean isFut)
    {
    	double gap = (m_nMax-m_nMin)/4;
		double hoga = 1;
		double newMin = 0;
		int tmp = 0;

		// Decimal instruments truncate the step and the minimum to two decimals without any tick
		// rounding.
		if(isFut){
            tmp = (int)(gap*100);
            gap = tmp/100.0;
            tmp = (int)(m_nMin*100);
            newMin = tmp/100.0;
        }else{
            // Whole-number instruments round the step to a multiple of a band tick and never let
            // it go below one tick.
            if(m_nMin<5000) hoga = 5;
            else if(m_nMin<10000) hoga = 10;
            else if(m_nMin<50000) hoga = 50;
            else if(m_nMin<100000) hoga = 100;
            else if(m_nMin<500000) hoga = 500;
            else hoga = 1000;

            if(gap<hoga) gap = hoga;
            else if(gap>hoga) {
                // Rounds to the nearest tick multiple; for min 12000 and max 14000, the step 500
                // with tick 50 gives (500+25)/50 = 10, so the step stays 500.
                tmp = (int)((gap+(hoga/2))/hoga);
                gap = tmp*hoga;
            }

            // Rounds the minimum to the nearest tick: 12000 + 25 = 12025, divided by 50 is 240,
            // giving 12000, so the grid is 12500, 13000, 13500 and 14000.
            tmp = (int)(m_nMin+(hoga/2));
            tmp = (int)(tmp/hoga);

            newMin = tmp*hoga;
        }


        Rect rect = m_pRegion.GetRectRegion();

        m_arrYHeight = new float[5];
    	m_arrYPrice = new float[5];
    	// Index 0 uses the raw minimum, while indices 1 to 4 are measured from the rounded newMin.
    	m_arrYPrice[0] = (float)m_nMin;
        m_arrYHeight[0] = rect.bottom;

        for(int i = 0 ; i < 4; i++)
        {
        	double nPrice = newMin+(gap*(i+1));

        	if(isFut){
                String fut = String.format("%f.2", nPrice);
            }

        	double bottom = rect.bottom;
        	double height = nPrice-m_nMin;
        	// Maps the height from m_nMin to y linearly over the region height minus the legend;
        	// with a 400-pixel height, a 0 legend and a price of 13000 on 12000 to 14000, y is
        	// bottom minus 200.
        	double heightPoint = ((rect.height()-m_LegendHeight)*height)/(m_nMax-m_nMin);
        	double nheight = bottom-heightPoint;

        	m_arrYPrice[i+1] = (float) nPrice;
            m_arrYHeight[i+1] = (int)nheight;
        }
    }



}
