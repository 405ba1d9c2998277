/*
 * A fixed-size row view that hosts a form layout loaded through the shared form interface. It
 * looks up its output, label and button objects by id and shows one HighProfitListInfo record in
 * them. Construction creates the form view and attaches the layout before any lookup, so setData
 * only writes to objects that were found. Pressing the button sends a request with the row's
 * stored code and sets host state; free() closes the form view.
 */
package axis.custom.HighProfit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kr.co.cyvero.victorystock.main.MainActivity;

public class HighProfitListItem extends FrameLayout
{
	/**
	 * Name of the form layout attached to every row.
	 */
	private final String LIST_ITEM = "TM201013";
	/**
	 * Row size in pixels, scaled by the shared layout from a 540 by 90 design size; used both for
	 * the layout params and for the form view bounds.
	 */
	private final int MAP_WIDTH = (int)(AxisLayout.sharedLayout().convertToWidth(540));
	private final int MAP_HEIGHT = (int)(AxisLayout.sharedLayout().convertToHeight(90));

	private Context				m_pContext					= null;
	private int             	m_nFormKey            	    = 0;
    private AxisFormInterface	m_pFormInterface			= null;

    private axOutput 			m_opName					= null;
	private axOutput 			m_opBuy						= null;
	private axOutput 			m_opProfit					= null;
	private axOutput 			m_opAlarm					= null;
	private axOutput			m_opCsts 					= null;

	private axLabel 			m_lbImg						= null;
	private axButton 			m_btCurr					= null;
	private String				m_code						= null;

	public HighProfitListItem(Context context, AxisFormInterface pFormInterface)
	{
		super(context);
		
		m_pContext = context;
		m_pFormInterface = pFormInterface;

		initialize();
	}
	
	private void createListItem()
	{
        // createView must come first: it returns the key that attachForm and each lookup below
        // use, and free() only closes the view when that key is above 0.
        m_nFormKey = m_pFormInterface.m_FormInterface.createView(new Rect(0, 0, MAP_WIDTH, MAP_HEIGHT), this);
		m_pFormInterface.m_FormInterface.attachForm(m_nFormKey, LIST_ITEM);
		m_opName = (axOutput)getObject("op_name", m_nFormKey);
		m_opBuy = (axOutput)getObject("op_buy", m_nFormKey);
		m_opProfit = (axOutput)getObject("op_profit", m_nFormKey);
		m_opAlarm = (axOutput)getObject("op_alarm", m_nFormKey);
		m_opCsts = (axOutput)getObject("op_csts", m_nFormKey);

		m_lbImg = (axLabel) getObject("lb_img", m_nFormKey);
		m_btCurr = (axButton) getObject("bt_curr", m_nFormKey);
		// Only the button gets a listener, and unlike the outputs its lookup is not null-checked,
		// so the layout must contain bt_curr.
		m_btCurr.setOnObjectEventListener(m_objectListener);
	}
	
	private void initialize()
	{
        // AbsListView params are used because the row is placed inside a list widget.
        AbsListView.LayoutParams ip = new AbsListView.LayoutParams(MAP_WIDTH, MAP_HEIGHT);
        setLayoutParams(ip);
        
        createListItem();
	}
	
	public void free()
	{
		if(m_nFormKey>0){
	        m_pFormInterface.m_FormInterface.closeView(m_nFormKey, this);
		}
	}
	
    /**
     * Looks up a form object by sending message 133 with the id in obj and the form key in arg1,
     * then reads obj back after OnMessage returns. Anything that is not an AxisForm, including the
     * id string left unchanged, yields null.
     */
    public Object getObject(String szID, int nFormKey)
    {
        Object object = null;
        Message msg = new Message();
        msg.what = 133;
        msg.obj = szID;
        msg.arg1 = nFormKey;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
        if (msg.obj != null) {
            if (msg.obj instanceof AxisForm) {
                object = (AxisForm) msg.obj;
            }
        }

        return object;
    }
	/**
	 * Writes the name, price, profit and alarm fields to whichever outputs exist, and keeps the
	 * code for the button handler.
	 */
	public void setData(HighProfitListInfo info)
	{
		if(m_opName != null){
			m_opName.lu_setdata(info.m_hName);
		}
		System.out.println("jdoe - setData name : " + m_opName);

		if(m_opBuy != null){
			m_opBuy.lu_setdata(info.m_sprc);
		}

		if(m_opProfit != null){
			m_opProfit.lu_setdata(info.m_kort);
		}

		if(m_opAlarm != null){
			m_opAlarm.lu_setdata(info.m_Almn);
		}

		// Stored so a button press sends the code of the record this row currently shows, even
		// after the list recycles the row.
		m_code = info.m_code;

		// The status value picks the icon: "0" green, "1" red, "2" yellow; any other value leaves
		// the label's image unchanged.
		if (m_lbImg != null) {
			if(info.m_csts .equals("0"))
				m_lbImg.lu_setimage("img_green.png");
			else if(info.m_csts.equals("1"))
				m_lbImg.lu_setimage("img_red.png");
			else if(info.m_csts.equals("2"))
				m_lbImg.lu_setimage("img_yellow.png");
		}
	}

	/**
	 * Listener for the row's button; only OnObject acts, and the other callbacks return defaults.
	 */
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
			// Reacts only to this row's own button and only to event 101. It sends request 145
			// with the stored code, sets STOCK_CURRENT_TAB to "2" on the host and calls
			// setOrientation(300).
			if (objData == m_btCurr) {
				switch (msg.what) {
					case 101:
						MainActivity.getSession().handleRequest(145,0,m_code);
						MainActivity.getActivityBridge().getHost().setWizardVar("STOCK_CURRENT_TAB", "2");
						MainActivity.getActivityBridge().getHost().setOrientation(300);
						break;
				}
			}

			return null;
		}
	};
}
