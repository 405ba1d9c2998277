package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;
import compat.app.base.BaseActivity;

import app.util.Logger;
import app.util.ProgressDialog;
import app.billing2.ConnectionManager;
import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import app.bridge.ActivityBridge;
import app.screen.ScreenBridge;
import app.session.Session;
import app.settings.GridDataManager;
import app.prefs.PrefDefaults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends BaseActivity
        implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost,
        ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener
{
    // These static fields are shared by every instance and outlive any one activity.
    private static ConnectionManager connectionManager;

    private ProgressDialog progressDialog;
    private piAxisWizard wizard;
    private int wizardId;
    private ArrayList<Object> pendingItems;
    private static ActivityBridge sEventDispatcher;
    private static AppHost dataBridge;
    private static ScreenBridge playerBridge;
    private Intent launchIntent;
    private static MediaController2 cacheStore;

    private String currentUrl;
    private String currentScreen;
    private String gridDataJson;

    private int gridPage;
    private int mDialogState;

    private void showAnyTimePushDetail(String pushJson) {
        Logger.debug("devlog", "MainActivity onAnyTimePushDetail()");
        // The previous popup is cleared first, so it disappears even when the payload is null,
        // blank, unparsable, or of an unknown type.
        clearPushPopup();
        if (pushJson == null)
            return;

        try {
            if (pushJson.trim().length() < 1)
                return;

            JSONObject jsonRoot = new JSONObject(pushJson);
            Rect rect = viewRect(0x03);
            String msgType = AxisAnyTimeFunction.getJsonString(jsonRoot, "msgGubn");

            // Each message type attaches its own view. A msgGubn matching none of these cases
            // attaches nothing.
            if (msgType.equals("100")) {
                int eventId = attachView("TM190100", rect, -2);
                wizard.trigger(eventId, "setContext", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setName", AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "code"));
                wizard.trigger(eventId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonRoot, "curr"));
                wizard.trigger(eventId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonRoot, "diff"));
                wizard.trigger(eventId, "setRate", AxisAnyTimeFunction.getJsonString(jsonRoot, "rate"));
                wizard.trigger(eventId, "setVol", AxisAnyTimeFunction.getJsonString(jsonRoot, "gvol"));

                // "HHmm" is shown as "HH:mm"
                String time = AxisAnyTimeFunction.getJsonString(jsonRoot, "time");
                String timeText;
                // For example, "0930" becomes "09:30" followed by the suffix. Any other length is
                // used as-is, with only the suffix added.
                if (time.length() == 4)
                    timeText = time.substring(0, 2) + ":" + time.substring(2) + " \ud604\uc7ac";
                else
                    timeText = time + " \ud604\uc7ac";
                wizard.trigger(eventId, "setTime", timeText);
            }
            else if (msgType.equals("110")) {
                int eventId = attachView("TM190110", rect, -2);
                wizard.trigger(eventId, "setContext", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setName", AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "code"));
                wizard.trigger(eventId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonRoot, "curr"));
                wizard.trigger(eventId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonRoot, "diff"));
                wizard.trigger(eventId, "setRate", AxisAnyTimeFunction.getJsonString(jsonRoot, "rate"));
            }
            else if (msgType.equals("120")) {
                int eventId = attachView("TM190120", rect, -2);
                wizard.trigger(eventId, "setContext", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setName", AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "code"));
                wizard.trigger(eventId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonRoot, "curr"));
                wizard.trigger(eventId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonRoot, "diff"));
                wizard.trigger(eventId, "setRate", AxisAnyTimeFunction.getJsonString(jsonRoot, "rate"));
                wizard.trigger(eventId, "setOpen", AxisAnyTimeFunction.getJsonString(jsonRoot, "siga"));
                wizard.trigger(eventId, "setHigh", AxisAnyTimeFunction.getJsonString(jsonRoot, "koga"));
                wizard.trigger(eventId, "setLow", AxisAnyTimeFunction.getJsonString(jsonRoot, "jega"));
                wizard.trigger(eventId, "setVol", AxisAnyTimeFunction.getJsonString(jsonRoot, "gvol"));
            }
            else if (msgType.equals("400")) {
                int eventId = attachView("TM190400", rect, -2);
                wizard.trigger(eventId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setLinkUrl", AxisAnyTimeFunction.getJsonString(jsonRoot, "linkUrl"));
            }
            else if (msgType.equals("401")) {
                int eventId = attachView("TM190401", rect, -2);
                wizard.trigger(eventId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setTime", AxisAnyTimeFunction.getJsonString(jsonRoot, "utim"));
                wizard.trigger(eventId, "setTitle", AxisAnyTimeFunction.getJsonString(jsonRoot, "title"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "scod"));
            }
            else if (msgType.equals("600")) {
                int eventId = attachView("TM190600", rect, -2);
                // tab separated fields, each one followed by a tab
                String pushData = AxisAnyTimeFunction.getJsonString(jsonRoot, "scod") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "sprc") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "stim") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "sbnd") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "ebnd") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "title") + "\t";
                wizard.trigger(eventId, "setPushData", pushData);
            }
            else if (msgType.equals("601")) {
                int eventId = attachView("TM190601", rect, -2);
                // The fields are positional, and the order differs per type. For example, scod
                // comes first for 600 but last for 601, so each view must read its own order.
                String pushData = AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "crgb") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "sprc") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "supr") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "curr") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "ctim") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "title") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "scod") + "\t";
                wizard.trigger(eventId, "setPushData", pushData);
            }
            else if (msgType.equals("602")) {
                int eventId = attachView("TM190602", rect, -2);
                String pushData = AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "time") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "title") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "scod") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "dprc") + "\t";
                wizard.trigger(eventId, "setPushData", pushData);
            }
            else if (msgType.equals("700")) {
                int eventId = attachView("TM190700", rect, -2);
                String pushData = AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "utim") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "title") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "scod") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "supr") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "bprc") + "\t";
                wizard.trigger(eventId, "setPushData", pushData);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getRetryCount(MainActivity activity) {
        return activity.mDialogState;
    }

    private void sendDailyAlarmRegistration() {
        try {
            // The login session calls run before the hour and preference checks, so they happen
            // even when no registration is sent.
            hideDialogIfIdle();
            connectionManager.getLoginSession().onFailed();
            connectionManager.getLoginSession().onMessage(50, 0, null);

            // registration is only sent between 08:00 and 20:00
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            // The hour is taken in the device's default time zone, as 0 to 23. 20:00 and later is
            // excluded, 08:00 is included.
            int hour = Integer.parseInt(sdf.format(Calendar.getInstance().getTime()));
            if (hour < 8 || hour >= 20) {
                return;
            }

            // Only the exact value "Y" enables sending. Any other stored value skips registration.
            if (!PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("registrationInGubn", "L");
            jsonRoot.put("userID", axLogin.sharedService().m_user);
            // Unlike sendAlarmRegistrationIfReady, this path does not check sEventDispatcher or
            // its host before use.
            jsonRoot.put("uniqueUserID", sEventDispatcher.getHost().getAppVersion());
            jsonRoot.put("continueKey", "");

            sendRequest(0x05, jsonRoot.toString(), "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns the value it stores, so the call can be used inline.
    public static int setRetryCount(MainActivity activity, int count) {
        activity.mDialogState = count;
        return count;
    }

    private void handlePushMessage(Message msg) {
        hideDialogIfIdle();
        // msg.obj must be a String, or the cast throws.
        String jsonData = (String) msg.obj;
        // The response is parsed before the view is notified, so the "whatPushList" event sees the
        // new data.
        GridDataManager.getInstance().parseResponse(jsonData);
        wizard.trigger(wizardId, "onAnyTime", "whatPushList");
    }

    public static ActivityBridge getUserInfoManager() {
        return sEventDispatcher;
    }

    private void sendAlarmRegistrationIfReady() {
        try {
            // Returns quietly until the dispatcher and its host exist, since the user id field is
            // read from the host.
            if (sEventDispatcher == null || sEventDispatcher.getHost() == null) {
                return;
            }
            hideDialogIfIdle();

            if (!PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            JSONObject jsonRoot = new JSONObject();
            // The registration type here is lower case "l", while sendDailyAlarmRegistration sends
            // "L". The two are distinct values.
            jsonRoot.put("registrationInGubn", "l");
            jsonRoot.put("userID", axLogin.sharedService().m_user);
            jsonRoot.put("uniqueUserID", sEventDispatcher.getHost().getAppVersion());
            jsonRoot.put("continueKey", "");

            sendRequest(0x05, jsonRoot.toString(), "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentScreen(MainActivity activity)
    {
        return activity.currentScreen;
    }


    private void bringMainTaskToFront() {
        // moveTaskToFront exists only from API 11, so on older platforms this method does nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            List<ActivityManager.RecentTaskInfo> taskList;
            ActivityManager.RecentTaskInfo taskInfo = null;
            boolean found = false;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            taskList = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            // index 0 is the current task, look for an older MainActivity task of this package
            if (taskList.size() > 1) {
                // The scan starts at 1 so the current task is never chosen. The first match in
                // recency order wins.
                for (int i = 1; i < taskList.size(); i++) {
                    if (taskList.get(i).baseIntent.getComponent().getPackageName().equals(getPackageName()) &&
                            taskList.get(i).baseIntent.getComponent().getShortClassName().contains("MainActivity")) {
                        taskInfo = taskList.get(i);
                        found = true;
                        break;
                    }
                }
            }

            // RecentTaskInfo.id is -1 when the task is not running, so only a live task is brought
            // forward. The move itself uses persistentId.
            if (found && taskInfo.id > -1)
                am.moveTaskToFront(taskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    public static AppHost getPushManager() {
        return dataBridge;
    }

    public static piAxisWizard getWizard(MainActivity activity)
    {
        return activity.wizard;
    }

    public static int getViewId(MainActivity activity)
    {
        return activity.wizardId;
    }

    public static ArrayList getEventList(MainActivity activity)
    {
        return activity.pendingItems;
    }

    // Children are deleted before the directory itself, because File.delete fails on a non-empty
    // directory.
    private boolean deleteRecursively(String path) {
        File f = new File(path);
        boolean success = false;
        if (f.isDirectory()) {
            String[] list = f.list();
            for (int i = 0; i < list.length; i++) {
                deleteRecursively(path + File.separator + list[i]);
            }
        }

        if (f.exists()) {
            // The result reflects only this path. A child that fails to delete is ignored here but
            // makes this delete fail. A path that does not exist returns false.
            success = f.delete();
        }

        return success;
    }

    public static MediaController2 getCacheStore() {
        return cacheStore;
    }

    public static Intent getLaunchIntent(MainActivity activity)
    {
        return activity.launchIntent;
    }

    private void handleProgressMessage(String progress) {
        ArrayList<String> tokens = new ArrayList<String>();
        splitLines(progress.getBytes(), tokens, '\t');

        // Expects at least three tab-separated fields, with the second and third numeric. For
        // "Download\t1\t3" this gives 1 / 3 * 100 = 33.33, rounded to 33, and the message
        // "Download[1/3]33%".
        double percentage = Double.parseDouble(tokens.get(1)) / Double.parseDouble(tokens.get(2));
        percentage *= 100;
        // Math.round rounds half up, so 2 of 3 (66.67) shows as 67, not 66.
        int progressNum2 = (int) Math.round(percentage);
        String message = tokens.get(0) + "[" + tokens.get(1) + "/" + tokens.get(2) + "]"
                + progressNum2 + "%";

        if (wizard != null) {
            wizard.trigger(wizardId, "onMessageEvent", message);
        }
    }

    private void changeScreen(int screenCode)
    {
        Logger.debug("main", "changeScreen[" + screenCode + "]");

        // initLayout runs before the wizard layout and player mode are switched.
        initLayout(screenCode);
        // Screen code 0x04 selects wizard layout 1 and player mode 0x04. Every other code selects
        // layout 0 and mode 0x03.
        if (screenCode == 0x04) {
            wizard.setWizardLayout(0x01);
            playerBridge.getProvider().applyMode(0x04, 0x00);
        }
        else {
            wizard.setWizardLayout(0x00);
            playerBridge.getProvider().applyMode(0x03, 0x00);
        }
    }

    private void sendSearchRequest(String query) {
        try {
            // A null or blank query sends nothing.
            if (query != null && query.trim().length() >= 1) {
                JSONObject jsonRoot = new JSONObject();
                jsonRoot.put("registrationInGubn", "S");
                // Search identifies the user by Session.getAppId, while the alarm registrations
                // send the host's getAppVersion in the same field.
                jsonRoot.put("uniqueUserID", Session.getAppId(getAppContext2()));
                jsonRoot.put("searchKey", query);

                sendRequest(0x06, jsonRoot.toString(), "");
            }    
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // packet: app code (4), order code (6), order side (1, not always present), trailing value (36)
    private void sendOrderPacket(String pkgName) {
        StringBuffer packet = new StringBuffer();
        String orderCode = getPref("ORDER_CODE").trim();
        if (pkgName.equals("com.miraeasset.trade") ||
            pkgName.equals("com.hanasec.stock")) {

            // Both share the same side mapping and differ only in app code: "3" for hanasec, "1"
            // for miraeasset.
            if (pkgName.equals("com.hanasec.stock"))
                packet.append(ObjectUtils.convertStringToNString("3", 4, true));
            else
                packet.append(ObjectUtils.convertStringToNString("1", 4, true));

            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW_TAB");
            // The stored tab value maps inversely: "0" sends "2", "1" sends "1", and anything else
            // sends "0".
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (pkgName.equals("com.daishin.creon")) {
            packet.append(ObjectUtils.convertStringToNString("6", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            // This branch compares against "4001"/"4002" rather than "0"/"1", because each package
            // stores its own tab value format in the same preference.
            String gubun = getPref("ORDER_VIEW_TAB");
            if (gubun.equals("4001"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("4002"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.ebest.mine")) {
            packet.append(ObjectUtils.convertStringToNString("7", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW_TAB");
            if (gubun.equals("&param=2^^"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("&param=1^^"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.wooriwm.txsmart")) {
            packet.append(ObjectUtils.convertStringToNString("8", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            // This and the branches below read ORDER_VIEW, not ORDER_VIEW_TAB, and each maps its
            // own values to the side field.
            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.linkzen.app")) {
            packet.append(ObjectUtils.convertStringToNString("4", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_SEND_GBN");
            if (gubun.equals("2"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.eugenefn.smartchampion2") || 
                 pkgName.equals("com.samsungpop.android.mpop")) {

            if (pkgName.equals("com.eugenefn.smartchampion2"))
                packet.append(ObjectUtils.convertStringToNString("9", 4, true));
            else
                packet.append(ObjectUtils.convertStringToNString("10", 4, true));

            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("2"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.truefriend.smartnewa")) {
            packet.append(ObjectUtils.convertStringToNString("11", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (pkgName.equals("com.sks.android.neojoopasoo")) {
            packet.append(ObjectUtils.convertStringToNString("12", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (pkgName.equals("kr.com.wink")) {
            packet.append(ObjectUtils.convertStringToNString("13", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else if (pkgName.equals("com.hmsec.mobile")) {
            packet.append(ObjectUtils.convertStringToNString("14", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW");
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else {
            // Packages other than these two get no app code field, so their packet starts with the
            // order code.
            if (pkgName.equals("kr.co.cyvero.StockWinShinhan"))
                packet.append(ObjectUtils.convertStringToNString("2", 4, true));
            else if (pkgName.equals("com.yuanta.tradarm"))
                packet.append(ObjectUtils.convertStringToNString("5", 4, true));

            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getPref("ORDER_VIEW_TAB");
            // Only this branch trims the tab preference before comparing. The others need an exact
            // match.
            if (gubun.trim().equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.trim().equals("2"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }

        // The trailing field is always appended last, after whichever fields the branch wrote.
        packet.append(ObjectUtils.convertStringToNString(getAppVersion(), 36, true));
        // The length passed is the character count of the packet string.
        wizard.sendPacket("PIVORDER",
                          0x05,
                          packet.toString().getBytes(),
                          packet.toString().length(),
                          0,
                          0);
    }

    private void checkDirectoryVersion() {
        String flag = (String) axStorage.getValue("RM_DIR_FLAG", "");
        String version = (String) axStorage.getValue("RM_DIR_VER", "");

        // rebuild the directories when the stored version or flag does not match
        if (version == null || flag == null ||
            !version.equals("010206") || !flag.equals("0")) {
            
            ensureDirs();
        }

        // Only the version decides "outdated". A flag other than "0" triggers ensureDirs but still
        // reports up to date when the version is "010206". A missing version counts as outdated.
        setDirectoryOutdated(version != null ? !version.equals("010206") : true);
    }

    private void handleGridData(String json) {
        try {
            // State is reset before parsing, so a null, blank or unparsable payload, or one whose
            // gridData is missing or JSON null, leaves an empty string and page 0.
            gridDataJson = "";
            gridPage = 0;

            if (json == null || json.trim().length() < 1)
                return;

            JSONObject jsonRoot = new JSONObject(json);
            // isNull is true both for an absent key and for an explicit JSON null.
            if (!jsonRoot.isNull("gridData")) {
                // The whole payload is kept, not just the gridData value. processNextGridItem then
                // starts from page 0.
                gridDataJson = json;
                gridPage = 0;
                processNextGridItem();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
