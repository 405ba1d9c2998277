/*
 * Holds the shared state for drawing a chart: the total, chart and tick rectangles, the line and
 * bar series, date labels, the current price, volume and rate, and the paints that draw them.
 * Every field is public and starts as null or zero, and the paints exist only after initPaint
 * runs. calculateRect does nothing here.
 */
package axis.form.customs.ChartComponent;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.util.ArrayList;

public class CustomChartView extends View
{
	public Paint m_paintLegend;

	public RectF m_rectTotal;
	public RectF m_rectChart;
	public RectF m_rectRightTick;
	public RectF m_rectBottomTick;
	public RectF m_rectLeftTick;
	public ArrayList<ChartLine> m_arrChartLines;
	public ArrayList<ChartLine> m_arrChartLines2;
	public ArrayList<ChartBar>	m_arrChartBars;

	public ArrayList<String>	m_arrDate;

	public Paint m_paintBound;
	public Paint m_paintInnerLine;
	public Paint m_paintOutLine;
	public Paint m_paintCurrBox;
	public Paint m_paintCurrValue;
	public Paint m_paintRightTick;
	public Paint	m_paintBottomTick;

	public double m_dCurrPrice;
	public double m_dCurrVol;
	public double m_dRate;

	public CustomChartView( Context context )
	{
		super( context );
		m_rectTotal 		= null;
		m_rectChart 		= null;
		m_rectRightTick 	= null;
		m_rectBottomTick    = null;
		m_rectLeftTick		= null;
		m_arrChartLines 	= null;
		m_arrChartLines2	= null;
		m_arrChartBars		= null;
		m_arrDate			= null;
		m_dCurrPrice		= 0.0;
		m_dCurrVol			= 0.0;
		m_dRate				= 0.0;

		// Rendering goes through a software layer instead of hardware acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	// 색 및 선 등등 처리를 위한 초기화 과정
	public void initPaint()
	{
		m_paintBound = new Paint();
		m_paintBound.setColor( AxisColor.getARGB(0) );
		m_paintBound.setStyle( Paint.Style.STROKE );
		m_paintBound.setStrokeWidth(AxisLayout.sharedLayout().convertToHeight(1));
		m_paintBound.setAntiAlias( true );

		m_paintLegend = new Paint();
		// The typeface is fetched once and shared by every text paint below; each text size is a
		// point size converted to pixels.
		Typeface font = AxisFont.getInstance().getFont(null, 0, 0);
		int nFontPixel = AxisFont.getInstance().getFontSizePixelsFromPoints(12);
		m_paintLegend.setColor( 0xFF000000 );
		m_paintLegend.setTextSize(nFontPixel);
		m_paintLegend.setTypeface(font) ;
		m_paintLegend.setAntiAlias( true );

		m_paintCurrBox = new Paint();
		m_paintCurrBox.setColor( AxisColor.getARGB( 106 ) );
		m_paintCurrBox.setStyle( Paint.Style.FILL );
		m_paintCurrBox.setAntiAlias( true );

		// The corner effect rounds the current-value box's corners by five layout units.
		CornerPathEffect cornerPathEffect = new CornerPathEffect(AxisLayout.sharedLayout().convertToHeight(5));
		m_paintCurrBox.setPathEffect(cornerPathEffect);

		m_paintCurrValue = new Paint();
		int nCurValFontPixel = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
		m_paintCurrValue.setColor( AxisColor.getARGB(107) );
		// Right alignment makes the x given when drawing the point where the value text ends; the
		// right tick labels are aligned the same way.
		m_paintCurrValue.setTextAlign(Paint.Align.RIGHT);
		m_paintCurrValue.setTextSize(nCurValFontPixel);
		m_paintCurrValue.setTypeface(font) ;
		m_paintCurrValue.setAntiAlias( true );

		// The inner grid lines and the outer frame get the same colour and one-unit stroke, but
		// separate Paint objects, so either can change without touching the other.
		m_paintInnerLine = new Paint();
		m_paintInnerLine.setColor( AxisColor.getARGB(53) );
		m_paintInnerLine.setStyle( Paint.Style.STROKE );
		m_paintInnerLine.setStrokeWidth(AxisLayout.sharedLayout().convertToHeight(1));
		m_paintInnerLine.setAntiAlias( true );

		m_paintOutLine   = new Paint();
		m_paintOutLine.setColor( AxisColor.getARGB(53) );
		m_paintOutLine.setStyle( Paint.Style.STROKE );
		m_paintOutLine.setStrokeWidth(AxisLayout.sharedLayout().convertToHeight(1));
		m_paintOutLine.setAntiAlias( true );

		m_paintRightTick = new Paint();
		int nFontPixelWidth = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
		m_paintRightTick.setColor( AxisColor.getARGB(100) );
		m_paintRightTick.setTextSize(nFontPixelWidth);
		m_paintRightTick.setTextAlign( Paint.Align.RIGHT );
		m_paintRightTick.setTypeface(font) ;
		m_paintRightTick.setAntiAlias( true );

		//하단 차트 컬럼 글자
		m_paintBottomTick = new Paint();
		int nFontPixelWidth2 = AxisFont.getInstance().getFontSizePixelsFromPoints(12);
		m_paintBottomTick.setColor( AxisColor.getARGB(100) );
		// Centre alignment draws each bottom label around the x it is given.
		m_paintBottomTick.setTextAlign( Paint.Align.CENTER );
		m_paintBottomTick.setTextSize(nFontPixelWidth2);
		m_paintBottomTick.setTypeface(font) ;
		m_paintBottomTick.setAntiAlias( true );
	}

	/**
	 * Does nothing; each rect field keeps the value it already holds.
	 */
	public void calculateRect()
	{
	}
}
