/*
 * Feeds a sticky-header list from ProfitSearchInfo records. Each position gets a ProfitSearchItem
 * row, and adjacent rows sharing an m_nHeaderIndex are grouped under one ProfitSearchDateItem
 * header. Rows and headers are created only when the list has no view to recycle, and all of them
 * are kept so clear() can free their forms. setDataList replaces the records and triggers a
 * redraw.
 */
package axis.custom.ProfitSearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import axis.custom.define.AxisFormInterface;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class ProfitSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer
{
	private final Context m_pContext;
	private AxisFormInterface	m_pFormInterface;
	private ArrayList<ProfitSearchInfo> m_aryInfo = null;
	private ArrayList<ProfitSearchItem> m_aryItemView = null;
	private ArrayList<ProfitSearchDateItem> m_aryDateView = null;


	public ProfitSearchAdapter(Context pContext, AxisFormInterface pMainFormInterface)
	{
		m_pContext  		 = pContext;
		m_pFormInterface     = pMainFormInterface;

		m_aryInfo = new ArrayList<ProfitSearchInfo>();
		m_aryItemView = new ArrayList<ProfitSearchItem>();
		m_aryDateView = new ArrayList<ProfitSearchDateItem>();
	}

	/**
	 * Frees each row and header form ever created; the info list and the view lists themselves are
	 * left as they are.
	 */
	public void clear()
	{
		for(int nIdx=0; nIdx<m_aryItemView.size(); nIdx++) {
			m_aryItemView.get(nIdx).free();
		}

		for(int nIdx=0; nIdx<m_aryDateView.size(); nIdx++) {
			m_aryDateView.get(nIdx).free();
		}
	}

	/**
	 * The header for a group is filled from the record at the given position, so that record's
	 * date is what the group shows.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ProfitSearchDateItem rv = (ProfitSearchDateItem)convertView;
		if(rv==null){
			rv = new ProfitSearchDateItem(m_pContext, m_pFormInterface);

			m_aryDateView.add(rv);
		}

		rv.setData(m_aryInfo.get(position));

		return rv;
	}

	/**
	 * Adjacent positions returning the same id share one header; for example, records with indices
	 * 0, 0, 1 show two headers.
	 */
	public long getHeaderId(int position) {
		return m_aryInfo.get(position).m_nHeaderIndex;
	}

	@Override
	public int getPositionForSection(int i) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int i) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getCount()
	{
		// Assumes m_aryInfo is not null; a null passed to setDataList reaches here and throws.
		return m_aryInfo.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_aryInfo.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// 그룹 아이템 안에 있는 아이템들을 구분을 위하여, position 정보를 사용한다.
		return position;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// As with headers, a null convertView creates and records a new row; otherwise the
		// recycled row is refilled.
		ProfitSearchItem rv = (ProfitSearchItem)convertView;
		if(rv==null){
			rv = new ProfitSearchItem(m_pContext, m_pFormInterface);
			
			m_aryItemView.add(rv);
		}
		
		rv.setData(m_aryInfo.get(position));
		
		return rv;
	}
	
	public void setDataList(ArrayList<ProfitSearchInfo> aryInfo)
	{
		m_aryInfo = aryInfo;
		
		if(m_aryInfo!=null){
			this.notifyDataSetChanged();
		}
	}

}
