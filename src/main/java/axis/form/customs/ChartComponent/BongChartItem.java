/*
 * Draws one candlestick in its own view, placed inside a FrameLayout parent by margins taken from
 * the given bounds. setChartData parses the open, high, low and close strings and maps them to
 * vertical pixel positions within the view height. It picks a colour sign from open versus close,
 * stores the geometry in fields and requests a redraw. onDraw reads those fields to paint the body
 * rectangle and the high–low wick, or a white fill when the last data could not be used.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class BongChartItem extends View {
	/**
	 * Shared by every onDraw; its colour and stroke width change during each draw, so each draw
	 * sets them before use.
	 */
	private Paint PAINT_CHART_LINE 	= null;
	
	private float	m_fChartLeft 				= 	0.0f;
	private float 	m_fChartRight 				= 	0.0f;
	private float 	m_fChartTop 				= 	0.0f;
	private float 	m_fChartBottom				= 	0.0f;
	private float 	m_fChartHeight 				= 	0.0f;	
	private float 	m_fChartRectLeftPosition 	= 	0.0f;
	private float 	m_fChartHighPosition 		= 	0.0f;
	private float 	m_fChartLowPosition  		= 	0.0f;
	private float 	m_fChartRectTopPosition  	= 	0.0f;
	private float 	m_fChartRectBottomPosition  = 	0.0f;
	private float 	m_fChartRectRightPosition  	= 	0.0f;
	/**
	 * 0 or 3 paint in EQUAL_COLOR, 1 in DOWN_COLOR and anything else in UP_COLOR; 3 also
	 * suppresses the wick.
	 */
	private int 	m_nChartSign 				= 	0;
	
	private int 	EQUAL_COLOR 				= 	(int)AxisColor.getColor(6);
	private int 	UP_COLOR 					= 	(int)AxisColor.getColor(3);
	private int 	DOWN_COLOR 					= 	(int)AxisColor.getColor(4);
	
	/**
	 * False until setChartData succeeds, and reset to false when it fails; while false, onDraw
	 * paints only white.
	 */
	private boolean m_bChartVisible				= false;
	
	public BongChartItem(Context context, Rect bounds) {
		super(context);

		FrameLayout.LayoutParams lpdummy = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
		lpdummy.setMargins(bounds.left, bounds.top, 0, 0);		
		setLayoutParams(lpdummy);	
		
		initialize(bounds);
	}	
	
	private void initialize(Rect bounds)
	{
		// Chart coordinates are local to the view, from 0 to the bounds' width and height, because
		// the layout margins already place the view.
		m_fChartLeft 				= 	0;
		m_fChartRight 				= 	bounds.width();
		m_fChartTop 				= 	0;
		m_fChartBottom 				= 	bounds.height();
		m_fChartHeight 				= 	bounds.height();
		
		if(PAINT_CHART_LINE == null)
		{
			PAINT_CHART_LINE = new Paint();
			PAINT_CHART_LINE.setColor(EQUAL_COLOR);
			PAINT_CHART_LINE.setAntiAlias(true);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(m_bChartVisible == false)
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRect(m_fChartLeft, m_fChartTop, m_fChartRight, m_fChartBottom, paint);	
			return;
		}
		
		if(m_nChartSign == 0 || m_nChartSign == 3)
		{
			PAINT_CHART_LINE.setColor(EQUAL_COLOR);	
			canvas.drawRect(m_fChartRectLeftPosition, m_fChartRectTopPosition, 
					m_fChartRectRightPosition, m_fChartRectBottomPosition, PAINT_CHART_LINE);
		}
		else if(m_nChartSign == 1)
		{
			PAINT_CHART_LINE.setColor(DOWN_COLOR);	
			// For a falling candle, close lies lower on screen than open, so the stored top
			// position is the larger y; swapping the arguments keeps the rectangle's top above its
			// bottom.
			canvas.drawRect(m_fChartRectLeftPosition, m_fChartRectBottomPosition, 
					m_fChartRectRightPosition, m_fChartRectTopPosition, PAINT_CHART_LINE);
		}
		else
		{
			PAINT_CHART_LINE.setColor(UP_COLOR);	
			canvas.drawRect(m_fChartRectLeftPosition, m_fChartRectTopPosition, 
					m_fChartRectRightPosition, m_fChartRectBottomPosition, PAINT_CHART_LINE);
		}
		
		PAINT_CHART_LINE.setStrokeWidth(2);
		// Sign 3 marks a zero range, where the high and low positions came from 0 divided by 0, so
		// no wick is drawn.
		if(m_nChartSign != 3)
		{
			canvas.drawLine(
					(m_fChartRectRightPosition + 0) / 2, 
					m_fChartHighPosition, 
					(m_fChartRectRightPosition + 0) / 2, 
					m_fChartLowPosition, PAINT_CHART_LINE);
		}
		// Restores the width left on the shared paint, which the next draw uses to fill the body
		// before setting 2 again.
		PAINT_CHART_LINE.setStrokeWidth(1);
	}
	
	/*
	 open: 시가
	 high: 고가
	 low:  저가
	 close:종가
	 */
	public void setChartData(String stOpen, String stHigh, String stLow, String stClose)
	{
		float fOpen 	= 	0;
		float fHigh 	= 	0;
		float fLow 		= 	0;
		float fClose 	= 	0;
		float fMax 		= 	0;
		float fMin 		= 	0;
		float fValue 	= 	0;
		
		try
		{
			fOpen 	= 	ObjectUtils.parseAbsFloat(stOpen);
			fHigh 	= 	ObjectUtils.parseAbsFloat(stHigh);
			fLow  	= 	ObjectUtils.parseAbsFloat(stLow);
			fClose 	= 	ObjectUtils.parseAbsFloat(stClose);
			
			// All four strings empty is rejected here; a null string throws at isEmpty, and both
			// cases end in the catch below.
			if(stOpen.isEmpty() && stHigh.isEmpty() && stLow.isEmpty() && stClose.isEmpty()) throw new Exception();
			
			// The range includes close as well as high and low, so a close outside the high–low
			// pair still fits in the view; open is not part of the range.
			if(fClose > fHigh) fMax = fClose;
			else fMax = fHigh;
			
			if(fClose < fLow) fMin = fClose;
			else fMin = fLow;					
			
			// Any price at or below zero makes the candle invalid; the thrown exception routes to
			// the catch, which hides the item.
			if(fOpen <= 0 || fMax <= 0 || fMin <= 0 || fClose <= 0) throw new Exception();
			if((fValue = fMax - fMin) < 0) throw new Exception();			
				
			// Work happens on locals and is copied to the fields only after every check passes, so
			// a failure never leaves half-updated geometry.
			float fChartHeight 				= 	m_fChartHeight;
			float fChartRight 				= 	m_fChartRight;
			float fChartLeft				= 	m_fChartLeft;
			float fChartTop					= 	m_fChartTop;
			float fChartHighPosition		= 	0.0f;
			float fChartLowPosition			= 	0.0f;
			float fChartRectTopPosition		= 	0.0f;
			float fChartRectBottomPosition	= 	0.0f;
			int 	nChartSign 				= 	0;
			
			// y grows downward from fMax. Example: high 110, low 90, open 95, close 105,
			// height 100, top 0. Then fValue is 20, high sits at 0, low at 100, body top (close)
			// at 25, body bottom (open) at 75, and the sign is 2.
			fChartHighPosition 			= 	((fMax-fHigh)/fValue)*fChartHeight + fChartTop;
			fChartLowPosition 			= 	((fMax-fMin)/fValue)*fChartHeight + fChartTop;
			fChartRectTopPosition 		= 	((fMax-fClose)/fValue)*fChartHeight + fChartTop;
			fChartRectBottomPosition 	= 	((fMax-fOpen)/fValue)*fChartHeight	 + fChartTop;
			
			// With no range the divisions above give NaN from 0/0, so the body is pinned to
			// mid-height instead. Example: all four prices 100 with height 40 put both body edges
			// at 20.
			if(fValue == 0)
			{
				float fTemp = fChartHeight/2.0f;
				fChartRectTopPosition 		= 	fChartTop + fTemp;
				fChartRectBottomPosition 	= 	fChartTop + fTemp;
			}
			
			// Adds one scaled height unit to the body bottom whenever it is not above the top,
			// giving rising and flat candles a visible thickness; for falling candles the top is
			// the larger y and this is skipped.
			if(fChartRectTopPosition <= fChartRectBottomPosition)
				fChartRectBottomPosition += AxisLayout.sharedLayout().convertToHeight(1);
			
			// If the body still has no height, it is spread half a unit up and half a unit down.
			if(fChartRectBottomPosition == fChartRectTopPosition)
			{
				fChartRectTopPosition    -= 	AxisLayout.sharedLayout().convertToHeight((float)0.5);
				fChartRectBottomPosition += 	AxisLayout.sharedLayout().convertToHeight((float)0.5);
			}
			
			// Widens the body by one scaled width unit past the view's right edge.
			if(fChartLeft <= fChartRight)
				fChartRight += AxisLayout.sharedLayout().convertToWidth(1);
			
			// With the prices in the example above, open 95 below close 105 gives 2; open equal to
			// close gives 3 when the range is zero and 0 otherwise.
			if(fOpen > fClose) nChartSign = 1;
			else if(fOpen < fClose) nChartSign = 2;
			else if(fValue == 0) nChartSign = 3;
			else nChartSign = 0;
			
			if(fChartRight < fChartLeft)
			{
				float fTemp2 = fChartLeft;
				fChartLeft = fChartRight;
				fChartRight = fTemp2;				
			}
			
			m_nChartSign 				= 	nChartSign;
			m_fChartHighPosition 		= 	fChartHighPosition;
			m_fChartLowPosition 		= 	fChartLowPosition;
			m_fChartRectTopPosition 	= 	fChartRectTopPosition;
			m_fChartRectBottomPosition 	= 	fChartRectBottomPosition;
			m_fChartRectLeftPosition 	= 	fChartLeft;
			m_fChartRectRightPosition 	= 	fChartRight;
			m_bChartVisible 			= 	true;
			
			// postInvalidate lets setChartData be called off the UI thread; onDraw then runs later
			// with the new fields.
			this.postInvalidate();				
		}
		catch(Exception e)
		{
			// The previous geometry stays in the fields but is not drawn while the flag is false.
			m_bChartVisible = false;
			
			this.postInvalidate();				
		}		
	}		
}
