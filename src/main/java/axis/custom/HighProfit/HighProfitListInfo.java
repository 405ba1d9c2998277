/*
 * Plain holder of one row's text fields, each starting as an empty string; the caller fills them
 * and HighProfitListItem.setData reads them.
 */
package axis.custom.HighProfit;

public class HighProfitListInfo
{
	public String m_rCod     ="";
	public String m_code	 ="";
	public String m_hName  	 ="";
	public String m_sprc	 ="";
	public String m_kort     ="";
	public String m_Almn     ="";
	public String m_Astr	 ="";
	public String m_csts     ="";
	
	public HighProfitListInfo()
	{
	}
}
