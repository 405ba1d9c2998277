/*
 * Shows incoming push messages as overlay popups, signals each one with vibration, a ringtone or
 * both, and finishes when its count of open popups drops to zero. onCreate takes a search key from
 * the launch extras, builds layout, fonts, palette and the popup wizard, then registers with the
 * push service through AnyTimePushHandler. Replies arrive in onAnyTime by message code. Code 2
 * sends a loop request or a single detail request, code 5 delivers a day list whose gridData
 * entries are requested one detail at a time, and code 6 delivers a detail that is either shown or
 * moves the walk on. The wake lock and the ResultRelay are static, so they outlive an instance
 * until released or cleared.
 */
package kr.co.cyvero.victorystock.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;

import app.util.Logger;
import app.settings.ServerConfig;
import app.media.push.AnyTimePushHandler;
import app.session.Session;
import app.bridge.ResultRelay;
import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;

import java.io.File;
import java.util.HashMap;

import kr.co.cyvero.victorystock.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity implements piAxisWizard.OnWizardEventListener, ResultRelay.ResultCallback, piAxisAnyTime.OnAnyTimeEventListener {
	private piAxisWizard wizard = null;
	private ViewGroup rootView = null;
	/**
	 * Set in initServices and cleared in onDestroy; static so other code can reach the relay
	 * through getPushHandler without holding this activity.
	 */
	private static ResultRelay pushHandler = null;
	/**
	 * Static, so a lock taken by one instance can be released by another; releaseWakeLock nulls it
	 * so acquireWakeLock can take a fresh one.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	private ServerConfig serverConfig = null;
	private AnyTimePushHandler pushClient = null;
	/**
	 * Key from the launch or new intent extras; the value "LOOP" selects a loop request instead of
	 * a single detail request.
	 */
	private String pushSearchKey = "";
	/**
	 * Only "1" makes onCreate build services and the wizard, and makes onDetailMessage show
	 * popups.
	 */
	private String pushType = "1";
	/**
	 * Day list JSON whose gridData array requestNextDetail walks; empty means no walk is in
	 * progress.
	 */
	private String gridDataJson = "";
	/**
	 * Position of the next gridData entry to request; reset to 0 together with gridDataJson when
	 * the walk ends.
	 */
	private int gridIndex = 0;
	private boolean pushEnabled = true;
	private Ringtone ringtone = null;
	/**
	 * Raised once per popup the wizard creates and lowered once per finishIfDone call; the
	 * activity finishes when it reaches zero or below.
	 */
	private int pendingCount = 0;

	/**
	 * Plays the ringtone whose 1-based position in the notification list is stored under the alarm
	 * preference for this message group; a stored 0, an empty value or an empty msgGubn plays
	 * nothing.
	 */
	private void playAlarmSound(String msgGubn){
		String alramMusic = "";
		int idx = -1;

		// 401, 600 and 601 each have their own music preference; every other non-empty group
		// shares ALRAM_MUSIC_4.
		if (!msgGubn.equals("")){
			if (msgGubn.equals("401")){
				alramMusic = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_MUSIC_3");

			}else if(msgGubn.equals("600")){
				alramMusic = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_MUSIC_1");

			}else if(msgGubn.equals("601")){
				alramMusic = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_MUSIC_2");

			}else{
				alramMusic = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_MUSIC_4");
			}
		}

		if(alramMusic != null && alramMusic.length() > 0){
			// A non-numeric stored value throws NumberFormatException out of this method, since
			// nothing here catches it.
			idx = Integer.parseInt(alramMusic);
		}

		// Stops the sound of an earlier message so two ringtones never overlap.
		if(ringtone != null && ringtone.isPlaying()){
			ringtone.stop();
		}

		RingtoneManager ringtoneManager = new RingtoneManager(this);
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		// Loads the notification ringtone list that getRingtoneUri indexes into.
		ringtoneManager.getCursor();

		// The stored value is 1-based, so "3" picks list position 2.
		if(idx > 0){
			Uri localUri = ringtoneManager.getRingtoneUri(idx-1);
			ringtone = RingtoneManager.getRingtone(this, localUri);
			// Routed to the alarm stream, so the alarm volume governs it rather than the
			// notification volume.
			ringtone.setStreamType(AudioManager.STREAM_ALARM);
			ringtone.play();
		}
	}

	/**
	 * With repeat index -1 the pattern runs once: wait 100 ms, vibrate 100 ms, pause 100 ms,
	 * vibrate 100 ms.
	 */
	private void vibrate(){
		long[] pattern = {100, 100, 100, 100};

		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Asks the push service for one message's detail with message code 6; a blank key or a JSON
	 * failure cancels instead, which lowers the popup count and may finish the activity.
	 */
	private void requestSearchDetail(String key) {
		try {
			if (key == null || key.trim().length() < 1) {
				onCancel();
			} else {
				JSONObject json = new JSONObject();
				json.put("registrationInGubn", "S");
				json.put("uniqueUserID", Session.getAppId(getAppContext()));
				json.put("searchKey", key);
				sendToService(6, json.toString());
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
			onCancel();
		}
	}

	/**
	 * Stores a day list and starts walking its gridData entries; a blank payload, a missing or
	 * null gridData or unparsable JSON cancels instead.
	 */
	private void handlePushDayList(String daysJson) {
		try {
			// The cursor is cleared first so a failed parse leaves no walk from an earlier list in
			// progress.
			gridDataJson = "";
			gridIndex = 0;
			if (daysJson == null || daysJson.trim().length() < 1) {
				onCancel();
			} else {
				JSONObject json = new JSONObject(daysJson);
				if (json.isNull("gridData")) {
					onCancel();
				} else {
					gridDataJson = daysJson;
					gridIndex = 0;
					requestNextDetail();
				}
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
			onCancel();
		}
	}

	private void initFont() {
		AxisFont.getInstance(getBaseContext(), DeviceIdStore.getRelativeFilesPath(getAppContext()));
		AxisFont.getInstance().setFontBaseSize(0);
	}

	/**
	 * Sends a detail request for the current gridData entry and advances the cursor; each detail
	 * reply in the non-popup branch of onDetailMessage calls this again, until the list is used up
	 * and the call cancels.
	 */
	private void requestNextDetail() {
		try {
			if (gridDataJson == null || gridDataJson.trim().length() < 1) {
				onCancel();
			} else {
				JSONObject json = new JSONObject(gridDataJson);
				if (json.isNull("gridData")) {
					gridDataJson = "";
					gridIndex = 0;
					onCancel();
				} else {
					JSONArray array = (JSONArray) json.get("gridData");
					if (gridIndex >= array.length()) {
						gridDataJson = "";
						gridIndex = 0;
						onCancel();
					} else {
						// Each entry is re-parsed as its own object and only its searchKey is
						// used; a blank key makes requestSearchDetail cancel.
						String key = AxisAnyTimeFunction.getJsonString(new JSONObject(array.get(gridIndex).toString()), "searchKey");
						requestSearchDetail(key);
						++gridIndex;
						// With three entries the calls send indexes 0, 1 and 2; after the third
						// the cursor reaches 3 and is cleared, so a fourth call finds gridDataJson
						// empty and cancels.
						if (gridIndex >= array.length()) {
							gridDataJson = "";
							gridIndex = 0;
						}
					}
				}
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
			onCancel();
		}
	}

	/**
	 * Called from onCancel so a dismissed popup silences its alarm sound.
	 */
	private void stopRingtone() {
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

	// 1 for "TM"/"DT" screen codes, 2 for other codes, 0 for codes too short to tell
	private int getPopupKind(String code) {
		int kind = 2;
		if (code != null && code.length() > 2) {
			if (code.substring(0, 2).equals("TM") || code.substring(0, 2).equals("DT")) {
				kind = 1;
			}
		} else {
			kind = 0;
		}
		return kind;
	}

	/**
	 * Builds the popup host over the push_root view; getPopupRect reads the shared layout, so
	 * initLayout must already have run, which is why onCreate calls initServices first.
	 */
	private void initWizard() {
		rootView = (ViewGroup) findViewById(R.id.push_root);
		wizard = new AxisWizard();
		wizard.createWizard(rootView, getPopupRect());
		wizard.navigateAxis(2, 16, DeviceIdStore.getRelativeFilesPath(getAppContext()), 0, 0);
		wizard.navigateAxis(2, 17, AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
		// The listener only logs wizard events; popup results come back through the ResultRelay.
		wizard.setOnWizardEventListener(this);
		wizard.setWizardLayout(0);
	}

	/**
	 * Registers the relative files path, the MS949 charset name and a table that maps codes "0" to
	 * "5", "+" and "-" to arrow, triangle or blank glyphs.
	 */
	private void initEnvironment() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("1", "↑");
		hashMap.put("2", "▲");
		hashMap.put("3", " ");
		hashMap.put("4", "↓");
		hashMap.put("5", "▼");
		hashMap.put("0", " ");
		hashMap.put("+", "▲");
		hashMap.put("-", "▼");
		AxisEnvironments.setEnvironment(DeviceIdStore.getRelativeFilesPath(getAppContext()), "MS949", hashMap);
	}

	/**
	 * Returns the trimmed telephony device ID, or an empty string when there is no telephony
	 * service, no ID, or the permission is missing.
	 */
	private String getDeviceIdString() {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String telephonyDeviceId = tm.getDeviceId();
				if (telephonyDeviceId != null && telephonyDeviceId.trim().length() > 0) {
					deviceId = telephonyDeviceId.trim();
				}
			}
		} catch (SecurityException exception) {
			deviceId = "";
		}
		return deviceId;
	}

	public static ResultRelay getPushHandler() {
		return pushHandler;
	}

	/**
	 * Falls back to 0 when the platform has no status_bar_height dimension.
	 */
	private int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * Order matters: storage and repository come first, and the layout must exist before
	 * initWizard asks getPopupRect for the shared layout's height ratio.
	 */
	private void initServices() {
		axStorage.initStorage(this);
		axRepository.setInstance(this);
		initFont();
		initLayout(3);
		loadPalette();
		initEnvironment();
		pushHandler = new ResultRelay(this);
	}

	/**
	 * Type 3, the only one passed here, uses a 540 x 923 base; type 4 uses 865 x 540.
	 */
	private void initLayout(int type) {
		int layoutWidth = 540;
		int layoutHeight = 923;
		if (type == 4) {
			layoutWidth = 865;
			layoutHeight = 540;
		}
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenSizeCategory = getScreenType();
		int statusBarHeight = getStatusBarHeight();
		// Categories 1 and 0 let the layout library measure the screen itself; category 2 passes
		// the display size with the status bar taken off.
		if (screenSizeCategory == 1) {
			AxisLayout.initializeLayout(this, layoutWidth, layoutHeight);
		} else if (screenSizeCategory == 2) {
			// A 1080 x 2340 display with a 63 px status bar is passed as 1080 x 2277.
			AxisLayout.initializeLayout(display.getWidth(), display.getHeight() - statusBarHeight, layoutWidth, layoutHeight);
		} else {
			AxisLayout.initializeLayout(this, layoutWidth, layoutHeight);
		}
	}

	private int getScreenType() {
		// The division is done in float, so 1080 px / 420 dpi gives about 2.57. Any result of 2 or
		// less means category 1 whatever the bar heights.
		float deviceDensity = (float) Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / getResources().getDisplayMetrics().densityDpi;
		int statusHeight = 0;
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarId > 0) {
			statusHeight = getResources().getDimensionPixelSize(statusBarId);
		}
		int navHeight = 0;
		int navId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (navId > 0) {
			navHeight = getResources().getDimensionPixelSize(navId);
		}
		if (deviceDensity <= 2.0f) {
			return 1;
		}
		// Reached only when the smaller side is over 2 density-inches.
		// Category 2 when status and navigation bar heights differ, else 0.
		if (statusHeight != navHeight) {
			return 2;
		}
		return 0;
	}

	/**
	 * The payload of a day list message is the JSON string that handlePushDayList parses.
	 */
	private void onDayListMessage(Message msg) {
		String payload = (String)msg.obj;
		handlePushDayList(payload);
	}

	/**
	 * In popup mode a detail is notified, signalled, shown as a popup and counted on the badge;
	 * otherwise it is only notified and the next day list entry is requested.
	 */
	private void onDetailMessage(Message msg) {
		String detailJson;
		String pushData;
		String msgGubn;
		Logger.debug("jjs", "PushActivity onAnyTimePushDetail() m_strPushType : " + pushType);

		if (pushType != null && pushType.trim().equals("1") && pushEnabled) {
			try {
				JSONObject jsonData = new JSONObject((String) msg.obj);
				pushData = AxisAnyTimeFunction.getJsonString(jsonData, "PushData");
				msgGubn = AxisAnyTimeFunction.getJsonString(jsonData, "msgGubn");

				if (pushClient != null) {
					// The notification gets the whole detail JSON, while the popup gets only its
					// PushData field.
					pushClient.showNotification((String)msg.obj, null);
				}

				// Runs before the popup is built, so vibration or sound starts as the popup opens.
				applyAlarmSetting(msgGubn);

				showPushPopup(pushData);

				if (pushClient != null) {
					pushClient.addBadgeIfNeeded(msgGubn);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}
		} else {
			detailJson = (String) msg.obj;
			if (pushClient != null) {
				pushClient.showNotification(detailJson, null);
			}
			// Advances the day list walk, so each reply triggers the next request until the list
			// ends and the activity cancels.
			requestNextDetail();
		}
	}

	/**
	 * Same choice onNewIntent makes: the key "LOOP" asks for a loop list, any other key for one
	 * detail.
	 */
	private void dispatchSearchRequest() {
		if (pushSearchKey.equals("LOOP")) {
			requestLoop();
		} else {
			requestSearchDetail(pushSearchKey);
		}
	}

	/**
	 * Sends a loop request with gubn "l", the stored login ID, the app ID and an empty continue
	 * key under message code 5.
	 */
	private void requestLoop() {
		try {
			JSONObject json = new JSONObject();
			json.put("registrationInGubn", "l");
			json.put("userID", PrefDefaults.getValue(getAppContext(), "LOGIN", "LOGIN_ID"));
			json.put("uniqueUserID", Session.getAppId(getAppContext()));
			json.put("continueKey", "");
			sendToService(5, json.toString());
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Messages are dropped while pushClient is null, before onCreate builds it or after onDestroy
	 * frees it.
	 */
	private void sendToService(int what, Object data) {
		if (pushClient != null) {
			pushClient.sendMessage(what, data);
		}
	}

	/**
	 * Releases only a lock that is still held, then clears the static reference so a later
	 * acquireWakeLock can take a new one.
	 */
	public void releaseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	/**
	 * Before SDK 8 the package is restarted at once; later versions start a named thread that
	 * polls the running processes for this app's process.
	 */
	public void restartAppProcess(final Context context) {
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			manager.restartPackage(getPackageName());
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					String packageName = getApplicationInfo().processName;
					while (true) {
						for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
							if (processInfo.processName.equals(packageName)) {
								// Importance 400 or higher means the process is no longer in the
								// foreground or visible, and only then is restartPackage called.
								if (processInfo.importance >= 400) {
									manager.restartPackage(getPackageName());
									break;
								}
								Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}

	/**
	 * Wizard events are only logged; this class takes no action on them.
	 */
	@Override
	public void OnWizard(Message msg) {
		Logger.debug("wizard", "OnWizard[" + msg.what + "][" + msg.arg1 + "][" + msg.arg2 + "]");
	}

	/**
	 * Opens the main activity with the popup's code, view, tab and link as extras, adding only the
	 * non-blank values in trimmed form.
	 */
	@Override
	public void onResult(String code, String view, String viewTab, String linkUrl) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With these flags an existing main activity is brought forward and receives the intent
		// instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (code != null && code.trim().length() > 0) {
			intent.putExtra("PUSH_CODE", code.trim());
		}
		if (view != null && view.trim().length() > 0) {
			intent.putExtra("PUSH_VIEW", view.trim());
		}
		if (viewTab != null && viewTab.trim().length() > 0) {
			intent.putExtra("PUSH_VIEW_TAB", viewTab.trim());
		}
		if (linkUrl != null && linkUrl.trim().length() > 0) {
			intent.putExtra("PUSH_LINK_URL", linkUrl.trim());
		}
		startActivity(intent);
		// Closing the popup counts as a cancel, which lowers the pending count and can finish this
		// activity.
		onCancel();
	}

	/**
	 * Releases the wake lock and stops the sound before finishIfDone, so both are handled even
	 * when the activity finishes here.
	 */
	@Override
	public void onCancel() {
		releaseWakeLock();
		stopRingtone();
		finishIfDone();
	}

	/**
	 * Builds one popup screen from a push JSON, chosen by its msgGubn, and fills its fields
	 * through wizard triggers.
	 */
	public void showPushPopup(String pushData) {
		// The lock's job ends once a popup is being shown.
		releaseWakeLock();
		// A blank payload cancels, and the try block below then does nothing because it repeats
		// the same check.
		if (pushData == null || pushData.trim().length() < 1) {
			onCancel();
		}
		try {
			if (pushData != null && pushData.trim().length() >= 1) {
				int kind;
				JSONObject json = new JSONObject(pushData);
				Rect rect = getPopupRect();
				String msgGubn = AxisAnyTimeFunction.getJsonString(json, "msgGubn");

				// The popup screen is "TM190" plus msgGubn. An unmatched msgGubn creates no popup
				// and cancels only when no popup is pending.
				if(msgGubn.equals("100")){

					kind = createPopup("TM190100", rect, -2);
					wizard.trigger(kind, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
					wizard.trigger(kind, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
					wizard.trigger(kind, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
					wizard.trigger(kind, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
					wizard.trigger(kind, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
					wizard.trigger(kind, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
					wizard.trigger(kind, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));

					String strTime = AxisAnyTimeFunction.getJsonString(json, "time");
					String strOutTime = strTime;
					// A four-digit time such as "0930" becomes "09:30"; any other length is kept
					// as it is, and the same suffix is added either way.
					if (strOutTime.length() == 4) strOutTime = strOutTime.substring(0,2) + ":" + strOutTime.substring(2);
					strOutTime += " 현재";

					wizard.trigger(kind, "setTime", strOutTime);

				}else if(msgGubn.equals("110")){

					kind = createPopup("TM190110", rect, -2);
					wizard.trigger(kind, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
					wizard.trigger(kind, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
					wizard.trigger(kind, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
					wizard.trigger(kind, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
					wizard.trigger(kind, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
					wizard.trigger(kind, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));

				}else if(msgGubn.equals("120")){

					kind = createPopup("TM190120", rect, -2);
					wizard.trigger(kind, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
					wizard.trigger(kind, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
					wizard.trigger(kind, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
					wizard.trigger(kind, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
					wizard.trigger(kind, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
					wizard.trigger(kind, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
					wizard.trigger(kind, "setOpen", AxisAnyTimeFunction.getJsonString(json, "siga"));
					wizard.trigger(kind, "setHigh", AxisAnyTimeFunction.getJsonString(json, "koga"));
					wizard.trigger(kind, "setLow", AxisAnyTimeFunction.getJsonString(json, "jega"));
					wizard.trigger(kind, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));

				}else if(msgGubn.equals("400")){

					kind = createPopup("TM190400", rect, -2);
					Logger.debug("jjs", "PUSHDATA[" + AxisAnyTimeFunction.getJsonString(json, "context") + "]");
					wizard.trigger(kind, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "context"));
					wizard.trigger(kind, "setLinkUrl", AxisAnyTimeFunction.getJsonString(json, "linkUrl"));

				}else if(msgGubn.equals("401")){

					kind = createPopup("TM190401", rect, -2);
					wizard.trigger(kind, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "context"));
					wizard.trigger(kind, "setTime", AxisAnyTimeFunction.getJsonString(json, "time"));
					wizard.trigger(kind, "setTitle", AxisAnyTimeFunction.getJsonString(json, "title"));
					wizard.trigger(kind, "setCode", AxisAnyTimeFunction.getJsonString(json, "scod"));

				}else if(msgGubn.equals("600")){

					// Fields are joined with a tab after each one, including the last, into one
					// string for the popup's setPushData.
					kind = createPopup("TM190600", rect, -2);
					String strJuProcess = "";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "sprc") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "stim") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "sbnd") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "ebnd") + "\t";
					strJuProcess += AxisAnyTimeFunction.getJsonString(json, "title") + "\t";
					wizard.trigger(kind, "setPushData", strJuProcess);

				}else if(msgGubn.equals("601")){

					kind = createPopup("TM190601", rect, -2);
					String strJuCircular = "";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "crgb") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "sprc") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "supr") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "curr") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "ctim") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "title") + "\t";
					strJuCircular += AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";

					wizard.trigger(kind, "setPushData", strJuCircular);

				}else if(msgGubn.equals("602")){

					kind = createPopup("TM190602", rect, -2);
					String strJuUnitTrade = "";
					strJuUnitTrade += AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
					strJuUnitTrade += AxisAnyTimeFunction.getJsonString(json, "time") + "\t";
					strJuUnitTrade += AxisAnyTimeFunction.getJsonString(json, "title") + "\t";
					strJuUnitTrade += AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";
					strJuUnitTrade += AxisAnyTimeFunction.getJsonString(json, "dprc") + "\t";

					wizard.trigger(kind, "setPushData", strJuUnitTrade);

				}else if(msgGubn.equals("700")){

					kind = createPopup("TM190700", rect, -2);
					String strJuAftermarket = "";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "utim") + "\t";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "title") + "\t";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "supr") + "\t";
					strJuAftermarket += AxisAnyTimeFunction.getJsonString(json, "bprc") + "\t";

					wizard.trigger(kind, "setPushData", strJuAftermarket);

				}else if (pendingCount <= 0){
					onCancel();
				}
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * A call while a lock is stored releases it and returns without acquiring; only a call with no
	 * stored lock takes a new one.
	 */
	public void acquireWakeLock(Context context) {
		if (wakeLock != null) {
			releaseWakeLock();
			return;
		}
		PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The flags turn the screen on at full brightness and keep it lit briefly after release;
		// acquire has no timeout, so the lock is held until released.
		wakeLock = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
		wakeLock.acquire();
	}

	/**
	 * Each call undoes one popup: one counted popup followed by a cancel gives 1 then 0 and
	 * finishes, and a cancel with no popup gives -1, which also finishes.
	 */
	public void finishIfDone() {
		--pendingCount;
		if (pendingCount <= 0) {
			finish();
		}
		// Without a push client nothing more can arrive, so the activity finishes whatever the
		// count.
		if (pushClient == null) {
			finish();
		}
	}

	/**
	 * Returns -1 without a wizard or with an empty code; the popup kind comes from the code
	 * prefix, so "TM190100" gives kind 1.
	 */
	public int createPopup(String code, Rect rect, int index) {
		if (wizard == null || code.length() < 1) {
			return -1;
		}
		int kind = getPopupKind(code);
		int handle = wizard.createPopup(1, -2, kind, code, rect);
		// Only a positive handle is counted, so a failed creation does not keep the activity open.
		if (handle > 0) {
			increasePendingCount();
		}
		return handle;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	/**
	 * Spans the display width and the 923-unit base height scaled by the layout's height ratio; a
	 * ratio of 2.0 gives 1846 px.
	 */
	public Rect getPopupRect() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int height = (int) (AxisLayout.sharedLayout().getHeightRatio() * 923.0f);
		return new Rect(0, 0, display.getWidth(), height);
	}

	/**
	 * Uses the key as both the preference file name and the entry name; returns an empty string
	 * only when no preference object is available.
	 */
	public String getPrefValue(String key, String defaultValue) {
		SharedPreferences prefs = getSharedPreferences(key, Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getString(key, defaultValue);
		}
		return "";
	}

	/**
	 * Codes 1, 4 and 7 are only logged; 2, 5, 6 and 8 move the request flow on, and 9 cancels.
	 */
	@Override
	public void onAnyTime(Message msg) {
		Logger.debug("jjs", "PushActivity onAnyTime()");
		switch (msg.what) {
			case 1:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatCloudInit");
				break;
			case 2:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushInit");
				dispatchSearchRequest();
				break;
			case 4:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushList");
				break;
			case 5:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDayList");
				onDayListMessage(msg);
				break;
			case 6:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDetail");
				onDetailMessage(msg);
				break;
			case 7:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushDelete");
				break;
			case 8:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatPushLoop");
				requestLoop();
				break;
			case 9:
				Logger.debug("anytime", "PushActivity-onAnyTime-whatError");
				onCancel();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets up the transparent host, reads the search key, builds popup services and then the push
	 * client, and starts registration; without a key it finishes before any service exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		// Acquired before the key check. onDestroy releases it, also after the early finish below.
		acquireWakeLock(getAppContext());
		// Background colour 0 is fully transparent, and above API 10 the decor view's alpha is
		// also set to 0.
		getWindow().getDecorView().setBackgroundColor(0);
		if (Build.VERSION.SDK_INT > 10) {
			getWindow().getDecorView().setAlpha(0.0f);
		}
		Intent intent = getIntent();
		// The extras are read from a copy of the launch intent.
		Bundle bundle = new Intent(intent).getExtras();
		if (bundle != null) {
			// When msgSkey is absent, the loop takes PUSH_SEARCH_KEY, skipping keys whose value is
			// null.
			if (bundle.get("msgSkey") == null) {
				for (String key : bundle.keySet()) {
					if (bundle.get(key) != null) {
						String value = bundle.get(key).toString();
						if (key.equals("msgSkey")) {
							pushSearchKey = value;
						} else if (key.equals("PUSH_SEARCH_KEY")) {
							pushSearchKey = value;
						}
					}
				}
			} else {
				pushSearchKey = bundle.get("msgSkey").toString();
			}
		}
		if (pushSearchKey == null || pushSearchKey.trim().isEmpty()) {
			finish();
			return;
		}
		Logger.debug("PUSH", "m_strPushSearchKey " + pushSearchKey + " TYPE " + pushType);
		// Services come before the wizard because initWizard needs the shared layout that
		// initLayout creates.
		if (pushType != null && pushType.trim().equals("1")) {
			initServices();
			initWizard();
		}
		axLogin.sharedService().setContext(this);
		// A file named "dev" in the external files directory selects the development
		// configuration; the host settings are read from that directory before ServerConfig is
		// built.
		boolean isDev = new File(DeviceIdStore.getExternalFilesPath(getAppContext()), "dev").exists();
		ServerConfig.readHostSetting(new File(DeviceIdStore.getExternalFilesPath(getAppContext())));
		serverConfig = new ServerConfig(isDev);
		// The push client must exist before registerPush, since sendToService drops messages while
		// it is null.
		pushClient = new AnyTimePushHandler(this, null, serverConfig.accountNo, "kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.MainActivity");
		registerPush();
	}

	/**
	 * Detaches and frees the push client, clears the static relay, tears down both wizard layouts
	 * and the views, and resets the search state.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		if (pushClient != null) {
			pushClient.setActivity(null);
			pushClient.free();
			pushClient = null;
		}
		pushHandler = null;
		if (wizard != null) {
			wizard.deleteLandscapeWizard();
			wizard.deleteWizard();
			wizard = null;
		}
		if (rootView != null) {
			rootView.removeAllViews();
			rootView = null;
		}
		pushSearchKey = "";
		gridDataJson = "";
		gridIndex = 0;
	}

	/**
	 * Reuses the running instance for a new push; when the new extras hold no key, the previous
	 * search key is requested again.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				String value = bundle.get(key).toString();
				if (key.equals("msgSkey")) {
					pushSearchKey = value;
				} else if (key.equals("PUSH_SEARCH_KEY")) {
					pushSearchKey = value;
				}
			}
		}
		if (pushSearchKey.equals("LOOP")) {
			requestLoop();
		} else {
			requestSearchDetail(pushSearchKey);
		}
	}

	/**
	 * Registers with the push service under message code 2, using the host and port from
	 * ServerConfig and the stored registration ID, version, login ID and app ID.
	 */
	public void registerPush() {
		try {
			String host = serverConfig.thirdHost;
			// A non-numeric port throws NumberFormatException, which this method's JSONException
			// handler does not catch.
			int port = Integer.valueOf(serverConfig.thirdPort);

			String registrationId = getPrefValue("AXISANYTIME_PUSH_KEY", "");
			String version = getPrefValue("AXISANYTIME_PUSH_VERSION", "");
			String init = "N";
			// Init is "Y" only when both a stored registration ID and a version are non-blank;
			// otherwise the service is asked with "N".
			if (registrationId != null && registrationId.trim().length() > 0 && version != null && version.trim().length() > 0) {
				init = "Y";
			}

			JSONObject json = new JSONObject();
			json.put("ip", host);
			json.put("port", port);
			json.put("registrationInGubn", "R");
			json.put("registrationID", registrationId);
			json.put("userID", PrefDefaults.getValue(getAppContext(), "LOGIN", "LOGIN_ID"));
			json.put("uniqueUserID", Session.getAppId(getAppContext()));
			json.put("deviceID", getDeviceIdString());
			json.put("osGubn", "A");
			json.put("deviceGubn", "P");
			json.put("receive", PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_RECV"));
			json.put("registrationInit", init);
			json.put("registrationAlways", "N");
			
			sendToService(2, json.toString());
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Called only from createPopup in this class, once per popup with a positive handle.
	 */
	public void increasePendingCount() {
		++pendingCount;
	}

	/**
	 * Loads PALETTE.INI from the relative files path with the "White" scheme.
	 */
	public void loadPalette() {
		AxisColor.loadPalette(getAppContext(), DeviceIdStore.getRelativeFilesPath(getAppContext()), "PALETTE.INI", "White");
	}

	/**
	 * Reads the alarm mode for the message group, where "1" vibrates, "2" plays sound and "3" does
	 * both; an empty msgGubn leaves the mode null and does nothing.
	 */
	public void applyAlarmSetting(String msgGubn) {
		String alramKey = null;

		// 401, 600 and 601 each have their own mode preference; every other non-empty group shares
		// ALRAM_SET_4.
		if (!msgGubn.equals("")){
			if (msgGubn.equals("401")){
				alramKey = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_SET_3");

			}else if(msgGubn.equals("600")){
				alramKey = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_SET_1");

			}else if(msgGubn.equals("601")){
				alramKey = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_SET_2");

			}else{
				alramKey = PrefDefaults.getValue(getAppContext(), "ALRAM", "ALRAM_SET_4");
			}
		}

		Logger.debug("jjs", "KEY_ALRAM[" + alramKey + "]");

		if (alramKey != null && alramKey.equals("1")){	// 진동
			vibrate();

		}else if (alramKey != null && alramKey.equals("2")){ // 소리
			playAlarmSound(msgGubn);

		}else if (alramKey != null && alramKey.equals("3")){ // 소리 & 진동
			vibrate();
			playAlarmSound(msgGubn);
		}
	}
}
