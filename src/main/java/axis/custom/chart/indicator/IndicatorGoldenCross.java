/*
 * Marks golden-cross events by drawing a scaled image above each visible candle whose date matches
 * an entry in m_arrGoldenCrossData. It also draws a right-hand price scale with a coloured label
 * for the latest price. CalculateMaxMin must run first, since both drawing methods map prices to y
 * positions using the m_nMin..m_nMax range of candle lows and highs. DrawTick reads the last
 * visible candle and, when that is the newest candle, the live fields m_fCurrPrice and m_nSign.
 */
package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

public class IndicatorGoldenCross extends IndicatorBase {
	/**
	 * The starting marker size is 20 layout units. DrawGraph replaces both width and height with
	 * the region's bong width on each match, and the new width also shifts later x positions.
	 */
	private int IMG_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(20);
	private int IMG_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(20);
	public Paint		m_paintText;

	/**
	 * This Paint is supplied by the caller; DrawTick enlarges and recolours it for the price label
	 * and then restores both.
	 */
	public Paint m_ptTick;
	
	
	public IndicatorGoldenCross(Region region, Paint ptTick, Context pContext) {
		super(region);

		m_pContext = pContext;
		m_ptTick = ptTick;
	}
	
	@Override
	public String GetIndicatorId() {
		return "61";				// 보조지표 종류별 고유코드
	}

	@Override
	public void CalculateMaxMin() {
		int eIndex = m_pRegion.GetBaseEIndex();
		int sIndex = m_pRegion.GetBaseSIndex();

		// Min starts high and max starts at zero, so the first non-null candle sets both.
		m_nMin = 99999999;
		m_nMax = 0;

		for (int i = sIndex; i < eIndex; i++) {
			if (m_pCandleData[i] != null) {
				m_nMin = Math.min(m_pCandleData[i].m_nLow, m_nMin);				// 저가
				m_nMax = Math.max(m_pCandleData[i].m_nHigh, m_nMax);				// 고가
			}
		}
	}

	@Override
	public void DrawGraph(Canvas canvas) {	
		if(m_arrGoldenCrossData == null){
			return;
		}
		
		AxisImageManager imgMgr = new AxisImageManager();
		Rect rect = m_pRegion.GetRectRegion();
		int eIndex = m_pRegion.GetBaseEIndex();
		int sIndex = m_pRegion.GetBaseSIndex();
		
		int space = eIndex - sIndex;
		if (space <= 0) {
			return;
		}
		
		for (int i = sIndex, k = 0; i < eIndex; i++, k++) {
			// 그리기 좌표 구하기
			int nXPos = rect.left + rect.width() * k / space + IMG_WIDTH / 2;

			
			// Each visible candle is compared with every cross entry by date string, so the cost
			// grows with visible count times entries, and duplicate dates draw duplicate markers.
			for( int j = 0; j < m_arrGoldenCrossData.length; j++ ){
				if(  m_pCandleData[i].m_strDate.equals(m_arrGoldenCrossData[j].strDate ) ){
					// The cross's high is parsed as an integer and mapped like candle prices, then
					// lifted by two image heights so the marker sits above the bar, and clamped to
					// rect.top.
					double dHeight = rect.bottom - (((double)Integer.parseInt(m_arrGoldenCrossData[j].strHigh) - m_nMin) * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin))-IMG_HEIGHT*2;
					
					if(dHeight < rect.top){
						dHeight = rect.top;
					}
					
					IMG_WIDTH  = this.m_pRegion.getBongWidth();
					IMG_HEIGHT = this.m_pRegion.getBongWidth();
					
					// The image is loaded and rescaled again for every match.
					Bitmap org =  ((BitmapDrawable) imgMgr.getImage(m_pContext, "images/", "img_g.png")).getBitmap();
					
					Bitmap bitmapOrg = Bitmap.createScaledBitmap(org, IMG_WIDTH, IMG_HEIGHT, true);
										
					canvas.drawBitmap(bitmapOrg, nXPos-IMG_WIDTH/2, (int)dHeight, null);
				}
			}
		}
	}

	@Override
	public void DrawTick(Canvas canvas) {
		if( m_nRealTimePeriod != 361 )
		{
		}
		
		Rect rect = m_pRegion.GetRectRegion();
		int mgrBoundaryToY = rect.top;
		mgrBoundaryToY += AxisLayout.sharedLayout().convertToHeight(50);
		mgrBoundaryToY += AxisLayout.sharedLayout().convertToHeight(160);
		
		int eIndex = m_pRegion.GetBaseEIndex();
		boolean bCurData = false;
		
		// This is true when the visible range ends at the newest candle; the live price and sign
		// then replace that candle's close and direction below.
		if (m_pCandleData != null && eIndex == m_pCandleData.length)
			bCurData = true;
		
		float fScale = 0f;
		float fPrice = 0f;
		int nSign = 0;
		
		if( m_pCandleData != null && m_pCandleData[eIndex-1] != null )
		{
			fPrice = m_pCandleData[eIndex-1].m_nClose;
			
			
			// Sign codes are 1 up, 3 unchanged and 5 down; the colour switch also accepts 2 and 4,
			// which can arrive through m_nSign.
			if( m_pCandleData[eIndex-1].m_nClose > m_pCandleData[eIndex-1].m_nOpen  )
				nSign = 1;		// 상승
			else if( m_pCandleData[eIndex-1].m_nClose == m_pCandleData[eIndex-1].m_nOpen )
				nSign = 3;		// 보합
			else
				nSign = 5;		// 하락
			
			// This is the percent change from the previous close, so 10000 to 10250 gives 2.5;
			// with no previous candle, m_fDiffPer is used.
			if( eIndex-2 >= 0 )
				fScale = ( fPrice - m_pCandleData[eIndex-2].m_nClose ) / m_pCandleData[eIndex-2].m_nClose*100;
			else
				fScale = m_fDiffPer;
			
			if(bCurData) {
				fPrice = m_fCurrPrice;
				nSign = m_nSign;
			}
			
			int nGap = 4;
			// The range is split into four grid steps, and each step is then fitted to a unit
			// chosen by price tier.
			double dPer = (m_nMax - m_nMin) / nGap;
			
			// 그리드 최소값 및 그리드 값 설정
			int nUnit = 0;
			if(m_nMin < 5000) { // 5천미만
				nUnit = 5;
			}else if (m_nMin >= 5000 && m_nMin < 10000) { // 5천이상 만미만
				nUnit = 10;
			}else if (m_nMin >= 10000 && m_nMin < 50000) { // 만이상 5만미만 
				nUnit = 50;
			}else if (m_nMin >= 50000 && m_nMin < 100000) { // 5만이상 10만미만
				nUnit = 100;
			}else if (m_nMin >= 100000 && m_nMin < 500000) { // 10만이상 50만미만
				nUnit = 500;
			}else { // 50만이상
				nUnit = 1000;
			}
			
			// Example: min 12000, max 13000 gives dPer 250 and nUnit 50. 250 rounds to (275/50)*50
			// = 250, and the base 12000 stays 12000, so lines fall at 12250, 12500, 12750 and
			// 13000.
			if (dPer < nUnit) {
				dPer = nUnit;
			}
			// 틱 값 반올림
			else if(dPer > nUnit){
				dPer = (((int)((dPer+nUnit/(double)2)/nUnit))*nUnit);
			}
			// 시작값 정교화(제일 하단에 나오는 그리드의 값을 보기좋게 설정)
			int nGridLast = (int)(m_nMin+(nUnit/(double)2));
			nGridLast = ((nGridLast/nUnit)*nUnit);
			// 그리드 그리기
			Paint pp = new Paint();
			pp.setAntiAlias( true );
			pp.setColor( 0x608F8F8F );
			for ( int i = 0; i < nGap; i++ ) {
				int nPos = (int)dPer*(i+1) + nGridLast;
				String sRange = Util.FormatCommaDot(""+nPos);
				canvas.drawLine(rect.left, 
						(int)(((rect.bottom - ((double)nPos - m_nMin) * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin)))), 
						rect.right, 
						(int)(((rect.bottom - ((double)nPos - m_nMin) * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin)))), 
						pp );
				canvas.drawText( sRange, rect.right+3, (int)(((rect.bottom - ((double)nPos - m_nMin) * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin))))+5, m_ptTick );
			}
			
			
		    
			float fTextSize = (float)0;
			fTextSize = m_ptTick.getTextSize();
			int Color = m_ptTick.getColor();
		    // The label text is one size larger; the original size and colour are restored at the
		    // end.
		    m_ptTick.setTextSize(fTextSize + 1 );
			
			float fMeasurePrice = fPrice;
			float fMeasureScale = fScale;
			
			if( fPrice < 0 )
				fMeasurePrice = Math.abs(fPrice);
			
			
		    String strPriceValue = Util.FormatCommaDot(""+(int)fMeasurePrice);
		    String strScaleValue = String.format("%.02f", fMeasureScale)+"%";
		    // This is the y of the label's centre, using the same price mapping as the grid lines.
		    double nHeightValue = (rect.bottom - ((double)fMeasurePrice - m_nMin) * (rect.height() - m_LegendHeight) / (m_nMax - m_nMin));
			
			int nTextSizeWidth = Math.max((int)Math.ceil(m_ptTick.measureText(strPriceValue)), (int)Math.ceil(m_ptTick.measureText(strScaleValue)));			// 가격과 등락률 중 긴 쪽의 너비
			// ascent is negative and descent positive, so the box extends by their combined height
			// above and below the price line.
			int nPriceF= (int)Math.ceil(m_ptTick.ascent());
			int nPriceE= (int)Math.ceil(m_ptTick.descent());
			
			switch ( nSign ) {
			case 1:
			case 2:
				m_ptTick.setColor( 0xFFFF0000 );
				break;
			case 3:
				m_ptTick.setColor( 0xFF000000);
				break;
			case 4:
			case 5:		// 파란색 적용
				m_ptTick.setColor( 0xFF0000FF );
				break;
			}

			canvas.drawRect(rect.right + 3 , (int)nHeightValue - (Math.abs(nPriceE)+Math.abs(nPriceF)),
					        rect.right + 3 + nTextSizeWidth + (2), 	// 2: pixel, padding 성격으로 추가
							(int)nHeightValue+(Math.abs(nPriceE)+Math.abs(nPriceF)),m_ptTick);
			m_ptTick.setColor(0xFFFFFFFF);
			// The price baseline sits just above the centre line and the percent baseline just
			// below it, both in white on the coloured box.
			canvas.drawText(strPriceValue, rect.right + 3, (int)nHeightValue - nPriceE, m_ptTick );
			canvas.drawText(strScaleValue, rect.right + 3, (int)nHeightValue - nPriceF, m_ptTick );
			
			m_ptTick.setColor(Color);
			m_ptTick.setTextSize( fTextSize);
		}
		
		
	}
	
	@Override
	public void Calculate() {
	
	}
}
