package axis.anytime.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import axis.anytime.piAxisAnyTime;

import java.util.HashMap;

/**
 * The app's push endpoint (not axis.common.AxisPush, the realtime record). It knows the AnyTime
 * client bound to a live activity, hands it pushes that arrive (onReceivePush), and keeps the push
 * registration id in the preferences AXISANYTIME_PUSH_KEY and AXISANYTIME_PUSH_VERSION, which the
 * registration requests read.
 */
public class AxisPush {
	private static final AxisPush sharedPush = new AxisPush();

	private piAxisAnyTime anyTime = null;
	private Context context = null;
	/** A registration id that arrived before any context was known. */
	private String pendingId = null;

	public static AxisPush sharedAxisPush() {
		return sharedPush;
	}

	/** Called by piAxisAnyTime.setActivity: pAct null unbinds that client. */
	public synchronized void bind(piAxisAnyTime pAnyTime, Activity pAct) {
		if (pAct == null) {
			if (anyTime == pAnyTime)
				anyTime = null;
			return;
		}
		anyTime = pAnyTime;
		context = pAct.getApplicationContext();
		if (pendingId != null) {
			saveRegistrationID(pendingId);
			pendingId = null;
		}
	}

	public synchronized Context getContext() {
		return context;
	}

	public synchronized Activity getActivity() {
		return anyTime != null ? anyTime.m_pActivity : null;
	}

	public void onReceivePush(String msg, HashMap<String, String> params) {
		piAxisAnyTime pAnyTime;
		synchronized (this) {
			pAnyTime = anyTime;
		}
		if (pAnyTime != null)
			pAnyTime.onReceivePush(msg, params);
	}

	/** result is "SUCCESS" or the error the push service gave; only a successful id is kept. */
	public synchronized void SetRegistrationID(String result, String id) {
		if (!"SUCCESS".equals(result) || id == null)
			return;
		if (context == null)
			pendingId = id;
		else
			saveRegistrationID(id);
	}

	private void saveRegistrationID(String id) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		putPreference("AXISANYTIME_PUSH_KEY", id);
		putPreference("AXISANYTIME_PUSH_VERSION", version != null ? version : "");
	}

	/** The app reads each of these from a preferences file of the same name as the key. */
	private void putPreference(String key, String value) {
		SharedPreferences.Editor ed = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		ed.putString(key, value);
		ed.commit();
	}
}
