/*
 * Reports whether a mobile or Wi-Fi network is available by asking the system connectivity service
 * about each network type in turn.
 */
package app.billing2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager manager = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the method falls through to false; mobile is checked before
        // Wi-Fi, and either one being available is enough to return true.
        if (manager != null) {
            NetworkInfo networkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }

        }
        return false;
    }
}
