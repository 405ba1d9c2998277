/*
 * Draws one data series as a stepped price line inside a plot rectangle, with price labels and
 * grid lines placed against a left axis rectangle. Data arrives through receiveChartData and the
 * value range through setMaxMin. calculate then turns each value into a Y pixel and each index
 * into the right edge of an equal-width slot, and drawChart and drawTick read those lists. A zero
 * value is stored as the -1E20 sentinel and leaves a gap in the line. Positions are refreshed only
 * by calculate, so changes to the rectangles need it rerun before drawing.
 */
package axis.form.customs.chart;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

public class FuturePriceLine implements ChartIndicator {

	/**
	 * Axis area for tick labels; drawTick uses its width to place labels and to start grid lines.
	 */
	private RectF m_pLeftRect;
	/**
	 * Plot area, held by reference, so setRectWidth also changes the RectF the caller passed in.
	 */
	private RectF m_pRect;
	private ArrayList<ChartData> m_pData;
	/**
	 * One Y pixel per data item from getConvertPosition, or -1E20 where the value is zero.
	 */
	private ArrayList<Double> m_pYPosition;
	/**
	 * Right edge of each item's slot, computed as left + (i+1) * slot width.
	 */
	private ArrayList<Float> m_pXPosition;

	private int m_nIndex;
	private double m_dMax;
	private double m_dMin;
	private float m_fLineWidth;

	/**
	 * Slot width from the last calculate: plot width divided by item count.
	 */
	private float m_pBongWidth;
	private boolean m_bMain;
	private String m_pTickFormat;

	private Paint m_pChartPaint;

	private String m_strCode;

	/**
	 * 0xFFFFFFFF means no minus color was set, and drawTick then paints negative labels grey like
	 * the others.
	 */
	private int m_nMinusColor = 0xFFFFFFFF;

	public String getCode(){
		return m_strCode;
	}
	
	public FuturePriceLine(String strCode, RectF rectL, RectF rect, int index, boolean bMain, int nColor) {
		m_strCode = strCode;
		m_pLeftRect = rectL;
		m_pRect = rect;
		
		m_bMain = bMain;
		m_nIndex = index;
		
		// Stroke width in layout units; drawChart converts it through AxisLayout before drawing.
		m_fLineWidth = 1.5f;
		
		// -- BPS의 경우 LineWidth 따로 설정
		if(strCode.equals("BPS")) {
			m_fLineWidth = 3.0f;
		}
		// 데이터를 받아두고
		m_pData = new ArrayList<ChartData>();
		// Y축 포지션을 계산해 둔다.
		m_pYPosition = new ArrayList<Double>();
		// X축 포지션을 계산해 둔다.
		m_pXPosition = new ArrayList<Float>();

		m_pChartPaint = (new Paint());
		m_pChartPaint.setColor(nColor);
		m_pChartPaint.setAntiAlias(true);		
	}

	@SuppressLint("UseValueOf")
	public void setCircleColor(int[] cirGraColor) {
		 
	}

	
	@Override
	public void calculate() {
		// Without data this returns before clearing, so the previous position lists are kept.
		if(m_pData == null || m_pData.size() < 1) return;
		if(m_pYPosition != null)
			m_pYPosition.clear();
		else
			m_pYPosition = new ArrayList<Double>();
		for(int i=0; i<m_pData.size(); i++) {
			double ch =  0;
			if (m_pData.get(i).m_dVal == 0){
				ch = -1E20; // 0인 경우 찍지 않는다.
			}
			else{
				ch = getConvertPosition(m_pData.get(i).m_dVal);
			}
			
			m_pYPosition.add(new Double(ch));
		}
				
		float width = 0;	
		width = m_pLeftRect.width();	

		if(m_pXPosition != null)
			m_pXPosition.clear();
		else
			m_pXPosition = new ArrayList<Float>();
		// Slots split the plot width evenly; e.g. width 90 with 3 items gives fp 30 and X
		// positions 30, 60, 90, each the right edge of a slot.
		float fp = m_pRect.width() / (float)(m_pYPosition.size());
		m_pBongWidth = fp;
		float t = m_pRect.left + fp;
		m_pXPosition.add(new Float(t));
		for(int i = 1; i < m_pYPosition.size(); i ++){
			t = m_pRect.left + ((float)(i + 1) * fp);
			if(m_pYPosition.get(i-1)==null)
				return;
			m_pXPosition.add(new Float(t));
		}
	}
	
	
	@Override
	public double getConvertPosition(double dVal) {
		// The sentinel passes through unchanged so missing points stay recognisable downstream.
		if(dVal == -1E20)
			return dVal;

		double ch;
		
		// A flat range cannot be scaled: an all-zero range maps to the bottom, any other flat
		// value to mid-height.
		if(m_dMax == m_dMin) {
			if(m_dMax == 0)
				return (double)m_pRect.height();
			else
				return (double)(m_pRect.height() / 2);
		}

		// Linear mapping with max at 0 and min at the rect height, without adding m_pRect.top;
		// e.g. height 100, min 10, max 20 and value 15 give 50.
		if (dVal == 0){
			ch = m_pRect.height() - ((dVal - m_dMin) * (double)m_pRect.height() / (m_dMax - m_dMin));	
		}
		else{
			ch = m_pRect.height() - ((dVal - m_dMin) * (double)m_pRect.height() / (m_dMax - m_dMin));			
		}

		return ch;
	}

	/**
	 * Only the right edge moves; X positions stay stale until calculate runs again.
	 */
	public void setRectWidth(int nRight) {
		m_pRect.right = m_pRect.left + nRight;
	}
	
	@Override
	public void drawChart(Canvas canvas) {
		if(m_pYPosition == null || m_pYPosition.size() < 1) return;
		if(m_pXPosition == null || m_pXPosition.size() < 1) return;
		
		m_pChartPaint.setStyle(Paint.Style.STROKE);
		m_pChartPaint.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(m_fLineWidth));
		
		// The search below finds the first real point; x becomes the left edge of its slot, or the
		// plot's left when it is index 0. If every point is missing, i ends at the last index and
		// the main loop draws nothing.
		float x = m_pRect.left;
		int i = 0;

		for(i = 0; i<m_pYPosition.size(); ++i) {
			if(m_pYPosition.get(i) != -1E20) {
				if(i != 0)
					x = m_pXPosition.get(i-1);
				break;
			}
			if(i + 1 >= m_pYPosition.size())
				break;
		}

		// The main loop stops before the last index, so a last point that follows a gap would get
		// no segment; this draws it across its own slot. With a single item, neither this block
		// nor the loop draws.
		int nLast = m_pYPosition.size() - 1;
		if(nLast > 0 && nLast < m_pXPosition.size() && m_pYPosition.get(nLast - 1) == -1E20 && m_pYPosition.get(nLast) != -1E20) {
			Path lastPath = new Path();
			lastPath.moveTo(m_pXPosition.get(nLast - 1), (float)(m_pYPosition.get(nLast).doubleValue()));
			lastPath.lineTo(m_pXPosition.get(nLast), (float)(m_pYPosition.get(nLast).doubleValue()));
			canvas.drawPath(lastPath, m_pChartPaint);
		}

		// Each real point draws a horizontal run from x to its slot's right edge, then a vertical
		// step at that edge when the next value is real. For X 30, 60, 90 and three real values
		// this gives (0,Y0)-(30,Y0)-(30,Y1), then (30,Y1)-(60,Y1)-(60,Y2).
		for( ; i+1 < m_pYPosition.size(); i++) {
			// 값이 null인 포인트는 포기하자
			if(m_pYPosition.get(i) == -1E20)
			{
				if(m_pXPosition.size() <= i)
					break;
				// A gap moves the start of the next run to this slot's right edge.
				x = m_pXPosition.get(i);
				continue;
			}
			
			Path path = new Path();

			
			if(m_pYPosition.size() <= i || m_pXPosition.size() <= i)
				break;
			
			if(i == 0)
				path.moveTo(m_pRect.left, (float)(m_pYPosition.get(i).doubleValue()));
			else
				path.moveTo(x, (float)(m_pYPosition.get(i).doubleValue()));	
			
			
			if(m_pXPosition.size() <= i)
				break;
			
			path.lineTo(m_pXPosition.get(i), (float)(m_pYPosition.get(i).doubleValue()));
			boolean nextPos = false;	
			if((m_pYPosition.get(i+1)) != -1E20) {
				path.lineTo(m_pXPosition.get(i), (float)(m_pYPosition.get(i+1).doubleValue()));
				nextPos = true;
			}

			canvas.drawPath(path, m_pChartPaint); 
			x = m_pXPosition.get(i); //마지막 값을 채굴할수있도록

			// When the next point is the last, its horizontal run is drawn here because the loop
			// ends before it: (60,Y2)-(90,Y2) in the example above.
			if(i+1 == m_pYPosition.size()-1 && nextPos){
				path = new Path();
				x = m_pXPosition.get(i) ; //마지막 값을 채굴할수있도록
				path.moveTo(x, (float)(m_pYPosition.get(i+1).doubleValue()));
				path.lineTo(m_pXPosition.get(i+1), (float)(m_pYPosition.get(i+1).doubleValue()));
				canvas.drawPath(path, m_pChartPaint); 
			}
		}
		
	}

	@Override
	public void drawTick(Canvas canvas) {
		// Range bounds still at these extreme values mean there is nothing to label.
		if(m_dMax == -1E20 || m_dMin == 1E20)
			return;
		
		double subVal = 0;
		
		double tickVal = 0;
		
		// The step is first chosen from the overall range; e.g. range 30 gives 3.
		if((m_dMax-m_dMin) < 0.5)
			tickVal = subVal = 0.07;
		else if((m_dMax-m_dMin) < 1)
			tickVal = subVal = 0.15;
		else if((m_dMax-m_dMin) < 2)
			tickVal = subVal = 0.3;
		else if((m_dMax-m_dMin) < 5)
			tickVal = subVal = 0.5;
		else if((m_dMax-m_dMin) < 10)
			tickVal = subVal = 1;
		else if((m_dMax-m_dMin) < 50)
			tickVal = subVal = 3;
		else if((m_dMax-m_dMin) < 200)
			tickVal = subVal = 20;
		else if((m_dMax-m_dMin) < 500)
			tickVal = subVal = 50;
		else if((m_dMax-m_dMin) < 2000)
			tickVal = subVal = 100;
		else if((m_dMax-m_dMin) < 5000)
			tickVal = subVal = 500;
		else if((m_dMax-m_dMin) < 20000)
			tickVal = subVal = 1000;
		else if((m_dMax-m_dMin) < 50000)
			tickVal = subVal = 5000;
		else if((m_dMax-m_dMin) < 200000)
			tickVal = subVal = 10000;
		else if((m_dMax-m_dMin) < 500000)
			tickVal = subVal = 50000;
		else if((m_dMax-m_dMin) < 2000000)
			tickVal = subVal = 200000;
		else if((m_dMax-m_dMin) < 5000000)
			tickVal = subVal = 500000;
		else if((m_dMax-m_dMin) < 20000000)
			tickVal = subVal = 1000000;
		else if((m_dMax-m_dMin) < 50000000)
			tickVal = subVal = 5000000;
		else if((m_dMax-m_dMin) < 200000000)
			tickVal = subVal = 10000000;
		else if((m_dMax-m_dMin) < 500000000)
			tickVal = subVal = 50000000;
		else if((m_dMax-m_dMin) < 2000000000)
			tickVal = subVal = 100000000;
		else
			tickVal = subVal = 500000000;

		// 최소값 크기에 따른 최소 눈금 간격
		if(m_dMin < 5) {
			tickVal = 0.005;
		}
		else if(m_dMin < 10) {
			tickVal = 0.01;
		}
		else if(m_dMin < 100 ) {
			tickVal = 0.1;
		}
		else if(m_dMin < 1000 ) {
			tickVal = 1;
		}
		else if(m_dMin < 5000) {
			tickVal = 5;
		}
		else if(m_dMin < 10000) {
			tickVal = 10;
		}
		else if(m_dMin < 50000) {
			tickVal = 50;
		}
		else if(m_dMin < 100000) {
			tickVal = 100;
		}
		else if(m_dMin < 500000 ) {
			tickVal = 500;
		}
		else {
			tickVal = 1000;
		}

		// The larger of the range step and the min-based step wins; e.g. min 1200 and range 30
		// give max(5, 3) = 5, then ceil(30 / 5) = 6 ticks.
		tickVal = Math.max(tickVal, subVal);

		int tickCount = (int)Math.ceil(Math.abs(m_dMax-m_dMin) / tickVal);

		if(Math.abs(m_dMax-m_dMin) <= tickVal)
			tickCount = 1;

		Paint paint = new Paint();
		paint.setColor(0xFF666666);
		paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(14));
		paint.setTypeface(Typeface.create(AxisFont.getInstance().getFont("", 3, 0), Typeface.BOLD));
		paint.setAntiAlias(true);


		Rect heightBounds = new Rect();
		// Row height is taken from the glyph "1", so nCnt counts how many label rows fit in the
		// plot height.
		paint.getTextBounds("1", 0, 1, heightBounds);
		int textHeight = heightBounds.height();

		// 차트 높이에 들어갈 수 있는 글자 줄 수
		int nCnt = Math.round((m_pRect.bottom - m_pRect.top) / textHeight);

		// 눈금 수가 표시 가능한 수보다 많으면 눈금 간격을 넓힌다.
		if(tickCount > nCnt)
		{
			// The ratio is rounded up. For example, 250 ticks over 10 rows gives fRate 25, nCip
			// 1, nSa 3 and sRate 30. The step is then widened 30 times, rounding the ratio up at
			// its leading digit.
			double fRate = (nCnt != 0) ? Math.ceil((double)tickCount / nCnt) : 1;
			double nCip = (int)Math.log10(fRate);
			double nHap = Math.pow(10, nCip);
			int nSa = (int)Math.ceil(fRate / nHap);
			Double sRate = (double)nSa * Math.pow(10, nCip);
			tickCount = (int)(sRate.doubleValue());
			tickVal *= (tickCount);
		}

		// Rounds min to the nearest multiple of the step while keeping its sign; negative values
		// round down so no in-range tick is lost. For example, min 1234 with step 5 gives nStart
		// 247 and tPos 1235.
		double bTemp = m_dMin+(tickVal/2.f);
		if(bTemp < 0)bTemp = bTemp * -1;
		int nStart = (int)((m_dMin < 0) ? Math.ceil(bTemp / tickVal) : (bTemp / tickVal));
		if(m_dMin < 0)
			nStart = 0 - nStart;
		// The start is truncated to an integer, so a fractional step still begins on a whole
		// number.
		double tPos = (int)Math.floor((double)nStart * tickVal);

		paint.setTextAlign(Paint.Align.LEFT);		

		// 눈금 라인
		Paint priceLine = new Paint();
		priceLine.setColor(AxisColor.getARGB(0x69));
		priceLine.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(1));
		priceLine.setAntiAlias(true);


		boolean first = true;

		// 가격 눈금 뿌리는 부분
		while(tPos < m_dMax)
		{
			// Start values below min are stepped up until they reach it; the first such pass only
			// clears the flag, so it repeats once without advancing.
			if(tPos < m_dMin) {
				if(first)
					first = false;
				else
					tPos += tickVal;
				continue;
			}

			// Labels show only the integer part unless the step is fractional.
			String tickName = ObjectUtils.makeCommaFormat(String.valueOf((int)tPos));
			// A fractional step gets one more decimal place than it needs; step 0.07 gives
			// ceil(1.155) + 1 = 3 places, and trailing zeros are then stripped.
			if(tickVal < 1.0)
				tickName = BigDecimal.valueOf(tPos).setScale((int)Math.ceil(-Math.log10(tickVal)) + 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
			// The format receives the label as a String, so its placeholder must accept a String.
			if(m_pTickFormat != null)
				tickName = String.format(m_pTickFormat, tickName);
			if(tickName.contains("-") && m_nMinusColor != 0xFFFFFFFF)
				paint.setColor(m_nMinusColor);
			else
				paint.setColor(0xFF666666);
			Rect bounds = new Rect();
			paint.getTextBounds(tickName, 0, tickName.length(), bounds);
			double yPos = getConvertPosition(tPos);
			// 눈금 텍스트가 Height를 넘어가면 안된다.
			if(!(Math.ceil(bounds.height()) + yPos - m_pRect.top > m_pRect.height() + bounds.height())) {
				if(!(Math.ceil(bounds.height()) + yPos < 0)) {
				
					if(yPos-(bounds.height()/2) < m_pRect.top)
					{
						tPos += tickVal;
						continue;
					}
					int nWidth = bounds.width();
					// When the plot sits right of the axis area, labels are right-aligned 10
					// layout units inside it and a grid line spans the plot. Otherwise the label
					// goes at the axis left with no grid line. The baseline is yPos plus half the
					// text height, which centres the text on the line.
					if(m_pRect.left >= m_pLeftRect.right) {
						float xPosRight = (m_pLeftRect.width() - (nWidth + AxisLayout.sharedLayout().convertToWidth(10)));
						canvas.drawText(tickName, xPosRight, (float)yPos+(bounds.height()/2), paint);
						
						canvas.drawLine(m_pLeftRect.width(), (float)yPos
								, m_pRect.width() + m_pLeftRect.width(), (float)yPos, priceLine);
					}
					else
						canvas.drawText(tickName, m_pLeftRect.left + AxisLayout.sharedLayout().convertToWidth(10), (float)yPos+(bounds.height()/2), paint);

				}
				

			}
			tPos += tickVal;
		}

	}

	@Override
	public void free() {
		// Leaves the lists and paint null; calculate and drawChart then return early while no data
		// is held.
		m_pData.clear();
		m_pData = null;

		m_pXPosition.clear();
		m_pXPosition = null;

		m_pYPosition.clear();
		m_pYPosition = null;

		m_pChartPaint = null;
	}

	/**
	 * Returns null rather than throwing when the index is past the computed positions.
	 */
	public Double getXPosByIndex(int i) {
		if(m_pXPosition != null && m_pXPosition.size() > i && m_pXPosition.get(i) != null)
			return (double)m_pXPosition.get(i);
		else
		{
			return null;
		}
	}
	
	/**
	 * Inserts thousands commas into a numeric string. Empty strings, strings of three characters
	 * or fewer, and any string containing '.' come back unchanged; a leading '-' is removed and
	 * added back at the end.
	 */
	public String FormatComma(String strCom){		
		String changeVal ="";

		if(strCom.equals(""))
			return "";
		else if(strCom.length()<=3)
			return strCom;
		else{
			
			if (strCom.indexOf('.')!=-1){
				return strCom;
			}

			boolean bFlag = false;
			if(strCom.charAt(0) == '-') {
				bFlag = true;
				strCom = strCom.substring(1);
			}

			// 문자가 있는지 검사 후 문자를 넣어 줍니다.
			int numString = 0;
			String repString = "";
			// Records the last non-digit found; the final character is then dropped and that
			// character is appended after the commas, e.g. "12345%" becomes "12,345%".
			for(int i=0; i < strCom.length(); i++){
				if( !isNumber(strCom.charAt(i)) ){
					numString = 1;
					repString = String.format("%c", strCom.charAt(i));
				}
			}

			//문자 없이 계산을 합니다.
			if(numString==1)
				strCom = strCom.substring(0, strCom.length()-1);
			// length % 3 fixes where the groups fall: a comma follows digit snum when (snum+1)%3
			// equals it, except after the last digit. For example, "1234567" becomes 1,234,567 and
			// "123456" becomes 123,456.
			int type = strCom.length()%3;

			int snum=0;

			StringBuffer sbuf = new StringBuffer();
			sbuf.append("");

			//콤마를 계산하여 보여줍니다.
			while(strCom.length()>snum){
				if(((snum+1)%3)==type && (snum!=strCom.length()-1)){
					sbuf.append(strCom.charAt(snum));
					sbuf.append(",");
				}else
					sbuf.append(strCom.charAt(snum));
				snum++;
			}

			// 문자가 있다면 넣어 줍니다.
			if(numString==1){
				sbuf.append(repString);
			}
			changeVal = sbuf.toString();
			if(bFlag)
				changeVal = "-" + changeVal;
		}
		return changeVal;
	}


	public boolean isNumber(char a){
		if('0' <= a && '9' >= a) return true;
		else return false;
	}

	public float getBongWidth() {
		return m_pBongWidth;
	}

	@Override
	public boolean isMain() {
		return m_bMain;
	}

	@Override
	public int getChartIndex() {
		return m_nIndex;
	}

	@Override
	public ArrayList<Float> getXPositions() {
		// Returns the live list, not a copy; calculate clears and refills it.
		return m_pXPosition;
	}

	@Override
	public void setMaxMin(double dMax, double dMin) {
		// Y positions depend on the range, so both position lists are recomputed at once.
		m_dMax = dMax;
		m_dMin = dMin;
		calculate();
	}

	@Override
	public void receiveChartData(ArrayList<ChartData> arrData, String strKey, boolean calc) {
		// The list held before is emptied in place, and then the new list is kept by reference.
		if(m_pData != null &&  m_pData.size() > 0)
			m_pData.clear();

		m_pData = arrData;

		if(calc)
			calculate();
	}

	@Override
	public void setTickFormat(String strFmt) {
		m_pTickFormat = strFmt;
	}

	@Override
	public void setMinusTickColor(int color) {
		m_nMinusColor = color;
	}

}
