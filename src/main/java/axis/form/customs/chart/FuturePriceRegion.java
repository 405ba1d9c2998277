/*
 * Draws a shaded price band on an Android chart canvas, with a labelled price axis. Incoming data
 * holds upper bounds in its first half and lower bounds in its second half. calculate turns both
 * halves into y positions through getConvertPosition and spaces one column per upper value across
 * the plot rectangle. drawChart fills a rectangle per column between the two bounds, and drawTick
 * picks a tick interval from the max/min range and draws labels and grid lines. Every y position
 * is scaled against m_dMax and m_dMin, so setMaxMin, which also recalculates, must give the range
 * before positions mean anything.
 */
package axis.form.customs.chart;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class FuturePriceRegion implements ChartIndicator
{
	private String m_strCode;
	private Paint m_pChartPaint;
	/**
	 * Plot area: its width sets the column spacing and its height the vertical scale, while
	 * m_pLeftRect is where drawTick places the labels.
	 */
	private RectF m_pRect;
	private RectF m_pLeftRect;
	
	private ArrayList<ChartData> m_pData; 
	/**
	 * Per-column y positions rebuilt by calculate, holding -1.0e20 wherever the data value was 0.0
	 * so drawChart can skip that column.
	 */
	private ArrayList<Double> m_pUpperYPosition;
	private ArrayList<Double> m_pLowerYPosition;
	private ArrayList<Float> m_pXPosition;

	/**
	 * White here means no special colour: drawTick recolours negative labels only after
	 * setMinusTickColor sets a different value.
	 */
	private int m_nMinusColor = 0xffffffff;	
	
	private boolean m_bMain;
	private int m_nIndex;
	
	private double m_dMax;
	private double m_dMin;		
	/**
	 * Column width: the plot width divided by the number of upper values.
	 */
	private float m_pBongWidth;
	private String m_pTickFormat;
	
	public FuturePriceRegion(String strCode, RectF pLeftRect, RectF pRect, int nIndex, boolean bMain, int nColor)
	{
		m_strCode = strCode;		
		m_pLeftRect = pLeftRect;
		m_pRect = pRect;		
		m_bMain = bMain;
		m_nIndex = nIndex;
		
		m_pData = new ArrayList<ChartData>();		
		m_pUpperYPosition = new ArrayList<Double>();
		m_pLowerYPosition = new ArrayList<Double>();
		m_pXPosition = new ArrayList<Float>();		
		
		m_pChartPaint = new Paint();
		m_pChartPaint.setColor(nColor);
		m_pChartPaint.setAntiAlias(true);
	}
	
	/**
	 * Inserts thousands separators into an integer string, so "1234567" becomes "1,234,567". Empty
	 * strings, strings of three characters or fewer and anything containing '.' come back
	 * unchanged.
	 */
	public String FormatComma(String value) 
    {  
        String reval = "";  
        if (value.equals("")) 
        {  
            return "";  
        }  
          
        if (value.length() <= 3) 
        {  
            return value;  
        }  
          
        if(value.indexOf('.') != -1){
        	return value;
        }
          
        boolean istrText = false;  
        boolean startsWithDash = false;  
        String trText = "";  
          
        // The sign is taken off before grouping so it is not counted as a digit, and it is put
        // back in front at the end: "-12345" gives "-12,345".
        if(value.charAt(0) == '-'){  
            value = value.substring(1, value.length());  
            startsWithDash = true;  
        }  
          
        // If any character is not a digit, the last such character is kept, the final character is
        // removed before grouping, and the kept character is appended after grouping.
        for (int j = 0; j < value.length(); j++) {  
            if(!isNumber(value.charAt(j))){  
                istrText = true;  
                trText = String.format("%c", value.charAt(j));  
            }  
        }  
          
        value = value.substring(0, value.length()-(istrText ? 1 : 0));  
        StringBuffer str2 = new StringBuffer();  
        str2.append("");  
        // n is the size of the leading group, and a comma follows each position i where i % 3 ==
        // n. For "12345", n is 2, so the comma comes after the second digit, giving "12,345". For
        // "123456", n is 0, so the comma comes after the third digit.
        int n = value.length() % 3;  
        for (int i = 0; i < value.length();) 
        {  
            i++;  
            if (i % 3 == n && i != value.length()) 
            {  
                str2.append(value.charAt(i - 1));  
                str2.append(",");  
            }  
            else 
            {  
                str2.append(value.charAt(i - 1));  
            }  
        }  
          
        if(istrText){  
            str2.append(trText);  
        }  
          
        reval = str2.toString();  
          
        if(startsWithDash){  
            reval = "-" + reval;  
        }  
          
        return reval;  
    } 
	
	public void calculate()
	{
		if(m_pData == null || m_pData.size() < 1)
			return;

		if(m_pUpperYPosition != null)
			m_pUpperYPosition.clear();		
		else
			m_pUpperYPosition = new ArrayList<Double>();
		
		if(m_pLowerYPosition != null)
			m_pLowerYPosition.clear();		
		else
			m_pLowerYPosition = new ArrayList<Double>();
		
		// first half of the data is the upper bound, second half the lower bound; -1.0e20 marks an empty value
		int i;
		// With an odd count the lower list gets the extra value; for example, 7 values give 3
		// upper and 4 lower positions.
		for(i=0; i<m_pData.size()/2; i++)
		{
			double y = -1.0e20;
			if(m_pData.get(i).m_dVal != 0.0)
			{
				y = getConvertPosition(m_pData.get(i).m_dVal);	
			}
			m_pUpperYPosition.add(new Double(y));
		}

		for(; i<m_pData.size(); i++)
		{
			double y = -1.0e20;
			if(m_pData.get(i).m_dVal != 0.0)
				y = getConvertPosition(m_pData.get(i).m_dVal);
			m_pLowerYPosition.add(new Double(y));
		}
		float fRectWidth = m_pLeftRect.width();
		if(m_pXPosition != null)
			m_pXPosition.clear();
		else
			m_pXPosition = new ArrayList<Float>();
		
		// Each stored x is the right edge of its column. A width of 300 with 10 upper values gives
		// 30, so the edges are left+30, left+60, and so on.
		m_pBongWidth = m_pRect.width() / m_pUpperYPosition.size();
		float fXPosition = m_pRect.left + m_pBongWidth;
		m_pXPosition.add(fXPosition);
		
		for(i=1; i<m_pUpperYPosition.size(); i++)
		{			
			fXPosition = m_pRect.left + (i+1) * m_pBongWidth;
			if(m_pUpperYPosition.get(i-1) == null)
				return;
			m_pXPosition.add(fXPosition);
		}
	}
	
	@SuppressLint("UseValueOf")
	public void setCircleColor(int[] arrColor)
	{
	}
		
	public void drawChart(Canvas canvas) 
	{
		if(m_pUpperYPosition == null || m_pUpperYPosition.size() < 1)
			return;
		if(m_pXPosition == null || m_pXPosition.size() < 1)
			return;
		if(m_pLowerYPosition == null || m_pLowerYPosition.size() < 1)
			return;
					
		// The first column has no previous x, so its left edge is the plot's left side.
		if(m_pLowerYPosition.get(0) != -1.0e20 && m_pUpperYPosition.get(0) != -1.0e20)
		{
			RectF pRect = new RectF(m_pRect.left, m_pUpperYPosition.get(0).floatValue(), m_pXPosition.get(0), m_pLowerYPosition.get(0).floatValue());			
			canvas.drawRect(pRect, m_pChartPaint);
		}
		
		for(int i=1; i<m_pUpperYPosition.size()&&m_pLowerYPosition.size()>i&&m_pXPosition.size()>i; i++)
		{			
			if(m_pUpperYPosition.get(i) == null || m_pLowerYPosition.get(i) == null)
				break;
			
			double y1 = m_pUpperYPosition.get(i);
			double y2 = m_pLowerYPosition.get(i);
			
			// A column whose upper or lower bound was 0.0 in the data is left unfilled.
			if(y1 == -1.0e20 || y2 == -1.0e20)
			{
				m_pXPosition.get(i).floatValue();
				continue;
			}
			float x = m_pXPosition.get(i);
			float pre = m_pXPosition.get(i-1);
			
			RectF pRect = new RectF(pre, (float)y1, x, (float)y2);
			canvas.drawRect(pRect, m_pChartPaint);
		}		
	}	
	
	@SuppressLint("DefaultLocale") 
	public void drawTick(Canvas canvas) 
	{
		// Tick drawing is skipped while the range still holds these sentinels.
		if(m_dMax == -1.0e20 || m_dMin == 1.0e20)
			return;
		
		double dGap = m_dMax - m_dMin;
		double dMinimalInterval = 0.0;
		// The base interval grows with the visible range. For example, a gap of 97 falls under 200
		// and gives 20.
		if ( dGap < 0.5 ) {
			dMinimalInterval = 0.07;
		} else if ( dGap < 1.0 ) {
			dMinimalInterval = 0.15;
		} else if ( dGap < 2.0 ) {
			dMinimalInterval = 0.3;
		} else if ( dGap < 5.0 ) {
			dMinimalInterval = 0.5;		
		} else if ( dGap < 10.0 ) {	
			dMinimalInterval = 1.0;
		} else if ( dGap < 50.0 ) {	
			dMinimalInterval = 3.0;
		} else if ( dGap < 200.0 ) {	
			dMinimalInterval = 20.0;
		} else if ( dGap < 500.0 ) {	
			dMinimalInterval = 50.0;
		} else if ( dGap < 2000.0 ) {
			dMinimalInterval = 100.0;
		} else if ( dGap < 5000.0 ) {
			dMinimalInterval = 500.0;
		} else if ( dGap < 20000.0 ) {
			dMinimalInterval = 1000.0;
		} else if ( dGap < 50000.0 ) {
			dMinimalInterval = 5000.0;
		} else if ( dGap < 200000.0 ) {
			dMinimalInterval = 10000.0;
		} else if ( dGap < 500000.0 ) {
			dMinimalInterval = 50000.0;
		} else if ( dGap < 2000000.0 ) {
			dMinimalInterval = 200000.0;
		} else if ( dGap < 5000000.0 ) {
			dMinimalInterval = 500000.0;
		} else if ( dGap < 20000000.0 ) {
			dMinimalInterval = 1000000.0;
		} else if ( dGap < 50000000.0 ) {
			dMinimalInterval = 5000000.0;
		} else if ( dGap < 200000000.0 ) {
			dMinimalInterval = 10000000.0;
		} else if ( dGap < 500000000.0 ) {
			dMinimalInterval = 50000000.0;
		} else if ( dGap < 2000000000.0 ) {
			dMinimalInterval = 100000000.0;
		} else {
			dMinimalInterval = 500000000.0;
		}

		// A second floor depends on the price level, so a minimum of 1003 gives at least 5. The
		// larger of the two floors wins.
		double dTickIntervalByGap = 0.0;
		if ( m_dMin < 5 ) {
			dTickIntervalByGap = 0.005;
		} else if ( m_dMin < 10 ) {
			dTickIntervalByGap = 0.01;
		} else if ( m_dMin < 100 ) {
			dTickIntervalByGap = 0.1;
		} else if ( m_dMin < 1000 ) {
			dTickIntervalByGap = 1.0;
		} else if ( m_dMin < 5000 ) {
			dTickIntervalByGap = 5.0;
		} else if ( m_dMin < 10000 ) {
			dTickIntervalByGap = 10.0;
		} else if ( m_dMin < 50000 ) {
			dTickIntervalByGap = 50.0;
		} else if ( m_dMin < 100000 ) {
			dTickIntervalByGap = 100.0;
		} else if ( m_dMin < 500000 ) {
			dTickIntervalByGap = 500.0;
		} else {
			dTickIntervalByGap = 1000.0;
		}

		dMinimalInterval = Math.max(dTickIntervalByGap, dMinimalInterval);

		// For a range of 1003 to 1100 with an interval of 20, ceil(97/20) gives 5 ticks.
		int nTickCount = (int) Math.ceil(Math.abs(m_dMax - m_dMin)/dMinimalInterval);
		if (Math.abs(m_dMax - m_dMin) <= dMinimalInterval)
			nTickCount = 1;

		Paint paint = new Paint();
		paint.setColor(0xff666666);
		paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(14));
		paint.setTypeface(Typeface.create(AxisFont.getInstance().getFont("", 3, 0), Typeface.BOLD));
		paint.setAntiAlias(true);
		Rect rc = new Rect();
		paint.getTextBounds("1", 0, 1, rc);
		int nTextHeight = rc.height();
		// Number of label rows that fit, measured from the height of a single digit.
		int nBoundCount = Math.round((m_pRect.bottom - m_pRect.top) / nTextHeight);
				
		// widen the interval so the labels fit the available height
		if ( nTickCount > nBoundCount ) {
			// Rounds nTickCount/nBoundCount up at its leading digit. For example, 57 ticks in 5
			// rows gives 12, which becomes 20, so the interval grows twentyfold.
			double dFactor = (nBoundCount != 0) ? Math.ceil((double)nTickCount/nBoundCount) : 1;
			double divide2 = (int)Math.log10(dFactor);
			dFactor = (int)Math.ceil(dFactor / Math.pow(10, divide2));
			dFactor = (int)(dFactor * Math.pow(10, divide2));
			dMinimalInterval = dFactor * dMinimalInterval;
		}

		// Rounds m_dMin to the nearest multiple of the interval. For example, min 1003 with
		// interval 20 gives (1003+10)/20, rounded down to 50, so the first tick is 1000.
		double dStartPos = (int)Math.floor((m_dMin + dMinimalInterval/2) / dMinimalInterval);
		double dTickValue = (double)(int)Math.floor(dStartPos * dMinimalInterval);
		
		paint.setTextAlign(Paint.Align.LEFT);
		Paint pLinePen = new Paint();
		pLinePen.setColor(AxisColor.getARGB(105));
		pLinePen.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(1.0f));
		pLinePen.setAntiAlias(true);
		
		// The loop walks up from the rounded start, passing values below m_dMin, and stops before
		// reaching m_dMax. The flag only costs one extra pass before stepping begins.
		boolean bGetNextTick = true;
		while(true) 
		{
			if(dTickValue < m_dMin) { 
				if(bGetNextTick) { 
					bGetNextTick = false; 
				} else {
					dTickValue += dMinimalInterval; 
				}
			} else if(dTickValue >= m_dMax) { 
				break;
			} else {				
				// For fractional intervals the scale is one digit past the interval's magnitude.
				// For example, 0.07 gives ceil(1.15)+1 = 3 decimals before trailing zeros are
				// stripped.
				String strTickText = "";
				// Labels show only the integer part of the tick value unless the interval is fractional.
				if(dMinimalInterval < 1.0)
					strTickText = BigDecimal.valueOf(dTickValue).setScale((int)Math.ceil(-Math.log10(dMinimalInterval)) + 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
				else
					strTickText = ObjectUtils.makeCommaFormat(String.valueOf((int)dTickValue));
				// The tick format receives the already formatted label as its single argument.
				if(m_pTickFormat != null)
					strTickText = String.format(m_pTickFormat, strTickText);
				
				// Only labels containing a minus sign get the custom colour, and only once one has
				// been set.
				if(strTickText.contains("-") && m_nMinusColor != 0xFFFFFFFF)
				{
					paint.setColor(m_nMinusColor);
				}
				else
				{
					paint.setColor(0xff666666);
				}
				Rect bounds = new Rect();
				paint.getTextBounds(strTickText, 0, strTickText.length(), bounds);
				 
				double y = getConvertPosition(dTickValue);
				
				// Ticks whose label would fall below the plot area or above the canvas top are
				// stepped over without drawing.
				if(y + (int)Math.ceil(bounds.height()) - m_pRect.top > m_pRect.height() + bounds.height())
				{
					dTickValue += dMinimalInterval;
					continue;
				}
				if(y + (int)Math.ceil(bounds.height()) < 0)
				{
					dTickValue += dMinimalInterval;
					continue;
				}
				int nWidth = bounds.width();
				// When the plot sits to the right of the label area, labels are right-aligned ten
				// layout units before the plot and a grid line spans the plot width. Otherwise
				// only the label is drawn, near the label area's left edge.
				if(m_pRect.left >= m_pLeftRect.right)
				{
					float x = m_pLeftRect.width() - (AxisLayout.sharedLayout().convertToWidth(10.0f) + nWidth);
					canvas.drawText(strTickText, x, (float)y+bounds.height()/2, paint);
					
					float x0 = m_pLeftRect.width();
					float y0 = (float)y;
					float x1 = m_pLeftRect.width() + m_pRect.width();
					float y1 = (float)y;
					canvas.drawLine(x0, y0, x1, y1, pLinePen);
				}
				else
				{
					float x = m_pLeftRect.left + AxisLayout.sharedLayout().convertToWidth(10.0f);
					canvas.drawText(strTickText, x, (float)y+bounds.height()/2, paint);
				}
				dTickValue += dMinimalInterval;
			}
		}
	}	

	/**
	 * The range must be set before positions are computed, since getConvertPosition scales every
	 * value against it.
	 */
	public void setMaxMin(double dMax, double dMin) 
	{
		m_dMax = dMax;
		m_dMin = dMin;
		calculate();
	}

	/**
	 * Only the right edge moves. Stored x positions and column width keep their old values until
	 * calculate runs again.
	 */
	public void setRectWidth(int width) 
	{
		m_pRect.right = m_pRect.left + width; 
	}
	
	public ArrayList<Float> getXPositions() 
	{
		return m_pXPosition;
	}
	
	public float getBongWidth()
	{
		return m_pBongWidth;
	}
	
	public String getCode() 
	{
		return m_strCode;
	}

	/**
	 * After this, calculate and drawChart return early on the null lists until new data arrives
	 * through receiveChartData, and calculate then recreates the lists.
	 */
	public void free() 
	{
		m_pData.clear();
		m_pData = null;		
		m_pXPosition.clear();
		m_pXPosition = null;
		m_pUpperYPosition.clear();
		m_pUpperYPosition = null;
		m_pLowerYPosition.clear();
		m_pLowerYPosition = null;
		m_pChartPaint = null;	
	}
	
	public boolean isNumber(char ch)
	{
		if('0' <= ch && '9' >= ch)
			return true;
		else
			return false;
	}

	public int getChartIndex() {
		return m_nIndex;
	}

	/**
	 * Returns null when the index is at or past the end of the x list.
	 */
	public Double getXPosByIndex(int nIndex) 
	{
		if(m_pXPosition != null && m_pXPosition.size() > nIndex
				&& m_pXPosition.get(nIndex) != null)
			return (double) m_pXPosition.get(nIndex);
		
		return null;
	}

	public void setMinusTickColor(int dwColor) 
	{
		m_nMinusColor = dwColor;		
	}

	/**
	 * Maps a price to a y offset from the plot's top, with m_dMax at 0 and m_dMin at the full
	 * height. For example, min 100, max 200, height 300 and value 150 give 300 - 50*300/100 = 150.
	 * The -1.0e20 sentinel passes through unchanged.
	 */
	public double getConvertPosition(double value) 
	{
		if(value == -1.0e20)
			return value;
		
		double pos;
		
		// A flat range cannot be scaled, so values sit at the bottom when the range is zero and at
		// mid-height otherwise.
		if(m_dMax == m_dMin){
			if(m_dMax == 0){
				return m_pRect.height();				
			}
			return m_pRect.height()/2;
		}
		
		if(value == 0.0)
		{
			pos = m_pRect.height() - (value-m_dMin) * m_pRect.height() / (m_dMax - m_dMin);
		}
		else{
			pos = m_pRect.height() - (value-m_dMin) * m_pRect.height() / (m_dMax - m_dMin);
		}
		
		return pos;
	}

	public boolean isMain() 
	{
		return m_bMain;
	}

	@Override
	public void receiveChartData(ArrayList<ChartData> arrData, String strCode,
			boolean bCalculate) 
	{
		// The previous list is emptied in place before the new one is adopted, so any other holder
		// of that list sees it cleared.
		if(m_pData != null){
			if(m_pData.size() > 0){
				m_pData.clear();
			}
		}
		m_pData = arrData;
		if(bCalculate)
		{
			calculate();
		}
	}

	@Override
	public void setTickFormat(String strFormat) 
	{
		m_pTickFormat = strFormat;		
	}		

}
