/*
 * Schedules a one-time WorkManager job that runs AnyTimeRequest, but only while the ALRAM_RECV
 * preference in ALRAM is "Y". The constructor builds the request from the intent, and scheduleWork
 * rebuilds it when missing and enqueues it. Every request carries the tag "start", which
 * cancelWork uses. release nulls the manager, so it must come after any schedule or cancel call.
 */
package app.media.push;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import axis.anytime.util.AxisAnyTimeLog;

import app.prefs.PrefDefaults;

import kr.co.cyvero.victorystock.external.anytime.AnyTimeRequest;

public class AnyTimeScheduler {
    private Context context = null;
    public WorkRequest request = null;
    public WorkManager workManager = null;
    public String alarmEnabled = null;
    private Intent intent = null;

    public AnyTimeScheduler(Context context, Intent intent) {
        this.context = context;
        workManager = WorkManager.getInstance(context);
        this.intent = intent;
        buildRequest(intent);
    }

    public void scheduleWork() {
        // The preference is read again here, so turning it off after construction stops
        // scheduling.
        alarmEnabled = PrefDefaults.getValue(this.context, "ALRAM", "ALRAM_RECV");
        if (!alarmEnabled.equals("Y")) {
            return;
        } else {
            if (request == null) {
                buildRequest(intent);
            }
            // The unique name is used with KEEP: while work named "anytimework" is pending or
            // running, a new enqueue is ignored.
            workManager.enqueueUniqueWork("anytimework", ExistingWorkPolicy.KEEP, (OneTimeWorkRequest)request);
            AxisAnyTimeLog.d("anytime", "WorkManager Run");
        }
    }

    public void cancelWork() {
        workManager.cancelAllWorkByTag("start");
        AxisAnyTimeLog.d("anytime", "WorkManager stopped");
    }

    public void release() {
        workManager = null;
        request = null;
    }

    /**
     * Input data is attached only when no request exists yet and the intent has an "ip" extra.
     * port, userID and uniqueUserID are copied as given, possibly null. A later call made while a
     * request is already set, or made with a null intent, replaces the request with one that has
     * no input data.
     */
    public void buildRequest(Intent intent) {
        alarmEnabled = PrefDefaults.getValue(this.context, "ALRAM", "ALRAM_RECV");
        AxisAnyTimeLog.d("anytime", "WorkManager alarmRecv : " + alarmEnabled);

        if (!alarmEnabled.equals("Y")) {
            return;
        } else {
            if(request == null && intent != null) {
                if (intent.getStringExtra("ip") != null) {
                    Data data = (new Data.Builder())
                            .putString("ip", intent.getStringExtra("ip"))
                            .putString("port", intent.getStringExtra("port"))
                            .putString("userID", intent.getStringExtra("userID"))
                            .putString("uniqueUserID", intent.getStringExtra("uniqueUserID"))
                            .build();

                    request = (new OneTimeWorkRequest.Builder(AnyTimeRequest.class).addTag("start")
                            .setInputData(data)).build();
                } else {
                    request = (new OneTimeWorkRequest.Builder(AnyTimeRequest.class).addTag("start"))
                            .build();
                }
            } else {
                request = (new OneTimeWorkRequest.Builder(AnyTimeRequest.class).addTag("start"))
                        .build();
            }
        }
    }
}
