package axis.custom.chart;

/*
 * 차트 심볼에 관련 클래스
 */
public class ChartSymbol
{
	/**
	 * These periods form one range: 361 to 363 are day, week and month, and 365 is thirty seconds.
	 * Values of 366 and up are ticks, with 366 being one tick. The remaining values are minutes.
	 */
	public static final int	PERIOD_30SECOND				= 365;
	// 차트 주기에 관한 정의 (TICK,DAY,WEEK,MONTH,MINUTE)
	public static final int	PERIOD_TICK					= 366;
	public static final int	PERIOD_DAY					= 361;
	public static final int	PERIOD_WEEK					= 362;
	public static final int	PERIOD_MONTH				= 363;
	public static final int	PERIOD_MINUTE				= 1;

	/**
	 * As a float this literal rounds to -1000000000, so compare against the constant.
	 */
	public static float		CHART_UNUSED				= -999999999;
	
	/**
	 * Large, medium and small charts each have a tick width, pixel size and legend height.
	 */
	public	static			int	HIGH_HIGH_CHART_TICK_WIDTH	= 70; // 대차트틱의 드로윙할 때의 틱의 길이
	public	static			int	HIGH_CHART_TICK_WIDTH		= 55; // 중차트틱의 드로윙할 때의 틱의 길이
	public	static			int	LOW_CHART_TICK_WIDTH		= 30; // 소차트틱의 드로윙할 때의 틱의 길이

	// 차트의 여백.
	public static final int	CHART_BOTTOMTiCK_HEIGHT		= 20;
	public static final int	BOARD_X_MARGIN				= 10;
	public static final int	BOARD_Y_MARGIN				= 10;
	public static final int	INDICATOR_BOTTOM_MARGIN		= 3;
	public static final int	DATE_BOTTOM_MARGIN			= 8;
	public static final int	INDICATOR_LEFT_MARGIN		= 20;
	public static final int	INDICATOR_TOP_MARGIN		= 10;
	public static final int	HIGH_HIGH_PIXEL				= 18; // 대차트틱의 픽셀 크기
	public static final int	HIGH_PIXEL					= 15; // 중차트틱의 픽셀 크기
	public static final int	LOW_PIXEL					= 10; // 소차트틱의 픽셀 크기
	
	public static final int	High_High_LegendHeight		= 35;
	public static final int	High_LegendHeight			= 25;
	public static final int	Low_LegendHeight			= 15;
	
	public static final int	INDICATORNAME_FONT_SIZE		= 18;
	public static final int	INDICATORBAR_X_MARGIN		= 3;
	public static final int	INDICATORBAR_Y_MARGIN		= 5;
	public static final int	INDICATORBAR_X100_Y_MARGIN	= 12;
}
