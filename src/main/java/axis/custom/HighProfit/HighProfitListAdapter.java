/*
 * Supplies rows to a list widget from a list of HighProfitListInfo records. When the list has no
 * view to recycle, it builds a HighProfitListItem, then fills the row from the record at that
 * position. Every item it creates is remembered, so free() can release their forms when the screen
 * is torn down. setDataList swaps in a new record list and asks the list to redraw.
 */
package axis.custom.HighProfit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import axis.custom.define.AxisFormInterface;

import java.util.ArrayList;

public class HighProfitListAdapter extends BaseAdapter
{
	private Context m_pContext;
	private ArrayList<HighProfitListInfo> m_aryInfo;

	private AxisFormInterface	m_pFormInterface;
	private ArrayList<HighProfitListItem> m_aryItem;

	public HighProfitListAdapter(Context pContext, AxisFormInterface pMainFormInterface)
	{
		m_aryInfo = null;
		m_aryItem = null;

		m_pContext  		 = pContext;
		m_pFormInterface	 = pMainFormInterface;

		m_aryInfo = new ArrayList<HighProfitListInfo>();
		m_aryItem = new ArrayList<HighProfitListItem>();
	}

	/**
	 * Releases each row view ever created, not only the ones currently on screen.
	 */
	public void free()
	{
		if(m_aryItem != null){
			for(int i = 0; i < m_aryItem.size(); i++){
				m_aryItem.get(i).free();
			}
		}
	}
	public int getCount()
	{
		return m_aryInfo == null ? 0 : m_aryInfo.size();
	}

	public Object getItem(int position)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused as it is; only a null convertView creates a new item and
		// records it.
		HighProfitListItem rv = (HighProfitListItem)convertView;
		if(rv==null){
			rv = new HighProfitListItem(m_pContext, m_pFormInterface);
			
			m_aryItem.add(rv);
		}
		
		rv.setData(m_aryInfo.get(position));
		
		return rv;
	}
	
	public void setDataList(ArrayList<HighProfitListInfo> aryInfo)
	{
		// A null list makes getCount report 0, but no redraw is requested in that case.
		m_aryInfo = aryInfo;
		if(m_aryInfo!=null){
			this.notifyDataSetChanged();
		}
	}
}
