/*
 * Rebuilds the background push job when its alarm fires. It reads host settings from the external
 * files directory and opens a Session to get the server address and port. It then passes these,
 * with the saved login ID and the device key, to AnyTimeScheduler, cancelling any queued work
 * before scheduling again.
 */
package kr.co.cyvero.victorystock.external.anytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.PrefDefaults;
import app.media.push.AnyTimeScheduler;
import app.session.Session;
import app.bridge.DeviceIdStore;

import java.io.File;

public class AlarmRecever extends BroadcastReceiver
{
    private static Session cachedSession = null;

    public AlarmRecever()
    {

    }

    private String getUniqueUserId(Context context)
    {
        return DeviceIdStore.getDeviceKey(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Whether a file named "dev" exists in the external files directory decides how the
        // Session below is constructed.
        File releaseFile = new File(DeviceIdStore.getExternalFilesPath(context), "dev");
        app.settings.ServerConfig.readHostSetting(new File(DeviceIdStore.getExternalFilesPath(context)));

        cachedSession = new Session(context, releaseFile.exists());
        if (cachedSession != null)
        {
            String strIP = (String)cachedSession.handleRequest(19, 0, "");
            int nPort = (int)cachedSession.handleRequest(20, 0, "");

            String strUserID = PrefDefaults.getValue(context, "LOGIN", "LOGIN_ID");
            String strUniqueUserID = getUniqueUserId(context);

            // A blank or whitespace-only device key skips scheduling, so the job is never queued
            // without an identifier.
            if( strUniqueUserID.trim().length() > 0 )
            {
                Intent pushIntent = new Intent();
                pushIntent.putExtra("ip", strIP);
                pushIntent.putExtra("port", Integer.toString(nPort));
                pushIntent.putExtra("userID", strUserID);
                pushIntent.putExtra("uniqueUserID", strUniqueUserID);

                AnyTimeScheduler anyTimeScheduler = new AnyTimeScheduler(context, pushIntent);
                // Cancelling first means each alarm leaves a single freshly queued job instead of
                // adding another beside the old one.
                anyTimeScheduler.cancelWork();
                anyTimeScheduler.scheduleWork();
            }

            // The static field holds the session only for the length of this call and is cleared
            // before returning.
            cachedSession = null;
        }
    }
}
