/*
 * A list row that loads a form layout through FormItem at a scaled 540 by 130 size and looks up
 * nine outputs and a button by id. setData copies each ProfitSearchInfo string into its matching
 * output. The row keeps the record's code so a button press can send a request for it and switch
 * the host tab. Lookups happen once at construction, while setData may run many times as the list
 * recycles the row.
 */
package axis.custom.ProfitSearch;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.list.FormItem;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axOutput;

import kr.co.cyvero.victorystock.main.MainActivity;

public class ProfitSearchItem extends FormItem
{
	private axOutput m_opDate;
	private axOutput m_opCode;
	private axOutput m_opCodeName;
	private axOutput m_opPrice;
	private axOutput m_opTime;
	private axOutput m_opCungPirce;
	private axOutput m_opCungTime;
	private axOutput m_opLastProfit;
	private axOutput m_opHighProfit;
	private int             m_nFormKey;
	private AxisFormInterface m_pFormInterface;

	private axButton 			m_btCurr					= null;
	/**
	 * Code of the record last passed to setData, read by the button handler.
	 */
	private String				m_code						= null;

	public ProfitSearchItem(Context context, AxisFormInterface pFormInterface)
	{
		// The layout name and scaled size go to FormItem; the object lookups in createListItem run
		// after this call.
		super(context, pFormInterface.m_FormInterface, "TM230102", (int)(AxisLayout.sharedLayout().convertToWidth(540)), (int)(AxisLayout.sharedLayout().convertToHeight(130)));

		m_nFormKey = 0;
		m_opDate = null;
		m_opCode = null;
		m_opCodeName = null;
		m_opPrice = null;
		m_opTime = null;
		m_opCungPirce = null;
		m_opCungTime = null;
		m_opLastProfit = null;
		m_opHighProfit = null;

		m_pFormInterface = pFormInterface;
		initialize();
	}

	private void createListItem()
	{
		m_opDate = (axOutput)getObject("op_Date");
		m_opCode = (axOutput)getObject("op_Code");
		m_opCodeName = (axOutput)getObject("op_CodeName");
		m_opPrice = (axOutput)getObject("op_Price");
		m_opTime = (axOutput)getObject("op_Time");
		m_opCungPirce = (axOutput)getObject("op_CungPirce");
		m_opCungTime = (axOutput)getObject("op_CungTime");
		m_opLastProfit = (axOutput)getObject("op_LastProfit");
		m_opHighProfit = (axOutput)getObject("op_HighProfit");

		// Unlike the outputs, the button lookup is not null-checked, so the layout must define
		// bt_curr.
		m_btCurr = (axButton) getObject("bt_curr");
		m_btCurr.setOnObjectEventListener(m_objectListener);
	}

	private void initialize()
	{
		createListItem();
	}

	/**
	 * Each output that was found gets its field; outputs that are missing are skipped without
	 * error.
	 */
	public void setData(ProfitSearchInfo info)
	{
		if(m_opDate != null){
			m_opDate.lu_setdata(info.m_strDate);
		}

		if(m_opCode != null){
			m_opCode.lu_setdata(info.m_strCode);
		}

		if(m_opCodeName != null){
			m_opCodeName.lu_setdata(info.m_strCodeName);
		}

		if(m_opPrice != null){
			m_opPrice.lu_setdata(info.m_strPrice);
		}

		if(m_opTime != null){
			m_opTime.lu_setdata(info.m_strTime);
		}

		if(m_opCungPirce != null){
			m_opCungPirce.lu_setdata(info.m_strCungPirce);
		}

		if(m_opCungTime != null){
			m_opCungTime.lu_setdata(info.m_strCungTime);
		}

		if(m_opLastProfit != null){
			m_opLastProfit.lu_setdata(info.m_strLastProfit);
		}

		if(m_opHighProfit != null){
			m_opHighProfit.lu_setdata(info.m_strHighProfit);
		}

		// Updated on every call, so the handler sends the code of the record the row now shows.
		m_code = info.m_strCode;
	}

	private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
		@Override
		public Object getObject(String szID) {
			return null;
		}

		@Override
		public int createView(Rect bounds, ViewGroup parent) {
			return 0;
		}

		@Override
		public void closeView(int nFormKey, ViewGroup parent) {

		}

		@Override
		public boolean attachForm(int nFormKey, String szFile) {
			return false;
		}

		@Override
		public boolean getWait() {
			return false;
		}

		@Override
		public Message OnObject(Message msg, Object objData) {
			// Acts only on event 101 from this row's button. It sends request 145 with the stored
			// code, sets STOCK_CURRENT_TAB to "1" (the high profit row uses "2") and calls
			// setOrientation(300).
			if (objData == m_btCurr) {
				switch (msg.what) {
					case 101:
						MainActivity.getSession().handleRequest(145,0,m_code);
						MainActivity.getActivityBridge().getHost().setWizardVar("STOCK_CURRENT_TAB", "1");
						MainActivity.getActivityBridge().getHost().setOrientation(300);
						break;
				}
			}
			return null;
		}
	};

}
