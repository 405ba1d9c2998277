/*
 * Maps small menu-style integers to the string codes for indicator kind, chart type and tick
 * period. Each getter has a fallback for integers outside its cases: volume, day or one tick. The
 * constants are public static but not final, so reassigning one changes what the getters return.
 */
package axis.custom.chart;

/**
 * 차트의 종류와 주기에 관한 모듈
 */
public class ChartKind
{
	public static String	KIND_VOLUME		= "10", KIND_BLOCK = "9", KIND_MACD = "23", KIND_RSI = "27";
	public static String	KIND_STOCKFASE	= "25", KIND_STOCKSLOW = "26", KIND_OBV = "24", KIND_DISPARTY = "22";
	public static String	KIND_ORGAN		= "7", KIND_FOREG = "6", KIND_NOTHING = "99";
	
	// 차트 타입(틱, 분, 일, 주, 월)
	public static String	TYPE_MINUTE		= "1", TYPE_WEEK = "3", TYPE_DAY = "2", TYPE_MONTH = "4", TYPE_TICK = "0";
	
	// 거래량 파라메터 초기값, 거래량(3), 보조지표(0), 없음(-1)
	public static int		PARAM_VOLUME	= 3, PARAM_ETC = 0, PARAM_REMOVE = -1;
	
	// 차트 틱 주기
	public static String	TICK_1			= "001", TICK_3 = "003", TICK_5 = "005", TICK_10 = "010", TICK_30 = "030";
	
	/**
	 * 1 to 7 select disparity, MACD, OBV, fast and slow stochastic, RSI and nothing; any other
	 * value, including 0, gives volume.
	 */
	public static String GetKind( int nKind )
	{
		String strReturn = KIND_VOLUME;
		switch( nKind )
		{
			case 1:
				strReturn = KIND_DISPARTY;
				break;
			case 2:
				strReturn = KIND_MACD;
				break;
			case 3:
				strReturn = KIND_OBV;
				break;
			case 4:
				strReturn = KIND_STOCKFASE;
				break;
			case 5:
				strReturn = KIND_STOCKSLOW;
				break;
			case 6:
				strReturn = KIND_RSI;
				break;
			case 7:
				strReturn = KIND_NOTHING;
				break;
		}
		return strReturn;
	}
	
	/**
	 * 0 to 4 give 1, 3, 5, 10 and 30 ticks; any other value gives one tick.
	 */
	public static String GetTick( int nKind )
	{
		String strReturn = TICK_1;
		switch( nKind )
		{
			case 0:
				strReturn = TICK_1;
				break;
			case 1:
				strReturn = TICK_3;
				break;
			case 2:
				strReturn = TICK_5;
				break;
			case 3:
				strReturn = TICK_10;
				break;
			case 4:
				strReturn = TICK_30;
				break;
		}
		return strReturn;
	}
	
	/**
	 * 0 to 4 give day, week, month, minute and tick; any other value gives day.
	 */
	public static String GetType( int nKind )
	{
		String strReturn = TYPE_DAY;
		switch( nKind )
		{
			case 0:
				strReturn = TYPE_DAY;
				break;
			case 1:
				strReturn = TYPE_WEEK;
				break;
			case 2:
				strReturn = TYPE_MONTH;
				break;
			case 3:
				strReturn = TYPE_MINUTE;
				break;
			case 4:
				strReturn = TYPE_TICK;
				break;
		}
		return strReturn;
	}
}
