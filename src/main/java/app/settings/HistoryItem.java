/*
 * Holds one recent-stock history entry as a code and a type string. format looks the entry up
 * through the session's code manager and writes it as one tab-separated line ending in a newline:
 * seven fields when isAll is true, three when false.
 */
package app.settings;

import axis.form.util.ObjectUtils;

import kr.co.cyvero.victorystock.main.MainActivity;

/**
 * 히스토리 종목 (종목코드, 타입)
 */
public class HistoryItem
{
	public String code = "";    //종목코드
	public String type = "";    //타입

	public HistoryItem(String c, String t)
	{
		if("".trim().length() > 1)
			return;

		code = c;
		type = t;
	}

	public String format(boolean isAll)
	{
		//타입 8이면 종목코드로 타입을 다시 조회
		if(type.equals(String.valueOf(8)))
		{
			// Overwrites the type field itself, so later calls use the looked-up category instead
			// of 8.
			type = String.valueOf(MainActivity.getSession().getCodeManager().getCategoryCode(code));
		}
		StockItem item = MainActivity.getSession().getCodeManager().getEntry(Integer.parseInt(type), code);
		if(item == null)
			return "";
		
		String m_name = item.name;
		String m_code = item.code;

		String h_code = ObjectUtils.convertStringToNString(code.trim(), 12, true);
		if(isAll)
		{
			String p  = item.price;
			String up = item.upDown;
			String t  = item.time;
			
			return String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\n", h_code, type, m_name, m_code, p, up, t);
		}
		else
		{
			return String.format("%s\t%s\t%s\n", h_code, type, m_code);
		}
	}
}
