/*
 * Plain holder for a stock's name, code, market and memo. Setters store any value, including null,
 * and getters return an empty string for null or blank values.
 */
package app.settings;

public class StockInfo
{
	private String name = "";    //종목명
	private String code = "";    //종목코드
	private String market = "";  //시장명
	private String memo = "";    //메모

	public String getMarket()
	{
		if(market == null || market.trim().length() <= 0)
			return "";

		return market.trim();
	}

	public String getCode()
	{
		if(code == null || code.trim().length() <= 0)
			return "";

		return code.trim();
	}

	public String getMemo()
	{
		if(memo == null || memo.trim().length() <= 0)
			return "";

		return memo.trim();
	}

	/**
	 * Unlike the other getters this one does not trim, so a name of only spaces is returned as is.
	 */
	public String getName()
	{
		if(name == null || name.length() <= 0)
			return "";

		return name;
	}

	public void setMarket(String m_str)
	{
		this.market = m_str;
	}

	public void setCode(String c_str)
	{
		this.code = c_str;
	}

	public void setMemo(String m_str)
	{
		this.memo = m_str;
	}

	public void setName(String n_str)
	{
		this.name = n_str;
	}
}
