/*
 * Computes and paints a bar chart of a list of values inside a rectangle. The visible window is
 * m_nGapDividSize values starting at m_nIndex, or the whole list when that size is 0.
 * calculateMaxMin finds the window's range and then calls calculate, which maps each value to a y
 * position through getConvertPosition and spaces bar centres evenly across the width. drawChart
 * only reads those cached positions, so a calculating call must run before it. dragMove and
 * setStartIndex recalculate by themselves, while zoomIn and zoomOut only change the window and
 * leave recalculation to the caller.
 */
package axis.form.customs.ChartComponent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import axis.common.AxisColor;
import axis.common.AxisLayout;

import java.util.ArrayList;

public class ChartBar {

	/**
	 * A price equal to CHART_UNUSED1 passes through getConvertPosition unchanged; the pair is also
	 * stored as max and min when the range cannot be read, leaving max below min.
	 */
	public static final double CHART_UNUSED1 = -1.e20;
	public static final double CHART_UNUSED2 = 1.e20;
	
	private Paint m_pPaint;

	private double	m_dMax;
	private double	m_dMin;
	
	private double	m_dWidth;
	
	private RectF m_pRect;
	private ArrayList<Double> m_pYPosition;
	private ArrayList<Double> m_pXPosition;
	
	// 환경 값
	private int m_nUpColor = (int)AxisColor.getColor(6);
	private int m_nDownColor =(int)AxisColor.getColor(8);
	private int m_nEqualColor = (int)AxisColor.getColor(3);
	private int m_nShadeUpTColor = (int)AxisColor.getColor(6);
	private int m_nShadeUpBColor = (int)AxisColor.getColor(1);
	private int m_nShadeDownTColor = (int)AxisColor.getColor(8);
	private int m_nShadeDownBColor = (int)AxisColor.getColor(1);
	
	private int m_nIndex = 0;
	/**
	 * Number of values in the visible window; 0 means every value is shown.
	 */
	private int m_nGapDividSize = 0;
	
	/**
	 * When true, bars grow from the y of price 0 and are coloured by which side of it they fall
	 * on; otherwise they rise from the bottom and are coloured against the previous bar.
	 */
	private boolean m_bReverse = false;
	
	/**
	 * Held by reference rather than copied, so changes the owner makes to the list show up at the
	 * next calculation.
	 */
	public ArrayList<Double> m_pData;
	
	public ChartBar(RectF rect,ArrayList<Double> pData, int nGap, boolean nReverse) 
	{
		m_pRect = rect;
		m_nGapDividSize  = nGap;
		m_bReverse	 = nReverse;
		m_pData		 = pData; 
		
		m_pPaint = new Paint();
		m_pPaint.setAntiAlias(true);
		m_pPaint.setColor(Color.BLACK);
		m_pPaint.setStyle(Paint.Style.FILL);
	}
	
	public void calculate()
	{
		if(m_pData == null) return;
		if(m_pData.size() < 1) return;
		
		// The lists are emptied before the window check below, so an out-of-range window leaves
		// them empty and drawChart draws nothing.
		if(m_pYPosition != null)
			m_pYPosition.clear();
		else m_pYPosition = new ArrayList<Double>();

		if(m_pXPosition != null)
			m_pXPosition.clear();
		else m_pXPosition = new ArrayList<Double>();

		if(m_nIndex + m_nGapDividSize > m_pData.size()) 
			return;

		int nIdx = 0, nSize = 0;
		if(m_nGapDividSize == 0)
		{
			nIdx = 0;
			nSize = m_pData.size();
		}
		else
		{
			nIdx = m_nIndex;
			nSize = m_nIndex + m_nGapDividSize;
		}
		
		for (int i = nIdx; i <nSize; i++) 
		{
			double dPos = getConvertPosition(m_pData.get(i));
			m_pYPosition.add(new Double(dPos));
		}
		
		double dWidth = 0;
		
		// Slot width is the rectangle width less one scaled unit, split across the window size, or
		// across the value count when the size is 0.
		if(m_nGapDividSize != 0) 
			dWidth = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1))/m_nGapDividSize;
		else dWidth = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1))/m_pYPosition.size();
			
		// The bar is two scaled width units narrower than its slot to leave a gap, or one pixel
		// narrower when the slot is too small. Example: width 101, unit 1 and window 10 give slot
		// 10, bar 8 and centres at 5, 15, 25 and onward from x 0.
		if(dWidth - AxisLayout.sharedLayout().convertToWidth(2) > 0) 
			m_dWidth = dWidth - AxisLayout.sharedLayout().convertToWidth(2);
		else m_dWidth = dWidth - 1;
		
		double dPos = 0;
		
		for (int i = nIdx; i <nSize; i++) 
		{
			dPos += dWidth;
			m_pXPosition.add(new Double(dPos  - dWidth / 2.0f));
		}
	}
	public void calculateMaxMin()
	{
		try{
			// Seeding from the first value throws on an empty list, and the catch then stores the
			// unused pair.
			m_dMax = m_pData.get(0);
			m_dMin = m_pData.get(0);
			// If the window runs past the list end, max and min stay at the first value.
			if(m_nIndex + m_nGapDividSize <= m_pData.size())
			{
				int nIdx = 0, nSize = 0;
				if(m_nGapDividSize == 0)
				{
					nIdx = 0;
					nSize = m_pData.size();
				}
				else
				{
					nIdx = m_nIndex;
					nSize = m_nIndex + m_nGapDividSize;
				}
				m_dMax = m_pData.get(nIdx);
				m_dMin = m_pData.get(nIdx);
				for (int i = nIdx; i <nSize; i++) 
				{
					m_dMax = Math.max(m_dMax, m_pData.get(i));
					m_dMin = Math.min(m_dMin, m_pData.get(i));
				}
			}
		}catch(Exception e){
			
			m_dMax = CHART_UNUSED1;
			m_dMin = CHART_UNUSED2;
		}
		
		// Positions are rebuilt after every range change, so drawChart matches the new scale.
		calculate();
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////
	// function setChartColor
	// In	int  : nUpColor
	//			int  : nDownColor
	//			int	 : nSameColor
	//			int  : nShadeUpTColor
	//			int	 : nShadeUpBColor
	//			int  : nShadeDownTColor
	//			int  : nShadeDownBColor
	// return	void : 
	////////////////////////////////////////////////////////////////////////////////////
	// 차트색상 지정
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setChartColor (int nUpColor, int nDownColor, int nSameColor,
			int nShadeUpTColor, int nShadeUpBColor, int nShadeDownTColor, int nShadeDownBColor)
	{
		// Each argument is a colour index resolved through AxisColor, not a colour value.
		m_nUpColor      = (int)AxisColor.getColor(nUpColor);
		m_nDownColor    = (int)AxisColor.getColor(nDownColor);
		m_nEqualColor   = (int)AxisColor.getColor(nSameColor);
		m_nShadeUpTColor   = (int)AxisColor.getColor(nShadeUpTColor);
		m_nShadeUpBColor   = (int)AxisColor.getColor(nShadeUpBColor);
		m_nShadeDownTColor   = (int)AxisColor.getColor(nShadeDownTColor);
		m_nShadeDownBColor   = (int)AxisColor.getColor(nShadeDownBColor);
	}
	
	public void dragMove(int nValue)
	{
		if(nValue > 0) 
		{
			// Forward moves are allowed only while the window ends before the list end; backward
			// moves are clamped so the index does not drop below 0.
			if(m_nIndex + m_nGapDividSize <   m_pData.size()) 
				m_nIndex = m_nIndex + nValue;
		}
		else 
		{
			if(m_nIndex > 0) 
				m_nIndex = Math.max(0, m_nIndex + nValue);
		}
		
		calculateMaxMin();
	}
	
	public void zoomOut()
	{
		// Widens the window by one value on each side, and only when there is room on both sides.
		if(m_nIndex > 0 && m_nIndex + m_nGapDividSize < m_pData.size())
		{
			m_nIndex--;
			m_nGapDividSize += 2;
		}
	}
	
	public void zoomIn()
	{
		// Narrows by one value on each side while more than 10 values are shown, so a window of 11
		// stops at 9.
		if(m_nGapDividSize > 10)
		{
			m_nIndex++;
			m_nGapDividSize -= 2;
		}
	}
	
	public int getCurrentIndex()
	{
		return m_nIndex;
	}

	public void drawChart(Canvas canvas)
	{
		if(m_pXPosition == null) return;
		if(m_pXPosition.size() < 1) return;
		if(m_pYPosition == null) return;
		if(m_pYPosition.size() < 1) return;
		
		// Clears any shader left from the previous draw; in reverse mode no shader is set again,
		// so those bars are plain colours.
		m_pPaint.reset();
		
		for (int i = 0; i < m_pXPosition.size(); i++) 
		{
			int nColor = m_nEqualColor;
			if(m_bReverse)
			{
				// A smaller y is higher on screen, so a value above the zero line gets the up
				// colour; positions are truncated to int for this test.
				if(m_pYPosition.get(i).intValue() < getConvertPosition(0))
						nColor = m_nUpColor;
				else if(m_pYPosition.get(i).intValue() > getConvertPosition(0))
						nColor = m_nDownColor; 
				else nColor = m_nEqualColor;
			}
			else
			{
				// A larger y than the previous bar means a lower value, which gets the down colour
				// and a gradient from the bar top to the rectangle bottom. The first bar has no
				// predecessor and uses the equal colour.
				if(i > 0 && m_pYPosition.get(i-1) < m_pYPosition.get(i))
				{
					nColor = m_nDownColor;
					m_pPaint.setShader(new LinearGradient(0, m_pYPosition.get(i).intValue(), 0, m_pRect.bottom, m_nShadeDownTColor, m_nShadeDownBColor, Shader.TileMode.CLAMP));
				}
				else if(i > 0 && m_pYPosition.get(i-1) > m_pYPosition.get(i))
				{
					nColor = m_nUpColor;
					m_pPaint.setShader(new LinearGradient(0, m_pYPosition.get(i).intValue(), 0, m_pRect.bottom, m_nShadeUpTColor, m_nShadeUpBColor, Shader.TileMode.CLAMP));
				}
				else
				{
					nColor = m_nEqualColor;
					m_pPaint.setShader(null);
				}
			}
			
			m_pPaint.setColor(nColor);
			m_pPaint.setStyle(Paint.Style.FILL);
			
			if(m_bReverse)
			{
				// Bars above the zero line span from the value down to the line, and other bars
				// span from the line down to the value.
				if(m_pYPosition.get(i).intValue() < getConvertPosition(0))
				{
					canvas.drawRect((float)(m_pXPosition.get(i) - m_dWidth / 2.0f), 
											m_pYPosition.get(i).floatValue(), 
											(float)(m_pXPosition.get(i) + m_dWidth / 2.0f), 
											(float)getConvertPosition(0), m_pPaint);
				}
				else
				{
					canvas.drawRect((float)(m_pXPosition.get(i) - m_dWidth / 2.0f), 
							(float)getConvertPosition(0), 
							(float)(m_pXPosition.get(i) + m_dWidth / 2.0f), 
							m_pYPosition.get(i).floatValue(), m_pPaint);
				}				
			}
			else
			{
				// 차트
				canvas.drawRect(
						(float)(m_pXPosition.get(i) - m_dWidth / 2.0f), 
						m_pYPosition.get(i).floatValue(), 
						(float)(m_pXPosition.get(i) + m_dWidth / 2.0f), 
						m_pRect.top + m_pRect.height(), m_pPaint);
			}
		}
	}
	
	public void setStartIndex(int nStart)
	{
		m_nIndex = nStart;
		
		calculateMaxMin();
	}
	
	/**
	 * Overrides the range and rebuilds positions against it; any later dragMove or setStartIndex
	 * recomputes the range from the data.
	 */
	public void setMaxMin(double dMax, double dMin)
	{
		m_dMax = dMax;
		m_dMin = dMin;
		
		calculate();
	}
	
	public double getMax()
	{
		return m_dMax;
	}
	
	public double getMin()
	{
		return m_dMin;
	}
	
	public float getBongWidth()
	{
		float fWidth = 0;
		
		// Gives the slot width without the gap that calculate subtracts; with a window size of 0
		// it divides by the y list size, so calculate must have filled that list first.
		if(m_nGapDividSize != 0) 
			fWidth = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight((float)1.0)) / m_nGapDividSize;
		else fWidth = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight((float)1.0)) / m_pYPosition.size();
		
		return fWidth;
	}	
	
	public double getXPosition(int nIdx)
	{
		// Returns 0 when the index is past the end or when no positions have been calculated.
		if(m_pXPosition != null && m_pXPosition.size() > nIdx)
			return m_pXPosition.get(nIdx);
		else return 0;
	}
	
	public double getConvertPosition(double dPrice)
	{
		if(dPrice == CHART_UNUSED1)
			return dPrice;

		// A flat range avoids dividing by zero. A range fixed at 0 maps to the bottom, any other
		// flat value to mid-height.
		if (m_dMax == m_dMin)
		{
			if (m_dMax == 0)
				return (double)m_pRect.top + (double)m_pRect.height();
			else
				return (double)m_pRect.top + (double)m_pRect.height() / (double)2.0f;
		}
		// Maps linearly, with min at the bottom edge and max at the top. Example: top 0, height
		// 100, min 10, max 30 and price 20 give 50.
		if(dPrice == 0)
			return m_pRect.top + ((double)m_pRect.height() - ((dPrice - m_dMin) * (double)m_pRect.height()) / (m_dMax - m_dMin));
		else
			return m_pRect.top + ((double)m_pRect.height() - ((dPrice - m_dMin) * (double)m_pRect.height()) / (m_dMax - m_dMin));
	}
}
