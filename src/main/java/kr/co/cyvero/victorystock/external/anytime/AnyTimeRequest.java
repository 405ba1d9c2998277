/*
 * WorkManager worker that copies its input data (ip, port, userID, uniqueUserID) into extras on a
 * broadcast Intent aimed at AxisServiceAlarm. It then arms a wall-clock wake-up alarm to deliver
 * that Intent five minutes later. Any alarm still held for the same PendingIntent is cancelled
 * first, so repeated runs push the deadline forward instead of stacking alarms. The work reports
 * success on every path.
 */
package kr.co.cyvero.victorystock.external.anytime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import axis.anytime.util.AxisAnyTimeLog;

import java.util.Calendar;

public class AnyTimeRequest extends Worker
{
    public Context mContext = null;

    public AnyTimeRequest(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);

        mContext = context;
    }

    @NonNull
    @Override
    public Result doWork()
    {
        Data getData = getInputData();
        Intent alaramIntent = new Intent(mContext, AxisServiceAlarm.class);
        // Without input data the Intent is still sent, just with no extras, and AxisServiceAlarm
        // then finds no ip or IDs.
        if( getData != null )
        {
            String strIP            = getData.getString("ip");
            String strPort          = getData.getString("port");
            String strUserID        = getData.getString("userID");
            String strUniqueUserID  = getData.getString("uniqueUserID");

            alaramIntent.putExtra("ip",strIP );
            alaramIntent.putExtra("port",strPort );
            alaramIntent.putExtra("userID",strUserID );
            alaramIntent.putExtra("uniqueUserID",strUniqueUserID );
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, which is what lets the cancel below match the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alaramIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Example: a run at 10:02 sets the alarm for 10:07; RTC_WAKEUP wakes the device if it is
        // asleep.
        calendar.add(Calendar.MINUTE, 5);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        AxisAnyTimeLog.d("anytime", "doWorkComplte");

        return Result.success();
    }
}
