/*
 * Base line indicator that plots m_arrData, one value per candle, as a path across the visible
 * range of its Region. It also draws tick labels and grid lines at the right edge. CalculateMaxMin
 * sets the vertical scale from the visible values, and DrawGraph and DrawTick both map values to y
 * with that scale, so it must run first. Subclasses fill m_arrData in Calculate.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

public class IndicatorLine extends IndicatorBase
{
	public Paint		m_paintLine;
	public Paint		m_paintText;
	public Paint		m_paintHigh;
	public Paint		m_paintLow;
	public Paint		m_paintGrid;
	public float[]		m_arrData;
	public Path 		m_Path;
	/**
	 * Number of intervals DrawTick splits the value range into.
	 */
	public int 			iBoundary = 3;
	public boolean		m_bMinMaxMode = false;

	public IndicatorLine(Region region)
	{
		super(region);
	}

	public IndicatorLine(Region region, Paint p1, Paint p2, Paint p3)
	{
		super(region);

		m_paintLine = p1;
		// The line paint is forced to STROKE, and the high and low marker paints are created here
		// in green and red.
		m_paintLine.setStyle(Paint.Style.STROKE);
		m_paintText = p2;

		m_paintHigh = new Paint();
		m_paintHigh.setColor(Color.GREEN);

		m_paintLow = new Paint();
		m_paintLow.setColor(Color.RED);

		m_paintGrid = p3;

		m_arrData = null;
		m_Path = new Path();
	}
	
	public IndicatorLine SetDrawMaxMinMode(boolean bMaxMinMode)
	{
		m_bMinMaxMode = bMaxMinMode;
		// Returns this so the mode can be set in the same expression as construction.
		return this;
	}

	@Override
	public void Calculate()
	{}

	@Override
	public void CalculateMaxMin()
	{
		int endIndex = m_pRegion.GetBaseEIndex();
		int startIndex = m_pRegion.GetBaseSIndex();

		if(m_arrData == null)
		{
			// CHART_UNUSED for both bounds marks an indicator without a scale.
			m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
			return;
		}
		m_nMin = 999999999;
		m_nMax = -999999999;

		for ( int i = startIndex ; i < endIndex ; i ++ )
		{
			if ( m_arrData[i] != ChartSymbol.CHART_UNUSED )
			{
				m_nMax = Math.max( m_arrData[i] , m_nMax );
				m_nMin = Math.min( m_arrData[i] , m_nMin );
			}
		}

		// If every visible value is CHART_UNUSED, the sentinels survive and both bounds fall back
		// to CHART_UNUSED.
		if ( m_nMin == 999999999 || m_nMax == -999999999)
			m_nMin = m_nMax = ChartSymbol.CHART_UNUSED;
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		int endIndex = m_pRegion.GetBaseEIndex();
		int startIndex = m_pRegion.GetBaseSIndex();

		if (m_arrData == null) return;

		int count = endIndex - startIndex;

		if (count <= 0) return;

		float max_value = -1000000000;
		float min_value = 1000000000;
		int max_x = 0;
		int min_x = 0;

		Rect r = m_pRegion.GetRectRegion();

		int grid = Calculator.GetGridWidth(r, count);

		// 처음으로 값이 있는 위치
		int first;
		for (first = startIndex; first < endIndex; first++)
		{
			if (m_arrData[first] != ChartSymbol.CHART_UNUSED) break;
		}

		// Leading CHART_UNUSED values are skipped; if nothing visible has a value, nothing is
		// drawn.
		if (first == endIndex) return;

		int count2 = endIndex - first;
		float[] arrPoints = new float[count2 * 2];

		for (int i = 0; i < count2; i++)
		{
			// x centres the point in its candle slot; y puts m_nMin on r.bottom and m_nMax
			// m_LegendHeight below the top; e.g. bottom 300, height 200, legend 20, range 10 to 20
			// and value 15 give y 210.
			int x = r.left + r.width() * (first - startIndex + i) / count + grid / 2;
			arrPoints[i * 2] = x;
			arrPoints[i * 2 + 1] = (float) (r.bottom - (m_arrData[first + i] - m_nMin)
					* (r.height() - m_LegendHeight) / (m_nMax - m_nMin));

			// Larger y is lower on screen, so max_value tracks the lowest value and min_value the
			// highest.
			if (max_value < arrPoints[i * 2 + 1])
			{
				max_value = arrPoints[i * 2 + 1];
				max_x = x;
			}

			if (min_value > arrPoints[i * 2 + 1])
			{
				min_value = arrPoints[i * 2 + 1];
				min_x = x;
			}
		}


		m_Path.moveTo(arrPoints[0], arrPoints[1]);

		for(int i = 1; i < count2; i++)
		{
			// The control point equals the segment's start, so each segment renders as a straight
			// line between consecutive points.
			m_Path.quadTo(arrPoints[(i-1)*2], arrPoints[(i-1)*2+1],
					arrPoints[i*2], arrPoints[i*2+1]);
		}

		m_paintLine.setStyle(Paint.Style.STROKE);
		g.drawPath(m_Path, m_paintLine);

		m_paintLine.setStyle(Paint.Style.FILL);

		if (m_bMinMaxMode)
		{
			// The highest value gets the green paint and the lowest value the red one.
			g.drawCircle(min_x, min_value, 4, m_paintHigh);
			g.drawCircle(max_x, max_value, 4, m_paintLow);
		}

		// The path is reused across calls, so it is cleared after drawing.
		m_Path.reset();
	}

	@Override
	public float[] GetArrData()
	{
		return m_arrData;
	}

	@Override
	public Paint GetPaint()
	{
		return m_paintLine;
	}

	@Override
	public String GetIndicatorName()
	{
		return "";
	}

	@Override
	public void DrawTick(Canvas g)
	{
		Rect r = m_pRegion.GetRectRegion();
		// Labels start one step above m_nMin and end at m_nMax; e.g. a range of 100 to 400 with
		// three intervals gives 200, 300 and 400.
		double blank = (m_nMax - m_nMin) / (double)iBoundary;
		// m_isJisuType selects two decimals, otherwise whole numbers; both pass through
		// Util.FormatCommaDot.
		if(m_isJisuType)
		{
			for(int i=0 ; i < iBoundary ; i++)
			{
				String text = String.format("%.2f", m_nMin + blank*(i+1));
				text = Util.FormatCommaDot(text);
				g.drawText(text, r.right + 3,
						(int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)) + 5, m_paintText);
				g.drawLine(r.left, (int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)), r.right,
						(int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)), m_paintGrid);
			}
		}
		else
		{
			for(int i=0 ; i < iBoundary ; i++)
			{
				String text = String.format("%.0f", m_nMin + blank*(i+1));
				text = Util.FormatCommaDot(text);
				g.drawText(text, r.right + 3,
						(int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)) + 5, m_paintText);
				g.drawLine(r.left, (int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)), r.right,
						(int) (r.bottom - blank*(i+1) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin)), m_paintGrid);
			}
		}
	}
}
