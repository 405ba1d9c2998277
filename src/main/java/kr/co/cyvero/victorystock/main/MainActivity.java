package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.BaseActivity;
import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.billing.BillingManager;
import app.billing.VoucherBilling;
import app.billing2.BillingHelper;
import app.billing2.ConnectionManager;
import app.billing2.NetworkUtils;
import app.billing2.PurchaseDataSender;
import app.media.playback.AnalyticsTracker;
import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import app.overlay.OverlayPresenter;
import app.prefs.PrefDefaults;
import app.screen.ScreenBridge;
import app.screen.ScreenController;
import app.security.root.RootChecker;
import app.session.Session;
import app.util.FileUtil;
import app.util.LoadingDialog;
import app.util.Logger;

import axis.anytime.piAxisAnyTime;
import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axTab;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;

import com.android.volley.VolleySingleton;

import kr.co.cyvero.victorystock.R;

import lib.chart.ChartConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends BaseActivity implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost, ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {
    // These bridges are static, so their values are shared by all instances of this activity and
    // outlive any single one. The getters below return whatever is currently stored, including
    // null.
    private static ConnectionManager formController;
    private static ScreenBridge providerBridge;
    private static AppHost connectionBridge;
    private static ActivityBridge eventDispatcher;
    private static AxisFormInterface formInterface;
    public static Session appSession;
    private static BillingHelper billingHelper;
    private static ScreenController screenController;
    private static MediaController2 screenManager;
    private static OverlayPresenter overlayManager;
    private static PrefDefaults prefs;
    private Intent mPushServiceIntent;
    private Intent launchIntent;
    private final int msgRouteDefault = 1001;
    private final int msgRestart = 1002;
    private piAxisWizard wizard = null;
    private final int msgPlayerState = 10;
    private String currentScreen = null;
    private HashMap<Integer, Rect> layoutRects = new HashMap<>();
    private ViewGroup rootView = null;
    private int wizardId = 0;
    private LoadingDialog loadingDialog = null;
    private int groupDefaultId = 0;
    private boolean screenReady = false;
    private boolean restartPending = false;
    private ArrayList<Object> pendingItems = new ArrayList<>();
    private AlertDialog dialog = null;
    private boolean isFlagSet = true;
    private Message pendingMessage = null;
    private String mPushSearchKey = "";
    private String mPushCode = "";
    private String mPushView = "";
    private String mPushViewTab = "";
    private String mPushLinkUrl = "";
    private String mScrNo = "";
    private String mTabNo = "";
    private String etcData = "";
    private String mPushExtra = "";
    private boolean floatingCtrlFlag = false;
    private int gridPage = 0;
    private int lastPushWhat = 0;
    private MediaPlayer mediaPlayer = null;
    private boolean isPlaying = false;
    private VoucherBilling voucherBilling = null;
    private BillingManager billingManager = null;
    private String gridDataJson = "";
    private PurchaseDataSender purchaseDataSender = null;
    private String lastViewTab = "0";
    private String statusText = "";
    private int retryCount = 0;
    private boolean backPressed = false;
    private int selectedTab = -1;
    private AnalyticsTracker analyticsTracker = null;
    private int requestCount = 0;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Code 1003 hides the dialog before forwarding the same message with code 51.
            if (message.what == msgRouteDefault) {
                routeMessage(2, null);
            } else if (message.what == msgRestart) {
                restart();
            } else if (message.what == 1003) {
                hideDialogIfIdle();
                getFormBridge().getController().dispatch(51, 0, message);
            } else if (message.what == msgPlayerState) {
                getPlayerBridge().getProvider().query(1, message.arg1);
            } else if (message.what == 1004) {
                // obj must be a String, or the cast throws ClassCastException.
                String text = (String) message.obj;
                Toast toast = Toast.makeText(MainActivity.this, text, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }
    };

    private void initFromIntent() {
        SharedPreferences preferences = this.getSharedPreferences("pref", 0);
        // The returned value is discarded; the check below reads the key again.
        preferences.getString("check", "");
        // Create a home-screen shortcut on first launch.
        if(preferences.getString("check", "").isEmpty()) {
            Intent launcherIntent = new Intent("android.intent.action.MAIN");
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            launcherIntent.setClassName(this, this.getClass().getName());
            launcherIntent.addFlags(270532608);
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launcherIntent);
            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", this.getResources().getString(R.string.app_name));
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
            // Asks the launcher not to add a second copy of the shortcut.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.sendBroadcast(shortcutIntent);
        }

        // The key is written on every launch, so the shortcut broadcast happens only while "check"
        // was still empty. commit() writes synchronously before startup continues.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("check", "exist");
        editor.commit();
        Intent startIntent = new Intent(this.getIntent());
        Uri uriData = startIntent.getData();
        // getQueryParameter returns null for an absent parameter, so these fields can become null
        // even though they start as "".
        if(uriData != null) {
            this.mScrNo = uriData.getQueryParameter("scrno");
            this.mTabNo = uriData.getQueryParameter("tabno");
            this.etcData = uriData.getQueryParameter("etc");
        }
        Bundle extras = startIntent.getExtras();
        // Only the five PUSH_ keys are kept, converted with toString(). Null values and other keys
        // are ignored.
        if(extras != null) {
            Set keys = extras.keySet();
            Iterator iter = keys.iterator();

            while(iter.hasNext()) {
                String key = (String) iter.next();
                if(extras.get(key) != null) {
                    String value = extras.get(key).toString();
                    if(key.equals("PUSH_SEARCH_KEY")) {
                        this.mPushSearchKey = value;
                    } else if(key.equals("PUSH_CODE")) {
                        this.mPushCode = value;
                    } else if(key.equals("PUSH_VIEW")) {
                        this.mPushView = value;
                    } else if(key.equals("PUSH_VIEW_TAB")) {
                        this.mPushViewTab = value;
                    } else if(key.equals("PUSH_LINK_URL")) {
                        this.mPushLinkUrl = value;
                    }
                }
            }
        }
        // The root check takes precedence over the network check. Services, media and billing are
        // set up only when both pass.
        if(RootChecker.isRooted()) {
            this.showRootingWarning();
        } else if(!NetworkUtils.isNetworkAvailable(this)) {
            this.showNetworkErrorDialog();
        } else {
            this.initServices();
            connectionBridge = new AppHost(this);
            screenManager = new MediaController2(this.getAppContext2(), connectionBridge);
            this.sendInitialCommands();
            // useV3 picks which billing object exists. Each is created at most once per activity
            // instance.
            if(PurchaseDataSender.useV3) {
                if(this.billingManager == null) {
                    this.billingManager = new BillingManager(this);
                }
            } else if(this.voucherBilling == null) {
                this.voucherBilling = new VoucherBilling(this);
            }
        }
    }

    private void initChartPaths() {
        ChartConfig.basePath = DeviceIdStore.getStorageRelativePath(this);
        ChartConfig.chartDir = DeviceIdStore.getPackagePathSuffix(this) + "/Chart/";
        ChartConfig.chartPath = ChartConfig.basePath + ChartConfig.chartDir;
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.main_root);
        this.initFont();
        this.initLayout(3);
        this.computeLayoutRects();
        this.loadPalette();
        this.setupWizard();
        this.initManagers();
    }

    // Directory version checking runs before the directories are created. Chart paths are set
    // before legacy chart files are moved into the external files area.
    private void initServices() {
        this.purchaseDataSender = new PurchaseDataSender();
        this.checkDirectoryVersion();
        this.ensureDirectories();
        this.initChartPaths();
        this.syncChartFiles();
        this.setupEnvironment();
        Logger.setEnabled(true);
        AxisEnvironments.mapInMemory = false;
        axTab.setArrowImage("arrow_tab_pre.png", "arrow_tab_next.png", 32, 30, 3);
        AxGrid.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
        AxGridEx.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
        VolleySingleton.initVolley(this);
        this.analyticsTracker = new AnalyticsTracker(this);
    }

    // The design canvas is 540x923, or 865x540 when layoutMode is 4. Only display mode 2 sizes
    // against the real screen minus the status bar, e.g. 1080x1920 with a 63 px bar gives
    // 1080x1857.
    private void initLayout(int layoutMode) {
        int width = 540;
        int height = 923;
        if(layoutMode == 4) {
            width = 865;
            height = 540;
        }

        int displayMode = this.getLayoutMode();
        int statusBarHeight = this.getStatusBarHeight();
        if(displayMode == 1) {
            AxisLayout.initializeLayout(this, width, height);
        } else if(displayMode == 2) {
            AxisLayout.setDisplaySize(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels - statusBarHeight);
            AxisLayout.initializeLayout(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels - statusBarHeight, width, height);
        } else {
            AxisLayout.initializeLayout(this, width, height);
        }
    }

    private int getLayoutMode()
    {
        // The division is done in int before widening to float, so the ratio is truncated to a
        // whole number. For example, 1080 px at 420 dpi gives 2, which selects mode 1.
        float sizeRatio = Math.min(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels) / this.getResources().getDisplayMetrics().densityDpi;
        int statusBarSize = 0;
        int statusBarId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(statusBarId > 0) {
            statusBarSize = this.getResources().getDimensionPixelSize(statusBarId);
        }

        int navigationBarSize = 0;
        int navigationBarId = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if(navigationBarId > 0) {
            navigationBarSize = this.getResources().getDimensionPixelSize(navigationBarId);
        }

        // Mode 1 covers the smaller ratios. Mode 2 applies only when the status bar and navigation
        // bar heights differ. Modes 0 and 1 take the same path in initLayout.
        int mode;
        if(sizeRatio <= 2.0F) {
            mode = 1;
        } else if(statusBarSize != navigationBarSize) {
            mode = 2;
        } else {
            mode = 0;
        }

        return mode;
    }

    private void ensureDirectories() {
        File dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "form");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "trlayout");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "images");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // At this point dir still points at "images", so .nomedia is created inside it, and as a
        // directory.
        dir = new File((new StringBuilder()).append(dir.getAbsolutePath()).append("/.nomedia").toString());
        if(!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "tab");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // infoRSC is copied from assets only when it is absent, so an existing copy is never
        // overwritten. The "tab" asset folder below is copied on every call.
        if (!(dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "infoRSC")).exists()) {
            try {
                InputStream in = this.getAssets().open("infoRSC");
                // The buffer is sized from available() and the loop writes in chunks of up to that
                // size.
                int length = in.available();
                byte[] temp = new byte[length];
                File target = new File(dir + "");
                FileOutputStream fout = new FileOutputStream(target);
                int len = -1;
                while ((len = in.read(temp)) != -1)
                    fout.write(temp, 0, len);
                in.close();
                fout.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        this.copyAssetDir("tab");
    }

    private void ensureUpdateDirectory() {
        File dir = new File(DeviceIdStore.getStorageRootAbsPath(), (new StringBuilder()).append(DeviceIdStore.getStockTalkPackageName()).append("/").toString());
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void syncChartFiles() {
        if(FileUtil.isStorageReady()) {
            // Activity.runOnUiThread runs the block immediately when already on the UI thread;
            // otherwise it posts it. Nothing runs when storage is not ready.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    // Moves the legacy Chart and user directories and copies deviceKey.txt into
                    // this app's external files directory.
                    FileUtil.moveDirectory((new StringBuilder()).append(DeviceIdStore.getStoragePackagePath()).append("/kr.co.cyvero.StockPredictor").append("/Chart").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append("/Chart").toString());
                    FileUtil.moveDirectory((new StringBuilder()).append(DeviceIdStore.getStoragePackagePath()).append("/user").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append("/user").toString());
                    FileUtil.copyFile((new StringBuilder()).append(DeviceIdStore.getStorageRootDir()).append(DeviceIdStore.getStockTalkPackageName()).append(File.separator).append("deviceKey.txt").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append(File.separator).append("deviceKey.txt").toString());
                }
            });
        }
    }

    // Returns -10 both when start is negative and when the target is absent, so callers must test
    // for any negative value rather than -1. The byte is sign-extended before the compare, so only
    // targets in the 0–127 range can match.
    private int indexOfByte(byte[] bytes, int start, char target) {
        if(start < 0) {
            return -10;
        } else {
            for(; start < bytes.length; ++start) {
                if(bytes[start] == target) {
                    return start;
                }
            }

            return -10;
        }
    }

    private void dispatchMessage(Message message) {
        switch(message.what) {
            case 1:
                // A positive arg2 resets the controller and dispatches; otherwise what 1 is routed
                // like 2 and 22–24.
                if(message.arg2 > 0) {
                    formController.getController().reset();
                    formController.getController().dispatch(50, 0, message);
                } else {
                    this.routeMessage(message.what, message);
                }
                break;
            case 2:
                this.routeMessage(message.what, message);
                break;
            case 3:
                // Unlike case 4, this passes what (3) as the second argument.
                formController.getController().dispatch(50, message.what, message);
                break;
            case 4:
                formController.getController().dispatch(50, 0, message);
                break;
            case 5:
                this.handleDataMessage(message);
                break;
            case 6:
                this.handleLinkCommand((String) message.obj);
                break;
            case 16:
                // arg2 of 10 refreshes all menus before the normal dispatch.
                if(message.arg2 == 10) {
                    this.wizard.trigger(overlayManager.getFormId(), "refreshAllMenu", "");
                }

                formController.getController().dispatch(50, message.arg2, message);
                break;
            case 18:
                this.handleServerCommand((String) message.obj);
                break;
            case 22:
                this.routeMessage(message.what, message);
                break;
            case 23:
                this.routeMessage(message.what, message);
                break;
            case 24:
                this.routeMessage(message.what, message);
                break;
            case 33:
                // obj must be a numeric string, or parseInt throws NumberFormatException.
                int screenIndex = Integer.parseInt((String) message.obj);
                providerBridge.getProvider().query(1, screenIndex);
                break;
            case 34:
                this.onBackPressed();
                break;
            case 64:
                // Only 1 and 0 act; other arg1 values leave the dialog as it is.
                int progressState = message.arg1;
                if(progressState == 1) {
                    this.showProgressDialog();
                } else if(progressState == 0) {
                    this.hideDialogIfIdle();
                }
                break;
            // Unlisted message codes are dropped.
            default:
                break;
        }

    }

    // Copies the half-open range [start, end). End must not be less than start. Without MS949 the
    // platform default charset is used.
    private String decodeBytes(byte[] bytes, int start, int end, boolean useMs949) throws UnsupportedEncodingException {
        int length = end - start;
        byte[] segment = new byte[length];
        for(int index = 0; index < length; ++index) {
            segment[index] = bytes[start + index];
        }
        String text;
        if(useMs949) {
            text = new String(segment, "MS949");
        } else {
            text = new String(segment);
        }
        return text;
    }

    // Clearing first means the dispatch that follows starts from an empty controller.
    private void reloadData() {
        formController.getController().clear();
        formController.getController().dispatch(50, 0, null);
    }

    // Splits bytes on the delimiter and decodes each piece as MS949, trimmed. Pieces between two
    // adjacent delimiters are added as empty strings. The tail after the last delimiter is added
    // only if it is non-empty after trimming. Input with no delimiter at all adds nothing and
    // returns 0. Example: "a|b|c" gives a, b, c and returns 3, while "a|b|" gives a, b and returns
    // 2.
    private int splitLines(byte[] bytes, ArrayList<String> lines, char delimiter) {
        int count = 0;

        try {
            int end = this.indexOfByte(bytes, 0, delimiter);
            int start = 0;

            while(end >= 0) {
                String line = this.decodeBytes(bytes, start, end, true);
                lines.add(line.trim());
                start = end + 1;
                end = this.indexOfByte(bytes, start, delimiter);
                if(end < 0 && start < bytes.length) {
                    String rest = this.decodeBytes(bytes, start, bytes.length, true).trim();
                    if(rest.length() > 0) {
                        lines.add(rest);
                        ++count;
                    }
                }
                ++count;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return count;
    }

    private void notifyError() {
        this.hideDialogIfIdle();
        this.wizard.trigger(this.wizardId, "onAnyTime", "whatError");
    }

    public static ConnectionManager getFormBridge() {
        return formController;
    }

    // The message text goes to the grid-data handler after the dialog is hidden.
    private void handleErrorMessage(Message message) {
        hideDialogIfIdle();
        String resultText = (String) message.obj;
        handleGridData(resultText);
    }

    public static ScreenBridge getPlayerBridge() {
        return providerBridge;
    }

    private void notifyPushDeleted() {
        this.hideDialogIfIdle();
        this.wizard.trigger(this.wizardId, "onAnyTime", "whatPushDelete");
    }

    // Static entry point that delegates to the given activity's deleteRecursively.
    public static boolean forwardCheck(MainActivity activity, String path) {
        return activity.deleteRecursively(path);
    }

    private void handlePushDetail(Message message) {
        showProgressDialog();
        String resultText = (String) message.obj;
        JSONObject json = null;
        // A parse failure skips the detail handling, but whatPushDetail is still triggered below.
        try {
            json = new JSONObject(resultText);
            String pushData = json.getString("PushData");
            handleAnyTimePushDetail(pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wizard.trigger(wizardId, "onAnyTime", "whatPushDetail");

        // The push is forwarded and the alarm count refreshed only when lastPushWhat was not
        // already set to this message's what. Resetting to 0 afterwards means the suppression
        // applies to one message only.
        if (lastPushWhat != message.what) {
            connectionBridge.getConnection().dispatch(35, resultText);
            wizard.trigger(wizardId, "refreshAlarmCount", PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_COUNT"));
        }
        lastPushWhat = 0;

        hideDialogIfIdle();
        bringMainTaskToFront();
        processNextGridItem();
    }

    public static PrefDefaults getPrefs() {
        return prefs;
    }

}
