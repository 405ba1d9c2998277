/*
 * Shows a sticky-header list of profit-search rows inside a form view and fills it from a TR
 * reply. The form framework calls onRecv with a service id. A runMethod "requestTR" call builds a
 * 17-byte request and sends it through requestTR. The stream reply tagged with key 64 goes to
 * m_mHandler, which parses its fixed-width records in dispatchList and passes them to
 * ProfitSearchAdapter. The constructor must run first because it registers the listener and adds
 * the list view, and the free event later clears the adapter and drops the form references.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.ProfitSearch.ProfitSearchAdapter;
import axis.custom.ProfitSearch.ProfitSearchInfo;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 기능 : 수익률검색
 */

	public class FiProfitSearchView implements piAxisFormListener {
	
	/**
	 * List size and top offset are given in layout units and converted to pixels once per instance
	 * by the shared layout.
	 */
	private final int LIST_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540.0F);
	
	private final int LIST_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(382.0F);
	
	private final int LIST_TOP = (int)AxisLayout.sharedLayout().convertToHeight(170.0F);

	// Object
	private Context m_pContext = null;
	/**
	 * Holds the instance itself; it is set in the constructor and cleared on the free event, and
	 * nothing else here reads it.
	 */
	private FiProfitSearchView m_pFormController = null;
	private AxisFormInterface m_pFormInterface = null;
	private ViewGroup m_viewForm = null;
	private StickyListHeadersListView m_ListView = null;
	
	/**
	 * Replaced with a fresh list on every parsed reply, so each reply shows only its own rows
	 * rather than adding to earlier ones.
	 */
	private ArrayList<ProfitSearchInfo> m_aryListData = null;
	
	private ProfitSearchAdapter m_Adapter = null;
	
	// Message
	private final int TRKEY_PIVOSUIC = 64;
	
	// TR
	private final String TR_PIVOSUIC = "PIVOSUIC";
	
	/**
	 * Registers this object as the form's listener for the four event kinds before reading the
	 * form view. m_viewForm must be set before createListView, which adds the list to it.
	 */
	public FiProfitSearchView(Context c, AxisFormInterface formIf) 
    {        
		m_pContext = c;
        m_pFormController = this;
        m_pFormInterface = formIf;
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");
        	
    	m_viewForm = (ViewGroup)(m_pFormInterface.m_FormInterface.getFormView());
    	createListView();
        			
	}
	
	/**
	 * Builds the list with a transparent background and no divider, sized with FrameLayout params.
	 * It is offset by LIST_TOP with setY, which moves the drawn position without changing layout
	 * margins.
	 */
	private void createListView(){
		m_ListView = new StickyListHeadersListView(m_pContext);
		
		m_Adapter = new ProfitSearchAdapter(m_pContext,m_pFormInterface);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LIST_WIDTH,LIST_HEIGHT);
        m_ListView.setLayoutParams(lp);
        m_ListView.setY(LIST_TOP);
        m_ListView.setBackgroundColor(Color.TRANSPARENT);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        m_ListView.setDividerHeight(0);
        m_viewForm.addView(m_ListView);
	}
	@Override
	public void onRecv(int nSID, Message msg){
		// Service ids map to handlers: 1 stream data, 2 push, 3 form event, 4 runMethod, 5 free.
		// For stream data msg.obj holds the bytes and arg2 the TR key that onRecvSTREAM checks.
		switch(nSID)
        {
        case 1:
            // Real 수신데이터
        	onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
            break;
        case 3:
            onRecvFMEVENT(msg);
            break;
        case 5:
            onRecvFREE(msg);
            break;
        case 4:
            onRecvRUNMETHOD(msg);
            break;
        case 2:
            onRecvPUSH(msg);
            break;
        }
		
	} 
	/**
	 * Created without a looper argument, so dispatchList runs on the thread that constructed this
	 * view, not on the thread that delivered the stream data.
	 */
	@SuppressLint("HandlerLeak")
	 private  Handler m_mHandler = new Handler(){
         public void handleMessage(Message msg) {
                 switch(msg.what){
                           case TRKEY_PIVOSUIC:
                        	   dispatchList(msg);
                                   break;
                           default:
                                   break;
                 }
         }
 };
	 /**
	  * Parses a 4-byte record count followed by that many 118-byte records (date 8, code 12, name
	  * 40, price 9, time 11, CungPirce 9, CungTime 11, last profit 9, high profit 9). Record i
	  * starts at 4 + 118 * i, so two records end at byte 240. Blank fields leave the
	  * ProfitSearchInfo defaults.
	  */
	 private void dispatchList(Message msg) {
		 m_aryListData = new ArrayList<ProfitSearchInfo>();
			try{
				
				byte[] data = (byte[])msg.obj;
				int offset = 0;
				int length = 4;
				// A non-numeric count throws NumberFormatException; the catch below logs it and
				// the adapter keeps its previous data.
				int rCount = Integer.parseInt(getSubByteToString(data, 0, 4).trim());
				offset+=4;
				
				// Header index starts at -1 and grows by one each time a record's date differs
				// from the previous record's. For example, dates A, A, B, A give 0, 0, 1, 2, and a
				// blank first date matches the empty strDate and keeps index -1.
				int nHeaderIndex = -1;
				
				String strDate = "";
				for(int i=0; i<rCount; i++){
					ProfitSearchInfo dummy = new ProfitSearchInfo();
					length = 8;
					// If the payload is shorter than the count promises, getSubByteToString
					// returns null here and trim throws; the catch logs it and setDataList is
					// never reached.
					String temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strDate = temp;
					}
					offset+=8;
					if(!temp.equals(strDate)){
						nHeaderIndex++;
					}
					dummy.m_nHeaderIndex=nHeaderIndex;
					strDate = temp;
					
					length = 12;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strCode = temp;
					}
					offset+=12;
					
					length = 40;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strCodeName = temp;
					}
					offset+=40;
					
					length = 9;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strPrice = temp;
					}
					offset+=9;
					
					length = 11;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strTime= temp;
					}
					offset+=11;
					
					length = 9;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strCungPirce = temp;
					}
					offset+=9;
					
					length = 11;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strCungTime= temp;
					}
					offset+=11;
					
					length = 9;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strLastProfit= temp;
					}
					offset+=9;
					
					length = 9;
					temp = getSubByteToString(data, offset, length).trim();
					if(temp !=null && temp.length()>0){
						dummy.m_strHighProfit= temp;
					}
					offset+=9;
					
					m_aryListData.add(dummy);
				}
				// Reached only after every record has parsed, so the adapter never gets a partial
				// list.
				m_Adapter.setDataList(m_aryListData);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		
	}
	/**
	 * Copies len bytes from offset and decodes them as MS949. Returns null when len < 1 or the
	 * range runs past the array (a 10-byte array with offset 8 and len 4 needs 12), and also when
	 * the charset is unsupported.
	 */
	private String getSubByteToString(byte[] bytes, int offset,int len){
		String result = null;
		if(bytes.length < offset+len || len < 1){
			return null;
		}
		byte[] byteArray = new byte[len];
		for(int i = offset; i<offset+len; i++){
			byteArray[i-offset] = bytes[i];
		}
		try {
			result = new String(byteArray,"MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	// 종료 이벤트 처리
		private void onRecvFREE(Message msg)
	    {
			
			// The adapter is cleared before the references are dropped; later events that reach
			// the form interface or context would find them null.
			m_Adapter.clear();
			m_pContext = null;
			m_pFormController = null;
			m_pFormInterface = null;
			
	    }
		
		// 등록된 FMEVENT 발생 처리
	    private void onRecvFMEVENT(Message msg)
	    {
	    }
	    
	    // f(runMethod) 구문 실행 요청 처리
	    private void onRecvRUNMETHOD(Message msg)
	    {
	         // m_obj[0] names the method and m_obj[1] carries its tab-separated argument string;
	         // other method names are ignored.
	         AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
	         if(args.m_obj[0].equals("requestTR"))
	         {
	        	 String temp = (String)args.m_obj[1];
	        	 requestProfitSearch(temp);
	         }
	    }
	    
	    private void requestProfitSearch(String temp){
	    	// Split with limit -1 keeps empty fields, so "A\t" yields two fields. The string must
	    	// hold at least two fields, or the indexing below throws.
	    	String[] send = temp.split("\t", -1);
	    	StringBuffer buff = new StringBuffer();

	    	// Request body: a "0" flag of width 1, then the two fields at width 8 each, 17 in
	    	// total.
	    	buff.append(ObjectUtils.convertStringToNString("0", 1, true));
	    	buff.append(ObjectUtils.convertStringToNString(send[0], 8, true));
	    	buff.append(ObjectUtils.convertStringToNString(send[1], 8, true));
 
	    	 // Key 64 comes back as arg2 of the stream reply, which is how onRecvSTREAM routes the
	    	 // reply to dispatchList.
	    	 requestTR(TRKEY_PIVOSUIC,
	                 TR_PIVOSUIC,
	                 buff.toString().getBytes(),
	                 0);

	    }

	    // 실시간 수신 처리
	    private void onRecvSTREAM(byte[] oData, int arg1, int arg2)
	    {
	    	// Only payloads tagged with the profit-search key are forwarded to the handler; others
	    	// are dropped.
	    	Message msg = new Message();
			
			switch(arg2){
			case TRKEY_PIVOSUIC:
				msg.obj = oData;
				msg.what = TRKEY_PIVOSUIC;
				m_mHandler.sendMessage(msg);
				break;
			}
	         
	    }

	    
	    // PUSH 발생 처리
	    private void onRecvPUSH(Message msg)
	    {
	    }
	
		/**
		 * 함수명	: requestTR
		 * 함수기능	: TR 호출
		 * 반환정보	: void 
		 */
	    public void requestTR(int nKey, String sName, byte[] oData, int nBW)
	    {
	        // Message code 134 with a six-slot evArgs: slot 0 is left empty, then key, TR name,
	        // body, body length and bandwidth. OnMessage of the form interface sends it.
	        Message msg = new Message();
	        msg.what = 134;
	        AxisEvents.evArgs args = new AxisEvents.evArgs();
	        args.m_countObj = 6;
	        args.m_obj = new Object[args.m_countObj];
	        args.m_obj[1] = nKey;          //SetKey(argskey)
	        args.m_obj[2] = sName;  	//Name
	        args.m_obj[3] = oData;   // oData
	        args.m_obj[4] = oData.length;                     // oData에 실제길이
	        args.m_obj[5] = nBW;     // band Width
	        msg.obj = args;
	        m_pFormInterface.m_FormInterface.OnMessage(msg);
	    }

	}
