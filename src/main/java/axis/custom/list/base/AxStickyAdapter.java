/*
 * Serves the same prebuilt views as the plain list adapter, without thumbnail refresh or freeing
 * of views. getView returns each entry's stored view and ignores convertView, and clear empties
 * the list without notifying observers.
 */
package axis.custom.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AxStickyAdapter extends BaseAdapter 
{
	private List<ListItemInfo> m_itemList = null;
	
	public void clear()
	{ 
		if(m_itemList != null)
		{
			if(m_itemList.size() > 0)
			{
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
		return m_itemList == null ? null : m_itemList.get(position);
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
				m_itemList.get(position).getView();
				return m_itemList.get(position).getView();
			}
		}
		
		return null;
	}
	
	/**
	 * The list is kept by reference, so later changes the caller makes to it show up after the
	 * next notify.
	 */
	public void updateList(List<ListItemInfo> list)
	{
		m_itemList = null;
		m_itemList = list;
		
		notifyDataSetChanged();
	}
}
