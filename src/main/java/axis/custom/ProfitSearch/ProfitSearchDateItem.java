/*
 * Header row for one date group. It loads its form layout through FormItem at a scaled 540 by 70
 * size, finds the date output, and shows a record's date with dashes inserted.
 */
package axis.custom.ProfitSearch;

import android.content.Context;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.list.FormItem;
import axis.form.objects.axOutput;

public class ProfitSearchDateItem extends FormItem
{
	private axOutput m_opDate;
	private int             m_nFormKey;
    private AxisFormInterface	m_pFormInterface;

	public ProfitSearchDateItem(Context context, AxisFormInterface pFormInterface)
	{
		super(context, pFormInterface.m_FormInterface, "TM230101", (int)(AxisLayout.sharedLayout().convertToWidth(540)), (int)(AxisLayout.sharedLayout().convertToHeight(70)));

		m_nFormKey = 0;

		m_opDate = null;

		m_pFormInterface = pFormInterface;

		initialize();
	}

	private void createListItem()
	{
		m_opDate = (axOutput)getObject("op_Date");
	}
	
	private void initialize()
	{
		createListItem();
	}

	public void setData(ProfitSearchInfo info)
	{
		if(m_opDate != null){

			String strDate = info.m_strDate;
			// Splits the first eight characters as 4-2-2 and joins them with dashes, so a value in
			// yyyyMMdd form prints as yyyy-MM-dd; fewer than eight characters throws
			// StringIndexOutOfBoundsException.
			String strRet = strDate.substring(0,4)+"-"+strDate.substring(4,6)+"-"+strDate.substring(6,8);
			m_opDate.lu_setdata(strRet);
		}
	}
}
