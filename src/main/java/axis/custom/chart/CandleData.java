package axis.custom.chart;

/**
 * One candle of the chart: prices and volume, the date "yyyyMMdd" and, for minute and tick
 * candles, the time "HHmmss". Day candles also carry the foreigner and institution net buying;
 * candles without them keep ChartSymbol.CHART_UNUSED there.
 */
public class CandleData
{
	public float	m_nOpen		= 0;
	public float	m_nHigh		= 0;
	public float	m_nLow		= 0;
	public float	m_nClose	= 0;
	public float	m_nVolume	= 0;

	public String	m_strDate	= "";	// yyyyMMdd
	public String	m_strTime	= "";	// HHmmss

	public int		m_nBlock	= 0;	// 양음블럭

	public float	m_fForeg	= ChartSymbol.CHART_UNUSED;	// 외국인
	public float	m_fOrgan	= ChartSymbol.CHART_UNUSED;	// 기관
}
