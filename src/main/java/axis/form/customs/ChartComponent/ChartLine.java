/*
 * Draws a single-series line chart onto an Android Canvas inside a given rectangle.
 * calculateMaxMin or setMaxMin sets the value range, and calculate() turns the data into parallel
 * X and Y screen-position lists, spreading points evenly across the width. drawChart may first
 * draw a horizontal reference line at the stored reference value. It then splits the polyline into
 * runs above, on or below that line, and strokes each run in its own colour, optionally with a
 * gradient fill. In candle mode only a window of values starting at m_nIndex is placed; dragMove,
 * setStartIndex and the zoom methods move or resize that window. Calls must go in this order: set
 * data, fix the range and positions, then draw.
 */
package axis.form.customs.ChartComponent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paints are built once and reused across draws, so colour, alpha and path effect set during one
 * draw carry into the next.
 */
public class ChartLine {
	private RectF m_pRect;
	/**
	 * This is the caller's own list, not a copy; setData replaces its contents in place.
	 */
	public ArrayList<Double> m_pData;
	
	/**
	 * In candle mode this holds only the visible window, so position index 0 matches data index
	 * m_nIndex.
	 */
	private ArrayList<Double> m_pYPosition;
	private ArrayList<Double> m_pXPosition;
	
	/**
	 * Colours for runs above, below and on the reference line, resolved through AxisColor;
	 * setChartColor replaces them.
	 */
	private int m_nUpColor = (int)AxisColor.getColor(103);
	private int m_nDownColor = (int)AxisColor.getColor(104);
	private int m_nEqualColor = (int)AxisColor.getColor(53);
	
	/**
	 * Top and bottom gradient colours for the filled area, used only when m_bFill is set.
	 */
	private int m_nShadeUpTColor = (int)AxisColor.getColor(0);
	private int m_nShadeUpBColor = (int)AxisColor.getColor(0);
	private int m_nShadeDownTColor = (int)AxisColor.getColor(0);
	private int m_nShadeDownBColor = (int)AxisColor.getColor(0);
	
	private int m_nNormalLineColor = (int)AxisColor.getColor(53);
	/**
	 * Zero leaves the paint's alpha alone; setLineAlpha stores a 0–255 value here.
	 */
	private int m_nAlpha = 0;
	
	/**
	 * The initial value equals CHART_UNUSED1, which getConvertPosition returns unchanged, so until
	 * setPreData runs the reference Y sits far above the rect and ordinary points all compare as
	 * down.
	 */
	private double m_dPreData = -1E20;
	private double m_dMax;
	private double m_dMin;
	
	/**
	 * On failure calculateMaxMin sets the max to UNUSED1 and the min to UNUSED2, and
	 * getConvertPosition passes UNUSED1 through without scaling.
	 */
	public static final double CHART_UNUSED1 = -1E20;
	public static final double CHART_UNUSED2 = 1E20;
	
	/**
	 * Up means a smaller screen Y than the reference, which is a larger value because
	 * getConvertPosition puts high values near the top.
	 */
	public static final int m_nStateUp		=  1;
	public static final int m_nStateEqual 	=  0;
	public static final int m_nStateDown	= -1;
	
	
	private boolean m_bFill = false;		// fill the area between the line and the reference line
	private boolean m_bDotLine = false;		// draw the line dashed
	private int m_nThick = 1;				// line thickness
	/**
	 * In candle mode this is the window length; otherwise it is the point count used for spacing.
	 * Zero means spacing comes from the number of placed positions.
	 */
	private int m_nGapDividSize = 0;
	private int m_nIndex = 0;
	
	private boolean m_bNormalLineVisible = false;
	private int m_nNormalLineThick = 1;
	private boolean m_bDotNormalLine = false;
	
	private boolean m_bWithBong = false;	// drawn over a candle chart: only a window of the data is shown
	
	private Paint m_pPaint;
	private Paint m_pPaintShader;
	private Paint m_pPaintNormalLine;
	
	private Paint	m_pMinCirclePaint = null; 
	private Paint	m_pMaxCirclePaint = null;	
	private Paint	m_pMinValPaint = null;
	private Paint	m_pMaxValPaint = null;
	
	private DashPathEffect	m_dashPathEffect;
	private int m_nMaxIndex = -1;		// index of the maximum value
	private int m_nMinIndex = -1;		// index of the minimum value
	
	// 1: X positions are offset by the left edge of the rect
	private int m_nType = 0;
	
	/**
	 * Delegates everything else to the other constructor; with nType 1, calculate shifts every X
	 * by the rect's left edge.
	 */
	public ChartLine(RectF rect, ArrayList<Double> data, boolean bFill, boolean bDot, int nThick, int nGapDividSize, boolean bWithBong, int nType)
	{
		this(rect, data, bFill, bDot, nThick, nGapDividSize, bWithBong);
		m_nType = nType;
		
	}
	
	/**
	 * Positions stay empty until calculate runs, so drawChart and drawMaxMinValue do nothing
	 * before then.
	 */
	public ChartLine(RectF rect, ArrayList<Double> data, boolean bFill, boolean bDot, int nThick, int nGapDividSize, boolean bWithBong)
	{
		m_pRect	= rect;
		m_bFill	= bFill;
		m_bDotLine = bDot;
		m_nThick = nThick;
		m_nGapDividSize = nGapDividSize;
		m_bWithBong = bWithBong;
		
		m_pData	= data;
		m_pYPosition = new ArrayList<Double>();
		m_pXPosition = new ArrayList<Double>();
		
		// Five on, five off, phase 1; the series line and the reference line share this effect.
		m_dashPathEffect = new DashPathEffect(new float[] {5, 5}, 1);
		
		m_pPaint = new Paint();
		m_pPaint.setAntiAlias(true);
		m_pPaint.setColor(Color.BLACK);
		m_pPaint.setStyle(Paint.Style.STROKE);
		
		m_pPaintShader = new Paint(); 
		m_pPaintShader.setAntiAlias(true); 
		m_pPaintShader.setColor(Color.BLACK); 
		m_pPaintShader.setStyle(Paint.Style.FILL); 
		
		m_pPaintNormalLine = new Paint(); 
		m_pPaintNormalLine.setAntiAlias(true); 
		m_pPaintNormalLine.setColor(Color.BLACK); 
		m_pPaintNormalLine.setStyle(Paint.Style.STROKE); 
		
		m_pMaxCirclePaint = new Paint(); 
		m_pMaxCirclePaint.setAntiAlias(true); 
		m_pMaxCirclePaint.setColor(AxisColor.getARGB(103));
		m_pMaxCirclePaint.setStyle(Paint.Style.FILL); 
		m_pMinCirclePaint = new Paint(); 
		m_pMinCirclePaint.setAntiAlias(true);
		m_pMinCirclePaint.setColor(AxisColor.getARGB(104));
		m_pMinCirclePaint.setStyle(Paint.Style.FILL); 
		
		Typeface font = AxisFont.getInstance().getFont(null, Typeface.NORMAL, 0);	
		int defaultSize = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
		
		m_pMaxValPaint = new Paint(); 
		m_pMaxValPaint.setAntiAlias(true); 
		m_pMaxValPaint.setColor(AxisColor.getARGB(103));
		m_pMaxValPaint.setTextSize(defaultSize); 
		m_pMaxValPaint.setTypeface(font); 
		m_pMinValPaint = new Paint(); 
		m_pMinValPaint.setAntiAlias(true); 
		m_pMinValPaint.setColor(AxisColor.getARGB(104));
		m_pMinValPaint.setTextSize(defaultSize); 
		m_pMinValPaint.setTypeface(font); 
	}
	
	
	
	// Converts the data into screen X/Y positions
	public void calculate()
	{
		if(m_pData == null || m_pData.size() < 1)
		{
			return;
		}
		
		if(m_pYPosition != null)
		{
			m_pYPosition.clear();
		}
		else
		{
			m_pYPosition = new ArrayList<Double>();
		}
		
		if(m_pXPosition != null)
		{
			m_pXPosition.clear();
		}
		else
		{
			m_pXPosition = new ArrayList<Double>();
		}
		
		double xStartPosition = 0;
		double xInterval = 0;
		
		// With candles each point sits at the centre of its candle slot
		if(m_bWithBong)
		{
			// If the window runs past the end of the data, no Y is added at all, so drawChart
			// later returns early.
			if(m_nIndex + m_nGapDividSize <= m_pData.size())
			{
				for(int i = m_nIndex; i < m_nIndex + m_nGapDividSize; i++)
				{
					try{
						double dValue = m_pData.get(i);
						dValue = getConvertPosition(dValue);
						m_pYPosition.add((dValue));
					}catch(Exception e){
						continue;
					}
				}
			}
			
			double adjSize = 0;
			if(m_nGapDividSize != 0)
			{
				// Slot width is the width less one layout unit, divided by the window length. With
				// width 301, a unit of 1 and 10 slots, slots are 30 wide and points fall at 15,
				// 45, 75 and so on.
				adjSize = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / m_nGapDividSize);
			}
			else
			{
				adjSize = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_pYPosition.size()));
			}
			xInterval = adjSize;
			xStartPosition = xInterval / 2;
		}
		else
		{
			// Converts from a snapshot copy, so the loop works on a fixed list even if m_pData
			// changes.
			ArrayList<Double> sourceData = new ArrayList<Double>();
			
			if(m_pData != null)
			{
				sourceData.addAll(m_pData);
			}
			
			for(int i = 0; i < sourceData.size(); i++)
			{
				try{
					double dValue = sourceData.get(i);
					dValue = getConvertPosition(dValue);
					m_pYPosition.add((dValue));
				}catch(Exception e){
					continue;
				}
			}
			
			sourceData.clear();
			double adjSize = 0;
			if(m_nGapDividSize != 0)
			{
				// Without candles the first and last points touch the edges, so the divisor is the
				// count minus one. With width 201, a unit of 1 and 5 points, X is 0, 50, 100, 150,
				// 200.
				adjSize = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_nGapDividSize - 1));
			}
			else
			{
				adjSize = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_pYPosition.size() - 1));
			}
			xInterval = adjSize;
		}
		
		
		if(this.m_nType == 1)
		{
			xStartPosition += m_pRect.left;
		}
		
		
		// X values are built by adding the interval from the start, giving one X for each Y.
		double dValue = xStartPosition;
		m_pXPosition.add((dValue));
		
		for(int i = 1; i < m_pYPosition.size(); i++)
		{
			dValue += xInterval;
			
			if(m_pYPosition.get(i - 1) == null)
			{
				return;
			}
			
			m_pXPosition.add((dValue));
		}
	}
	/**
	 * Finds the extremes of the data, or of the window in candle mode, then recomputes positions
	 * so the new scale applies. Because it compares with <= and >=, ties record the last index:
	 * for [3,7,7,2,2] the max index is 2 and the min index is 4. Any exception, for example on
	 * empty data, sets the sentinel range.
	 */
	public void calculateMaxMin()
	{
		try{
			// Seeds both extremes from the first value in scope, so values outside the window
			// cannot affect them.
			m_dMax = m_pData.get(m_bWithBong ? m_nIndex : 0);
			m_dMin = m_pData.get(m_bWithBong ? m_nIndex : 0);
			if(m_bWithBong)
			{
				if(m_nIndex + m_nGapDividSize <= m_pData.size())
				{
					for(int i = m_nIndex; i < m_nIndex + m_nGapDividSize; i++)
					{
						if(m_dMax <= m_pData.get(i))
						{
							m_nMaxIndex = i;
						}
						m_dMax = Math.max(m_dMax, m_pData.get(i));
						if(m_dMin >= m_pData.get(i))
						{
							m_nMinIndex = i;
						}
						m_dMin = Math.min(m_dMin, m_pData.get(i));
					}
				}
			}
			else
			{
				for(int i = 0; i < m_pData.size(); i++)
				{
					if(m_dMax <= m_pData.get(i))
					{
						m_nMaxIndex = i;
					}
					
					m_dMax = Math.max(m_dMax, m_pData.get(i));
					
					if(m_dMin >= m_pData.get(i))
					{
						m_nMinIndex = i;
					}
					
					m_dMin = Math.min(m_dMin, m_pData.get(i));
				}
			}
		}catch(Exception e){
			m_dMax = CHART_UNUSED1;
			m_dMin = CHART_UNUSED2;
		}
		calculate();
	}
	
	
	/**
	 * Only the direction is checked against the bounds: a forward shift needs the window to end
	 * before the data does, and a backward shift needs an index above zero. Range and positions
	 * are recomputed afterwards.
	 */
	public void dragMove(int shiftIndex)
	{
		if(shiftIndex > 0)
		{
			if(m_nIndex + m_nGapDividSize < m_pData.size())
			{
				m_nIndex += shiftIndex;
			}
		}
		else
		{
			if(m_nIndex > 0)
			{
				m_nIndex += shiftIndex;
			}
		}
		
		calculateMaxMin();
	}
	
	
	public void drawChart(Canvas c)
	{
		if(m_pXPosition == null || m_pXPosition.size() < 1)
		{
			return;
		}
		
		if(m_pYPosition == null || m_pYPosition.size() < 1)
		{
			return;
		}
		
		m_pPaint.setStrokeWidth(m_nThick);
		if(m_bDotLine)
		{
			m_pPaint.setPathEffect(m_dashPathEffect);
		}
		
		if(m_bNormalLineVisible)
		{
			if(m_bDotNormalLine)
			{
				m_pPaintNormalLine.setPathEffect(m_dashPathEffect);
			}
			
			m_pPaintNormalLine.setStrokeWidth(m_nNormalLineThick);
			m_pPaintNormalLine.setColor(m_nNormalLineColor);
			// Reference Y uses the same scale as the data points.
			float dPosY = (float)getConvertPosition(m_dPreData);
			Path path = new Path();
			path.moveTo((float)(double)m_pXPosition.get(0), dPosY);
			// The line ends at the rect width in rect-local terms, matching X positions that start
			// at 0 unless m_nType is 1.
			path.lineTo(m_pRect.width(), dPosY);
			c.drawPath(path, m_pPaintNormalLine);
		}
		
		drawGraph(c);
	}
	
	
	/**
	 * Walks neighbouring pairs of points and gathers runs that share a state, drawing a run when
	 * the next point's state differs. An up/down crossing adds the interpolated crossing point to
	 * both runs so they meet on the reference line.
	 */
	private void drawGraph(Canvas c)
	{
		ArrayList<PointF> pointArr = new ArrayList<PointF>();
		float dPosY = (float)getConvertPosition(m_dPreData);
		
		float nWidth;
		if(m_nGapDividSize != 0)
		{
			// Same spacing formula as calculate(), so the interpolation below stays in step with
			// the real X gaps.
			nWidth = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_bWithBong ? m_nGapDividSize : (m_nGapDividSize - 1)));
		}
		else
		{
			nWidth = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_bWithBong ? m_pYPosition.size() : (m_pYPosition.size() - 1)));
		}
		
		float nAddEvenX = 0;
	
		int nState = m_nStateDown;
		int nBeforState = m_nStateDown;
		
		// Stops one short of the end because each step also looks at point i+1; the final point is
		// added after the loop.
		for(int i = 0; i < m_pYPosition.size() - 1; i++)
		{
			//1. state of the current point against the reference line
			if(m_pYPosition.get(i) < dPosY)
			{
				nState = m_nStateUp;
			}
			else if(m_pYPosition.get(i) == dPosY)
			{
				nState = m_nStateEqual;
			}
			else
			{
				nState = m_nStateDown;
			}
			
			//2. state of the next point
			if(m_pYPosition.get(i + 1) < dPosY)
			{
				nBeforState = m_nStateUp;
			}
			else if(m_pYPosition.get(i + 1) == dPosY)
			{
				nBeforState = m_nStateEqual;
			}
			else
			{
				nBeforState = m_nStateDown;
			}
			
			
			//3. split the line where it crosses the reference line
			if(nState == m_nStateUp)
			{
				// The next point touches the line, so this run closes with both points and the
				// following run starts from that touching point.
				if(nState != nBeforState && nBeforState == m_nStateEqual)
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i + 1), (float)(double)m_pYPosition.get(i + 1)));
					drawGraph(c, nState, pointArr);
					pointArr.clear();
				}
				else if(nState != nBeforState && nBeforState == m_nStateDown)
				{
					// Linear interpolation of where the segment meets the reference line. With Y
					// 40 then 80, reference 60 and spacing 20, the crossing is 10 px right of
					// point i. nWidth matches the X spacing from calculate().
					nAddEvenX = ((dPosY - (float)(double)m_pYPosition.get(i)) * nWidth) / ((float)(double)m_pYPosition.get(i + 1) - (float)(double)m_pYPosition.get(i));
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i) + nAddEvenX, dPosY));
					drawGraph(c, nState, pointArr);
					pointArr.clear();
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i) + nAddEvenX, dPosY));
				}
				else
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
				}
			}
			else if(nState == m_nStateEqual)
			{
				// A point on the line closes the current run and is added again to open the next,
				// so neighbouring runs share it.
				if(nState != nBeforState)
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
					drawGraph(c, nState, pointArr);
					pointArr.clear();
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
				}
				else
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
				}
			}
			else
			{
				if(nState != nBeforState &&  nBeforState == m_nStateEqual)
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i + 1), (float)(double)m_pYPosition.get(i + 1)));
					drawGraph(c, nState, pointArr);
					pointArr.clear();
				}
				else if(nState != nBeforState && nBeforState == m_nStateUp)
				{
					nAddEvenX = ((dPosY - (float)(double)m_pYPosition.get(i)) * nWidth) / ((float)(double)m_pYPosition.get(i + 1) - (float)(double)m_pYPosition.get(i));
					
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i) + nAddEvenX, dPosY));
					drawGraph(c, nState, pointArr);
					pointArr.clear();
					
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i) + nAddEvenX, dPosY));
				}
				else
				{
					pointArr.add(new PointF((float)(double)m_pXPosition.get(i), (float)(double)m_pYPosition.get(i)));
				}
			}
		}
		
		// The last run gets the final point and takes its colour from that point's state.
		if(pointArr.size() > 0)
		{
			if(m_pYPosition.get(m_pYPosition.size() - 1) < dPosY)
			{
				nState = m_nStateUp;
			}
			else if(m_pYPosition.get(m_pYPosition.size() - 1) == dPosY)
			{
				nState = m_nStateEqual;
			}
			else
			{
				nState = m_nStateDown;
			}
	
			pointArr.add(new PointF((float)(double)(m_pXPosition.get(m_pXPosition.size() - 1)), (float)(double)(m_pYPosition.get(m_pYPosition.size() - 1))));
			drawGraph(c, nState, pointArr);
		}
		
		pointArr.clear();
	}
	
	
	/**
	 * Strokes the points as one polyline in the state's colour. With fill on, it closes the path
	 * down to the reference Y and fills it with a vertical gradient: from the view top to the
	 * reference for up, and from the reference to the rect height for down. An equal run keeps
	 * whatever shader was set last.
	 */
	private void drawGraph(Canvas c, int nState, ArrayList<PointF> pointArr)
	{
		Path path = new Path();
		
		if(pointArr == null || pointArr.size() <1)
		{
			return;
		}
		
		for(int i = 0; i < pointArr.size(); i++)
		{
			if(i == 0)
			{
				path.moveTo(pointArr.get(i).x, pointArr.get(i).y);
			}
			else
			{
				path.lineTo(pointArr.get(i).x, pointArr.get(i).y);
			}
		}
		
		float dPosY = (float)getConvertPosition(m_dPreData);
		RectF topRect = null;
		
		if(nState == m_nStateUp)
		{
			topRect = new RectF(0, 0, m_pRect.width(), (int)dPosY);
			m_pPaintShader.setShader(new LinearGradient(topRect.left, topRect.top, topRect.left, topRect.bottom, m_nShadeUpTColor, m_nShadeUpBColor, Shader.TileMode.CLAMP));
			m_pPaint.setColor(m_nUpColor);
		}
		else if(nState == m_nStateDown)
		{
			topRect = new RectF(0, (int)dPosY, m_pRect.width(), m_pRect.height());
			m_pPaintShader.setShader(new LinearGradient(topRect.left, topRect.top, topRect.left, topRect.bottom, m_nShadeDownTColor, m_nShadeDownBColor, Shader.TileMode.CLAMP));
			m_pPaint.setColor(m_nDownColor);
			
		}
		else if(nState == m_nStateEqual)
		{
			m_pPaint.setColor(m_nEqualColor);
		}
		
		// Applied after setColor because setColor also replaces the paint's alpha.
		if(m_nAlpha > 0)
		{
			m_pPaint.setAlpha(m_nAlpha);
		}
		c.drawPath(path, m_pPaint);
		
		if(m_bFill)
		{
			// Dropping both ends to the reference Y makes the fill cover the area between the line
			// and the reference.
			path.lineTo(pointArr.get(pointArr.size() - 1).x, dPosY);
			path.lineTo(pointArr.get(0).x, dPosY);
			c.drawPath(path, m_pPaintShader);
		}
		
		path.reset();
	}
	
	
	/**
	 * Marks the max and min points with circles of radius fSize and labels each with its value cut
	 * to an integer with grouping separators. It needs calculateMaxMin to have recorded both
	 * indexes.
	 */
	public void drawMaxMinValue(Canvas c, float fSize)
	{
		if(m_pXPosition == null || m_pXPosition.size() < 1)
		{
			return;
		}
		
		if(m_pYPosition == null || m_pYPosition.size() < 1)
		{
			return;
		}
		
		if(m_pMaxCirclePaint == null || m_pMinCirclePaint == null)
		{
			return;
		}

		if(m_nMaxIndex == -1 || m_nMinIndex == -1)
		{
			return;
		}
		
		// with candles the positions hold only the window, which starts at m_nIndex
		int nBase = m_bWithBong ? m_nIndex : 0;
		double dMaxXPosition  = m_pXPosition.get(m_nMaxIndex - nBase);
		double dMinXPosition = m_pXPosition.get(m_nMinIndex - nBase);
		
		double dMaxYPosition = m_pYPosition.get(m_nMaxIndex - nBase);
		double dMinYPosition = m_pYPosition.get(m_nMinIndex - nBase);
		
		c.drawCircle((float)dMaxXPosition, (float)dMaxYPosition, fSize, m_pMaxCirclePaint);
		c.drawCircle((float)dMinXPosition, (float)dMinYPosition, fSize, m_pMinCirclePaint);
		
		Rect validateRect = new Rect();  
		// The int cast truncates toward zero, so 1234.9 prints as 1,234 where the locale groups
		// with commas.
		String strValue = String.format("%,d", (int)m_dMax);
		m_pMaxValPaint.getTextBounds(strValue, 0, strValue.length(), validateRect);

		float nValue = 0;
		// put the label on the left when it would run past the right edge
		if((dMaxXPosition + (double)validateRect.width() + AxisLayout.sharedLayout().convertToWidth(5.0f)) > (double)m_pRect.width())
		{
			m_pMaxValPaint.setTextAlign(Paint.Align.RIGHT);
			nValue = (float)dMaxXPosition - AxisLayout.sharedLayout().convertToWidth(5.0f);
			// Moving the baseline down by half the text height centres the label roughly on the
			// point.
			c.drawText(strValue, nValue, (float)dMaxYPosition + validateRect.height() / 2, m_pMaxValPaint);
		}
		else
		{
			m_pMaxValPaint.setTextAlign(Paint.Align.LEFT);
			nValue = (float)dMaxXPosition + AxisLayout.sharedLayout().convertToWidth(5.0f);
			c.drawText(strValue, nValue, (float)dMaxYPosition + validateRect.height() / 2, m_pMaxValPaint);
		}
		
		
		Rect minValidateRect = new Rect();  
		String strMinValue = String.format("%,d", (int)m_dMin);
		m_pMinValPaint.getTextBounds(strMinValue, 0, strMinValue.length(), minValidateRect);

		float nMinValue = 0;
		// put the label on the left when it would run past the right edge
		if((dMinXPosition + (double)minValidateRect.width() + AxisLayout.sharedLayout().convertToWidth(5.0f)) > (double)m_pRect.width())
		{
			m_pMinValPaint.setTextAlign(Paint.Align.RIGHT);
			nMinValue = (float)dMinXPosition - AxisLayout.sharedLayout().convertToWidth(5.0f);
			c.drawText(strMinValue, nMinValue, (float)dMinYPosition + minValidateRect.height() / 2, m_pMinValPaint);
		}
		else
		{
			m_pMinValPaint.setTextAlign(Paint.Align.LEFT);
			nMinValue = (float)dMinXPosition + AxisLayout.sharedLayout().convertToWidth(5.0f);
			c.drawText(strMinValue, nMinValue, (float)dMinYPosition + minValidateRect.height() / 2, m_pMinValPaint);
		}
		
	}
	
	/**
	 * Uses the count-minus-one spacing for both modes: with width 301, a unit of 1 and a count of
	 * 10, this gives 33.3, while candle slots in calculate() are 30.
	 */
	public float getBongWidth()
	{
		float nWidth;
		if(m_nGapDividSize != 0)
		{
			nWidth = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_nGapDividSize - 1));
		}
		else
		{
			nWidth = ((m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1.0f)) / (m_pYPosition.size() - 1));
		}
		
		return nWidth;
	}

	
	/**
	 * Maps a value to a Y inside the rect with a 5 px margin at top and bottom. With top 0, height
	 * 110, min 0 and max 100, the value 100 gives 5 and 0 gives 105. A flat range puts points at
	 * the bottom when it is zero, and at mid-height otherwise.
	 */
	public double getConvertPosition(double data)
	{
		if(data == CHART_UNUSED1){
			return data;
		}
		
		if(m_dMax == m_dMin){
			if(m_dMax == 0){
				return (double)m_pRect.top + m_pRect.height();
			}
			
			return (double)m_pRect.top + m_pRect.height() / 2;
		}
		
		return (double)m_pRect.top + ((double)m_pRect.height() - ((data - m_dMin) * (m_pRect.height() - 10) / (m_dMax - m_dMin)) - 5);
	}
	
	public double getMax(){
		return m_dMax;
	}
	
	public double getMin(){
		return m_dMin;
	}
	
	public int getCurrentIndex()
	{
		return m_nIndex;	
	}
	
	/**
	 * Returns the colour used for runs lying on the reference line.
	 */
	public int getLineColor(){
		return m_nEqualColor;
	}
	
	/**
	 * The arguments are AxisColor indexes, resolved here, not ARGB values.
	 */
	public void setChartColor(int nUpColor, int nDownColor, int nEqualColor, int nShadeUpTColor, int nShadeUpBColor, int nShadeDownTColor, int nShadeDownBColor){
		m_nUpColor = (int)AxisColor.getColor(nUpColor);
		m_nDownColor = (int)AxisColor.getColor(nDownColor);
		m_nEqualColor = (int)AxisColor.getColor(nEqualColor);
		
		m_nShadeUpTColor = (int)AxisColor.getColor(nShadeUpTColor);
		m_nShadeUpBColor = (int)AxisColor.getColor(nShadeUpBColor);
		m_nShadeDownTColor = (int)AxisColor.getColor(nShadeDownTColor);
		m_nShadeDownBColor = (int)AxisColor.getColor(nShadeDownBColor);
	}
	
	/**
	 * Refills the existing list in place, so anyone holding m_pData sees the new values. It does
	 * nothing if the list or the input is null or empty, and it does not recompute range or
	 * positions.
	 */
	public void setData(ArrayList<Double> data)
	{
		if(m_pData == null)
		{
			return;
		}
		
		if(data == null || data.size() <=0)
		{
			return;
		}
		
		List<Double> synchedList = Collections.synchronizedList(new ArrayList<Double>());
		
		if(synchedList != null){
			synchedList.addAll(data);
		}
		
		synchronized (synchedList) {
			try{
				m_pData.clear();
				m_pData.addAll(synchedList);
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * Changes spacing and window length only; positions update on the next calculate.
	 */
	public void setDataCount(int nCount)
	{
		m_nGapDividSize = nCount;
	}
	
	/**
	 * Scales a percentage to 0–255: 50 becomes 127 and 100 becomes 255, while 0 leaves the paint's
	 * alpha alone.
	 */
	public void setLineAlpha(int nAlpha)
	{
		m_nAlpha = (int)((double)nAlpha * 2.55);
	}
	
	/**
	 * Fixes the range from outside and recomputes positions; the recorded max and min indexes are
	 * not touched.
	 */
	public void setMaxMin(double dMax, double dMin)
	{
		m_dMax = dMax;
		m_dMin = dMin;
		calculate();
	}
	
	/**
	 * Stores the reference value and line style; they take effect on the next draw, and nColor is
	 * an AxisColor index.
	 */
	public void setPreData(double dPreData, boolean bLineVisible, int nColor, int nThick, boolean bNormalDot)
    {
		m_dPreData = dPreData;
		m_bNormalLineVisible = bLineVisible;
		m_nNormalLineColor = (int)AxisColor.getColor(nColor);
		m_nNormalLineThick = nThick;
		m_bDotNormalLine = bNormalDot;
    }
	
	/**
	 * Moves the window start and recomputes the range and positions for that window.
	 */
	public void setStartIndex(int nIndex)
	{
		m_nIndex = nIndex;
		calculateMaxMin();
	}
	
	/**
	 * Shrinks the window by one value at each end while it holds more than 10, so index 5 with
	 * length 20 becomes 6 with 18. Positions are not recomputed here.
	 */
	public void zoomIn()
	{
		if(m_nGapDividSize > 10)
		{
			m_nIndex += 1;
			m_nGapDividSize = m_nGapDividSize - 2;
		}
	}
	
	/**
	 * Grows the window by one value at each end only when there is room before and after it, so
	 * index 6 with length 18 becomes 5 with 20. Positions are not recomputed here.
	 */
	public void zoomOut()
	{
		if(m_nIndex > 0 && m_nIndex + m_nGapDividSize < m_pData.size())
		{
			m_nIndex -= 1;
			m_nGapDividSize = m_nGapDividSize + 2;	
		}
	}

	/**
	 * Returns 0 when the index is past the placed positions.
	 */
	public double getXPosition(int nIndex) {
		if(m_pXPosition == null || m_pXPosition.size() <= nIndex)
		{
			return 0;
		}
		
		return m_pXPosition.get(nIndex);
	}
}
