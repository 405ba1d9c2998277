package app.settings;

import axis.common.util.axStorage;
import axis.form.util.ObjectUtils;

import app.session.Session;

import java.util.ArrayList;

/**
 * 최근 종목 History 클래스
 */
public class HistoryList
{
	public static int maxCount = 30;
	public static final String NEWLINE = "\n";
	public static final String TAB = "\t";
	
	/**
	 * The stored value is newline-separated lines in HistoryItem's short format.
	 */
	private static final String HISTORY_KEY = "HistoryKeyAll";
	
	private ArrayList<HistoryItem> items = null; //종목 아이템들
	private String defaultCode = "009540";       //기본 종목코드
	
	private Session provider = null;         //메인

	private int allType = 0;    //기본 모든 타입

	//constructor
	public HistoryList(Session p)
	{
		provider = p;
		
		items = new ArrayList<HistoryItem>();
		// In the default-code branch, load() calls provider, so provider must be assigned before
		// this call.
		load();
	}

	//아이템 삽입
	private void insertItem(HistoryItem item, int type, int pos)
	{
		// pos -1 appends. Any other value must lie within 0..size, or ArrayList.add throws
		// IndexOutOfBoundsException.
		if(pos == -1)
		{
			items.add(item);
		}
		else
		{
			items.add(pos, item);
		}
	}

	//load
	private void load()
	{
		// Lines with fewer than two tab-separated fields are skipped. Empty storage seeds the list
		// from DEFAULT_CODES, which is not written back until the next save().
		String defaultValue = "";
		String s = (String)axStorage.getValue(HISTORY_KEY, defaultValue);
		if(s.length() > 0)
		{
			String[] codes = s.split(NEWLINE);
			for(int i=0;i<codes.length;i++)
			{
				String code = codes[i];
				String type = "";
				
				String[] itemCode = code.split(TAB);
				if(itemCode.length >= 2)
				{
					code = itemCode[0].trim();
					type = itemCode[1];

					HistoryItem item = new HistoryItem(code, type);
					items.add(item);
				}
			}
		}
		else
		{
			String[] codes = ServerConfig.DEFAULT_CODES.split(",");
			for(int i=0;i<codes.length;i++)
			{
				String code = codes[i];
				int type;
				
				if(code != null && code.length() > 0)
				{
					code = code.trim();
					// A -1 lookup result is kept here as "-1", whereas addItem returns without
					// adding anything in that case.
					type = provider.getCodeManager().getCategoryCode(code);

					HistoryItem item2 = new HistoryItem(code, String.valueOf(type));
					items.add(item2);
				}
			}
		}
	}

	//해당 종목 삭제
	private void removeItem(int type, String code)
	{
		// Removes only the first entry with this code and ignores type. It saves even when nothing
		// matched.
		code = code.trim();

		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);

			if(code.equals(get.code))
			{
				items.remove(i);
				break;
			}
		}

		//save
		save();
	}

	//save
	private void save()
	{
		StringBuffer save_buffer = new StringBuffer();
    	
		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);
			// Entries whose stock lookup fails format to "", so they disappear from storage on
			// this save.
			String sValue = get.format(false);
			save_buffer.append(sValue);
		}

		axStorage.setValue(HISTORY_KEY, save_buffer.toString(), false);
		axStorage.saveStorage();
	}
	
	//해당 타입의 종목 추가
	public void addItem(int type, String code, int pos)
	{
		// Strips a leading 'A' except for type 7. Types -1, 6 and 8 are resolved from the code,
		// and an unresolved code leaves the list untouched.
		if(code == null)
			return;

		if(code.trim().length() < 1)
			return;

		code = code.trim();
		if(type != 7 && code.charAt(0) == 'A')
			code = code.substring(1);

		//타입을 종목코드로 조회
		if(type == -1 || type == 6 || type == 8)
		{
			type = provider.getCodeManager().getCategoryCode(code);
			if(type == -1)
				return;
		}
		
		// Removing first keeps each code at most once, so re-adding moves it to its new position.
		removeItem(type, code);
		
		HistoryItem item = new HistoryItem(code, type+"");
		// With any other pos, the item is inserted at pos if some existing entry matches the type.
		// Otherwise it is re-added at the front after the removal above.
		if(pos == -1 || pos == allType)
			items.add(0, item);
		else
		{
			boolean inserted = false;
			for(int i=0;i<items.size();i++)
			{
				HistoryItem get = items.get(i);
				int iType = type;
				
				if(matchesType(iType, get.code))
				{
					insertItem(item, type, pos);
					inserted = true;
					break;
				}
			}
			if(!inserted)
				items.add(0, item);
		}
		
		//최대 30개 제한
		if(items.size() > 30)
		{
			for(int i = items.size()-1; i >= 30; i--)
				items.remove(i);
		}
		
		//save
		save();
	}
	
	//add
	public void addToHistory(String code)
	{
		if(code == null)
			return;
		
		if(code.trim().length() < 1)
			return;

		// Passing allType (0) always puts the code at the front.
		addItem(-1, code.trim(), allType);
	}

	/**
	 * 해당 종목이 현재 선택한 히스토리 종목 타입인지 여부
	 * @param type : 히스토리 타입
	 * @param code : 종목코드
	 * @return 히스토리 종목 타입인지 여부
	 */
	public boolean matchesType(int type, String code)
	{
		// Maps a history type to the market types it covers. Type 0 matches everything and unknown
		// types match nothing. Each call queries the provider once.
		int itemType = provider.getCodeManager().getNumericCode(code.trim());
		switch (type)
		{
			case 0:
				return true;

			case 1:
				if (itemType == 1 ||
				    itemType == 2 ||
				    itemType == 4)
				{
					return true;
				}
				break;

			case 2:
				if (itemType == 9)
				{
					return true;
				}
				break;

			case 3:
				if (itemType == 6)
				{
					return true;
				}
				break;

			case 4:
				if (itemType == 11)
				{
					return true;
				}
				break;

			case 5:
				if (itemType == 12 || itemType == 13)
				{
					return true;
				}
				break;

			case 6:
				if (itemType == 11 || itemType == 12 || itemType == 13)
				{
					return true;
				}
				break;

			case 7:
				if (itemType == 20)
				{
					return true;
				}
				break;

			case 8:
				if (itemType == 1 ||
				    itemType == 2 ||
				    itemType == 4 ||
				    itemType == 9 ||
				    itemType == 6)
				{
					return true;
				}
				break;

			case 9:
				if (itemType == 3)
				{
					return true;
				}
				break;

			default:
				break;
		}

		return false;
	}

	/**
	 * 해당 타입의 히스토리 종목 지우기 (첫 종목은 남김)
	 * @param type : 히스토리 타입
	 */
	public void clearType(int type)
	{
		// Type 0 empties the list. Other types delete matching entries from the end but keep the
		// first match, and index 0 is never removed.
		if(type == 0)
		{
			items.clear();
		}
		else
		{
			int count = 0;
			for(int i=0;i<items.size();i++)
			{
				HistoryItem get = items.get(i);
				if(matchesType(type, get.code))
				{
					count++;
				}
			}
			
			for(int i=items.size()-1;i>0 && count>1;i--)
			{
				HistoryItem get = items.get(i);
				if(matchesType(type, get.code))
				{
					items.remove(i);
					count--;
				}
			}
		}

		//save
		save();
	}

	/**
	 * 해당 타입과 종목코드의 히스토리 종목 지우기
	 *
	 * @param type : 히스토리 타입
	 * @param code : 종목코드
	 */
	public void removeEntry(int type, String code)
	{
		removeItem(type, code);
	}

	/**
	 * 해당 타입의 종목정보 리스트 가져오기
	 * @param type : 히스토리 타입
	 * @return 해당 타입의 종목정보 리스트
	 */
	public ArrayList<StockItem> getItemsOfType(int type)
	{
		ArrayList<StockItem> array = new ArrayList<StockItem>();

		if(items == null || items.size() == 0)
			return array;

		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);

			if(matchesType(type, get.code))
			{
				// Looks up the stock with the requested history type, not the entry's stored type.
				StockItem item = provider.getCodeManager().getEntry(type, get.code);
				array.add(item);
			}
		}

		return array;
	}

	/**
	 * 해당 타입의 종목정보 문자열 가져오기 (상세 포맷)
	 * @param type : 히스토리 타입
	 * @param only : 첫 종목만 가져올지 여부
	 * @return 해당 타입의 종목정보 문자열
	 */
	public String getText(int type, boolean only)
	{
		return getTextFormatted(type, only, true);
	}

	/**
	 * 해당 타입의 종목정보 문자열 가져오기
	 *
	 * @param type   : 히스토리 타입
	 * @param only   : 첫 종목만 가져올지 여부
	 * @param detail : 상세 포맷 여부
	 * @return 해당 타입의 종목정보 문자열
	 */
	public String getTextFormatted(int type, boolean only, boolean detail)
	{
		if(items == null || items.size() == 0)
			return "";

		StringBuffer item = new StringBuffer();

		if(only)
		{
			// Returns only the first match's line, or "" when none matches.
			for (int i = 0; i < items.size(); i++)
			{
				HistoryItem get = items.get(i);
				if (matchesType(type, get.code))
					return get.format(detail);
			}
		}
		else
		{
			for(int i=0;i<items.size();i++)
			{
				HistoryItem get = items.get(i);
				if(matchesType(type, get.code))
					item.append(get.format(detail));
			}
		}
		
		return item.toString();
	}

	/**
	 * 해당 타입의 첫 종목코드 가져오기
	 * @param type : 히스토리 타입
	 * @return 해당 타입의 첫 종목코드 (12자리)
	 */
	public String getFirstName(int type)
	{
		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);

			if(!matchesType(type, get.code))
				continue;

			return ObjectUtils.convertStringToNString(get.code.trim(), 12, true);
		}

		return "";
	}

	/**
	 * 해당 타입의 첫 종목의 타입 반환
	 * @param type : 히스토리 타입
	 * @return 해당 타입의 첫 종목의 타입 (없으면 -1)
	 */
	public int getFirstValue(int type)
	{
		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);
			if(!matchesType(type, get.code))
				continue;

			// Throws NumberFormatException if the stored type is not numeric, for example an empty
			// field.
			return Integer.parseInt(get.type);
		}

		return -1;
	}

	/**
	 * 해당 타입의 종목코드 문자열 가져오기
	 * @param type : 히스토리 타입
	 * @return 해당 타입의 종목코드 문자열
	 */
	public String getNamesText(int type)
	{
		if(items == null || items.size() == 0)
			return "";

		StringBuffer names = new StringBuffer();

		for (int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);
			if (matchesType(type, get.code))
			{
				String n_sLine = String.format("%s\t",
				                               ObjectUtils.convertStringToNString(get.code.trim(), 12, true));
				names.append(n_sLine);
			}
		}

		return names.toString();
	}

	/**
	 * 해당 타입의 히스토리 종목 리스트 복사
	 * @param type : 히스토리 타입
	 * @return 해당 타입의 히스토리 종목 리스트
	 */
	public ArrayList<HistoryItem> copyItems(int type)
	{
		ArrayList<HistoryItem> array = new ArrayList<HistoryItem>();

		if(items == null)
			return array;

		for(int i = 0; i < items.size(); i++)
		{
			HistoryItem get = items.get(i);

			if(matchesType(type, get.code))
			{
				// Returns new HistoryItem objects, so changing a copy's fields leaves the list
				// unchanged.
				array.add(new HistoryItem(get.code, get.type));
			}
		}

		return array;
	}
}
