/*
 * Requests a push list over the socket service when the service reports message 5 with non-blank
 * text, then turns the reply into a Message for the listener. The reply bytes are decoded as MS949
 * and parsed as JSON. Its errorGubn field, together with pendingType, decides whether the listener
 * gets what 5 with the reply or what 9. pendingType is set to "l" only when a list request is sent
 * and is never reset. After each reply, cancel(true) is called and the socket is closed when
 * present.
 */
package app.media.push;

import android.os.Message;

import axis.anytime.service.piAnyTimeService;
import axis.anytime.service.socket.AxisAnyTimeServiceMgr;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.anytime.socket.DataHeader;

import app.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyTimePushManager extends AxisAnyTimeServiceMgr {
    public piAnyTimeService service = null;
    public PushListener listener = null;
    private String pendingType = "";

    public interface PushListener {
        void onAnyTime(Message message);
    }

    public AnyTimePushManager(PushListener listener) {
        super(1, "PIXOVPSH");
        this.listener = listener;
    }

    private boolean cancelRequest() {
        return cancel(true);
    }

    private void sendPushList(Object obj) {
        Logger.debug("anytime", "PushListTR");
        String msgData = (String) obj;

        // PUSH 목록 요청
        DataHeader pElem = new DataHeader();
        pElem.byteCtrl = 1;
        pElem.byteData = AxisAnyTimeFunction.ConvertStringToBytes(msgData);
        execute(new DataHeader[]{pElem});
    }

    /**
     * Only what 5 triggers a request, and only when a listener is set. Blank or whitespace-only
     * text is ignored, and other codes are only logged.
     */
    public void onServiceMessage(Message message) {
        Logger.debug("anytime", "onAnyTimeSend what on servicepush: " + message.what);

        switch (message.what) {
            case 5: {
                if (listener != null && listener instanceof PushListener) {
                    String strMsgData = (String) message.obj;
                    if ((strMsgData != null) && (strMsgData.trim().length() >= 1)) {
                        pendingType = "l";
                        sendPushList(strMsgData);
                    }
                }
                break;
            }
        }
    }

    public void connectServer(String strServerIP, int nServerPort) {
        super.setServerIp(strServerIP, nServerPort);
    }

    public void notifyListener(Message msg) {
        if(listener != null && listener instanceof PushListener) {
            listener.onAnyTime(msg);
        }
    }

    // what 5: push list result, 9: any other message
    private void dispatchPushResult(String pushDataStr) {
        // With pendingType "l", a reply {"errorGubn":"l"} gives what 5. A reply {"errorGubn":"x"},
        // a reply without errorGubn, or invalid JSON gives what 9 with the raw text. Null or empty
        // text gives what 9 with "".
        Message retmsg = new Message();

        if (pushDataStr != null && pushDataStr.length() > 0) {
            try {
                JSONObject jsonData = new JSONObject(pushDataStr);
                String strGubnKey = jsonData.getString("errorGubn");

                if (pendingType.equals("l") && strGubnKey.equals("l")) {
                    Logger.debug("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_DAY_LIST");
                    retmsg.what = 5;
                    retmsg.obj = pushDataStr;
                } else {
                    retmsg.what = 9;
                    retmsg.obj = pushDataStr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                retmsg.what = 9;
                retmsg.obj = pushDataStr;
            }
        } else {
            retmsg.what = 9;
            retmsg.obj = "";
        }
        notifyListener(retmsg);
    }

    /**
     * The JSON is parsed here first only to require errorGubn. An error flag, a decode failure or
     * a parse failure each reaches the listener as what 9 with "". Returns true only when the
     * parsed reply was dispatched, and onReceiveTR ignores the result.
     */
    private boolean handleResponse(DataHeader pElem) {
        boolean bReturn = false;
        JSONObject jsonData = null;

        try {
            String strErrorGubn = null;
            String strMsgData = new String(pElem.byteData, "MS949");

            if (pElem.bError) {
                dispatchPushResult("");
                bReturn = false;
            } else {
                jsonData = new JSONObject(strMsgData);
                strErrorGubn = jsonData.getString("errorGubn");
                strMsgData = new String(pElem.byteData, "MS949");
                dispatchPushResult(strMsgData);
                bReturn = true;

                Logger.debug("anytime", "strErrorGubn " + strErrorGubn + " strMsgData " + strMsgData);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            dispatchPushResult("");
            bReturn = false;
        } catch (JSONException e) {
            e.printStackTrace();
            dispatchPushResult("");
            bReturn = false;
        }
        return bReturn;
    }

    @Override
    public void onReceiveTR(DataHeader pElem) {
        Logger.debug("anytime", "onReceiveTR");
        // Cancels the pending request before the reply is handled, then closes the socket if one
        // is open.
        cancelRequest();
        handleResponse(pElem);
        if (m_pSocket != null)
            m_pSocket.close();
    }
}
