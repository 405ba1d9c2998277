/*
 * Builds a voucher purchase request from values a form script sends in, and passes the server's
 * reply on to the purchase host. The constructor registers the object as the form's listener.
 * onRecv then stores item code, method, gubn and product code from script events and fires
 * requestTR_PIBOGJNO once item code and method are set. The reply comes back through onRecv and
 * dispatchTR to dispatchTR_PIBOGJNO. That method reads the juno and picks a purchase path based on
 * whether a product code was stored earlier, so the product code must arrive before the reply
 * does.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.billing2.PurchaseDataSender;

import java.io.UnsupportedEncodingException;

import kr.co.cyvero.victorystock.main.MainActivity;

public class BuyVoucher implements piAxisFormListener{
	
	/**
	 * The billing code is the trimmed item code captured when the request is sent, because the
	 * item code field is cleared right after sending. The juno is filled from the reply.
	 */
	private String m_strVoucherBillingJuno = "";
	private String m_strVoucherBillingCode = "";
	private String m_strProductCode="";
	private String m_strItemCode="";
	private String m_strUUID = "";
	private String m_strMethod = "";
	private String m_strGubn = "";

	private AxisFormInterface m_Interface = null;
	
	private final static String TR_PIBOGJNO = "PIBOGJNO";
	/**
	 * This request ID is sent with the request and comes back in msg.arg2, and dispatchTR routes
	 * only this ID.
	 */
	private final static byte TRKEY_PIBOGJNO = 1;
	
	private void dispatchTR(byte[] data, int dataLen, int requestID) {
		if(requestID == TRKEY_PIBOGJNO)
			dispatchTR_PIBOGJNO(data, dataLen);
	}
	
	public BuyVoucher(Context context, AxisFormInterface axisFormInterface) {
		m_Interface = axisFormInterface;
		
		// The listener is assigned before the three registrations, so events can reach onRecv.
		m_Interface.m_Listener = this;
		m_Interface.setListener("FMEVENT_LISTENER");
		m_Interface.setListener("STREAM_LISTENER");
		m_Interface.setListener("RUNMETHOD_LISTENER");
	}
	
	private void dispatchTR_PIBOGJNO(byte[] data, int dataLen){
		try {
	    	if(data == null)
	    		return;
	    	if(data.length < 1)
	    		return;
	    	// Reply layout is byte 0 for status, bytes 1 to 9 for the juno and bytes 10 to 89 for
	    	// the message. Any field that passes the end of the data comes back null, and any
	    	// exception is caught and printed.
	    	String svcNo = getSubByteToString(data, 0, 1);
	    	m_strVoucherBillingJuno 	= getSubByteToString(data, 1, 9);
	    	String errMsg = getSubByteToString(data, 10, 80);
	    	if(svcNo.trim().equals("0")) { 
	    	
	    		// With a product code, the three-argument overload attaches the form and updates
	    		// preferences. Without one, the two-argument overload navigates with the item
	    		// code.
	    		if(!m_strProductCode.trim().isEmpty()){
	    			onBuyingVoucher(m_strVoucherBillingCode, m_strProductCode, m_strVoucherBillingJuno);
	    		} 
	    		else {
	    			onBuyingVoucher(m_strVoucherBillingCode, m_strVoucherBillingJuno);
	    		}
	    	}
	    	else if(errMsg != null) {
	    		if(errMsg.trim().length() > 0) {
	    			
	    		}
	    	}
	    } catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Copies length bytes starting at skipIndex and decodes them. For example, 12 bytes of data
	 * with skip 10 and length 80 gives 90 > 12, so it returns null; a length under 1 also returns
	 * null.
	 */
	private String getSubByteToString(byte[] data, int skipIndex, int length) {
		final int dataLen = data.length;
		if(dataLen < skipIndex + length) {
			return null;
		}
		if(length < 1)
			return null;
		byte[] nbyte = new byte[length];
		for(int i = skipIndex; i < skipIndex + length; i++) {
			nbyte[i - skipIndex] = data[i];
		}
		String convertString = null;
		try {
			// 수신된 바이트 배열을 문자열로 변환한다.
			convertString = new String(nbyte, "MS949");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertString;
	}
	
	private void onBuyingVoucher(String itemCode, String juno) {
		String storeData = axLogin.sharedService().m_user;
		// The payload is juno, user and app version joined by underscores. For example, juno " 123
		// " gives "123_" followed by the user, an underscore and the version.
		String str = String.format("%s_%s_%s", juno.trim(), storeData, MainActivity.getActivityBridge().getHost().getAppVersion());
		
		if (PurchaseDataSender.useV3) {
		    MainActivity.getActivityBridge().getHost().getOverlayManager().setDeveloperPayload(str);
		}else{
			MainActivity.getActivityBridge().getHost().getAppContext().navigate(str);
		}
		
		MainActivity.getActivityBridge().getHost().navigate(itemCode);
	}
	
	/**
	 * Uses the same payload as the other overload, but attaches the form first and ends with
	 * updatePref instead of navigate.
	 */
	private void onBuyingVoucher(String itemCode, String productCode, String juno) {
		String storeData = axLogin.sharedService().m_user;
		String str = String.format("%s_%s_%s", juno.trim(), storeData, MainActivity.getActivityBridge().getHost().getAppVersion());
		
		MainActivity.getActivityBridge().getHost().attachForm(m_Interface);
		
		if (PurchaseDataSender.useV3) {
		    MainActivity.getActivityBridge().getHost().getOverlayManager().setDeveloperPayload(str);
		}else{
			MainActivity.getActivityBridge().getHost().getAppContext().navigate(str);
		}

		MainActivity.getActivityBridge().getHost().updatePref(itemCode, productCode);

	}
	
	@Override
	public void onRecv(int what, Message msg) {
		
		// Case 4 carries script arguments, with the key in m_obj[0] and the value in m_obj[1].
		// Case 1 carries reply bytes, with the length in arg1 and the request ID in arg2.
		switch (what) {
			case 4:
				AxisEvents.evArgs evargsbuy = (AxisEvents.evArgs) msg.obj;
				if(evargsbuy.m_obj[0].equals("getProductCode"))
		    	{
					 // Only the product code is trimmed when stored. The gubn is trimmed when the
					 // request is built.
					 this.m_strProductCode = ((String) evargsbuy.m_obj[1]).trim();
		    	} else if(evargsbuy.m_obj[0].equals("getItemCode"))
				{
					 this.m_strItemCode = ((String) evargsbuy.m_obj[1]);
				} else if(evargsbuy.m_obj[0].equals("getMethod"))
				{
					 this.m_strMethod = ((String) evargsbuy.m_obj[1]);
				} else if(evargsbuy.m_obj[0].equals("getGubn"))
				{
					 this.m_strGubn = ((String) evargsbuy.m_obj[1]);
				}
				// Each value arrives in its own event, so the request goes out once item code and
				// method are both set, with the gubn given before them. Item code and method are
				// cleared after sending, so a repeat request needs both again.
				if(!m_strItemCode.equals("") && !m_strMethod.equals("")){
					requestTR_PIBOGJNO();
				}
					
				break;
			case 1:
				dispatchTR((byte[])msg.obj, msg.arg1, msg.arg2);
				break;
			default:
				break;
		}
	}

	/**
	 * Slot 0 of the six slots is left unset. data.length is read, so data must not be null.
	 */
	public void requestTR(int requestID, String TR, byte[] data, int Len){
		Message message = new Message();
		message.what = 134;
		
		AxisEvents.evArgs evargsbuy = new AxisEvents.evArgs();
		evargsbuy.m_countObj = 6;
		evargsbuy.m_obj = new Object[evargsbuy.m_countObj];
		evargsbuy.m_obj[1] = (int)requestID;
		evargsbuy.m_obj[2] = (String)TR; 
		evargsbuy.m_obj[3] = (byte[])data;
		evargsbuy.m_obj[4] = (int)data.length;
		evargsbuy.m_obj[5] = (int)Len;
		message.obj = evargsbuy;
		m_Interface.m_FormInterface.OnMessage(message);
	}
	
	public void requestTR_PIBOGJNO() {
		m_strVoucherBillingCode = "";
		m_strVoucherBillingJuno = "";
		
		// Field widths are 16 for item code, 1 for method, 1 for gubn and 36 for app version, for
		// 54 characters in all.
		StringBuffer buff = new StringBuffer();
		if(m_strItemCode != null && m_strItemCode.trim().length() > 0) {
			buff.append(ObjectUtils.convertStringToNString(m_strItemCode.trim(), 16, true));
			m_strVoucherBillingCode = m_strItemCode.trim();
		} else {
			buff.append(ObjectUtils.convertStringToNString("", 16, true));
			m_strVoucherBillingCode = "";
		}
		buff.append(ObjectUtils.convertStringToNString(m_strMethod, 1, true));
		buff.append(ObjectUtils.convertStringToNString(m_strGubn.trim(), 1, true));
		m_strUUID = MainActivity.getActivityBridge().getHost().getAppVersion();
		buff.append(ObjectUtils.convertStringToNString(m_strUUID, 36, true));
		
		
		// getBytes uses the platform default charset, and Len is passed as 0.
		requestTR(TRKEY_PIBOGJNO, TR_PIBOGJNO, buff.toString().getBytes(), 0);
		// Clearing these two fields stops onRecv from re-sending until both are supplied again.
		m_strItemCode = "";
		m_strMethod = "";
		
	}
	
	/**
	 * Packs message ID, method name and parameter into slots 0 to 2 of a what-135 message for the
	 * form.
	 */
	public void runScriptMethod(int msgID, String methodName, String methodParam) {
		Message message = new Message();
		message.what = 135;

		AxisEvents.evArgs evargsbuy = new AxisEvents.evArgs();
		evargsbuy.m_countObj = 3;
		evargsbuy.m_obj = new Object[evargsbuy.m_countObj];
		evargsbuy.m_obj[0] = (int)msgID;
		evargsbuy.m_obj[1] = (String)methodName; 
		evargsbuy.m_obj[2] = (String)methodParam;
		message.obj = evargsbuy;
		m_Interface.m_FormInterface.OnMessage(message);
	}
	
	/**
	 * Pads with spaces or cuts to exactly nMaxLength characters. For example, "AB" with 4 gives
	 * "AB" followed by two spaces.
	 */
	private String ConvertStringToNString(String szOrigin, int nMaxLength) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < nMaxLength; i++) {
			if (szOrigin.length() <= i)
				sb.append('\u0020');
			else
				sb.append(szOrigin.charAt(i));
		}

		return sb.toString();
	}

	public static void clear() {
		
	}
}
