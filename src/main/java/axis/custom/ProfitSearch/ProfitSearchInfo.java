/*
 * One search result as display strings, plus m_nHeaderIndex, which the adapter returns as the
 * header id so that adjacent rows with equal values share one date header.
 */
package axis.custom.ProfitSearch;

public class ProfitSearchInfo
{
	public String m_strDate		= "";
	public String m_strCode	= "";
	public String m_strCodeName	= "";
	public String m_strPrice	= "";
	public String m_strTime		= "";
	public String m_strCungPirce= "";
	public String m_strCungTime	= "";
	public String m_strLastProfit = "";
	public String m_strHighProfit = "";

	public int m_nHeaderIndex	= 0;

	public ProfitSearchInfo()
	{
	}
}
