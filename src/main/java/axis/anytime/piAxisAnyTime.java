package axis.anytime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import axis.anytime.push.AxisPush;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.service.socket.AxisAnyTimeServiceMgr;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.DataHeader;
import axis.anytime.util.AxisAnyTimeLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AnyTime push client. onAnyTimeSend(Message) sends msg.obj (a JSON request) to the AnyTime
 * server as a "PIXOVPSH" frame; the reply's JSON comes back through onAnyTime(Message) with the
 * request's what (2 registration, 3 receive switch, 4 list, 5 day list, 6 detail, 7 delete), or
 * with what 9 (whatError) and an empty string when no reply could be had. The server is the one
 * the registration request (what 2) names in "ip" and "port". A push that arrives while an
 * activity's client is alive (AxisPush.onReceivePush) becomes what 8 (whatPushLoop) for the
 * "LOOP" key, or a detail request (what 6) for a message key.
 */
public class piAxisAnyTime {
	public interface OnAnyTimeEventListener {
		void onAnyTime(Message msg);
	}

	private static final String TR_CODE = "PIXOVPSH";
	/** The AnyTime server and user of the last registration. */
	private static String serverIp = null;
	private static int serverPort = 0;
	private static String uniqueUserID = "";

	public Activity m_pActivity = null;
	public BroadcastReceiver m_pBroadcastReceiver = null;
	protected piAnyTimeService m_pService = null;
	protected String m_auth_id;
	protected String m_app_id;
	protected String m_uri;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public piAxisAnyTime(Activity pAct, piAnyTimeService iService, String m_auth_id, String m_app_id, String m_uri) {
		this(iService, m_auth_id, m_app_id, m_uri);
		setActivity(pAct);
	}

	public piAxisAnyTime(BroadcastReceiver pReceiver, piAnyTimeService iService, String m_auth_id, String m_app_id, String m_uri) {
		this(iService, m_auth_id, m_app_id, m_uri);
		m_pBroadcastReceiver = pReceiver;
	}

	private piAxisAnyTime(piAnyTimeService iService, String m_auth_id, String m_app_id, String m_uri) {
		this.m_pService = iService;
		this.m_auth_id = m_auth_id;
		this.m_app_id = m_app_id;
		this.m_uri = m_uri;
	}

	/** Binds this client to the activity that AxisPush hands live pushes to; null unbinds. */
	public void setActivity(Activity pAct) {
		m_pActivity = pAct;
		AxisPush.sharedAxisPush().bind(this, pAct);
	}

	public void free() {
		setActivity(null);
		m_pBroadcastReceiver = null;
	}

	public String getMainPackageName() {
		return m_app_id;
	}

	public String getMainClassName() {
		return m_uri;
	}

	/** Hands a reply to the activity or receiver that listens for it. */
	public void onAnyTime(Message msg) {
		if (m_pActivity instanceof OnAnyTimeEventListener)
			((OnAnyTimeEventListener) m_pActivity).onAnyTime(msg);
		else if (m_pBroadcastReceiver instanceof OnAnyTimeEventListener)
			((OnAnyTimeEventListener) m_pBroadcastReceiver).onAnyTime(msg);
	}

	public void onPushBadgeAdd() {
	}

	public void onPushBadgeClear() {
	}

	public void showNotification(String sMsg, Context pContext) {
	}

	/** Shows count on the app icon through the launcher's badge broadcast. */
	public void setPushBadge(int count) {
		Context context = m_pActivity != null ? m_pActivity : AxisPush.sharedAxisPush().getContext();
		if (context == null)
			return;
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", getMainPackageName());
		intent.putExtra("badge_count_class_name", getMainClassName());
		context.sendBroadcast(intent);
	}

	public void onAnyTimeSend(Message msg) {
		final int what = msg.what;
		String strData = (String) msg.obj;
		AxisAnyTimeLog.d("anytime", "onAnyTimeSend what " + what);
		try {
			JSONObject json = new JSONObject(strData);
			if (what == AxisAnyTimeDefine.whatPushInit) {
				serverIp = AxisAnyTimeFunction.getJsonString(json, AxisAnyTimeDefine.jsonIp);
				serverPort = json.optInt(AxisAnyTimeDefine.jsonPort);
				uniqueUserID = AxisAnyTimeFunction.getJsonString(json, AxisAnyTimeDefine.jsonUniqueUserID);
			} else if (!json.has(AxisAnyTimeDefine.jsonUniqueUserID) && uniqueUserID.length() > 0) {
				// the receive switch ({"registrationInGubn":"R","receive"}) is for the registered user
				strData = json.put(AxisAnyTimeDefine.jsonUniqueUserID, uniqueUserID).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(what, strData);
	}

	/** A push arrived while this client's activity is alive. */
	public void onReceivePush(String msg, HashMap<String, String> params) {
		String searchKey = params.get(AxisAnyTimeDefine.jsonMsgSkey);
		if (AxisAnyTimeDefine.PUSH_GUBN_LOOP.equals(searchKey)) {
			deliver(AxisAnyTimeDefine.whatPushLoop, msg);
		} else if (searchKey != null && searchKey.trim().length() > 0) {
			try {
				JSONObject json = new JSONObject();
				json.put(AxisAnyTimeDefine.jsonRegistrationInGubn, AxisAnyTimeDefine.PUSH_GUBN_MESSAGE);
				json.put(AxisAnyTimeDefine.jsonUniqueUserID, uniqueUserID);
				json.put(AxisAnyTimeDefine.jsonSearchKey, searchKey);
				request(AxisAnyTimeDefine.whatPushDetail, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void request(final int what, String strData) {
		if (serverIp == null || serverIp.length() < 1) {
			deliver(AxisAnyTimeDefine.whatError, "");
			return;
		}
		AxisAnyTimeServiceMgr mgr = new AxisAnyTimeServiceMgr(what, TR_CODE) {
			@Override
			public void onReceiveTR(DataHeader pElem) {
				if (pElem.bError) {
					onAnyTime(Message.obtain(null, AxisAnyTimeDefine.whatError, ""));
					return;
				}
				try {
					onAnyTime(Message.obtain(null, what, new String(pElem.byteData, "MS949")));
				} catch (UnsupportedEncodingException e) {
					onAnyTime(Message.obtain(null, AxisAnyTimeDefine.whatError, ""));
				}
			}
		};
		mgr.setServerIp(serverIp, serverPort);
		DataHeader pElem = new DataHeader();
		pElem.byteCtrl = 1;
		pElem.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strData);
		mgr.execute(pElem);
	}

	private void deliver(final int what, final Object obj) {
		mainHandler.post(new Runnable() {
			public void run() {
				onAnyTime(Message.obtain(null, what, obj));
			}
		});
	}
}
