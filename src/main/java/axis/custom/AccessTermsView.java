/*
 * Runs a terms-agreement form. When the OK button fires, it checks the phone number and three
 * consent checkboxes, then sends a transaction request through the form interface. The request is
 * either an account recovery or a key check. Replies come back through onRecv as raw byte streams
 * keyed by the transaction key given to requestTR, and are split into fixed-width fields. A
 * Handler created in initialize queues view changes and follow-up requests. The message with code
 * 5 nulls the stored references, so later callbacks no longer reach the form.
 */
package axis.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.util.ObjectUtils;

import app.billing2.ConnectionManager;
import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;

import java.io.UnsupportedEncodingException;

import kr.co.cyvero.victorystock.main.MainActivity;

public class AccessTermsView implements piAxisFormListener{
	/**
	 * Transaction keys; onRecvSTREAM routes each reply by the key that requestTR was given as
	 * tr_count.
	 */
	private static final int  	TRKEY_CHECK_KEY             = 1;
	private static final int  	TRKEY_RECOVERY_ACCOUNT_KEY  = 2;
	private static final String OBJNAME_CHECK_USE			= "ckUse";
	private static final String OBJNAME_CHECK_PRIVACY		= "ckPrivacy";
	private static final String OBJNAME_CHECK_PHONE_NUM	= "ckPhoneNum";
	private static final String OBJNAME_EDIT_PHONE			= "etPhone";
	private static final String OBJNAME_BUTTON_OK			= "btOk";
	private final String EMSG_RECOVERY_ACCOUNT      = "계정 복구에 실패하였습니다.\n잠시 후 다시 시도해주시기 바랍니다.";	
	/**
	 * Handler message codes: one changes the orientation, the other starts a request selected by
	 * arg1.
	 */
	private static final int HANDLE_MSG_CHANGE_MAIN_VIEW = 1;
	private static final int HANDLE_MSG_REQUEST_TR = 2;
	private Context 			m_pContext             = null;
	private AccessTermsView       m_pFormController      = null;
	private AxisFormInterface 	m_pFormInterface       = null;
	private ActivityBridge	    m_pMainInterface       = null;
	private ConnectionManager	m_pConnectInterface    = null;
	
	private axCheck        		m_pUse                 = null;
	private axCheck        		m_pPrivacy             = null;
	private axCheck        		m_pPhoneNum            = null;
	private axEdit          	m_pPhone                = null;
	
	private Handler 			m_pHandler				= null;
	/**
	 * The four listener kinds registered here are the event sources that onRecv later receives as
	 * codes 1 to 5. The listener is assigned before initialize looks up the form objects.
	 */
	public AccessTermsView(Context pContext, AxisFormInterface pFormInterface) 
	{
		m_pContext             = pContext;
		m_pFormController      = this;
		m_pFormInterface  = pFormInterface;
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER"); 
		m_pFormInterface.setListener("PUSH_LISTENER");	
		m_pMainInterface       = MainActivity.getActivityBridge();
		m_pConnectInterface    = MainActivity.getConnectionManager();
		
		initialize();				
	}

	// Copies pData[start, end) and decodes it, as MS949 when isMs949 is set
	private String GetString(byte[] pData, int start, int end, boolean isMs949) throws UnsupportedEncodingException
	{
		// Requires start <= end <= pData.length; for example, start 57 and end 60 copy three
		// bytes, while end < start throws NegativeArraySizeException.
		int len = end - start;
		byte[] buf = new byte[len];
		for(int i = 0; i < len; i++)
		{
			buf[i] = pData[start + i];
		}
		if(isMs949)
			return new String(buf, "MS949");
		return new String(buf);
	}

	private void initialize() 
	{
		m_pUse   = (axCheck) m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_USE);
		m_pPrivacy = (axCheck) m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PRIVACY);
		m_pPhoneNum = (axCheck) m_pFormInterface.m_FormInterface.getObject(OBJNAME_CHECK_PHONE_NUM);
		m_pPhone = (axEdit) m_pFormInterface.m_FormInterface.getObject(OBJNAME_EDIT_PHONE);
		// Event id 101 is the value that onRecvFMEVENT compares msg.arg1 against to recognise the
		// OK button.
		m_pFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_OK, 101);
		// Handler() binds to the looper of the thread that runs initialize, so queued requests run
		// on that thread in order.
		m_pHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case HANDLE_MSG_CHANGE_MAIN_VIEW:
					// msg.obj must be a numeric string; for example, changeMainView("2") ends as
					// setOrientation(2).
					m_pMainInterface.getHost().setOrientation(Integer.parseInt((String) msg.obj));
					break;
				case HANDLE_MSG_REQUEST_TR:
					if(msg.arg1 == TRKEY_RECOVERY_ACCOUNT_KEY)
					{
						String wTrVersion = (String)msg.obj;
						requestRecoveryAccount(wTrVersion);
					}
					else if(msg.arg1 == TRKEY_CHECK_KEY)
					{
						requestCheckKey();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	}
	private void onRecvFREE(Message msg){
		m_pContext    		     = null;
		m_pFormController        = null;
		m_pFormInterface    = null;
		m_pMainInterface         = null;
		m_pUse                   = null;
		m_pPrivacy               = null;
		m_pPhoneNum              = null;
		m_pPhone                 = null;
		m_pHandler = null;
	}
	
	private void onRecvPUSH(Message msg) {

	}

	private void onRecvRUNMETHOD(Message msg) {

	}
	
	private void onRecvFMEVENT(Message msg) {
		AxisEvents.evArgs pArgs = ( AxisEvents.evArgs ) msg.obj;
		// Only the OK button with event id 101 is handled; every other form event is ignored.
		if ( pArgs.m_obj[0].equals( OBJNAME_BUTTON_OK ) && msg.arg1 == 101) {
			m_pFormInterface.m_FormInterface.runScript("onRestoreView", "");
			String phone = m_pPhone.lu_getdata();
			if(phone != null) phone = phone.trim();
			// The checks run in a fixed order and the first failure shows its prompt: empty input,
			// then format, then the use, privacy and phone-number consents.
			if(phone == null || phone.length() < 1) {
				showDialog("전화번호를 입력해주세요");
			}
			else if(phone.length() >= 9 && isPhoneNumber(phone) && phone.length() <= 11){
				if(m_pUse.lu_getchecked() == false) {
					showDialog("서비스 이용약관에 동의하셔야 합니다");
				}
				else if(m_pPrivacy.lu_getchecked() == false) {
					showDialog("개인정보 취급방침에 동의하셔야 합니다");
				}
				else if(m_pPhoneNum.lu_getchecked() == false) {
					showDialog("서비스 관리를 위한 전화번호 수집에 동의하셔야 합니다");
				}
				else
				{
					onComplete();
				}
			}
			else{
				showDialog("유효한 전화번호가 아닙니다.\n(숫자만 입력 가능합니다.)\n다시 입력해 주십시요.");
			}
		}
	}
	
	private boolean isPhoneNumber(String phone)
	{
		// Allows 10 or 11 digits: "01", one of 0,1,6,7,8,9, then 3 or 4 digits, then 4. For
		// example "01012345678" is 3+4+4 = 11, so the 9-digit lower bound in the caller never
		// admits a shorter number.
		return phone.matches("01[016789]\\d{3,4}\\d{4}");
	}
	
	private void onComplete()
	{
		setHintNumber(m_pPhone.lu_getdata());
		// The wizard variable RECOVERY_ACC is cleared before the request is queued, so recovery is
		// tried only once per flag. A successful recovery reply then queues the key check.
		String wRecoveryAcc = MainActivity.getActivityBridge().getHost().getWizardVar("RECOVERY_ACC");
		if(wRecoveryAcc != null && wRecoveryAcc.trim().length() > 0 && wRecoveryAcc.equals("Y"))
		{
			MainActivity.getActivityBridge().getHost().setWizardVar("RECOVERY_ACC", "");
			Message wMessage = Message.obtain();
			wMessage.what = HANDLE_MSG_REQUEST_TR;
			wMessage.arg1 = 2;
			// The app version becomes the payload that requestRecoveryAccount pads to 36
			// characters.
			wMessage.obj = MainActivity.getActivityBridge().getHost().getAppVersion();
			m_pHandler.sendMessage(wMessage);
		}
		else
		{
			requestCheckKey();
		}
	}
	
	private void showDialog(final String strData)
	{
		Activity mainActivity = axStorage.getActivity();
		// If no activity exists or it is finishing, the message is dropped without notice.
		if(mainActivity != null && !mainActivity.isFinishing())
		{
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The text is passed through the wizard variable NOTI_CHECK before the view is
					// attached, so the attached view can read it.
					MainActivity.getActivityBridge().getHost().setWizardVar("NOTI_CHECK", strData);
					int w = (int)AxisLayout.sharedLayout().convertToWidth(540);
					int h = (int)AxisLayout.sharedLayout().convertToHeight(923);
					MainActivity.getScreenBridge().getHost().attachView("TM000101",new Rect(0,0,w,h),-2);
				}
			});
		}
	}

	private void onRecvSTREAM(byte[] p_Data, int arg1, int arg2) {
		// arg2 carries the transaction key and arg1 the data size; the size is passed on but not
		// used by either dispatcher.
		switch(arg2)
		{
		case TRKEY_CHECK_KEY:
			dispatchCheckKeyTR(p_Data, arg1);
			break;
		case TRKEY_RECOVERY_ACCOUNT_KEY:
			dispatchRecoveryAccountTR(p_Data, arg1);
			break;
		}
	}

	public void onRecv(int arg0, Message msg) {
		switch(arg0)
		{
			case 3:
				onRecvFMEVENT(msg);
				break;
			case 2:
				onRecvPUSH(msg);
				break;
			case 4:
				onRecvRUNMETHOD(msg);
				break;
			case 1:
				onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
				break;
			case 5:
				onRecvFREE(msg);
				break;
		}
	}
	
	private void dispatchCheckKeyTR(byte[] pData, int dataSize)
	{
		// The reply must hold at least 57 bytes: authKey in 0–35, accessKey in 36–55, the process
		// code at byte 56, and optional text from byte 57 on.
		if(pData == null || pData.length < 57)
		{
			m_pConnectInterface.getController().sendEvent(22, "", 0, null);
			return;
		}
		try
		{
			String strData = GetString(pData, 0, pData.length, true);
			String authKey = GetString(pData, 0, 36, true).trim();
			String accessKey = GetString(pData, 36, 56, true).trim();
			String procGb = GetString(pData, 56, 57, true);
			String errorMsg = "";
			if(pData.length > 57)
				errorMsg = GetString(pData, 57, pData.length, true);
			// Both keys are stored before the process code is checked, so they are saved even when
			// the reply carries an error code.
			m_pConnectInterface.getController().accessValue(81, 129, authKey);
			m_pConnectInterface.getController().accessValue(82, 129, accessKey);
			
			// Codes "1" and "3" continue the login, with "3" saving the auth key first; "0" saves
			// it and changes orientation to 2; "e" raises event 23 with the trailing text.
			if(procGb.equals("1"))
			{
				m_pConnectInterface.getLoginSession().onReceive(54, 0, null);
			}
			else if(procGb.equals("3"))
			{
				writeUUIDtoFile(authKey);
				m_pConnectInterface.getLoginSession().onReceive(54, 0, null);
			}
			else if(procGb.equals("e"))
			{
				m_pConnectInterface.getController().sendEvent(23, errorMsg, 0, null);
			}
			else if(procGb.equals("0"))
			{
				writeUUIDtoFile(authKey);
				changeMainView("2");
			}
			else if(procGb.equals("B"))
			{
				if(pData.length > 57)
				{
					// The trailing text is decoded here with the platform default charset, unlike
					// the other fields, which are decoded as MS949.
					String withDrawDate = GetString(pData, 57, pData.length, false);
					MainActivity.getActivityBridge().getHost().setWizardVar("WITHDRAWDATE", withDrawDate);
				}
				writeUUIDtoFile(authKey);
				MainActivity.getActivityBridge().getHost().setWizardVar("AGREETERMS", "Y");
				m_pConnectInterface.getController().setOrientation(5);
			}
			else
			{
				m_pConnectInterface.getController().sendEvent(21, "", 0, null);
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	private void dispatchRecoveryAccountTR(byte[] pData, int dataSize)
	{
		if(pData == null || pData.length < 1)
		{
			showDialog(EMSG_RECOVERY_ACCOUNT);
			return;
		}
		try
		{
			String strOkNo = GetString(pData, 0, 1, true);
			// Only the code "0" counts as success and queues a key check; any other first byte
			// shows the recovery failure message.
			if(strOkNo.equals("0"))
			{
				Message wMessage = Message.obtain();
				wMessage.what = HANDLE_MSG_REQUEST_TR;
				wMessage.arg1 = 1;
				m_pHandler.sendMessage(wMessage);
				return;
			}
			showDialog(EMSG_RECOVERY_ACCOUNT);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	private void writeUUIDtoFile(String authKey)
	{
		DeviceIdStore.saveDeviceKey(m_pContext, authKey);
	}
	
	private void setHintNumber(String phoneNum)
	{
		// Numbers shorter than 9 characters after trimming are not stored as the hint.
		if(phoneNum.trim().length() >= 9)
		{
			PrefDefaults.putValue(m_pContext, "USER_INFO", "KEY_USER_PHONE", phoneNum.trim());
		}
	}
	
	public void changeMainView(String arg)
	{
		// Sent through the handler, so the orientation change runs on the handler's thread rather
		// than in the stream callback.
		Message msg  = new Message();
		msg.what = HANDLE_MSG_CHANGE_MAIN_VIEW;
		msg.obj      = arg;
		m_pHandler.sendMessage(msg);
	}
	
	public void requestTR(int tr_count, String tr_name, byte[] data_buffer, int data_length) 
	{
		Message msg = new Message();
		msg.what = 134;
		AxisEvents.evArgs pArgs = new AxisEvents.evArgs();
		// Slot 0 is left null; slots 1–5 hold the key, the transaction name, the buffer, its
		// length and the caller's data_length, which both callers pass as 0.
		pArgs.m_countObj = 6;
		pArgs.m_obj = new Object[pArgs.m_countObj];
		pArgs.m_obj[1] = tr_count;
		pArgs.m_obj[2] = tr_name;
		pArgs.m_obj[3] = data_buffer;
		pArgs.m_obj[4] = data_buffer.length;
		pArgs.m_obj[5] = data_length;
		msg.obj = pArgs;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	
	public void requestCheckKey()
	{
		String uuid = DeviceIdStore.getDeviceKey(m_pContext);
		if(uuid != null)
		{
			uuid = uuid.trim();
		}
		else
		{
			uuid = "";
		}
		String phoneNum = m_pConnectInterface.getController().getSetting(65);
		if(phoneNum != null)
		{
			phoneNum = phoneNum.trim();
		}
		// The fields are laid out back to back at widths 8, 36 and 12, giving a 56-character
		// payload. getBytes uses the platform default charset.
		String sndData = ObjectUtils.convertStringToNString("vsa", 8, true) +
						 ObjectUtils.convertStringToNString(uuid, 36, true) +
						 ObjectUtils.convertStringToNString(phoneNum, 12, true);
		requestTR(TRKEY_CHECK_KEY, "PIVOUUID", sndData.getBytes(), 0);
	}
	
	public void requestRecoveryAccount(String recoveryVersion)
	{
		if(recoveryVersion == null)
			recoveryVersion = "";
		recoveryVersion = recoveryVersion.trim();
		// The fields use widths 3 and 36, unlike the 8-wide first field in requestCheckKey.
		String sndData = ObjectUtils.convertStringToNString("vsa", 3, true) + ObjectUtils.convertStringToNString(recoveryVersion, 36, true);
		requestTR(TRKEY_RECOVERY_ACCOUNT_KEY, "PIWORSTR", sndData.getBytes(), 0);
	}
}
