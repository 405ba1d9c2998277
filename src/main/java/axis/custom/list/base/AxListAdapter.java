/*
 * Backs an Android list with ListItemInfo entries whose views are built beforehand, so getView
 * returns each stored view and never inflates or reuses convertView. updateList swaps the list and
 * notifies observers, setList swaps it without notifying, and clear frees HomeListItem views
 * before emptying the list in place.
 */
package axis.custom.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.custom.list.VODItem;

import java.util.List;

public class AxListAdapter extends BaseAdapter 
{
	/**
	 * Null until setList or updateList runs; every accessor treats null as an empty list.
	 */
	private List<ListItemInfo> m_itemList = null;
	
	public void clear()
	{ 
		if(m_itemList != null)
		{
			if(m_itemList.size() > 0)
			{
				for(int i=0; i < m_itemList.size(); i++)
				{
					View view = m_itemList.get(i).getView();
					
					if(view instanceof HomeListItem)
					{
						((HomeListItem)view).free();
					}
				}
				m_itemList.clear();
			}
		}
	}

	@Override
	public int getCount() 
	{
		if(m_itemList == null)
			return 0;
		
		return m_itemList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		if(m_itemList != null)
		{
			if(m_itemList.size() > position)
				return m_itemList.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	public List<ListItemInfo> getList()
	{
		return m_itemList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(m_itemList != null)
		{
			if(m_itemList.size() > position) 
			{
				// 썸네일 이미지 갱신
				View view = m_itemList.get(position).getView();
				// VOD and InterestNews rows refresh their thumbnails each time the list asks for
				// the row; other types return the view unchanged.
				switch(m_itemList.get(position).type)
				{
					case VOD:
						((VODItem)view).refreshThumbnail();
						break;
						
					case InterestNews:
						((InterestNewsItem)view).refreshThumbnail();
						break;
						
					default:
						break;
				}
				return m_itemList.get(position).getView();
			}
		}
		
		return null;
	}
	
	public void updateList(List<ListItemInfo> list)
	{
		m_itemList = null;
		m_itemList = list;
		
		notifyDataSetChanged();
	}

	/**
	 * Unlike updateList, this does not call notifyDataSetChanged, so the caller must notify before
	 * the list reads the new contents.
	 */
	public void setList(List<ListItemInfo> m_itemList)
	{
		this.m_itemList = null;
		this.m_itemList = m_itemList;
	}
}
