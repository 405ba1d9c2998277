/*
 * Draws one daily candlestick inside a grid cell. setData splits a tab-separated row into init,
 * high, low, current and last prices and stores them in the outer item's fields. It then asks the
 * inner view to turn each price's percent change from the last price into a y offset around a
 * central baseline band. onDraw paints the background image, the body rectangle, the wick and the
 * baseline from those shared fields, so the view must exist (built in the constructor) before
 * setData runs.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.grid.AxCustomGridItem;
import axis.form.util.ObjectUtils;

public class AxDailyCandle extends AxCustomGridItem {
	/**
	 * Inner view that does all drawing; it reads and writes this item's fields directly, so both
	 * share one set of geometry and prices.
	 */
	private DailyCandleSubView m_pView;
	
	private final String CHART_BACKIMAGE = "icon_bar.png";
	private final int EQUAL_COLOR = (int) AxisColor.getColor(242L);
	private final int UP_COLOR    = (int) AxisColor.getColor(245L);
	private final int DOWN_COLOR  = (int) AxisColor.getColor(246L);
	
	
	private Rect    m_rectDraw = null;
	private float   m_fWidth = 0;
	private float   m_fHeight = 0;
	
	private String m_strInitPrice = "";
	private String m_strHighPrice = "";
	private String m_strLowPrice  = "";
	private String m_strCurrPrice = "";
	private String m_strLastPrice = "";

	private float m_fChartLineTop = 0;
	private float m_fChartLineBottom = 0;
	private float m_fChartRectTop = 0;
	private float m_fChartRectBottom = 0;
	private Paint m_paintChartLine = null;
	private Paint m_paintStandardLine = null;
	private int m_nChartColor = 0;

	private Drawable m_drawableChart = null;
	
	private int m_nStandardLineTop = 0;
	private int m_nStandardLineBottom = 0;
	
	private String m_strData = "";
	
	@Override
	public void setData(String strData, boolean bRedraw) {
		m_strData = strData;
		
		// Null or blank data keeps the previous prices and geometry and only schedules a redraw.
		if( strData == null || strData.trim().length() < 1 ) {
			m_pView.postInvalidate();
			return;
		}
		
		// Sign characters become spaces, so "-1200" reaches the parser as " 1200" and only
		// magnitudes are used; direction comes from comparing prices, not from signs.
		String[] arr = strData.replace('+', ' ').replace('-', ' ').split("\t");
		
		// five fields are read below: init, high, low, current, last
		if( arr.length < 5 )
			return;
		
		m_strInitPrice = arr[0];
		m_strHighPrice = arr[1];
		m_strLowPrice  = arr[2];
		m_strCurrPrice = arr[3];
		m_strLastPrice = arr[4];
		
		// Too-short rows return earlier without recomputing, so only complete rows reach here.
		m_pView.setChartData();
	}
	
	@Override
	public Rect getRect(boolean bRedraw) {
		return null;
	}
	
	@Override
	public void setRect(Rect rect) {
		
	}
	
	@Override
	public void free() {
		if( m_pView != null )
			m_pView = null;
	}
	
	public AxDailyCandle(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		
		// Loaded once per item; may be null, and onDraw then skips the background.
		m_drawableChart = axImageManager.getImage(context, AxisEnvironments.sdHomePath, CHART_BACKIMAGE);
		
		m_pView = new DailyCandleSubView(context, properties, rect);
	}
	
	public class DailyCandleSubView extends View {
		public DailyCandleSubView(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
			super(context);

			// Places the view at the cell's offset inside a FrameLayout parent, sized to the cell
			// rectangle.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(),Gravity.LEFT|Gravity.TOP);
			lp.setMargins(rect.left, rect.top, 0, 0);
			setLayoutParams(lp);
			
			initialize(rect);
		}
		
		private void initialize(Rect rect) {
			m_paintChartLine = new Paint();
			m_paintStandardLine = new Paint();
			
			m_paintChartLine.setColor(EQUAL_COLOR);
			m_paintChartLine.setAntiAlias(true);
			
			m_paintStandardLine.setColor((int) AxisColor.getColor(242L));
			m_paintStandardLine.setAntiAlias(true);
			
			m_rectDraw = rect;
			m_fWidth = rect.width();
			m_fHeight = rect.height();

			// The baseline is a thin band centred on half the height, one converted form unit
			// above and below the middle.
			m_nStandardLineTop = (int)(m_fHeight / 2 - AxisLayout.sharedLayout().convertToFormHeight(1));
			m_nStandardLineBottom = (int)(m_fHeight / 2 + AxisLayout.sharedLayout().convertToFormHeight(1));
		}
		
		private void setChartData() {
			try {
				// Scale constant: a graph value of 30 moves a point half the view height from the
				// baseline top, i.e. (height/2)/30 pixels per unit.
				final float fY = 30f;
				float fValue_ = 0;
				float fHighGraph = 0f;
				float fLowGraph = 0f;
				float fCurrGraph = 0f;
				float fInitGraph = 0f;
				float fResultVal = 0f;
				int nResultVal = 0;
				int nTopVal = 0;
				int nBottomVal = 0;
				
				float fInitPrice = ObjectUtils.parseAbsFloat(m_strInitPrice);
				float fHighPrice = ObjectUtils.parseAbsFloat(m_strHighPrice);
				float fLowPrice = ObjectUtils.parseAbsFloat(m_strLowPrice);
				float fCurrPrice = ObjectUtils.parseAbsFloat(m_strCurrPrice);
				float fLastPrice = ObjectUtils.parseAbsFloat(m_strLastPrice);

				// Any non-positive price, or low above high, falls into the catch block, which
				// collapses the body and wick onto the vertical middle.
				if ((fInitPrice <= 0) || (fHighPrice <= 0) || (fLowPrice <= 0) || (fCurrPrice <= 0) || (fLastPrice <= 0)) {
					throw new Exception();
				}
				
				if (fLowPrice > fHighPrice)
					throw new Exception();
				
				// Equal init and current prices count as up and get UP_COLOR.
				if (fInitPrice > fCurrPrice)
					m_nChartColor = DOWN_COLOR;
				else
					m_nChartColor = UP_COLOR;

				fCurrGraph = getGraphResult(fCurrPrice, fLastPrice);
				fInitGraph = getGraphResult(fInitPrice, fLastPrice);
				fHighGraph = getGraphResult(fHighPrice, fLastPrice);
				fLowGraph = getGraphResult(fLowPrice, fLastPrice);
				
				fResultVal = m_fHeight / 2;
				
				// Positive changes move up because canvas y grows downward; with height 60 the
				// factor is 1, so a graph value of 8.75 sits 8.75 px above the baseline top.
				if (fCurrGraph >= 0)
					fValue_ = m_nStandardLineTop - (fResultVal / fY) * fCurrGraph;
				else
					fValue_ = m_nStandardLineTop + (fResultVal / fY) * Math.abs(fCurrGraph);
				
				nResultVal = (int) fValue_;
				
				if (fInitGraph >= 0)
					fValue_ = m_nStandardLineTop - (fResultVal / fY) * fInitGraph;
				else
					fValue_ = m_nStandardLineTop + (fResultVal / fY) * Math.abs(fInitGraph);
				
				nTopVal = (int) fValue_;
				
				if (fLowGraph >= 0)
					m_fChartLineBottom = m_nStandardLineTop - (fResultVal / fY) * fLowGraph;
				else
					m_fChartLineBottom = m_nStandardLineTop + (fResultVal / fY) * Math.abs(fLowGraph);
				
				if (fHighGraph >= 0)
					m_fChartLineTop = m_nStandardLineTop - (fResultVal / fY) * fHighGraph;
				else
					m_fChartLineTop = m_nStandardLineTop + (fResultVal / fY) * Math.abs(fHighGraph);
				
				// Sorts the two body edges so the rectangle's top is the smaller y whether the
				// candle rose or fell.
				if (nResultVal > nTopVal) {
					nBottomVal = nResultVal;
				} else {
					nBottomVal = nTopVal;
					nTopVal = nResultVal;
				}
				
				m_fChartRectTop = nTopVal;
				m_fChartRectBottom = nBottomVal;
				
			} catch (Exception e) {
				m_fChartRectTop = m_fHeight / 2;
				m_fChartRectBottom = m_fHeight / 2;
				m_fChartLineTop = m_fHeight / 2;
				m_fChartLineBottom = m_fHeight / 2;
				m_paintChartLine.setColor(EQUAL_COLOR);
			}
			postInvalidate();
		}
		
		// percent change against the last price, rounded to two decimals and scaled for display
		private float getGraphResult(float fPrice, float fLastPrice) {
			// Example: price 105, last 100 gives 5%, rounded to 5.00, then 5 × ((30 − 5) × 0.03 +
			// 1) = 8.75; the multiplier is 1 at ±30% and grows toward 1.9 near zero, enlarging
			// small moves.
			double dResult = 0;
			dResult = (float)Math.round((((fPrice - fLastPrice) / fLastPrice) * 100) * 100);
			dResult = dResult / 100;
			dResult = (float)dResult * ((30f - (float)Math.abs(dResult)) * 0.03f + 1f);
			
			return (float)dResult;
		}
		
		@Override
		public void onDraw(final Canvas canvas) {
			super.onDraw(canvas);
			
			if (m_drawableChart != null) {
				// The background image is stretched to the whole cell each draw.
				m_drawableChart.setBounds(0, 0, (int)m_fWidth, (int)m_fHeight);
				m_drawableChart.draw(canvas);
			}
			
			// Colour is re-applied from m_nChartColor on every draw.
			m_paintChartLine.setColor(m_nChartColor);
			
			final int nCenterX = (int)(m_fWidth / 2);
			
			canvas.drawRect(0, m_fChartRectTop, m_fWidth, m_fChartRectBottom, m_paintChartLine);
			
			// The body above uses the paint's fill style; this stroke width only affects the wick
			// line drawn next.
			m_paintChartLine.setStrokeWidth(5f);
			canvas.drawLine(nCenterX, m_fChartLineTop, nCenterX, m_fChartLineBottom, m_paintChartLine);

			// 메인 차트 기준선
			canvas.drawRect(0, m_nStandardLineTop, m_fWidth, m_nStandardLineBottom, m_paintStandardLine);
		}
	}
	
	@Override
	public String getData() {
		return m_strData;
	}
	
	@Override
	public View getView() {
		// The host adds this inner view to its layout; the item itself is not a View.
		return m_pView;
	}
}
