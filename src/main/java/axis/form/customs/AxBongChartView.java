/*
 * Draws one candlestick for a single item, placing its open, high, low and current prices against
 * the previous close. setData and lu_setChartData store the price strings, and pushObject stores
 * them when a real-time push carries the matching RTS code. Each path then calls
 * SubView.setChartData, which turns the prices into vertical pixel positions in outer-class fields
 * and requests a redraw. SubView.onDraw then paints the background image, the body, the wick and
 * the centre band from those fields. Most of the grid-item interface methods do nothing or return
 * defaults.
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
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.grid.AxCustomGridItem;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class AxBongChartView extends AxCustomGridItem {
	private final String				CHART_BACKIMAGE		= "icon_bar.png";
	private final String				SISE_TYPE_NORMAL	= "0";
	private final String				SISE_TYPE_SINGLE	= "2";

	/**
	 * Push field keys read through AxisPush.getData; RTSKEY_SINGLE_CURRENT takes the place of
	 * RTSKEY_CURRENT when the sise type is SISE_TYPE_SINGLE.
	 */
	public final int					RTSKEY_CURRENT			= 23;
	public final int					RTSKEY_START			= 29;
	public final int					RTSKEY_HIGH				= 30;
	public final int					RTSKEY_LOW				= 31;
	public final int					RTSKEY_SINGLE_CURRENT	= 723;
	
	/**
	 * 보합 색상.
	 */
	private final int					EQUAL_COLOR			= (int)AxisColor.getColor( 242 );
	private final int					UP_COLOR			= (int)AxisColor.getColor( 245 );
	private final int					DOWN_COLOR			= (int)AxisColor.getColor( 246 );
	private final int					m_nPadding			= 0;

	private Rect						m_rectBack			= null;
	private Rect						m_rectBong			= null;
	private Rect						m_rectDraw			= null;
	private float						m_fWidth				= 0;
	private float						m_fHeight				= 0;
	
	private String						m_strInitPrice		= "";
	private String						m_strHighPrice		= "";
	private String						m_strLowPrice		= "";
	private String						m_strCurrPrice		= "";
	private String						m_strUpper			= "";
	private String						m_strLower			= "";
	private String						m_strLastPrice		= "";

	/**
	 * Pixel positions set by setChartData and read by onDraw; a smaller value is higher on screen.
	 */
	private float						m_fChartLineTop			= 0;
	private float						m_fChartLineBottom		= 0;
	private float						m_fChartRectTop		= 0;
	private float						m_fChartRectBottom	= 0;
	
	private Paint						m_paintChartLine	= null;
	private Paint						m_paintStandardLine	= null;
	private int							m_nChartColor		= 0;

	private Drawable					m_drawableChart		= null;
	
	private SubView						m_bongChartView		= null;

	private String						m_strRTSCode		= "";
	private String						m_strSiseType		= SISE_TYPE_NORMAL;

	private int							m_nStandardLineTop		= 0;
	private int							m_nStandardLineBottom	= 0;
	
	private Rect						m_Rect	= null;
	private fmProperties.foLayoutProperties	m_prop	= null;
	
	/**
	 * 기본 생성자.
	 * @param context
	 * @param prop
	 * @param rect
	 */
	public AxBongChartView( Context context, fmProperties.foLayoutProperties prop, Rect rect ) {
		super( context, prop, rect );
		
		m_prop = prop;
		m_Rect = rect;
		
		// The background is optional, and onDraw skips it when this is null. Creating the SubView
		// also creates the paints that setChartData and onDraw use.
		m_drawableChart		= axImageManager.getImage( context, AxisEnvironments.sdHomePath, CHART_BACKIMAGE );
		m_bongChartView		= new SubView( context, prop, rect );
	}
	
	/**
	 * 그래프 결과치를 산출한다.  
	 * @param fVal1
	 * @param fVal2
	 * @return
	 */
	private float getGraphResult( float fVal1, float fVal2 ) {
		// Percent change of fVal1 from fVal2, rounded to two decimals, then stretched by 1 + 0.03
		// * (30 - |r|). For example, 103 against 100 gives r = 3.0, a factor of 1.81 and a result
		// of 5.43. A result of 0 stays 0, and 30 stays 30, so small moves are magnified most.
		// fVal2 must be nonzero; setChartData rejects a last price of zero or less before calling
		// this.
		float fResult = (float)( Math.round( ( fVal1 - fVal2 ) / fVal2 * 100 * 100 ) / 100.0 );
		return fResult * ( 1.f + 0.03f * ( 30.f - Math.abs( fResult ) ) );
	}
	
	/**
	 * 컨트롤의 View 객체를 넘겨준다.
	 */
	@Override
	public View getView() {
		return m_bongChartView;
	}
	
	/**
	 * 컨트롤의 visible 여부를 넘겨준다.
	 */
	@Override
	public boolean isVisible() {
		// Visibility is bit 2 of the layout property flags.
		return ( ( m_prop.m_properties & 2L ) ==  2L );
	}
	
	/**
	 * 프레임워크에서 setData가 호출되면 Chart 데이터를 업데이트한다.
	 * @param strData
	 */
	public void lu_setChartData( String strData ) {
		// The input is tab-separated: open, high, low, current, upper, lower, last (previous
		// close). Fewer than seven fields leaves every stored price and the chart unchanged.
		String[] arrStrData = strData.split( "\t" );
		
		if ( arrStrData.length > 6 ) {
			m_strInitPrice	= arrStrData[0];
			m_strHighPrice	= arrStrData[1];
			m_strLowPrice	= arrStrData[2];
			m_strCurrPrice	= arrStrData[3];
			m_strUpper		= arrStrData[4];
			m_strLower		= arrStrData[5];
			m_strLastPrice	= arrStrData[6];

			m_bongChartView.setChartData();
		}
	}

	/**
	 * 프레임워크에서 setRTSCode가 호출되면 내부 핸들러인 SubView 객체로 RTS 코드를 넘겨준다.
	 * @param strRTSCode
	 */
	public void lu_setRTSCode( String strRTSCode ) {
		m_bongChartView.setRTSCode( strRTSCode );
	}
	
	/**
	 * 프레임워크에서 시세 유형을 지정한다.
	 * @param strType
	 */
	public void lu_setSiseType( String strType ) {
		m_strSiseType = strType;
	}

	/**
	 * 실시간 푸시를 수신하였을 때 호출되는 함수. 받은 내용으로 Bong Chart 를 업데이트 한다.
	 * @param strTrKey
	 * @param arrPush
	 * @param drPush
	 */
	@Override
	public void pushObject( String strTrKey, ArrayList<AxisPush> arrPush, AxisPush drPush ) {
		// Pushes for any other code are ignored. The code is empty until setData supplies one.
		if ( strTrKey.equals( m_strRTSCode ) ) {
			// Sise type "0" reads the current price from key 23 and "2" reads it from key 723. Any
			// other type yields an empty string, so the push is dropped.
			final String strCurrent = m_strSiseType.equals( SISE_TYPE_NORMAL ) ? drPush.getData(RTSKEY_CURRENT) : m_strSiseType.equals( SISE_TYPE_SINGLE ) ? drPush.getData( RTSKEY_SINGLE_CURRENT ) : "";
			// All four values must be non-blank or nothing is stored, so a partial push never
			// mixes old and new prices. Upper, lower and last keep their values from the last
			// setData.
			if ( strCurrent != null && !strCurrent.trim().equals( "" ) ) {
				final String strInit = drPush.getData(RTSKEY_START);
				if ( strInit != null && !strInit.trim().equals( "" ) ) {
					final String strHigh = drPush.getData(RTSKEY_HIGH);
					if ( strHigh != null && !strHigh.trim().equals( "" ) ) {
						final String strLow = drPush.getData(RTSKEY_LOW);
						if ( strLow != null && !strLow.trim().equals( "" ) ) {
							m_strInitPrice		= strInit; 
							m_strHighPrice		= strHigh;
							m_strLowPrice		= strLow;
							m_strCurrPrice		= strCurrent;
							
							m_bongChartView.setChartData();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 프레임워크에서 setData가 호출되면 RTS 코드 및 차트 데이터를 업데이트한다.
	 */
	@Override
	public void setData( String strData, boolean bIsRefresh ) {
		if ( !strData.equals( "" ) ) {
			// Format is "code,prices". Without a comma only the RTS code is updated. An empty
			// string changes nothing.
			String[] arrStrData = strData.split( "," );
			
			lu_setRTSCode( arrStrData[0] );
			if ( arrStrData.length > 1 ) {
				lu_setChartData( arrStrData[1] );
			}
		}
	}

	/**
	 * 프레임워크에서 visible 상태를 setting 하면 해당 상태를 View에 반영해준다.
	 */
	@Override
	public void setVisible( boolean bIsVisible ) {
		if ( bIsVisible ) {
			m_bongChartView.setVisibility( View.VISIBLE );
		}
		else {
			// INVISIBLE hides the chart but keeps its layout space.
			m_bongChartView.setVisibility( View.INVISIBLE );
		}
	}
	
	@Override
	public void clear() {
	}

	@Override
	public void free() {
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public String getItemData(int nRow, int nCol) {
		return null;
	}

	@Override
	public Rect getRect(boolean bFlag) {
		return null;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public void insert( int nIndex, String strData ) {
	}

	@Override
	public boolean isEnable() {
		return false;
	}
	
	@Override
	public void pushData( String strData ) {
	}
	
	@Override
	public void pushItemData(String strData, int nRow, int nCol) {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void remove(int nIndex) {
	}

	@Override
	public void setAllData(String strData) {
	}

	@Override
	public void setBackColor(long lColor) {
	}

	@Override
	public void setData(byte[] data, int nOffset, int nLength) {
	}

	@Override
	public void setDomino() {
	}

	@Override
	public void setEnable(boolean bEnable) {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void setGridHeader(String strHeader) {
	}

	@Override
	public void setItemData(String strData, int nRow, int nCol, boolean bIsRefresh) {
	}

	@Override
	public void setLayout(Rect rect, boolean bFlag) {
	}

	@Override
	public void setRect(Rect rect) {
	}

	@Override
	public void setTextColor(long lColor) {
	}

	@Override
	public void timeout(int nId) {
	}

	public class SubView extends View {
		public SubView( Context context, fmProperties.foLayoutProperties prop, Rect rect ) {
			super( context );

			// The view takes the form rectangle's size and is offset by its left and top margins
			// inside a FrameLayout.
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams( rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP );
			fParams.setMargins( rect.left, rect.top, 0, 0 );
			
			SubView.this.setLayoutParams( fParams );

			initialize( rect );
		}

		private void initialize( Rect rect ) {
			m_paintChartLine		= new Paint();
			m_paintStandardLine	= new Paint();

			m_paintChartLine.setColor( EQUAL_COLOR );
			m_paintChartLine.setAntiAlias( true );
	
			m_paintStandardLine.setColor( (int)AxisColor.getColor( 242 ) );
			m_paintStandardLine.setAntiAlias( true );
	
			m_rectDraw						= rect;
			
			m_fWidth							= m_rectDraw.width();
			m_fHeight						= m_rectDraw.height();
			
			// A band about two form units tall, centred at half the view height, marks a zero
			// change from the previous close.
			m_nStandardLineTop		= (int)( m_fHeight / 2.f - AxisLayout.sharedLayout().convertToFormHeight( 1.0f ) );
			m_nStandardLineBottom	= (int)( m_fHeight / 2.f + AxisLayout.sharedLayout().convertToFormHeight( 1.0f ) );
			
			m_rectBack						= new Rect( 0, 0 , (int)m_fWidth, (int)m_fHeight );
			
			m_rectBong						= null;
		}

		/**
		 * 실제 데이터를 세팅해주는 함수( 봉차트 생성 )
		 */
		private void setChartData() {
			float fInitPrice		= 0;
			float fHighPrice		= 0;
			float fLowPrice		= 0;
			float fCurrPrice		= 0;
			float fUpperPrice		= 0;
			float fLowerPrice		= 0;
			float fLastPrice		= 0;
			
			int   nCurrYPos		= 0;
			int   nInitYPos		= 0;
			
			float fStandardLine	= 30.f;
			
			try {
				fInitPrice		= ObjectUtils.parseAbsFloat( m_strInitPrice );
				fHighPrice		= ObjectUtils.parseAbsFloat( m_strHighPrice );
				fLowPrice		= ObjectUtils.parseAbsFloat( m_strLowPrice );
				fCurrPrice		= ObjectUtils.parseAbsFloat( m_strCurrPrice );
				fUpperPrice		= ObjectUtils.parseAbsFloat( m_strUpper );
				fLowerPrice	 	= ObjectUtils.parseAbsFloat( m_strLower );
				fLastPrice		= ObjectUtils.parseAbsFloat( m_strLastPrice );
				
				// Any non-positive price, or a high below the low, jumps to the catch block, which
				// collapses the chart.
				if ( fInitPrice <= 0 || fHighPrice <= 0 || fLowPrice <= 0 || fCurrPrice <= 0 || fUpperPrice <= 0 || fLowerPrice <= 0 | fLastPrice <= 0 ) {
					throw new Exception();
				}
				else if ( fHighPrice < fLowPrice ) {
					throw new Exception();
				}
				else {
					// An open equal to the current price counts as up.
					if ( fInitPrice > fCurrPrice ) {
						m_nChartColor = DOWN_COLOR;
					}
					else {
						m_nChartColor = UP_COLOR;
					}
				}

				final float fResultBong	= getGraphResult( fCurrPrice, fLastPrice );
				final float fResultInit	= getGraphResult( fInitPrice, fLastPrice );
				final float fResultHigh	= getGraphResult( fHighPrice, fLastPrice );
				final float fResultLow	= getGraphResult( fLowPrice, fLastPrice );
				
				// Half the height is spread over 30 result units, so a result of ±30 moves a point
				// about half the view height from the band top. For example, with a height of 60
				// and a result of 5.43, the point sits about 5 pixels above m_nStandardLineTop.
				final float fStandard	= m_fHeight / 2.f;
				
				// Both branches reduce to m_nStandardLineTop - (fStandard / 30) * result, so
				// positive changes go up and negative ones go down.
				nCurrYPos = (int)( fResultBong >= 0 ? ( m_nStandardLineTop - ( fStandard / fStandardLine ) * fResultBong ) : ( m_nStandardLineTop + ( fStandard / fStandardLine ) * Math.abs( fResultBong ) ) );
				nInitYPos = (int)( fResultInit >= 0 ? ( m_nStandardLineTop - ( fStandard / fStandardLine ) * fResultInit ) : ( m_nStandardLineTop + ( fStandard / fStandardLine ) * Math.abs( fResultInit ) ) );

				// The low maps to the wick bottom and the high to the wick top, because a higher
				// price gives a smaller y.
				m_fChartLineBottom	= fResultLow >= 0 ? ( m_nStandardLineTop - ( fStandard / fStandardLine ) * fResultLow ) : ( m_nStandardLineTop + ( fStandard / fStandardLine ) * Math.abs( fResultLow ) );
				m_fChartLineTop		= fResultHigh >= 0 ? ( m_nStandardLineTop - ( fStandard / fStandardLine ) * fResultHigh ) : ( m_nStandardLineTop + ( fStandard / fStandardLine ) * Math.abs( fResultHigh ) );

				// The body spans from the higher of the open and current points (smaller y) to the
				// lower one, whichever way the price moved.
				final int nSmall = nCurrYPos > nInitYPos ? nInitYPos : nCurrYPos;
				final int nBig	   = nCurrYPos <= nInitYPos ? nInitYPos : nCurrYPos;
				
				m_fChartRectTop		= nSmall + m_nPadding;
				m_fChartRectBottom	= nBig;
			}
			catch(Exception e) {
				// Collapses the body and wick to zero height at the vertical middle, so only the
				// background and the centre band stay visible.
				m_fChartRectTop		= m_fHeight / 2;
				m_fChartRectBottom	= m_fHeight / 2;
				m_fChartLineTop		= m_fHeight / 2;
				m_fChartLineBottom	= m_fHeight / 2;
				
				m_paintChartLine.setColor( EQUAL_COLOR );
			}
			
			// postInvalidate is used because setChartData can run from pushObject as well as from
			// setData.
			postInvalidate();
		}

		/**
		 * 배경 이미지와 봉차트, 기준선을 그린다.
		 */
		@Override
		public void onDraw( Canvas canvas ) {
			super.onDraw( canvas );

			if ( m_drawableChart != null ) {
				m_drawableChart.setBounds( 0, 0, (int)m_fWidth, (int)m_fHeight );
				m_drawableChart.draw( canvas );
			}
			
	   	// Each draw sets the paint colour from m_nChartColor, which setChartData last set.
	   	m_paintChartLine.setColor( m_nChartColor );
			
			final int nCenterX = (int)( m_fWidth / 2.f );
			
			// The body is drawn with the default fill style across the full width, so the stroke
			// width does not affect it.
			canvas.drawRect( 0, m_fChartRectTop, m_fWidth, m_fChartRectBottom, m_paintChartLine );
			
			// The 5-pixel stroke is set after the body and applies to the wick line. It stays set
			// on the shared paint for later draws.
			m_paintChartLine.setStrokeWidth( 5 );
			canvas.drawLine( nCenterX, m_fChartLineTop, nCenterX, m_fChartLineBottom, m_paintChartLine );
		
			// The centre band is drawn last, so it stays on top of the body and wick.
			canvas.drawRect( 0,m_nStandardLineTop,m_fWidth, m_nStandardLineBottom, m_paintStandardLine );
		}
		
		/**
		 * 프레임워크에서 setRTSCode가 호출되면 외부 핸들러인 AxBongChartView 객체로 RTS 코드를 넘겨준다.
		 * @param strRTSCode
		 */
		public void setRTSCode( String strRTSCode ) {
			// The code is stored in the outer field that pushObject compares against incoming
			// keys.
			m_strRTSCode = strRTSCode;
		}
	}
}
