package axis.anytime.util;

import android.util.Log;

public class AxisAnyTimeLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
