/*
 * Polls a push server in daytime and re-arms its own wake-ups. Each onReceive stores the context
 * and Intent. Between 08:00 and 19:59 it opens an AnyTimePushManager connection from the Intent's
 * ip and port if none exists, then asks for the day list (code 5), re-arming a one-second alarm to
 * AlarmRecever only while alarms are switched on. Outside those hours it only re-arms the alarm:
 * 10 minutes ahead during the 07 hour, 30 minutes otherwise. Replies come back through onAnyTime,
 * and a non-empty gridData list opens MainActivity or PushActivity with the search key "LOOP".
 */
package kr.co.cyvero.victorystock.external.anytime;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import axis.common.util.axRepository;

import app.util.Logger;
import app.prefs.PrefDefaults;
import app.media.push.AnyTimePushManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kr.co.cyvero.victorystock.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxisServiceAlarm extends BroadcastReceiver implements AnyTimePushManager.PushListener
{
    private AnyTimePushManager socketClient = null;
    private Context context = null;
    public Intent intent = null;
    /**
     * "HH" yields the 24-hour hour as two digits, so "07" parses to 7 and "19" to 19.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
    /**
     * The hour checks read the time stored here when the object was created, not a fresh time per
     * call.
     */
    private Calendar calendar = Calendar.getInstance();

    public AxisServiceAlarm()
    {

    }

    /**
     * Compares only the top activity of the most recent task with the class name, for example true
     * when MainActivity is in front. It returns false for a null class or an empty task list.
     */
    private boolean isForegroundClass(Context context, Class<?> cls)
    {
        if (cls == null)
        {
            Logger.debug("anytime", "AnyTimeService Foreground Class null");
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if (runningTaskInfo == null || runningTaskInfo.isEmpty())
        {
            return false;
        }
        ComponentName topActivity = runningTaskInfo.get(0).topActivity;

        Logger.debug("anytime", "Foreground Class is " + cls.getName().equals(topActivity.getClassName()));
        return cls.getName().equals(topActivity.getClassName());
    }

    private boolean isMainActivityActive()
    {
        // True only when the bridge exists, it has a host, and that host is not closing; any
        // missing link gives false.
        return (MainActivity.getActivityBridge() != null && MainActivity.getActivityBridge().getHost() != null && !MainActivity.getActivityBridge().getHost().isClosing()) ? true : false;
    }

    private boolean isWithinServiceHours()
    {
        // Example: at 14:30 the hour is 14, inside 8..19, so the receiver polls; at 20:00 the hour
        // is 20 and it only re-arms the alarm.
        int hour = Integer.parseInt(simpleDateFormat.format(calendar.getTime()));

        Logger.debug("anytime", "AnyTimeService Current TIME " + hour);
        return (hour >= 8 && hour < 20);
    }

    private void handlePushDayList(Message msg)
    {
        // Opens the push screen only for non-empty reply text that parses to JSON with a gridData
        // array holding at least one entry. Any other reply returns quietly, and malformed JSON is
        // printed and ignored.
        try
        {
            String strMessage = (String)msg.obj;

            if (strMessage == null || strMessage.trim().length() < 1)
            {
                return;
            }

            JSONObject obj = new JSONObject(strMessage);
            if (obj.isNull("gridData"))
            {
                return;
            }

            JSONArray gridData = (JSONArray)obj.get("gridData");
            if (gridData.length() < 1)
            {
                return;
            }

            launchPushActivity("LOOP");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void requestPushLoop()
    {
        // Needs the Intent stored by onReceive. An ALRAM_RECV value other than "Y" stops both the
        // next alarm and the request, while an unset value (null) lets both go ahead.
        try
        {
            Logger.debug("anytime", "onAnyTimePushLoop Start");
            if (intent == null)
            {
                return;
            }

            String strAlramRecv = PrefDefaults.getValue(context, "ALRAM", "ALRAM_RECV");
            Logger.debug("anytime", "onAnyTimePushLoop Start strAlramRecv : " + strAlramRecv);

            if (strAlramRecv != null && !strAlramRecv.equals("Y"))
            {
                return;
            }

            // The one-second alarm is set before the ID checks, so the alarm chain continues even
            // when the IDs below are missing.
            setAlarmTimer(1);

            String strUserID = intent.getStringExtra("userID");
            String strUUID = intent.getStringExtra("uniqueUserID");

            Logger.debug("anytime", "onAnyTimePushLoop Start strUserID : " + strUserID + " strUUID : " + strUUID);

            if (strUserID == null || strUUID == null)
            {
                return;
            }

            JSONObject pushLoopObj = new JSONObject();
            pushLoopObj.put("registrationInGubn", "l");
            pushLoopObj.put("userID", strUserID);
            pushLoopObj.put("uniqueUserID", strUUID);
            pushLoopObj.put("continueKey", "");

            // Sent as code 5, the same code whose reply onAnyTime routes to handlePushDayList.
            sendToClient(5, pushLoopObj.toString());
            Logger.debug("anytime", "onAnyTimePushLoop UID " + intent.getStringExtra("userID") + " UUID " + intent.getStringExtra("uniqueUserID"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void sendToClient(int nWhat, String msg)
    {
        // Drops the message silently when no connection object has been created yet.
        if (socketClient != null)
        {
            Message message = new Message();
            message.what = nWhat;
            message.obj = msg;

            socketClient.onServiceMessage(message);
        }
    }

    private void launchPushActivity(String searchKey)
    {
        if (searchKey == null || searchKey.trim().length() < 1)
        {
            return;
        }

        if (context == null)
        {
            return;
        }

        // If MainActivity is on top or its bridge host is still open, MainActivity receives the
        // key as PUSH_SEARCH_KEY. Otherwise PushActivity is started only below API 29, and from
        // API 29 on nothing is launched.
        if (isForegroundClass(context, MainActivity.class) || isMainActivityActive())
        {
            Intent startIntent = new Intent(Intent.ACTION_VIEW);
            startIntent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.MainActivity");
            // The new-task flag is needed because the activity is started from a receiver context,
            // not from an activity.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("PUSH_SEARCH_KEY", searchKey);

            this.context.startActivity(startIntent);
        }
        else
        {
            if (Build.VERSION.SDK_INT < 29)
            {
                Intent startIntent = new Intent(Intent.ACTION_VIEW);
                startIntent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.PushActivity");
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.putExtra("PUSH_SEARCH_KEY", searchKey);

                this.context.startActivity(startIntent);
            }
        }
    }

    /**
     * Arms a wall-clock wake-up nSeconds ahead that broadcasts to AlarmRecever, which requeues the
     * background job. Cancelling the matching PendingIntent first keeps one pending alarm; for
     * example, 600 at 07:15 fires at 07:25.
     */
    private void setAlarmTimer(int nSeconds)
    {
        Logger.debug("anytime", "AnyTimeService setAlarmTimer " + nSeconds);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, nSeconds);

        Intent alaramIntent = new Intent(context, AlarmRecever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alaramIntent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void startConnection()
    {
        // Expects context and intent already set by onReceive. Nothing connects when ip or port is
        // missing or the port is blank, and a non-numeric port throws NumberFormatException. An
        // existing connection object is reused rather than replaced.
        axRepository.setInstance(context);

        String strIP = intent.getStringExtra("ip");
        String strPort = intent.getStringExtra("port");

        if (strIP != null && strPort != null && strPort.trim().length() != 0)
        {
            Integer nPort = Integer.valueOf(Integer.parseInt(strPort));

            if (socketClient == null)
            {
                socketClient = new AnyTimePushManager(this);
            }

            socketClient.connectServer(strIP, nPort);
        }
    }

    private void handleError()
    {

    }

    @Override
    public void onAnyTime(Message msg)
    {
        // Logs whether context is set, then routes replies: 5 goes to the day-list handler, 9 to
        // the error handler, and any other code is ignored.
        Logger.debug("anytime", "AnyTimeService What " + msg.what);
        if (context == null)
        {
            Logger.debug("anytime", "AnyTimeService Context is null ");
        }
        else
        {
            Logger.debug("anytime", "AnyTimeService Context is not null ");
        }

        switch( msg.what )
        {
            case 5:
                Logger.debug("anytime", "AnyTimeService-onAnyTime-whatPushDayList");
                handlePushDayList(msg);
                break;

            case 9:
                Logger.debug("anytime", "AnyTimeService-onAnyTime-whatError");
                handleError();
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.debug("anytime", "Alarm Receive");

        this.context = context;
        this.intent = intent;

        if (isWithinServiceHours())
        {
            // Only the first delivery on this instance connects; later deliveries reuse
            // socketClient and go straight to the request.
            if (socketClient == null)
            {
                startConnection();
            }

            requestPushLoop();
        }
        else
        {
            // Example: at 07:40 the hour is 7, so the next check is 600 seconds away; at 21:00 it
            // is 1800 seconds, so off-hours are polled every half hour.
            int hour = Integer.parseInt(simpleDateFormat.format(calendar.getTime()));

            if(hour >= 7 && hour < 8)
            {
                setAlarmTimer(600);
            }
            else
            {
                setAlarmTimer(1800);
            }
        }
    }
}
