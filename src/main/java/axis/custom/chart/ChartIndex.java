/*
 * Keeps per-indicator display settings (parameter periods, colors, an option value and line
 * widths) in a map keyed by indicator code strings from KindIndicator. The constructor seeds ten
 * codes through the putHashData overloads, which fill option 0 and width null when those are not
 * passed. Getters read an entry and return null or 0 for codes that are not in the map. Setters
 * modify an existing entry in place.
 */
package axis.custom.chart;

import java.util.HashMap;

public class ChartIndex
{
	/**
	 * Each value is a ChartSaveData that holds the arrays passed in, not copies, so a caller
	 * changing a returned array changes the stored setting.
	 */
	private final HashMap<String, ChartSaveData>	m_hashChartData					= new HashMap<String, ChartSaveData>();
	
	/**
	 * 차트의 종류(KIND)별로 지표의 기간, 색상 정보를 기본값으로 초기화한다.
	 */
	public ChartIndex()
	{
		float[] fArrIndex = { 5, 5, 20 };
		// The same fArrIndex array object backs both rainbow entries, so changing an element
		// through one entry also changes the other.
		putHashData(KindIndicator.LINE_RAINBOW1, fArrIndex, new int[] { ColorDepot.colorInLine });
		putHashData(KindIndicator.LINE_RAINBOW2, fArrIndex, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_MACD, new float[] { 12, 26, 9 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_RSI, new float[] { 14, 9 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_SFAST, new float[] { 12, 3 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_SSLOW, new float[] { 12, 3, 3 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_OBV, new float[] { 9 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower });
		putHashData(KindIndicator.LINE_MA, new float[] { 5, 20, 60, 120, 240 }, new int[] { ColorDepot.colorLine20, ColorDepot.colorLine40,
				ColorDepot.colorLine60, ColorDepot.colorLine120, ColorDepot.colorLine240 });
		// The candle entry has a single 0 period and four colors.
		putHashData(KindIndicator.MAIN_BONG, new float[] { 0 }, new int[] { ColorDepot.colorUpper, ColorDepot.colorLower, ColorDepot.colorOutLine, ColorDepot.colorBlack });
		putHashData(KindIndicator.BAR_VOLUME, new float[] { 5, 20, 60, 120, 240 }, new int[] { ColorDepot.colorLine20, ColorDepot.colorLine40,
				ColorDepot.colorLine60, ColorDepot.colorLine120, ColorDepot.colorLine240 });
	}
	
	public int[] GetIndicatorColor(String strIndicatorKind)
	{
		// A missing code returns null here; the option getter below returns 0 in the same case.
		if( m_hashChartData.containsKey(strIndicatorKind) )
		{
			return m_hashChartData.get(strIndicatorKind).nArrColor;
		}
		else
		{
			return null;
		}
	}
	
	public float[] GetIndicatorIndex(String strIndicatorKind)
	{
		if( m_hashChartData.containsKey(strIndicatorKind) )
		{
			return m_hashChartData.get(strIndicatorKind).fArrIndex;
		}
		else
		{
			return null;
		}
	}
	
	public int GetIndicatorOption(String strIndicatorKind)
	{
		if( m_hashChartData.containsKey(strIndicatorKind) )
		{
			return m_hashChartData.get(strIndicatorKind).nOption;
		}
		else
		{
			return 0;
		}
	}
	
	public float[] GetIndicatorWidth(String strIndicatorKind)
	{
		if( m_hashChartData.containsKey(strIndicatorKind) )
		{
			return m_hashChartData.get(strIndicatorKind).fWidth;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * The code must already be in the map, because a missing one makes get return null and the
	 * field assignment throws NullPointerException. The same holds for every setter below.
	 */
	public void SetIndicatorColor(String strIndicatorKind, int[] nArrColor)
	{
		ChartSaveData temp = m_hashChartData.get(strIndicatorKind);
		temp.nArrColor = nArrColor;
		m_hashChartData.put(strIndicatorKind, temp);
	}
	
	/**
	 * 지표의 파라메터(기간)를 설정한다.
	 * 
	 * @param strIndicatorKind 지표 종류
	 * @param fArrIndex 지표 파라메터(기간)
	 */
	public void SetIndicatorIndex(String strIndicatorKind, float[] fArrIndex)
	{
		ChartSaveData temp = m_hashChartData.get(strIndicatorKind);
		temp.fArrIndex = fArrIndex;
		m_hashChartData.put(strIndicatorKind, temp);
	}
	
	public void SetIndicatorOption(String strIndicatorKind, int nOption)
	{
		ChartSaveData temp = m_hashChartData.get(strIndicatorKind);
		temp.nOption = nOption;
		m_hashChartData.put(strIndicatorKind, temp);
	}
	
	/**
	 * 차트 종류별로 선 두께 설정
	 * 
	 * @param strIndicatorKind 차트 종류
	 * @param fWidth 선 두께
	 */
	public void SetIndicatorWidth(String strIndicatorKind, float[] fWidth)
	{
		ChartSaveData temp = m_hashChartData.get(strIndicatorKind);
		temp.fWidth = fWidth;
		m_hashChartData.put(strIndicatorKind, temp);
	}
	
	/**
	 * @param nSiteType 차트 사이즈 타입
	 */
	public void setSiteType( int nSiteType )
	{
		
	}
	
	/**
	 * An inner class without static, so instances belong to a ChartIndex; the private constructor
	 * limits creation to the putHashData overloads.
	 */
	public class ChartSaveData
	{
		public int[]	nArrColor;
		public float[]	fArrIndex;
		public int		nOption;
		public float[]	fWidth;
		
		private ChartSaveData()
		{
		}
	}
	
	private void putHashData(String strIndicatorKind, float[] fArrIndex, int[] nArrColor)
	{
		putHashData(strIndicatorKind, fArrIndex, nArrColor, 0);
	}
	
	/**
	 * 지표 초기화 함수
	 * 
	 * @param strIndicatorKind 지표 종류
	 * @param fArrIndex 지표 파라메터(기간)
	 * @param nArrColor 지표 선 or 봉의 색
	 * @param nOption 지표 옵션
	 */
	private void putHashData(String strIndicatorKind, float[] fArrIndex, int[] nArrColor, int nOption)
	{
		putHashData(strIndicatorKind, fArrIndex, nArrColor, nOption, null);
	}
	
	/**
	 * Puts a new entry, replacing any entry already stored under the same code.
	 */
	private void putHashData(String strIndicatorKind, float[] fArrIndex, int[] nArrColor, int nOption, float[] fWidth)
	{
		ChartSaveData temp = new ChartSaveData();
		temp.nArrColor = nArrColor;
		temp.fArrIndex = fArrIndex;
		temp.nOption = nOption;
		temp.fWidth = fWidth;
		
		m_hashChartData.put(strIndicatorKind, temp);
	}
}
