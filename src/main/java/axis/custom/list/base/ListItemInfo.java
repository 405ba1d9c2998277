/*
 * Pairs a list row's ItemType with its prebuilt View, a raw String array and optional quote data;
 * the adapters read type and the view.
 */
package axis.custom.list.base;

import android.view.View;

public class ListItemInfo
{
	public enum ItemType 
	{
		Block,              //시황
		Sise,
		InterestNews,
		Form,               //기타 여유 공간
		News,
		InvestStrategy,
		VOD,
		InfoNote,
		TradeStrategy,
		NetInfoNote,
		Footer,
		Image
	}
	
	public ItemType	type;
	
	private View	m_view;
	private String[] m_data;
	
	public ListItemCellInfo m_listItemCellInfo;
	
	public String[] getData() 
	{
		return m_data;
	}

	public View getView() 
	{
		return m_view;
	}
	
	public void setData( String[] data ) 
	{
		m_data = data;
	}

	public void setView( View view ) 
	{
		m_view = view;
	}
	
	public boolean bActionBar = false;
	
	public String toString()
	{
		// Reads m_data[0] and m_data[1], so setData must first supply an array of at least two
		// entries.
		return "type [" + type + "] view [" + m_view + "] data [" + m_data[0] + ";" + m_data[1] + "]";
	}
}
