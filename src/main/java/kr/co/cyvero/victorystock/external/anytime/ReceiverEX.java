/*
 * Handles push broadcasts by action. REGISTRATION hands the registration ID or error text to the
 * shared AxisPush. RECEIVE copies the extras into a string map, then either gives the message to
 * AxisPush's live activity or, with a search key, opens PushActivity below API 29 or sends a
 * registration request through a new AnyTimePushHandler on API 29 and later. Handler replies
 * arrive in onAnyTime: code 2 sends a list or detail request based on the stored key, and a detail
 * reply (6) becomes a notification and badge update. The app-specific SEND action only logs its
 * extras.
 */
package kr.co.cyvero.victorystock.external.anytime;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPush;
import axis.anytime.socket.AxisAnyTimeFunction;

import app.util.Logger;
import app.prefs.PrefDefaults;
import app.media.push.AnyTimePushHandler;
import app.session.Session;
import app.settings.ServerConfig;
import app.bridge.DeviceIdStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverEX extends BroadcastReceiver implements piAxisAnyTime.OnAnyTimeEventListener
{
    /**
     * These action strings are compared against each incoming Intent in onReceive; they are public
     * and non-final, so other code can reassign them.
     */
    public static String REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";
    public static String RECEIVE_ACTION = "axis.anytime.push.RECEIVE";

    /**
     * Set in launchPushActivity and read later by the request builders, getPreference, getDeviceId
     * and the notification call; null until then.
     */
    private Context context;
    private String registrationId = "";
    private String registrationResult = "";
    /**
     * Holds msgSkey from the last RECEIVE broadcast; the value "LOOP" later selects a list request
     * instead of a detail search.
     */
    private String msgSearchKey = "";

    /**
     * Created in startPushRegistration; until then every dispatch and detail display on this
     * instance is skipped.
     */
    private AnyTimePushHandler pushNotifier = null;
    private ServerConfig connectionInfo = null;

    private static boolean isInitialized = false;
    private static PowerManager.WakeLock wakeLock;

    public ReceiverEX()
    {

    }

    private String getDeviceId()
    {
        // Needs context set beforehand. A refused permission (SecurityException) leaves the empty
        // string, while the platform call itself may return null, which is then sent as the
        // deviceID value.
        TelephonyManager telephonyManager = null;
        String deviceId = "";
        try
        {
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
            {
                deviceId = telephonyManager.getDeviceId();
            }
        }
        catch (SecurityException e)
        {

        }

        return deviceId;
    }

    /**
     * Axis 푸시 고유번호 저장
     *
     * @param context
     * @param intent
     */
    private void handleRegistration(Context context, Intent intent)
    {
        // An error extra takes precedence: its text becomes the result even if an ID also arrived.
        // Without an error, a non-null ID gives "SUCCESS". With neither, the result keeps its
        // previous value, empty on a new instance.
        registrationId = intent.getStringExtra("registration_id");

        if (intent.getStringExtra("error") != null)
        {
            if ("SERVICE_NOT_AVAILABLE".equals(intent.getStringExtra("error")) == true)
            {

            }
            else if ("ACCOUNT_MISSING".equals(intent.getStringExtra("error")))
            {

            }

            registrationResult = intent.getStringExtra("error");
        }
        else if (registrationId != null)
        {
            registrationResult = "SUCCESS";
        }

        AxisPush axPush = AxisPush.sharedAxisPush();
        // AxisPush receives the result and the ID only when its shared instance exists; otherwise
        // both are dropped.
        if (axPush != null)
        {
            axPush.SetRegistrationID(registrationResult, registrationId);
        }
    }

    private void showPushDetail(Message msg)
    {
        if (pushNotifier != null)
        {
            try
            {
                // The reply is parsed only to read msgGubn for the badge; the unparsed text is
                // what goes into the notification. Invalid JSON is printed, and no notification or
                // badge follows.
                JSONObject objJSON = new JSONObject((String)msg.obj);
                String strGubun = AxisAnyTimeFunction.getJsonString(objJSON, "msgGubn");
                String strMessage = (String)msg.obj;

                pushNotifier.showNotification(strMessage, context);
                pushNotifier.addBadgeIfNeeded(strGubun);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void handlePushRequest()
    {
        // Runs when code 2 comes back: "LOOP" requests the list, and any other key asks for that
        // key's detail. From the RECEIVE path the key is non-blank, because launchPushActivity
        // returns early for blank keys.
        if (msgSearchKey.equals("LOOP"))
        {
            requestPushLoop();
        }
        else
        {
            requestSearch(msgSearchKey);
        }
    }

    private void requestPushLoop()
    {
        try
        {
            // Builds the list request from the saved login ID and Session.getAppId with an empty
            // continueKey, sent as code 5.
            JSONObject pushLoopObj = new JSONObject();
            pushLoopObj.put("registrationInGubn", "l");

            String strUserID = PrefDefaults.getValue(context, "LOGIN", "LOGIN_ID");
            pushLoopObj.put("userID", strUserID);
            pushLoopObj.put("uniqueUserID", Session.getAppId(context));
            pushLoopObj.put("continueKey", "");

            dispatchRequest(5, pushLoopObj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void dispatchRequest(int what, Object obj)
    {
        // Does nothing until startPushRegistration has created pushNotifier.
        if (pushNotifier != null)
        {
            pushNotifier.sendMessage(what, obj);
        }
    }

    private void handleMessage(Message msg)
    {
        // Only codes 2, 6 and 8 trigger work; 1, 4, 5, 7 and 9 just log, and unknown codes are
        // ignored. Code 8 sends another list request.
        switch (msg.what)
        {
            case 1:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatCloudInit");
                break;

            case 2:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushInit");
                handlePushRequest();
                break;

            case 4:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushList");
                break;

            case 5:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDayList");
                break;

            case 6:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDetail");

                showPushDetail(msg);
                break;

            case 7:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDelete");
                break;

            case 8:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatPushLoop");

                requestPushLoop();
                break;

            case 9:
                Logger.debug("anytime", "PushActivity-onAnyTime-whatError");
                break;
        }
    }

    private void requestSearch(String searchKey)
    {
        try
        {
            // Blank or null keys send nothing. Otherwise the key goes out with registrationInGubn
            // "S" as code 6, and showPushDetail turns that reply into a notification.
            if (searchKey != null && searchKey.trim().length() >= 1)
            {
                JSONObject weatherObj = new JSONObject();
                weatherObj.put("registrationInGubn", "S");
                weatherObj.put("uniqueUserID", Session.getAppId(context));
                weatherObj.put("searchKey", searchKey);

                dispatchRequest(6, weatherObj.toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context first so later handler callbacks can use it, then requires a non-blank
     * key. Below API 29 it opens PushActivity directly. From API 29 on it starts the registration
     * request instead, and the reply leads to the list or detail request described above.
     */
    private void launchPushActivity(Context context, String msgType, String msgSkey)
    {
        this.context = context;

        // 전문키 값이 있을때만
        if (msgSkey == null || msgSkey.trim().length() < 1)
        {
            return;
        }

        if( Build.VERSION.SDK_INT < 29 )
        {
            Intent startIntent = new Intent(Intent.ACTION_VIEW);
            startIntent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.PushActivity");
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("msgType", msgType);
            startIntent.putExtra("msgSkey", msgSkey);

            // Tells PushActivity whether a launcher app was in front when the push arrived.
            if( isHomeScreenForeground(context) )
            {
                startIntent.putExtra("ISHOME", true);
            }
            else
            {
                startIntent.putExtra("ISHOME", false);
            }

            context.startActivity(startIntent);
        }
        else
        {
            startPushRegistration(context);
        }
    }

    public boolean isHomeScreenForeground(Context context)
    {
        // True when the top task's package matches any app that answers the HOME intent, i.e. a
        // launcher is in front. Any exception, such as reading index 0 of an empty task list, is
        // swallowed and yields false.
        boolean isHome = false;

        try
        {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> paklist = am.getRunningTasks(1);

            if (paklist != null)
            {
                if (paklist.get(0) != null)
                {
                    ComponentName component = paklist.get(0).topActivity;
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);

                    intent.addCategory(Intent.CATEGORY_HOME);
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

                    for (int i = 0; i < list.size(); i++)
                    {
                        ResolveInfo info = list.get(i);

                        if (component.getPackageName().equals(info.activityInfo.packageName))
                        {
                            isHome = true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

        return isHome;
    }

    public String getPreference(String strPref, String strDefault)
    {
        // The same string serves as both the preferences file name and the key; for example
        // "AXISANYTIME_PUSH_KEY" reads key "AXISANYTIME_PUSH_KEY" from file
        // "AXISANYTIME_PUSH_KEY". An absent key returns strDefault.
        String strLoad = "";
        SharedPreferences pref;

        pref = context.getSharedPreferences(strPref, Context.MODE_PRIVATE);
        if (pref != null)
        {
            strLoad = pref.getString(strPref, strDefault);
        }

        return strLoad;
    }

    /**
     * 푸시 고유번호 생성
     *
     * @param context
     */
    public void startPushRegistration(Context context)
    {
        try
        {
            // Reads host settings from the same external files location as the alarm receivers,
            // with the "dev" file choosing the ServerConfig variant.
            File releaseFile = new File(DeviceIdStore.getExternalFilesPath(context), "dev");
            ServerConfig.readHostSetting(new File(DeviceIdStore.getExternalFilesPath(context)));
            connectionInfo = new ServerConfig(releaseFile.exists());

            // Each call creates a fresh handler bound to this receiver as listener, so later
            // replies reach onAnyTime on this instance.
            pushNotifier = new AnyTimePushHandler(context, this, null, connectionInfo.accountNo, "kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.MainActivity");
            String strIP = connectionInfo.thirdHost;
            Integer nPort = Integer.valueOf(connectionInfo.thirdPort);

            String strPushKey = getPreference("AXISANYTIME_PUSH_KEY", "");
            String strPushVersion = getPreference("AXISANYTIME_PUSH_VERSION", "");
            String strRegistrationInit = "N";
            // registrationInit is "Y" only when both a stored push key and a push version are
            // non-blank; if either is missing or blank it stays "N".
            if (strPushKey != null && strPushKey.trim().length() > 0 && strPushVersion != null && strPushVersion.trim().length() > 0)
            {
                strRegistrationInit = "Y";
            }

            JSONObject pushObj = new JSONObject();
            pushObj.put("ip", strIP);
            pushObj.put("port", nPort);
            pushObj.put("registrationInGubn", "R");
            pushObj.put("registrationID", strPushKey); // 생성된 푸시 고유번호

            String strUserID = PrefDefaults.getValue(context, "LOGIN", "LOGIN_ID");
            pushObj.put("userID", strUserID);

            pushObj.put("uniqueUserID", Session.getAppId(context));
            pushObj.put("deviceID", getDeviceId());
            pushObj.put("osGubn", "A");
            pushObj.put("deviceGubn", "P");
            pushObj.put("receive", PrefDefaults.getValue(context, "ALRAM", "ALRAM_RECV"));
            pushObj.put("registrationInit", strRegistrationInit);
            pushObj.put("registrationAlways", "N");

            // Sent as code 2, the same code handleMessage answers by calling handlePushRequest.
            dispatchRequest(2, pushObj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnyTime(Message msg)
    {
        // All routing of handler replies happens in handleMessage.
        handleMessage(msg);
    }


    /**
     * 푸시 수신
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The actions are checked in order: REGISTRATION, then RECEIVE, then the app's SEND
        // action; any other action does nothing.
        if (intent.getAction().equals(REGISTRATION_ACTION) == true)
        {
            Log.d("anytime", "com.google.android.c2dm.intent.REGISTRATION");
            handleRegistration(context, intent);
        }
        // 푸시 메시지를 받으면 이하 액션이 수행됨.
        else if (intent.getAction().equals(RECEIVE_ACTION) == true)
        {
            Log.d("anytime", "com.google.android.c2dm.intent.RECEIVE");
            final Bundle extras = intent.getExtras(); //payload
            HashMap<String, String> parametermap = new HashMap<String, String>();
            for (String key : extras.keySet())
            {
                // Every extra is stored as its toString text; for example an int extra 3 becomes
                // "3".
                parametermap.put(key, extras.get(key).toString()); //넘어온 값들 값들 parametermap 에 박아줌
            }

            // 메시지
            String msgType = intent.getExtras().getString("msgType");
            String msg = intent.getExtras().getString("msg");

            msgSearchKey = intent.getStringExtra("msgSkey");
            Log.d("anytime", "RECEIVE[" + msgSearchKey + "]");

            AxisPush axPush = AxisPush.sharedAxisPush();
            // A live, non-finishing AxisPush activity takes the message and the map directly, and
            // nothing is launched. Only otherwise does a non-null key lead to launchPushActivity.
            if (axPush != null && axPush.getActivity() != null && !axPush.getActivity().isFinishing())
            {
                axPush.onReceivePush(msg, parametermap);
            }
            else
            {
                if (msgSearchKey != null)
                {
                    launchPushActivity(context, msgType, msgSearchKey);
                }
            }
        }
        else if (intent.getAction().equals("kr.co.cyvero.victorystock.push.SEND") == true)
        {
            Log.d("anytime", "kr.co.cyvero.victorystock.push.SEND");
            final Bundle extras = intent.getExtras();

            if (extras != null)
            {
                // Extras are only logged here; this action triggers no request or screen.
                for (String key : extras.keySet())
                {
                    Logger.debug("anytime", "getExtras[" + key + "][" + extras.get(key).toString() + "]");
                }
            }
        }
    }

}
