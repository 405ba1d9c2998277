/*
 * Lays out and draws a candlestick chart for a sliding window of CandleData entries inside a fixed
 * Rect. The window starts at m_nIndex and holds m_nGapDividSize candles. dragMove, zoomIn, zoomOut
 * and setStartIndex move or resize the window. calculateMaxMin, or setMaxMin with an outside
 * range, fixes the vertical range and then calls calculate, which writes pixel positions into each
 * visible CandleData. drawChart only reads those fields, so one of the two must run after any
 * window or data change and before drawing; the list passed to the constructor is held by
 * reference and its entries are written in place.
 */
package axis.form.customs.ChartComponent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisColor;
import axis.common.AxisLayout;

import java.util.ArrayList;

public class ChartCandle
{
	/**
	 * Sentinel value: getConvertPosition returns it unchanged instead of mapping it to a pixel.
	 */
	public static final double CHART_UNUSED1 = -1.0e+20;
	public static final double CHART_UNUSED2 = 1.0e+20;
	
	private Rect		m_pRect;
	private Paint 		m_pPaint;
	private int			m_nUpColor = (int) AxisColor.getColor(3L);
	private int			m_nDownColor = (int) AxisColor.getColor(4L);
	private int			m_nEqualColor = (int) AxisColor.getColor(1L);
	private int			m_nSideMargin = 0;
	/**
	 * Number of candles in the visible window; starts as nCount and changes by two on each zoom
	 * step.
	 */
	private	int			m_nGapDividSize;
	/**
	 * Index in m_pCandleData of the first visible candle.
	 */
	private	int			m_nIndex;
	public ArrayList<CandleData> m_pCandleData;
	
	public ChartCandle(Rect pRect,ArrayList<CandleData> pCandleData,
			int nCount,int nSideMargin,int nUpColor,int nDownColor,int nEqualColor)
	{
		m_nIndex = 0;
		
		m_pRect = pRect;
		m_pCandleData = pCandleData;
		m_nGapDividSize = nCount;
		m_nSideMargin = nSideMargin;
		
		m_pPaint = new Paint();
		m_pPaint.setAntiAlias(true);
		m_pPaint.setColor(0xff000000);
		
		m_nUpColor			= (int) AxisColor.getColor(nUpColor);
		m_nDownColor		= (int) AxisColor.getColor(nDownColor);
		m_nEqualColor		= (int) AxisColor.getColor(nEqualColor);
	}
	
	/**
	 * Draws one candle from pixel fields already set by calculate: a 2px wick from high to low at
	 * x, then either a horizontal tick of the candle's width when open and close coincide, or a
	 * filled body between them. A body leaves the paint in FILL style, so the stroke style must be
	 * reset at the start of each call.
	 */
	static public void drawCandle(Canvas canvas,CandleData candleData,Paint paint)
	{
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawLine((float)candleData.x, (float)candleData.highPointY, (float)candleData.x, (float)candleData.lowPointY, paint);
		if(candleData.openPointY == candleData.closePointY)
		{
			canvas.drawLine((float)candleData.x-(float)candleData.width/2.f, (float)candleData.closePointY, (float)candleData.x+(float)candleData.width/2.f, (float)candleData.closePointY, paint);
		}
		else
		{
			paint.setStyle(Paint.Style.FILL);
			// drawRect wants the top edge first, so the smaller Y of open and close goes first; a
			// smaller Y means a higher price on screen.
			if(candleData.openPointY < candleData.closePointY)
			{
				canvas.drawRect((float)candleData.x-(float)candleData.width/2.f,(float)candleData.openPointY,
						(float)candleData.x+(float)candleData.width/2.f,(float)candleData.closePointY,paint);
			}
			else
			{
				canvas.drawRect((float)candleData.x-(float)candleData.width/2.f,(float)candleData.closePointY,
						 (float)candleData.width/2.f+(float)candleData.x,(float)candleData.openPointY,paint);
			}
		}
	}

	public void setStartIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	
	/**
	 * Maps a price to a Y pixel in m_pRect with 5px padding at top and bottom, so higher prices
	 * sit higher. For example, with top 0, height 110, min 0 and max 100, val 100 gives 110 - 100
	 * - 5 = 5 and val 0 gives 105. When max equals min there is no range to scale by, so a zero
	 * range puts every value on the bottom edge and any other puts it on the vertical middle.
	 */
	public double getConvertPosition( double val )
	{
		if( val == CHART_UNUSED1 ) {
			return val;
		} else if( m_dMax == m_dMin ) {
			return (m_dMax == 0 ? m_pRect.height() : m_pRect.height()/2) + m_pRect.top;
		} else {
			double fTop    = m_pRect.top;
			double fHeight = m_pRect.height();
			return ( fHeight - (val-m_dMin) * (m_pRect.height()-10) / (m_dMax - m_dMin) - 5 ) + fTop;
		}
	}
	
	private double m_dMax,m_dMin;
	
	/**
	 * Scrolls the window by nDelta candles. A forward move is refused once the window already
	 * reaches the end of the list. A backward move is refused at index 0 and clamped so the index
	 * never drops below 0.
	 */
	public void dragMove(int nDelta)
	{
		if(nDelta > 0)
		{
			if(m_nIndex+m_nGapDividSize >= m_pCandleData.size())
				return;
			m_nIndex = m_nIndex+nDelta;
		}
		else
		{
			if(m_nIndex <= 0)
				return;
			m_nIndex = Math.max(0, m_nIndex+nDelta);
		}
	}
	
	/**
	 * Grows the window by one candle on each side, keeping it centred; does nothing when the
	 * window already touches either end of the list.
	 */
	public void zoomOut()
	{
		if(m_nIndex <= 0)
			return;
		if(m_nIndex+m_nGapDividSize >= m_pCandleData.size())
			return;
		m_nIndex--;
		m_nGapDividSize++;
		m_nGapDividSize++;
	}
	
	/**
	 * Drops one candle from each side, the reverse of zoomOut, but stops once the window holds 10
	 * or fewer.
	 */
	public void zoomIn()
	{
		if(m_nGapDividSize <= 10)
			return;
		m_nIndex++;
		m_nGapDividSize--;
		m_nGapDividSize--;
	}
	
	public void setChartColor(int nUpColor,int nDownColor,int nEqualColor)
	{
		m_nUpColor 		= (int) AxisColor.getColor(nUpColor);
		m_nDownColor	= (int) AxisColor.getColor(nDownColor);
		m_nEqualColor	= (int) AxisColor.getColor(nEqualColor);
	}
	
	/**
	 * Writes the pixel fields of each visible candle. Returns early for a null or empty list or a
	 * window past the end; needs m_dMax and m_dMin set first.
	 */
	public void calculate()
	{
		if(m_pCandleData == null)
			return;
		if(m_pCandleData.size() < 1)
			return;
		if(m_nIndex+m_nGapDividSize > m_pCandleData.size())
			return;
		for(int i=m_nIndex;i<m_nIndex+m_nGapDividSize;i++)
		{
			m_pCandleData.get(i).highPointY		= getConvertPosition(m_pCandleData.get(i).highData);
			m_pCandleData.get(i).lowPointY		= getConvertPosition(m_pCandleData.get(i).lowData);
			m_pCandleData.get(i).openPointY		= getConvertPosition(m_pCandleData.get(i).openData);
			m_pCandleData.get(i).closePointY	= getConvertPosition(m_pCandleData.get(i).closeData);
		}
		double fInterval,fIntervalStart;
		// Each candle gets a slot equal to the rect width, less one layout unit, divided by the
		// window size.
		if(m_nGapDividSize != 0)
			fInterval = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_nGapDividSize;
		else
			fInterval = (m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_pCandleData.size();
		fIntervalStart = 0;
		// Side margin 2 selects a centred layout: each candle sits in the middle of its slot and
		// is 2px narrower than it. A slot of 10, for example, puts centres at 5, 15, 25 with width
		// 8. A null entry stops the layout there.
		if(m_nSideMargin == 2)
		{
			for(int i = m_nIndex; i < m_nIndex+m_nGapDividSize; i++)
			{
				fIntervalStart += fInterval;
				if(m_pCandleData.get(i) == null)
				{
					return;
				}
				
				m_pCandleData.get(i).x = fIntervalStart - fInterval / 2;
				m_pCandleData.get(i).width = fInterval - 2;
			}
			return ;
		}	
		// gap left between candles once every candle has its margin-reduced width
		double fOffset = (m_pRect.width() - (fInterval - m_nSideMargin - m_nSideMargin)*m_nGapDividSize)/(m_nGapDividSize-1);
		
		// Each candle is the slot minus both margins, and the leftover width is shared as equal
		// gaps so that the first candle touches the left edge and the last touches the right. With
		// width 100, slot 10, margin 1 and 10 candles, the width is 8, the gap 20/9 ≈ 2.22 and x =
		// 4 + 10.22·k, so the last centre is 96 and its right edge is 100.
		for(int i = m_nIndex; i < m_nIndex+m_nGapDividSize; i++)
		{
			if(m_pCandleData.get(i) == null)
			{
				return;
			}
			
			m_pCandleData.get(i).width = fInterval - m_nSideMargin - m_nSideMargin;
			m_pCandleData.get(i).x = (m_pCandleData.get(i).width) / 2 +
					(fInterval - m_nSideMargin - m_nSideMargin + fOffset) * (i-m_nIndex);
		}
	}
	
	/**
	 * Takes the highest high and lowest low in the window, then recalculates positions. If the
	 * window runs past the end, only the first visible candle sets the range. If even that lookup
	 * throws, as on an empty list, the range is set inverted to -1e20 and 1e20.
	 */
	public void calculateMaxMin()
	{
		try
		{
			m_dMax = m_pCandleData.get(m_nIndex).highData;
			m_dMin = m_pCandleData.get(m_nIndex).lowData;
	
			if(m_nIndex+m_nGapDividSize <= m_pCandleData.size())
			{
				for(int i=m_nIndex;i<m_nIndex+m_nGapDividSize;i++)
				{
					m_dMax = Math.max(m_dMax, m_pCandleData.get(i).highData);
					m_dMin = Math.min(m_dMin, m_pCandleData.get(i).lowData);
				}
			}
		}
		catch(Exception e)
		{
			m_dMax = -1.0e+20;
			m_dMin = 1.0e+20;
		}
		calculate();
	}
	
	/**
	 * Uses a range supplied from outside rather than the window's own highs and lows, then
	 * recalculates.
	 */
	public void setMaxMin(double dMax, double dMin)
	{
		m_dMax = dMax;
		m_dMin = dMin;
		calculate();
	}
	
	public double getMin()
	{
		return m_dMin;
	}
	
	public double getMax()
	{
		return m_dMax;
	}
	
	
	/**
	 * Colour follows open against close. On a tie, the open is compared with the previous entry's
	 * close, which may lie before the window; list entry 0 keeps the equal colour.
	 */
	public void drawChart(Canvas canvas)
	{
		if(m_nIndex + m_nGapDividSize > m_pCandleData.size())
			return;
		for(int i = m_nIndex; i < m_nIndex + m_nGapDividSize; i++)
		{
			int nColor = m_nEqualColor;
			if(m_pCandleData.get(i).openData > m_pCandleData.get(i).closeData)
				nColor = m_nDownColor;			
			else if(m_pCandleData.get(i).openData < m_pCandleData.get(i).closeData)
				nColor = m_nUpColor;
			else if(i == 0)
				nColor = m_nEqualColor;
			else if(m_pCandleData.get(i).openData > m_pCandleData.get(i-1).closeData)
				nColor = m_nUpColor;
			else if(m_pCandleData.get(i).openData < m_pCandleData.get(i-1).closeData)
				nColor = m_nDownColor;
			
			m_pPaint.setColor(nColor);
			drawCandle(canvas,m_pCandleData.get(i),m_pPaint);
		}
	}
	
	/**
	 * One candle: the four prices are input, while width, x and the four PointY values are pixels
	 * written by calculate.
	 */
	public static class CandleData
	{
		public double highData;
		public double lowData;
		public double openData;
		public double closeData;
		
		public double width;
		public double x;
		
		public double openPointY;
		public double closePointY;
		public double highPointY;
		public double lowPointY;
	}
}
