package axis.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide key/value store. Values are held in memory and written to the shared preferences file
 * "axStorage" by saveStorage (or at once when setValue is asked to save).
 */
public class axStorage {

	private static final String PREFS_NAME = "axStorage";

	private static Context s_appContext = null;
	private static Activity s_activity = null;
	private static HashMap<String, String> s_values = new HashMap<String, String>();

	/**
	 * The activity that starts the app (MainActivity, PushActivity) hands itself in; it is the one
	 * getActivity returns. The saved values are read once per application.
	 */
	public static synchronized void initStorage(Context context) {
		if (context instanceof Activity) {
			s_activity = (Activity) context;
		}
		Context appContext = context.getApplicationContext();
		if (appContext != s_appContext) {
			s_appContext = appContext;
			s_values = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().entrySet()) {
				s_values.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	public static Activity getActivity() {
		return s_activity;
	}

	/** Returns the stored string, or defaultValue when the key was never set. */
	public static synchronized Object getValue(String key, Object defaultValue) {
		String value = s_values.get(key);
		return value != null ? value : defaultValue;
	}

	public static synchronized void setValue(String key, String value, boolean save) {
		s_values.put(key, value);
		if (save) {
			saveStorage();
		}
	}

	public static synchronized void saveStorage() {
		if (s_appContext == null) {
			return;
		}
		SharedPreferences.Editor editor = s_appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		for (Map.Entry<String, String> entry : s_values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
