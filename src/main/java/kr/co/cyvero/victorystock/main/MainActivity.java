/*
 * Runs the app's one main screen and hosts the form wizard. onCreate builds the layout, the wizard
 * and the static helper bridges, then checks runtime permissions. Once they are granted,
 * initFromIntent checks for root and network, prepares storage, chart paths and the form
 * environment, and starts the login sequence by sending codes to the login session. The activity
 * implements several host interfaces, so other classes call back into it. Wizard messages arrive
 * through OnWizard and dispatchMessage, connection steps through sendEvent, and push replies
 * through onAnyTime. Static fields hold the bridges and are cleared in onDestroy. Per-instance
 * fields hold the current view id, a counted progress dialog, a parked message and the push and
 * URI fields that the login-complete step or onNewIntent apply and then clear. It also opens
 * external trading apps with order data read from wizard variables, or their store page when the
 * package is missing.
 */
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
import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.annotation.RequiresApi;
import app.billing2.LoginSession;
import app.settings.GridDataManager;
import app.settings.KeyInfoStore;
import app.settings.StockItem;
import app.setup.data.PackageUrlMap;
import app.util.ProgressDialog;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.form.customs.AxCodeObj;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;
import d.b.a.a.h.b_2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;

/**
 * The helpers live in static fields so other classes can reach them through the static getters.
 * They stay null until initializeHelpers runs and are replaced whenever it runs again.
 *
 * Many host interfaces are served by one activity, and their bridges are held in static fields
 * that onDestroy clears.
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends BaseActivity implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost, ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {
    // These bridges are static, so their values are shared by all instances of this activity and
    // outlive any single one. The getters below return whatever is currently stored, including
    // null.
    // These static fields are shared by every instance and outlive any one activity.
    private static ConnectionManager connectionManager;
    // Like connectionManager, created in initializeHelpers. It is used to ask the screen provider
    // for view changes, history and back steps, and it is null before that call and after
    // onDestroy.
    private static ScreenBridge screenBridge;
    private static AppHost appHost;
    private static ActivityBridge activityBridge;
    // Set by attachForm and read only by resetState, which runs the form's FormClose script.
    // onDestroy does not clear it, so it keeps the last attached form across activity instances.
    private static AxisFormInterface formInterface;
    // Public as well as reachable through getSession, and the notifyVersion dialogs read it
    // directly. It is built in initializeHelpers with a flag telling whether the dev file exists.
    // Most host callbacks below forward numbered requests to it, so they need initializeHelpers to
    // have run.
    public static Session session;
    // onResume treats a non-null value as the sign that the helpers exist before it replays a
    // parked message. The message paths call connectionManager.getLoginSession() instead of
    // reading this field.
    private static LoginSession loginSession;
    private static ScreenController screenController;
    private static MediaController2 mediaController;
    private static OverlayPresenter overlayPresenter;
    private static PrefDefaults prefDefaults;
    // Request code for the account, phone and storage permissions. onRequestPermissionsResult
    // matches on it to decide whether initialization may go on.
    private static final int REQUEST_APP_PERMISSIONS = 1001;
    // Request code for the microphone permission, which requestVoiceSearchAccess asks for alone.
    private static final int REQUEST_RECORD_AUDIO = 1002;
    private Intent mPushServiceIntent;
    // Built in the push-registration step of sendEvent (event 9) with ip, port, user and unique id
    // extras. It is handed to the media controller on push init, drop out and withdraw, and is
    // null until that step runs.
    private Intent launchIntent;
    private Intent eventIntent;
    // What codes for messageHandler. For 1001 the handler calls routeMessage(2, null), and for
    // 1002 it calls restart. routeMessage schedules 1001 after one or five seconds, and
    // showErrorMessage schedules 1002 after three seconds.
    private final int msgRouteDefault = 1001;
    private final int msgRestart = 1002;
    // Form engine instance created in setupWizard during onCreate and set to null in onDestroy.
    // Most UI work goes through its trigger, navigateAxis, sendPacket and popup calls, and many
    // callers use it without a null check, so they rely on onCreate having run.
    private piAxisWizard wizard = null;
    // What code 10. setOrientation posts it with the requested value in arg1, and the handler
    // passes arg1 to the screen provider's ACTION_CHANGE_VIEW.
    private final int msgChangeView = 10;
    // onPackageRun stores here the package name whose store page should open. The confirm dialog
    // reads it back through getCurrentScreen when clicked.
    private String currentScreen = null;
    // Filled by computeLayoutRects with keys 0 to 4. Key 0 is the full form area, 1 the menu bar
    // strip at its bottom, 2 an empty rect, 3 the landscape wizard bounds and 4 a small square
    // near the right edge. viewRect, getMenuBarRect and getScreenRect read it.
    private HashMap<Integer, Rect> layoutRects = new HashMap<>();
    private ViewGroup rootView = null;
    // View id that trigger calls target by default. canChangeView sets it after a form attaches,
    // and refresh replaces it with the screen provider's current view.
    private int wizardId = 0;
    // Created on the first showProgressDialog and reused after that.
    private ProgressDialog progressDialog = null;
    // Counts shown progress dialogs. showProgressDialog raises it only when the dialog is not
    // already showing, so the count normally stays 0 or 1 and a single hideProgressDialog
    // dismisses the dialog.
    private int progressCount;
    private boolean isLoading;
    private boolean isReady;
    private int groupDefaultId = 0;
    private boolean screenReady = false;
    private boolean restartPending = false;
    // Reused list of video URL, image URL and type flag. showLandVideoView refills it before
    // passing it to host command 22, and getEventList exposes the same instance to that method's
    // dialog handler.
    private ArrayList<Object> pendingItems = new ArrayList<>();
    // Holds only the network error dialog, so showNetworkErrorDialog can dismiss an earlier one
    // before showing another.
    private AlertDialog dialog = null;
    // Starts true. onStop sets it false and onRestart sets it true. OnWizard parks some messages
    // while it is false, and onResume replays them only while it is true.
    private boolean inForeground = true;
    // Written by setWaiting and returned unchanged by isReady.
    private boolean flagSet;
    private boolean statusFlag;
    // Copy of the latest what 2, 23 or 24 wizard message that arrived while the activity was
    // stopped; a newer one recycles the older. onResume dispatches it once, and onDestroy recycles
    // any that are left.
    private Message pendingMessage = null;
    /////push 전용 변수 Start /////
    private String mScrNo = "";
    private String mTabNo = "";
    private String etcData = "";

    // The value LOOP makes onNewIntent send an alarm registration for a logged-in user. It is
    // cleared with the other push fields after use.
    private String mPushSearchKey = "";                //푸시정보
    // Passed to session request 145, and used as CURRENT_CODE when the push view is 0320.
    private String mPushCode = "";                    //건별 주식 코드
    // 0300 sets STOCK_CURRENT_TAB from the view tab, and 0320 sets CURRENT_CODE. Any non-empty
    // value is then opened as a screen number, ahead of scrno.
    private String mPushView = "";                    //건별 화면이동
    private String mPushViewTab = "";                //건별 화면이동 해당Form 의 탭정보
    private String mPushLinkUrl = "";                //건별 Url
    /////push 전용 변수 End /////
    private String mPushExtra = "";
    private String mExtraData;
    private boolean floatingCtrlFlag = false;
    private int gridPage = 0;
    // Set by handlePush to the AnyTime request index and reset to 0 by handlePushDetail. That
    // method compares it with the reply's what to decide whether host command 35 and the alarm
    // count refresh run.
    private int lastPushWhat = 0;
    private MediaPlayer mediaPlayer = null;
    // Player for the notification sound chosen in onAudioPlay. The previous player is stopped and
    // released before a new one is made, and onDestroy releases the last one.
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying = false;
    // Only one of these two is used, chosen by PurchaseDataSender.useV3: cacheManager when it is
    // true, cacheHelper otherwise. Each is created lazily. A purchase call that finds its object
    // missing only creates it and does not buy on that call.
    private VoucherBilling cacheHelper = null;
    private BillingManager cacheManager = null;
    private String productId;
    // Holds the last push reply that had a gridData array. gridPage is the index of the next entry
    // to request. processNextGridItem sends one searchKey per call, and both fields reset when the
    // list runs out.
    private String gridDataJson = "";
    // Created in initServices. The purchase senders, raw response parsing and purchase loading all
    // go through it, so those callbacks rely on the root and network checks having passed.
    private PurchaseDataSender dataReceiver = null;
    private String lastViewTab = "0";
    private String statusText = "";
    private int retryCount = 0;
    private boolean backPressed = false;
    private int selectedTab = -1;
    // Created in initServices. trackEvent creates it if it is still null, so events can be logged
    // even when initServices did not run.
    private AnalyticsTracker networkHelper = null;
    private int requestCount = 0;
    private boolean isStarted;
    private int requestCode;
    // The main-form id; -1 until showMainForm creates it.
    private int mainFormId = -1;
    private String currentUrl;
    private String recvVersion;
    // True once the required permissions are granted, either in onCreate or in
    // onRequestPermissionsResult. restart saves storage and clears the keep-screen-on flag only
    // when this and the wizard are both set.
    private boolean isInitialized;
    // Service grade from setServiceGrade. setOrientation answers a request for 600 with the
    // TM199900 popup unless this is 2.
    private int mOrientationMode;
    // Pixels that moveMainView last moved the root view up, or 0. The restore branch runs only
    // while it is positive, so a second restore does nothing.
    private int mLayoutOffset;
    private boolean isLoaded;
    private int mStatusBarHeight;
    // View id of the popup opened by showAnyTimePushDetail, or -1. clearPushPopup closes it before
    // a new one opens, so at most one such popup is open.
    private int pushPopupId = -1;

    // The no-argument Handler binds to the looper of the thread that constructs the activity, the
    // main thread for a normal launch. Posting to it moves toast and view-change work onto that
    // thread. onDestroy removes three of its delayed codes and then drops the reference.
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == msgRouteDefault) {
                routeMessage(2, null);
            } else if (message.what == msgRestart) {
                restart();
            } else if (message.what == 1003) {
                hideProgressDialog();
                getConnectionManager().getLoginSession().onReceive(51, 0, message);
            } else if (message.what == msgChangeView) {
                getScreenBridge().getProvider().query(ScreenBridge.ACTION_CHANGE_VIEW, message.arg1);
            } else if (message.what == 1004) {
                String text = (String) message.obj;
                Toast toast = Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    // Runs once permissions are granted, from onCreate or from onRequestPermissionsResult. The
    // shortcut and push fields are handled first. Then the root and network checks decide whether
    // the services, app host, media controller and billing object are created at all; when a check
    // fails, only its dialog appears.
    private void initFromIntent() {
        SharedPreferences preferences = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        preferences.getString("check", "");
        // Create a home-screen shortcut on first launch.
        if(preferences.getString("check", "").isEmpty()) {
            // The launcher intent names this class, so the shortcut reopens this activity in a new
            // or reset task.
            Intent launcherIntent = new Intent("android.intent.action.MAIN");
            launcherIntent.addCategory("android.intent.category.LAUNCHER");
            launcherIntent.setClassName(this, this.getClass().getName());
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launcherIntent);
            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", this.getResources().getString(R.string.app_name));
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.sendBroadcast(shortcutIntent);
        }

        // The marker is written whether or not the shortcut was sent, so the broadcast goes out at
        // most once for this preference file.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("check", "exist");
        editor.commit();
        // The data URI supplies the screen, tab and extra data, and the extras supply the push
        // fields. The login-complete step in sendEvent reads both later.
        Intent startIntent = new Intent(this.getIntent());
        Uri uriData = startIntent.getData();
        if(uriData != null) {
            this.mScrNo = uriData.getQueryParameter("scrno");
            this.mTabNo = uriData.getQueryParameter("tabno");
            this.etcData = uriData.getQueryParameter("etc");
        }
        Bundle extras = startIntent.getExtras();
        if(extras != null) {
            // Only the five PUSH_ keys are read, and extras with null values are skipped. Each
            // value is turned into text with toString, so a non-string extra is kept in its string
            // form.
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
        // On a rooted device or without a network, only the matching dialog is shown. None of the
        // services or static host objects below are created, and the dialog button closes the
        // activity.
        if(RootChecker.isRooted()) {
            this.showRootedDialog();
        } else if(!NetworkUtils.isNetworkAvailable(this)) {
            this.showNetworkErrorDialog();
        } else {
            // initServices comes first because it creates dataReceiver, the folders and the form
            // environment. sendInitialCommands needs connectionManager, which initViews already
            // created in onCreate.
            this.initServices();
            // appHost and mediaController are static, so a later activity instance replaces the
            // objects made by an earlier one.
            appHost = new AppHost(this);
            mediaController = new MediaController2(this.getAppContext2(), appHost);
            this.sendInitialCommands();
            // Only the billing object for the current mode is created, and one that already exists
            // is kept.
            if(PurchaseDataSender.useV3) {
                if(this.cacheManager == null) {
                    this.cacheManager = new BillingManager(this);
                }
            } else if(this.cacheHelper == null) {
                this.cacheHelper = new VoucherBilling(this);
            }
        }
    }

    // chartPath is basePath followed by chartDir, so basePath must be set first. Example: basePath
    // root/ and suffix pkg give chartDir pkg/Chart/ and chartPath root/pkg/Chart/.
    private void initChartPaths() {
        ChartConfig.basePath = DeviceIdStore.getStorageRelativePath(this);
        ChartConfig.chartDir = DeviceIdStore.getPackagePathSuffix(this) + "/Chart/";
        ChartConfig.chartPath = ChartConfig.basePath + ChartConfig.chartDir;
    }

    // Runs in onCreate before the permission check, so the wizard, layout and static helpers exist
    // even while permissions are being requested. Order matters: initLayout sets the layout ratios
    // that computeLayoutRects reads, setupWizard needs those rects and rootView, and
    // initializeHelpers comes last because LoginSession takes the wizard.
    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.main_root);
        this.initFont();
        this.initLayout(3);
        this.computeLayoutRects();
        this.loadPalette();
        this.setupWizard();
        this.initializeHelpers();
    }

    // Order matters. checkDirectoryVersion may delete the form and infoRSC folders, and
    // ensureDirectories then recreates them. Chart paths are set before chart files are moved.
    // After that, logging is switched on, forms stop mapping into memory, the tab and grid arrow
    // images are set, and Volley is initialised.
    private void initServices() {
        this.dataReceiver = new PurchaseDataSender();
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
        this.networkHelper = new AnalyticsTracker(this);
    }

    // Layout mode 4 swaps the 540 by 923 design size for 865 by 540, and any other value keeps
    // portrait. Only display mode 2 uses the real screen size, minus the status bar. Example: a
    // 1080 by 2340 screen with a 63 px status bar sets the display size to 1080 by 2277.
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

    // Returns 1 when the short side, in inches, is at most 2.0; 2 when the status and navigation
    // bar heights differ; otherwise 0. Example: 720 px at 400 dpi gives 1.8, so the result is 1
    // whatever the bars are.
    private int getLayoutMode()
    {
        // The division is done in float, so the ratio keeps its fraction. For example, 1080 px at
        // 420 dpi gives about 2.57.
        float sizeRatio = (float) Math.min(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels) / this.getResources().getDisplayMetrics().densityDpi;
        // A missing dimen resource leaves its height at 0, so when both bar resources are missing
        // they compare equal and mode 0 results on a large screen.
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

    // Makes the form, trlayout, images and tab folders under the external files path when they are
    // missing. A .nomedia entry is also made inside images, as a directory, and the mkdirs results
    // are not checked.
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
        dir = new File((new StringBuilder()).append(dir.getAbsolutePath()).append("/.nomedia").toString());
        if(!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "tab");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // infoRSC is copied from assets only when it is absent. Because checkDirectoryVersion
        // deletes it on a version or flag mismatch, it is also copied again after such a change.
        if (!(dir = new File(DeviceIdStore.getExternalFilesPath(this.getAppContext2()), "infoRSC")).exists()) {
            InputStream in = null;
            FileOutputStream fout = null;
            try {
                in = this.getAssets().open("infoRSC");
                int length = in.available();
                byte[] temp = new byte[length];
                File target = new File(dir + "");
                fout = new FileOutputStream(target);
                int len = -1;
                while ((len = in.read(temp)) != -1)
                    fout.write(temp, 0, len);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                FileUtil.close(in);
                FileUtil.close(fout);
            }
        }
        // Every entry in the tab asset folder is offered to copyAssetFile, which decides whether
        // to write it.
        this.copyAssetFolder("tab");
    }

    private void ensureUpdateDirectory() {
        File dir = new File(DeviceIdStore.getStorageRootAbsPath(), (new StringBuilder()).append(DeviceIdStore.getStockTalkPackageName()).append("/").toString());
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    // Runs only when storage is ready. runOnUiThread runs the action at once when called on the
    // main thread, as from onCreate, so the chart and user folders are moved and deviceKey.txt is
    // copied before initServices continues.
    private void syncChartFiles() {
        if(FileUtil.isStorageReady()) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    FileUtil.moveDirectory((new StringBuilder()).append(DeviceIdStore.getStoragePackagePath()).append("/kr.co.cyvero.StockPredictor").append("/Chart").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append("/Chart").toString());
                    FileUtil.moveDirectory((new StringBuilder()).append(DeviceIdStore.getStoragePackagePath()).append("/user").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append("/user").toString());
                    FileUtil.copyFile((new StringBuilder()).append(DeviceIdStore.getStorageRootDir()).append(DeviceIdStore.getStockTalkPackageName()).append(File.separator).append("deviceKey.txt").toString(), (new StringBuilder()).append(DeviceIdStore.getExternalFilesPath(MainActivity.this.getApplicationContext())).append(File.separator).append("deviceKey.txt").toString());
                }
            });
        }
    }

    // Returns the index of the first byte equal to target at or after start, or -10 when start is
    // negative or nothing matches; callers only test for a negative result. The byte is widened
    // before the compare, so only targets below 128 can match.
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

    // Codes 1, 2, 22, 23 and 24 go to routeMessage, except that code 1 with a positive arg2 moves
    // the login session on a step and sends it code 50 instead. Codes 3, 4 and 16 go straight to
    // the login session. Code 5 shows an error, 6 progress text, 18 a server command, 33 a view
    // change, 34 acts as back and 64 shows or hides progress. Other codes are ignored.
    private void dispatchMessage(Message message) {
        switch(message.what) {
            case 1:
                if(message.arg2 > 0) {
                    connectionManager.getLoginSession().advance();
                    connectionManager.getLoginSession().onReceive(50, 0, message);
                } else {
                    this.routeMessage(message.what, message);
                }
                break;
            case 2:
                this.routeMessage(message.what, message);
                break;
            case 3:
                // Code 3 passes its own what value as the second argument, while code 4 passes 0
                // and code 16 passes arg2.
                connectionManager.getLoginSession().onReceive(50, message.what, message);
                break;
            case 4:
                connectionManager.getLoginSession().onReceive(50, 0, message);
                break;
            case 5:
                this.showErrorMessage(message);
                break;
            case 6:
                this.handleProgressMessage((String) message.obj);
                break;
            case 16:
                // arg2 10 first asks the overlay's menu view to refresh all menus, and the message
                // still reaches the login session afterwards.
                if(message.arg2 == 10) {
                    this.wizard.trigger(overlayPresenter.getViewId(), "refreshAllMenu", "");
                }

                connectionManager.getLoginSession().onReceive(50, message.arg2, message);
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
                // obj must be a decimal string. parseInt throws NumberFormatException otherwise,
                // and this method does not catch it.
                int screenIndex = Integer.parseInt((String) message.obj);
                screenBridge.getProvider().query(ScreenBridge.ACTION_CHANGE_VIEW, screenIndex);
                break;
            case 34:
                this.onBackPressed();
                break;
            case 64:
                // arg1 1 shows and 0 hides the progress dialog; other values change nothing.
                int progressState = message.arg1;
                if(progressState == 1) {
                    this.showProgressDialog();
                } else if(progressState == 0) {
                    this.hideProgressDialog();
                }
                break;
            default:
                break;
        }

    }

    // Copies bytes from start inclusive to end exclusive and decodes them as MS949 when asked,
    // else with the platform default charset. Example: start 2 and end 5 decode three bytes. end
    // must not be below start.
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

    // Called when the AnyTime cloud init finishes: the attempt count is reset before code 50 is
    // sent again.
    private void reloadData() {
        connectionManager.getLoginSession().resetAttempts();
        connectionManager.getLoginSession().onReceive(50, 0, null);
    }

    // Splits on delimiter, decoding each piece as MS949 and trimming it. Every piece before a
    // delimiter is added, even when empty, and a non-empty tail after the last one is added as
    // well. Input with no delimiter adds nothing. Example: a, tab, b, tab, c adds a, b and c.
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

    // Handles the AnyTime error reply by hiding progress and telling the current view through its
    // onAnyTime event.
    private void notifyError() {
        this.hideProgressDialog();
        this.wizard.trigger(this.wizardId, "onAnyTime", "whatError");
    }

    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    // Handles onAnyTime what 5. The reply goes to handleGridData, which starts requesting its
    // gridData entries one by one.
    private void handleErrorMessage(Message message) {
        hideProgressDialog();
        String resultText = (String) message.obj;
        handleGridData(resultText);
    }

    public static ScreenBridge getScreenBridge() {
        return screenBridge;
    }

    private void notifyPushDeleted() {
        this.hideProgressDialog();
        this.wizard.trigger(this.wizardId, "onAnyTime", "whatPushDelete");
    }

    // Static access to deleteRecursively for code outside the instance, such as the onDropOut
    // click handler. It returns whether the top entry itself was deleted.
    public static boolean forwardCheck(MainActivity activity, String path) {
        return activity.deleteRecursively(path);
    }

    // Parses the reply and shows its PushData as a popup, then notifies the view. If the JSON is
    // invalid or has no PushData, only the popup is skipped. The alarm count may be refreshed, and
    // then the progress shown at the start is hidden, the older main task is brought forward and
    // the next grid entry is requested.
    private void handlePushDetail(Message message) {
        showProgressDialog();
        String resultText = (String) message.obj;
        JSONObject json = null;
        try {
            json = new JSONObject(resultText);
            String pushData = json.getString("PushData");
            showAnyTimePushDetail(pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wizard.trigger(wizardId, "onAnyTime", "whatPushDetail");

        // Example: after sendSearchRequest calls handlePush with index 6, a detail reply with what
        // 6 skips host command 35 and the alarm count refresh. A detail reply that arrives while
        // lastPushWhat is 0 runs both.
        if (lastPushWhat != message.what) {
            appHost.getController().handleCommand(35, resultText);
            wizard.trigger(wizardId, "refreshAlarmCount", PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_COUNT"));
        }
        lastPushWhat = 0;

        hideProgressDialog();
        // This runs after every detail reply, so a list loaded by handleGridData is walked with
        // one searchKey per reply until gridPage passes the end of the array.
        bringMainTaskToFront();
        processNextGridItem();
    }

    public static PrefDefaults getPrefDefaults() {
        return prefDefaults;
    }

    // Any popup from an earlier detail is closed first, even when the new data is null or blank
    // and nothing else opens. msgGubn picks the form: each known type opens its own TM190xxx popup
    // and fills it through trigger calls, and an unknown type opens nothing.
    private void showAnyTimePushDetail(String pushJson) {
        Logger.debug("devlog", "MainActivity onAnyTimePushDetail()");
        clearPushPopup();
        if (pushJson == null)
            return;

        try {
            if (pushJson.trim().length() < 1)
                return;

            JSONObject jsonRoot = new JSONObject(pushJson);
            // Code 3 maps to layoutRects key 0, the full form area.
            Rect rect = viewRect(0x03);
            String msgType = AxisAnyTimeFunction.getJsonString(jsonRoot, "msgGubn");

            if (msgType.equals("100")) {
                int eventId = pushPopupId = attachView("TM190100", rect, -2);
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
                // Example: 0930 becomes 09:30 followed by a fixed suffix. A value of any other
                // length keeps its text as is before the suffix.
                if (time.length() == 4)
                    timeText = time.substring(0, 2) + ":" + time.substring(2) + " \ud604\uc7ac";
                else
                    timeText = time + " \ud604\uc7ac";
                wizard.trigger(eventId, "setTime", timeText);
            }
            else if (msgType.equals("110")) {
                int eventId = pushPopupId = attachView("TM190110", rect, -2);
                wizard.trigger(eventId, "setContext", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setName", AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "code"));
                wizard.trigger(eventId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonRoot, "curr"));
                wizard.trigger(eventId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonRoot, "diff"));
                wizard.trigger(eventId, "setRate", AxisAnyTimeFunction.getJsonString(jsonRoot, "rate"));
            }
            else if (msgType.equals("120")) {
                int eventId = pushPopupId = attachView("TM190120", rect, -2);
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
                int eventId = pushPopupId = attachView("TM190400", rect, -2);
                wizard.trigger(eventId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setLinkUrl", AxisAnyTimeFunction.getJsonString(jsonRoot, "linkUrl"));
            }
            else if (msgType.equals("401")) {
                int eventId = pushPopupId = attachView("TM190401", rect, -2);
                wizard.trigger(eventId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonRoot, "context"));
                wizard.trigger(eventId, "setTime", AxisAnyTimeFunction.getJsonString(jsonRoot, "utim"));
                wizard.trigger(eventId, "setTitle", AxisAnyTimeFunction.getJsonString(jsonRoot, "title"));
                wizard.trigger(eventId, "setCode", AxisAnyTimeFunction.getJsonString(jsonRoot, "scod"));
            }
            else if (msgType.equals("600")) {
                int eventId = pushPopupId = attachView("TM190600", rect, -2);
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
                int eventId = pushPopupId = attachView("TM190601", rect, -2);
                // Type 601 packs eight fields and ends with the stock code, while type 600 starts
                // with it. The receiving form must read them in exactly this order.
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
                int eventId = pushPopupId = attachView("TM190602", rect, -2);
                String pushData = AxisAnyTimeFunction.getJsonString(jsonRoot, "hnam") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "time") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "title") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "scod") + "\t";
                pushData = pushData + AxisAnyTimeFunction.getJsonString(jsonRoot, "dprc") + "\t";
                wizard.trigger(eventId, "setPushData", pushData);
            }
            else if (msgType.equals("700")) {
                int eventId = pushPopupId = attachView("TM190700", rect, -2);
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

    // Static accessor so dialog handlers and other classes can read the id; -1 means no main form
    // is open.
    public static int getMainFormId(MainActivity activity) {
        return activity.mainFormId;
    }

    // Runs when AnyTime push init finishes. The login session is advanced and sent code 50 in
    // every case. The registration after that is sent only when the hour is 8 through 19 and
    // ALRAM_RECV is Y. Example: at 20:15 the hour reads 20 and the method returns after the login
    // step.
    private void sendDailyAlarmRegistration() {
        try {
            hideProgressDialog();
            connectionManager.getLoginSession().advance();
            connectionManager.getLoginSession().onReceive(50, 0, null);

            // registration is only sent between 08:00 and 20:00
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            int hour = Integer.parseInt(sdf.format(Calendar.getInstance().getTime()));
            if (hour < 8 || hour >= 20) {
                return;
            }

            if (!PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            JSONObject jsonRoot = new JSONObject();
            // Upper-case L here, while sendAlarmRegistrationIfReady sends lower-case l for the
            // same key.
            jsonRoot.put("registrationInGubn", "L");
            jsonRoot.put("userID", axLogin.sharedService().m_user);
            // Unlike sendAlarmRegistrationIfReady, this path does not check activityBridge or
            // its host before use.
            jsonRoot.put("uniqueUserID", activityBridge.getHost().getAppVersion());
            jsonRoot.put("continueKey", "");

            // handlePush records index 5 in lastPushWhat and shows the progress dialog, which the
            // reply handler hides.
            handlePush(0x05, jsonRoot.toString(), "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns the id it stored, so a caller can assign and use it in one expression.
    public static int setMainFormId(MainActivity activity, int formId) {
        activity.mainFormId = formId;
        return formId;
    }

    // The list is parsed into the shared GridDataManager before the view is told, so the form
    // finds the parsed data when it handles whatPushList.
    private void handlePushMessage(Message msg) {
        hideProgressDialog();
        String jsonData = (String) msg.obj;
        GridDataManager.getInstance().parseResponse(jsonData);
        wizard.trigger(wizardId, "onAnyTime", "whatPushList");
    }

    // Returns the same static bridge as getActivityBridge.
    public static ActivityBridge getUserInfoManager() {
        return activityBridge;
    }

    // Used for push loop events and LOOP push intents. It returns before hiding progress when the
    // bridge or its host is missing, and returns after hiding it when alarms are off.
    private void sendAlarmRegistrationIfReady() {
        try {
            if (activityBridge == null || activityBridge.getHost() == null) {
                return;
            }
            hideProgressDialog();

            if (!PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("registrationInGubn", "l");
            jsonRoot.put("userID", axLogin.sharedService().m_user);
            jsonRoot.put("uniqueUserID", activityBridge.getHost().getAppVersion());
            jsonRoot.put("continueKey", "");

            handlePush(0x05, jsonRoot.toString(), "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Read by the store dialog in onPackageRun, where it holds a package name.
    public static String getCurrentScreen(MainActivity activity)
    {
        return activity.currentScreen;
    }


    // Walks the recent task list for one whose base intent belongs to this package and whose short
    // class name contains MainActivity, and moves the first match to the front with the home
    // screen behind it. Nothing happens before API 11 or when there is no match.
    private void bringMainTaskToFront() {
        if (Build.VERSION.SDK_INT >= 11) {
            List<ActivityManager.RecentTaskInfo> taskList;
            ActivityManager.RecentTaskInfo taskInfo = null;
            boolean found = false;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            taskList = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            // index 0 is the current task, look for an older MainActivity task of this package
            if (taskList.size() > 1) {
                for (int i = 1; i < taskList.size(); i++) {
                    if (taskList.get(i).baseIntent.getComponent().getPackageName().equals(getPackageName()) &&
                            taskList.get(i).baseIntent.getComponent().getShortClassName().contains("MainActivity")) {
                        taskInfo = taskList.get(i);
                        found = true;
                        break;
                    }
                }
            }

            // RecentTaskInfo.id is -1 for a task that is not running, so only a running match is
            // moved. The move itself uses persistentId.
            if (found && taskInfo.id > -1)
                am.moveTaskToFront(taskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    public static AppHost getAppHost() {
        return appHost;
    }

    public static piAxisWizard getWizard(MainActivity activity)
    {
        return activity.wizard;
    }

    public static int getViewId(MainActivity activity)
    {
        return activity.wizardId;
    }

    // Returns the live list, not a copy.
    public static ArrayList getEventList(MainActivity activity)
    {
        return activity.pendingItems;
    }

    // Deletes the children depth first, then the entry itself. The result describes only the top
    // entry: true when it existed and was deleted, and false when it was missing or its delete
    // failed, for example because a child could not be removed.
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
            success = f.delete();
        }

        return success;
    }

    public static MediaController2 getMediaController2() {
        return mediaController;
    }

    // Null until sendEvent's push step builds the intent.
    public static Intent getLaunchIntent(MainActivity activity)
    {
        return activity.launchIntent;
    }

    // The text must hold at least three tab-separated fields: a label, a done count and a total.
    // Example: Download, 3 and 8 give 37.5, rounded to 38, and the message Download[3/8]38%. With
    // fewer fields, tokens.get throws.
    private void handleProgressMessage(String progress) {
        ArrayList<String> tokens = new ArrayList<String>();
        splitLines(progress.getBytes(), tokens, '\t');

        double percentage = Double.parseDouble(tokens.get(1)) / Double.parseDouble(tokens.get(2));
        percentage *= 100;
        int progressNum2 = (int) Math.round(percentage);
        String message = tokens.get(0) + "[" + tokens.get(1) + "/" + tokens.get(2) + "]"
                + progressNum2 + "%";

        if (wizard != null) {
            wizard.trigger(wizardId, "onMessageEvent", message);
        }
    }

    // Called from onConfigurationChanged with 3 for portrait and 4 for landscape, and initLayout
    // picks the design size from the same code. Code 4 sets wizard layout 1 and the provider's
    // full mode; any other code sets layout 0 and normal mode.
    private void changeScreen(int screenCode)
    {
        Logger.debug("main", "changeScreen[" + screenCode + "]");

        initLayout(screenCode);
        if (screenCode == 0x04) {
            wizard.setWizardLayout(0x01);
            screenBridge.getProvider().query(ScreenBridge.ACTION_SET_MODE_FULL, 0x00);
        }
        else {
            wizard.setWizardLayout(0x00);
            screenBridge.getProvider().query(ScreenBridge.ACTION_SET_MODE_NORMAL, 0x00);
        }
    }

    // Sends an S registration with the search key through handlePush index 6. A null or blank key
    // sends nothing and shows no progress dialog.
    private void sendSearchRequest(String query) {
        try {
            if (query != null && query.trim().length() >= 1) {
                JSONObject jsonRoot = new JSONObject();
                jsonRoot.put("registrationInGubn", "S");
                jsonRoot.put("uniqueUserID", Session.getAppId(getAppContext2()));
                jsonRoot.put("searchKey", query);

                handlePush(0x06, jsonRoot.toString(), "");
            }    
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // packet: app code (4), order code (6), order side (1, not always present), trailing value (36)
    private void sendOrderPacket(String pkgName) {
        // Each field is built at the width given as the second argument to convertStringToNString.
        // The package decides the app code and which wizard variable and values pick the side
        // digit.
        StringBuffer packet = new StringBuffer();
        String orderCode = getWizardVar("ORDER_CODE").trim();
        if (pkgName.equals("com.miraeasset.trade") ||
            pkgName.equals("com.hanasec.stock")) {

            if (pkgName.equals("com.hanasec.stock"))
                packet.append(ObjectUtils.convertStringToNString("3", 4, true));
            else
                packet.append(ObjectUtils.convertStringToNString("1", 4, true));

            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_VIEW_TAB");
            // An ORDER_VIEW_TAB of 0 gives digit 2, 1 gives 1 and anything else gives 0.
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

            String gubun = getWizardVar("ORDER_VIEW_TAB");
            // Only the tab values 4001 and 4002 add a side digit here; any other value leaves the
            // field out.
            if (gubun.equals("4001"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("4002"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.ebest.mine")) {
            packet.append(ObjectUtils.convertStringToNString("7", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_VIEW_TAB");
            // These tab values carry a query fragment and are compared as whole strings.
            if (gubun.equals("&param=2^^"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("&param=1^^"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.wooriwm.txsmart")) {
            packet.append(ObjectUtils.convertStringToNString("8", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_VIEW");
            if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.linkzen.app")) {
            packet.append(ObjectUtils.convertStringToNString("4", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_SEND_GBN");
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

            String gubun = getWizardVar("ORDER_VIEW");
            if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("2"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }
        else if (pkgName.equals("com.truefriend.neosmarta")) {
            packet.append(ObjectUtils.convertStringToNString("11", 4, true));
            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_VIEW");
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

            String gubun = getWizardVar("ORDER_VIEW");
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

            String gubun = getWizardVar("ORDER_VIEW");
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

            String gubun = getWizardVar("ORDER_VIEW");
            if (gubun.equals("0"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.equals("1"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
            else
                packet.append(ObjectUtils.convertStringToNString("0", 1, true));
        }
        else {
            // An unlisted package gets no app code field at all, so the packet starts with the
            // order code.
            if (pkgName.equals("kr.co.cyvero.StockWinShinhan"))
                packet.append(ObjectUtils.convertStringToNString("2", 4, true));
            else if (pkgName.equals("com.yuanta.tradarm"))
                packet.append(ObjectUtils.convertStringToNString("5", 4, true));

            packet.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

            String gubun = getWizardVar("ORDER_VIEW_TAB");
            // This branch trims the tab value before comparing it; the other branches compare it
            // as read.
            if (gubun.trim().equals("1"))
                packet.append(ObjectUtils.convertStringToNString("2", 1, true));
            else if (gubun.trim().equals("2"))
                packet.append(ObjectUtils.convertStringToNString("1", 1, true));
        }

        // The trailing field comes from getAppVersion, which is session request 117.
        packet.append(ObjectUtils.convertStringToNString(getAppVersion(), 36, true));
        wizard.sendPacket("PIVORDER",
                          0x05,
                          packet.toString().getBytes(),
                          packet.toString().length(),
                          0,
                          0);
    }

    // The folders are cleared unless the version is 010206 and the flag is 0. The flag then
    // becomes 1 when the version differs from 010206, or 0 when it matches. Example: version
    // 010206 with flag 1 clears the folders and resets the flag to 0, and resetDirVersion later
    // writes both values back.
    private void checkDirectoryVersion() {
        String flag = (String) axStorage.getValue("RM_DIR_FLAG", "");
        String version = (String) axStorage.getValue("RM_DIR_VER", "");

        // rebuild the directories when the stored version or flag does not match
        if (version == null || flag == null ||
            !version.equals("010206") || !flag.equals("0")) {
            
            ensureDirs();
        }

        setDirectoryOutdated(version != null ? !version.equals("010206") : true);
    }

    // The previous list is cleared first. A blank reply, invalid JSON or a reply without gridData
    // leaves nothing to walk. A reply with gridData is stored whole, and its first entry is
    // requested at once.
    private void handleGridData(String json) {
        try {
            gridDataJson = "";
            gridPage = 0;

            if (json == null || json.trim().length() < 1)
                return;

            JSONObject jsonRoot = new JSONObject(json);
            if (!jsonRoot.isNull("gridData")) {
                gridDataJson = json;
                gridPage = 0;
                processNextGridItem();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

	// Copies a bundled asset to external storage; an existing file is only replaced once, for the access terms document.
	private void copyAssetFile(String folder, String fileName) {
		// Only names that contain .pdf are handled; other files in the folder are skipped.
		if (folder != null && folder.length() >= 1 && fileName != null && fileName.length() >= 1 && fileName.contains(".pdf")) {
			AssetManager assets = getAssets();
			if (assets == null) {
				return;
			}
			String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(absolutePath + "/" + DeviceIdStore.getRelativeFilesPath(getAppContext2()) + "/" + folder + "/" + fileName);
			// An existing file of at least 2 bytes is kept, except AccessTerms2.pdf, which is
			// overwritten once and then marked in axStorage so that later runs keep it. A missing
			// file, or one under 2 bytes, is always written, and for AccessTerms2.pdf that also
			// sets the marker.
			if (file.length() > 1L) {
				if (!fileName.equals("AccessTerms2.pdf")) {
					return;
				}
				String value = (String) axStorage.getValue("AccessTerms2.pdf", "");
				if (value != null && value.equals("AccessTerms2.pdf")) {
					return;
				}
				axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
			} else if (fileName.equals("AccessTerms2.pdf")) {
				axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
			}
			try {
				InputStream input = assets.open(folder + "/" + fileName);
				byte[] buffer = new byte[input.available()];
				input.read(buffer);
				input.close();
				// The target is deleted and recreated before the write. Its parent folder must
				// already exist, or createNewFile throws and the catch logs it.
				file.delete();
				file.createNewFile();
				FileOutputStream output = new FileOutputStream(file);
				output.write(buffer);
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// The font singleton is created with the files path, and the second call reuses it to set the
	// base size to 0.
	private void initFont() {
		AxisFont.getInstance(getBaseContext(), DeviceIdStore.getRelativeFilesPath(getAppContext2()));
		AxisFont.getInstance().setFontBaseSize(0);
	}

	// A missing or empty asset folder, or a listing error, copies nothing.
	private void copyAssetFolder(String folder) {
		if (folder != null && folder.length() >= 1) {
			AssetManager assets = getAssets();
			if (assets == null) {
				return;
			}
			try {
				String[] names = assets.list(folder);
				if (names == null || names.length < 1) {
					return;
				}
				for (int i = 0; i < names.length; i++) {
					copyAssetFile(folder, names[i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Command 9 takes a key and a value joined by a tab, in the same form setWizardVar sends.
	private void navigateHome() {
		// HOME_VIEW_TAB is read from a preference file of the same name, with 0 as the default.
		String viewNo = loadString("HOME_VIEW_TAB", "0");
		wizard.navigateAxis(2, 9, "HOME_LIST_TAB\t" + viewNo, 0, 0);
	}

	// Order matters. The host settings are read from the folder that holds the dev file, and the
	// session learns whether that file exists. The session is then made before loginSession, and
	// the code object is configured with it. The screen and activity bridges are created before
	// the controller and presenter that take them.
	private void initializeHelpers() {
		connectionManager = new ConnectionManager(this);
		screenBridge = new ScreenBridge(this);
		activityBridge = new ActivityBridge(this);
		File file = new File(DeviceIdStore.getExternalFilesPath(getAppContext2()), "dev");
		app.settings.ServerConfig.readHostSetting(file.getParentFile());
		session = new Session(getAppContext2(), file.exists());
		loginSession = new LoginSession(getAppContext2(), wizard, connectionManager);
		screenController = new ScreenController(getAppContext2(), screenBridge);
		overlayPresenter = new OverlayPresenter(getAppContext2(), activityBridge, screenBridge);
		prefDefaults = new PrefDefaults();
		AxCodeObj.getInstance().setConfigure(session);
	}

	// Scales design units by the layout ratios. Example: with both ratios at 2.0, topY is 1846, h
	// is 152, tx is 12 and ty is 1352 + (240 - 152) / 2 = 1396. Key 1 is the strip of height h
	// ending at topY, and key 4 a square of side h at ty, inset tx from the right edge.
	private void computeLayoutRects() {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float yRate = AxisLayout.sharedLayout().getHeightRatio();
		float xRate = AxisLayout.sharedLayout().getWidthRatio();
		int topY = (int)(923.0f * yRate);
		int h = (int)(76.0f * yRate);
		int ty = (int)(676.0f * yRate) + ((int)(yRate * 120.0f) - h) / 2;
		int tx = (int)(xRate * 6.0f);
		layoutRects.put(1, new Rect(0, topY - h, display.getWidth(), topY));
		layoutRects.put(0, new Rect(0, 0, display.getWidth(), topY));
		layoutRects.put(2, new Rect(0, 0, 0, 0));
		layoutRects.put(3, new Rect(0, 0, topY + h, display.getWidth()));
		layoutRects.put(4, new Rect(display.getWidth() - h - tx, ty, display.getWidth() - tx, h + ty));
	}

	// Creates the portrait and landscape wizards on rootView with layoutRects keys 0 and 3, so
	// computeLayoutRects must have run. Commands 16 and 17 pass the files path and the code object
	// before the listener is set and portrait layout 0 is chosen.
	private void setupWizard() {
		wizard = new AxisWizard();
		wizard.createWizard(rootView, layoutRects.get(0));
		wizard.createLandscapeWizard(rootView, layoutRects.get(3));
		wizard.navigateAxis(2, 16, DeviceIdStore.getRelativeFilesPath(getAppContext2()), 0, 0);
		wizard.navigateAxis(2, 17, AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
		wizard.setOnWizardEventListener(this);
		wizard.setWizardLayout(0);
		if (isLoading) {
			wizard.navigateAxis(2, 153, null, 0, 1);
		}
		if (isReady) {
			wizard.navigateAxis(2, 153, null, 0, 2);
		}
	    // The login service keeps this activity as its context.
	    axLogin.sharedService().setContext(this);
	}

	// Clears the downloaded form and resource folders.
	private void ensureDirs() {
		deleteRecursively(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/form");
		deleteRecursively(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/infoRSC");
	}

	// Maps the sign codes 1 to 5, 0, + and - to up or down symbols or a blank. It also sets MS949
	// as the form text encoding and the files path as the form root.
	private void setupEnvironment() {
		//Axis Form 실행 환경 설정
		HashMap<String, String> key = new HashMap<String, String>();
		key.put("1","\u2191");
		key.put("2","\u25b2");
		key.put("3"," ");
		key.put("4","\u2193");
		key.put("5","\u25bc");
		key.put("0"," ");
		key.put("+","\u25b2");
		key.put("-","\u25bc");
		AxisEnvironments.setEnvironment(DeviceIdStore.getRelativeFilesPath(getAppContext2()),"MS949", key);
	}

	// Sends one search request for the entry at gridPage and moves gridPage on. Example: with
	// three entries, three calls send pages 0, 1 and 2, and the fourth call resets the state. A
	// blank string, a missing gridData or a used-up list reset both fields, while invalid JSON is
	// only logged.
	private void processNextGridItem() {
		try {
			if (gridDataJson == null || gridDataJson.trim().length() < 1) {
				gridDataJson = "";
				gridPage = 0;
				return;
			}
	        JSONObject jobj = new JSONObject(gridDataJson);
	        if (jobj.isNull("gridData")) {
				gridDataJson = "";
				gridPage = 0;
				return;
	        }
			JSONArray jArr2 = (JSONArray) jobj.get("gridData");
	        if (gridPage >= jArr2.length()) {
				gridDataJson = "";
				gridPage = 0;
				return;
	        }
			JSONObject rjobj = new JSONObject(jArr2.get(gridPage).toString());
			String strKey = AxisAnyTimeFunction.getJsonString(rjobj, "searchKey");
			sendSearchRequest(strKey);

			gridPage++;
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// arg1 0 shows a centred toast and closes the activity three seconds later through msgRestart.
	// arg1 1 shows an alert with one dismiss button. Blank text and other arg1 values do nothing.
	private void showErrorMessage(Message msg) {
		String sMsg = (String)msg.obj;
		Logger.debug("wizard", "errorCheck[" + sMsg + "]");
		if (sMsg == null || sMsg.trim().length() < 1) {
			return;
		}
		if (msg.arg1 == 0) {
			Toast toast = Toast.makeText(this, sMsg.trim(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
			messageHandler.sendEmptyMessageDelayed(msgRestart, 3000L);
		} else if (msg.arg1 == 1){
        	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        	adb.setTitle("\uc54c\ub9bc");
        	adb.setMessage(sMsg.trim());
            adb.setPositiveButton("\ud655\uc778", null);
            adb.show();
		}
	}

    public static Session getSession() {
        return session;
    }

    public static LoginSession getLoginSession() {
        return loginSession;
    }

	// The dialog cannot be cancelled, so its one button is the only way out, and that button
	// closes the activity through restart.
	private void showRootedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\uc54c\ub9bc");
		builder.setMessage("\ub8e8\ud305\ub41c \uae30\uae30\uc5d0\uc11c\ub294 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub8e8\ud305\uc744 \ud574\uc81c\ud55c \ud6c4 \uc0ac\uc6a9\ud574\uc8fc\uc2ed\uc2dc\uc694.");
		builder.setCancelable(false);
		builder.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.restart();
			}
		});
		builder.show();
	}

    // Returns the same connection manager as getConnectionManager.
    public static ConnectionManager getEventBridge() {
        return connectionManager;
    }

	// Starts the login sequence with code 49 and then code 50. connectionManager must exist, which
	// initViews ensures before initFromIntent runs.
	private void sendInitialCommands() {
		connectionManager.getLoginSession().onReceive(49, 0, null);
		connectionManager.getLoginSession().onReceive(50, 0, null);
	}

    // Returns the same static object as getMediaController2.
    public static MediaController2 getUiManager() {
        return mediaController;
    }

	// 1 for TM and DT screens, 2 for other screens, 0 for missing or short names.
	private int getFormType(String screen) {
		// Example: TM170003 gives 1, AB123 gives 2, and TM gives 0 because the length must exceed
		// 2.
		return screen != null && screen.length() > 2
				? !screen.substring(0, 2).equals("TM") && !screen.substring(0, 2).equals("DT") ? 2 : 1 : 0;
	}

    // Returns the same static object as getAppHost.
    public static AppHost getAxisHandler() {
        return appHost;
    }

    public static OverlayPresenter getOverlayPresenter() {
        return overlayPresenter;
    }

    public static ActivityBridge getActivityBridge() {
        return activityBridge;
    }

    public static ScreenController getScreenController() {
        return screenController;
    }

    // Returns the same static bridge as getScreenBridge.
    public static ScreenBridge getNetworkManager() {
        return screenBridge;
    }

	// Returns 0 when the platform dimen resource is missing.
	private int getStatusBarHeight() {
		int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0) {
			return getResources().getDimensionPixelSize(identifier);
		}
		return 0;
	}

    // Returns the same static object as getPrefDefaults.
    public static PrefDefaults getStorageHelper() {
        return prefDefaults;
    }

	// The provider's answer is cast to Integer and unboxed, so it must be a non-null Integer.
	@Override
	public int getHistoryTop() {
		return (Integer)screenBridge.getProvider().query(ScreenBridge.ACTION_GET_HISTORY_TOP, 0);
	}

	// Code 3 maps to key 0, the full form area; 4 to key 3, the landscape bounds; and 6 to key 1,
	// the menu bar. Other codes return null.
	@Override
	public Rect viewRect(int dialog) {
		Rect rc = null;
		switch (dialog) {
			case 3 : {
				rc = layoutRects.get(0);
				break;
			}
			case 4 : {
				rc = layoutRects.get(3);
				break;
			}
			case 6 : {
				rc = layoutRects.get(1);
				break;
			}
			default : break;
		}
		return rc;
	}

	// Example: after one show the count is 1, so the first hide makes it 0 and dismisses the
	// dialog. A second hide takes the count to -1, which is set back to 0, and there is nothing to
	// dismiss.
	public void hideProgressDialog() {
		if (--progressCount < 0) {
			progressCount = 0;
		}
		Dialog dialog = progressDialog;
		if (dialog != null && progressCount < 1) {
			dialog.dismiss();
		}
	}

	@Override
	public Rect getMenuBarRect() {
		return layoutRects.get(1);
	}

	// Reads the stored push registration key from the preference file of the same name, or empty
	// when it is unset.
	@Override
	public String getExtraData() {
		return getPreferenceString("AXISANYTIME_PUSH_KEY", "");
	}

	// Called after login completes in sendEvent event 16. It marks the folders as current, so the
	// next start does not clear them.
	@Override
	public void resetDirVersion() {
		axStorage.setValue("RM_DIR_VER", "010206", false);
		axStorage.setValue("RM_DIR_FLAG", "0", false);
	}

	@Override
	public void trackEvent(String name, String value) {
		if (networkHelper == null) {
			networkHelper = new AnalyticsTracker(this);
		}
		networkHelper.logSelectContent(name, value);
	}

	// Each key gets its own preference file named after it, holding that one entry; loadString and
	// getPreferenceString read the same layout. commit writes synchronously, and its result is
	// only logged.
	@Override
	public void saveString(String name, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE);
		Logger.debug("main", "View Type setIntSaveData");
		if (sharedPreferences != null) {
			Logger.debug("main", "View Type setIntSaveData1");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				Logger.debug("main", "View Type setIntSaveData2");
				editor.putString(name, value);
				Logger.debug("main", "View Type setIntSaveData3 " + editor.commit());
			}
		}
	}

	@Override
	public void setWaiting(boolean flagSet) {
		this.flagSet = flagSet;
	}

	// When flag is true, a confirm dialog comes first, and host command 23 is sent with type only
	// on the run button. When it is false, command 24 is sent at once. In both cases the view's
	// onRadioState then receives 1 or 0 to match.
	@Override
	public void onRadioPlay(boolean flag, String type) {
		Logger.debug("main", "onRadioPlay[" + flag + "][" + type + "]");
		if (flag) {
			new AlertDialog.Builder(this).setTitle("\uc54c\ub9bc")
			.setMessage("\uc640\uc774\ud30c\uc774 \uc5f0\uacb0\uc774 \uc544\ub2cc \uacbd\uc6b0 \ubcc4\ub3c4\uc758 \ub370\uc774\ud130 \uc774\uc6a9\ub8cc\uac00 \ubd80\uacfc\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.")
			.setPositiveButton("\uc2e4\ud589", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					MainActivity.getAppHost().getController().handleCommand(23, type);
					if (MainActivity.getWizard(MainActivity.this) != null) {
						MainActivity.getWizard(MainActivity.this).trigger(MainActivity.getViewId(MainActivity.this), "onRadioState", "1");
					}
				}
			})
			.setNegativeButton("\uc911\uc9c0", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			})
			.setCancelable(false)
			.show();
		} else {
			appHost.getController().handleCommand(24, "");
			piAxisWizard currentWizard = wizard;
			if (currentWizard != null) {
				currentWizard.trigger(wizardId, "onRadioState", "0");
			}
		}
	}

	@Override
	public Rect getScreenRect() {
		return layoutRects.get(4);
	}

	// Same as getSetting(65), which is session request 113.
	@Override
	public String getPhoneNumber() {
		return getSetting(65);
	}

	// Maps codes 65 to 69 onto session requests 113 to 117 in order, and any other code gives an
	// empty string. Example: 68 makes request 116.
	@Override
	public String getSetting(int type) {
		Logger.debug("connect", "getDevice[" + type + "]");
		String test;
		switch (type) {
			case 65:
				test = (String)session.handleRequest(113, 0, null);
				break;
			case 66:
				test = (String)session.handleRequest(114, 0, null);
				break;
			case 67:
				test = (String)session.handleRequest(115, 0, null);
				break;
			case 68:
				test = (String)session.handleRequest(116, 0, null);
				break;
			case 69:
				test = (String)session.handleRequest(117, 0, null);
				break;
			default:
				test = "";
				break;
		}
		return test;
	}

	public boolean isDialogShowing() {
		Dialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			return progressDialog.isShowing();
		}
		return false;
	}

	// Unboxes the menu-exists answer, so session request 98 must return a Boolean.
	@Override
	public boolean isServiceEnabled(int limit) {
		return (Boolean)getValue(ScreenBridge.TYPE_MENU_EXISTS, limit);
	}

	// Command 9 takes the name and value joined by a tab, and getWizardVar reads them back with
	// command 10.
	@Override
	public void setWizardVar(String name, String param) {
		wizard.navigateAxis(2, 9, name + "\t" + param, 0, 0);
	}

	// ACTION_DIAL only fills in the dialer and places no call.
	@Override
	public void showDial(String idx) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + idx));
        startActivity(intent);
	}

	@Override
	public void clearData() {
		dataReceiver.loadPurchases();
	}

	// Maps codes 33 to 37 onto session requests 4, 5, 6, 18 and 20, and any other code gives 0.
	// getIpAddress uses the same group codes with requests 1, 2, 3, 17 and 19, so each group has a
	// matching address and port.
	@Override
	public int getInt(int index) {
		Logger.debug("connect", "getPort[" + index + "]");
		int port = 0;
		switch (index) {
			case 33:
				port = (Integer)session.handleRequest(4, 0, "");
				break;
			case 34:
				port = (Integer)session.handleRequest(5, 0, "");
				break;
			case 35:
				port = (Integer)session.handleRequest(6, 0, "");
				break;
			case 36:
				port = (Integer)session.handleRequest(18, 0, "");
				break;
			case 37:
				port = (Integer)session.handleRequest(20, 0, "");
				break;
			default: break;
		}
		return port;
	}

	// Menu queries: the visible, exists and enabled types map to session requests 97, 98 and 99,
	// with codeD passed on. Any other type returns null.
	@Override
	public Object getValue(int n, int codeD) {
		Object obj = null;
		switch (n) {
			case ScreenBridge.TYPE_MENU_VISIBLE:
				obj = session.handleRequest(97, codeD, null);
				break;
			case ScreenBridge.TYPE_MENU_EXISTS:
				obj = session.handleRequest(98, codeD, null);
				break;
			case ScreenBridge.TYPE_MENU_ENABLED:
				obj = session.handleRequest(99, codeD, null);
				break;
			default: break;
		}
		return obj;
	}

	// Uses the enabled query and unboxes its answer.
	@Override
	public boolean isPageVisible(int size) {
		return (Boolean)getValue(ScreenBridge.TYPE_MENU_ENABLED, size);
	}

	// True when the app is not exempt from battery optimization. Before API 23 there is no such
	// setting, and it reports false.
	@Override
	public boolean isBatteryOptimizationEnabled() {
		if (Build.VERSION.SDK_INT >= 23) {
			return !((PowerManager)getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
		}
		return false;
	}

	@Override
	public ArrayList<StockItem> getHistoryItems(int code) {
		return session.getHistoryList().getItemsOfType(code);
	}

	// wtype 3 asks session request 7 and wtype 4 asks request 9; any other value gives an empty
	// string.
	@Override
	public String getScreenName(int code, int wtype) {
		String scrName = "";
		if (wtype != 3) {
			if (wtype == 4) {
				scrName = (String)session.handleRequest(9, code, "");
			}
		} else {
			scrName = (String)session.handleRequest(7, code, "");
		}
		return scrName;
	}

	@Override
	public void addHistoryItem(int message, String size, int limit) {
		session.getHistoryList().addItem(message, size, limit);
	}

	// Attaches the screen to viewId with the type from getFormType. Only on success does viewId
	// become wizardId and the menu bar update through applyMode. A missing wizard counts as a
	// failed attach.
	@Override
	public boolean canChangeView(int viewId, int pan, String screen, int groupNo) {
		int formType = getFormType(screen);
		piAxisWizard currentWizard = wizard;
		boolean attached;
		if (currentWizard != null) {
			attached = currentWizard.attachForm(viewId, screen, formType);
		} else {
			attached = false;
		}
		if (!attached) {
			return false;
		}
		wizardId = viewId;
		applyMode(pan, groupNo);
		return attached;
	}

	// From API 30 the phone number permission replaces phone state, which matches the checks in
	// onCreate. All four are requested under REQUEST_APP_PERMISSIONS.
	@Override
	public void requestAppPermissions() {
		if (Build.VERSION.SDK_INT >= 30) {
			requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_NUMBERS",
					"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_APP_PERMISSIONS);
		} else {
			requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
					"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_APP_PERMISSIONS);
		}
	}

	// One package name is mapped to another before the lookup. Only the
	// presence of the package matters.
	@Override
	public boolean isPackageInstalled(String idx) {
		if (idx.equals("kr.co.cyvero.StockWinShinhan")) {
			idx = "com.shinhaninvest.nsmts";
		}
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(idx, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
	}

	// Until the wizard is ready, only the latest message of types 2, 23 and 24 is kept for later.
	@Override
	public void OnWizard(Message message) {
		// inForeground is false only after onStop, so messages are parked only while the activity
		// is stopped. Other codes are dispatched even then.
		if (!inForeground) {
			int what = message.what;
			if (what == 2 || what == 24 || what == 23) {
				Message previous = this.pendingMessage;
				if (previous != null) {
					previous.recycle();
				}
				// copyFrom fills a message owned by this class, so recycling either message later
				// does not affect the other.
				this.pendingMessage = new Message();
				this.pendingMessage.copyFrom(message);
				return;
			}
		}
		dispatchMessage(message);
	}

	@Override
	public boolean isReady() {
		return flagSet;
	}

	// Stores the id and starts a voucher purchase with data through the billing object for the
	// current mode. When that object does not exist yet, it is only created, and no purchase is
	// made on this call.
	@Override
	public void updatePref(String id, String data) {
		productId = id;
		if (!PurchaseDataSender.useV3) {
			VoucherBilling helper = this.cacheHelper;
			if (helper != null) {
				helper.requestVoucher(this, data);
			} else {
				this.cacheHelper = new VoucherBilling(this);
			}
		} else {
			BillingManager manager = this.cacheManager;
			if (manager != null) {
				manager.buyVoucher(this, data);
			} else {
				this.cacheManager = new BillingManager(this);
			}
		}
	}

	// Command 10 reads a wizard variable, and null becomes an empty string, so callers can trim
	// the result without a check.
	@Override
	public String getWizardVar(String key) {
		String value = (String)wizard.navigateAxis(2, 10, key, 0, 0);
		if (value != null) {
			return value;
		}
		return "";
	}

	// 0 is PERMISSION_GRANTED. Below API 23, permissions are granted at install, so the check is
	// skipped.
	@Override
	public boolean isVoiceSearchAllowed() {
		return Build.VERSION.SDK_INT < 23 || checkSelfPermission("android.permission.RECORD_AUDIO") == 0;
	}

	// Records index for handlePushDetail, shows progress and forwards the JSON text in type to the
	// host controller.
	@Override
	public void handlePush(int index, String type, String message) {
		this.lastPushWhat = index;
		showProgressDialog();
		appHost.getController().forwardMessage(index, type);
	}

	@Override
	public String getIpAddress(int group) {
		Logger.debug("connect", "getIP[" + group + "]");
		String ip = "";
		switch (group) {
			case 33:
				ip = (String)session.handleRequest(1, 0, "");
				break;
			case 34:
				ip = (String)session.handleRequest(2, 0, "");
				break;
			case 35:
				ip = (String)session.handleRequest(3, 0, "");
				break;
			case 36:
				ip = (String)session.handleRequest(17, 0, "");
				break;
			case 37:
				ip = (String)session.handleRequest(19, 0, "");
				break;
			default: break;
		}
		return ip;
	}

	// The menu bar view is updated only when the presenter reports that its view changed, and pan
	// is sent as decimal text.
	@Override
	public void applyMode(int pan, int groupNo) {
		OverlayPresenter presenter = overlayPresenter;
		if (presenter != null && presenter.updateView(pan, groupNo)) {
			piAxisWizard currentWizard = wizard;
			if (currentWizard != null) {
				currentWizard.trigger(overlayPresenter.getViewId(), "updateMenuBar", String.format("%d", Integer.valueOf(pan)));
			}
		}
	}

	@Override
	public void clearHistory(int index) {
		session.getHistoryList().clearType(index);
	}

	@Override
	public String getLine1Number() {
		return (String)session.handleRequest(118, 0, null);
	}

	// Sends purchase data to the wizard, using the list sender in useV3 mode, so dataReceiver must
	// exist.
	@Override
	public void refreshLayout() {
		if (!PurchaseDataSender.useV3) {
			dataReceiver.sendPurchaseData(wizard);
		} else {
			dataReceiver.sendPurchaseDataListV3(wizard);
		}
	}
    
    // position counts from 1, so position 1 plays the first notification sound. getCursor is
    // called first so the manager has its list loaded for getRingtoneUri. Any earlier player is
    // released before the new one starts.
    @Override
    public void onAudioPlay(int position) {
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneManager.getCursor();
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(position - 1);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // If create fails, the calls below throw, and the catch keeps onAudioPlay from ever
            // throwing.
            mMediaPlayer = MediaPlayer.create(MainActivity.this, ringtoneUri);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(final MediaPlayer mp) {
                    mp.stop();
                }
            });
            mMediaPlayer.start();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void setRecvVersion(String version)
    {
        // This only records the received version in recvVersion.
        recvVersion = version;
    }
    
    // A URL that no app can handle is ignored without a message.
    @Override
    public void openPage(String url) {
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
        catch (ActivityNotFoundException e) {
        }
    }
    
    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }
    
    // Same session request 117 as getSetting(69). It is sent as uniqueUserID in push and alarm
    // requests.
    @Override
    public String getAppVersion() {
        return (String)session.handleRequest(117, 0, null);
    }
    
    // Finishes this activity without starting another. Storage is saved and keep-screen-on cleared
    // first, only when initialization finished and the wizard exists.
    @Override
    public void restart() {
        if (isInitialized && wizard != null) {
            axStorage.saveStorage();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        finish();
    }
    
    // Returns -1 without a wizard or with an empty path. Otherwise it opens a popup whose layer
    // comes from getFormType.
    @Override
    public int attachView(final String path, final Rect bounds, final int viewType) {
        if (wizard == null || path.length() < 1) {
            return -1;
        }
        final int layerId = this.getFormType(path);
        return wizard.createPopup(1, -2, layerId, path, bounds);
    }
    
    // Expects kind and reason, then an optional key and time, separated by tabs. Fewer than two
    // fields, or a blank kind or reason, do nothing. WOUT shows a notice that cannot be cancelled
    // and whose button closes the activity. WMSG opens the TM170004 popup with the three values,
    // and other kinds are ignored. Example: WMSG, Hello and K1 open the popup with key K1 and an
    // empty time.
    public void handleServerCommand(final String serverCommand) {
        if (serverCommand == null || serverCommand.trim().length() < 1)
        {
            return;
        }
        String[] parsedParts = serverCommand.split("\t");
        if (parsedParts == null || parsedParts.length < 2)
        {
            return;
        }
        String kind = parsedParts[0];
        if (kind == null || kind.trim().length() < 1)
        {
            return;
        }
        String reason = parsedParts[1];
        if (reason == null || reason.trim().length() < 1)
        {
            return;
        }
        String key = "";
        if (parsedParts.length >= 3) {
            key = parsedParts[2].trim();
        }
        String time = "";
        if (parsedParts.length >= 4) {
            time = parsedParts[3].trim();
        }
        if (kind.trim().equals("WOUT")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage(reason);
            builder.setNeutralButton("확인", new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    dialog.dismiss();
                    restart();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        else if (kind.trim().equals("WMSG")) {
            final int popupID = attachView("TM170004", viewRect(3), -2);
            wizard.trigger(popupID, "setMessage", reason);
            wizard.trigger(popupID, "setKey", key);
            wizard.trigger(popupID, "setTime", time);
        }
    }

    // Reads key from the preference file named key. The 0 fallback applies only when no
    // preferences object comes back; otherwise a missing entry gives defaultValue.
    @Override
	public String loadString(String key, String defaultValue) {
        SharedPreferences prefs = getSharedPreferences(key, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return "0";
	}
    
    // Loads PALETTE.INI from the files path with the White palette.
    public void loadPalette() {
		AxisColor.loadPalette(getAppContext2(), DeviceIdStore.getRelativeFilesPath(getAppContext2()), "PALETTE.INI", "White");
    }

    @Override
    public void handleIntent(Intent intent) {
    	startActivity(intent);
    }

    // Negative ids, such as -1 from a failed attachView, are ignored.
    @Override
    public void closeView(final int popupID) {
        if (popupID >= 0) {
            wizard.closeView(popupID);
        }
    }

    @Override
    public int createView(final Rect bounds) {
        return wizard.createView(bounds);
    }

    @Override
    public BillingManager getOverlayManager() {
        return cacheManager;
    }

    // The value goes to the screen provider's ACTION_CHANGE_VIEW through messageHandler. The one
    // exception is 600, which opens the TM199900 popup instead unless the service grade is 2.
    // Posting runs the change on the handler's thread after the current call returns.
    @Override
    public void setOrientation(int orientation) {
    	if (orientation == 600) {
            if (mOrientationMode != 2) {
                attachView("TM199900", viewRect(3), -2);
                return;
            }
        }
        final Message msg = new Message();
        msg.what = 10;
        msg.arg1 = orientation;
        messageHandler.sendMessage(msg);
    }


    // Y keeps the screen on, and any other value clears the flag.
    @Override
    public void onSettingAlwaysOn() {
        final String alwaysOn = PrefDefaults.getValue(getAppContext2(), "SETTING", "SETTING_ALWAYS_ON");
        Logger.debug("main", "onSettingAlwaysOn[" + alwaysOn + "]");
        System.out.println("onSettingAlwaysOn[" + alwaysOn + "]");
        if (alwaysOn.equals("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Uses this activity's wizard rather than the argument, and returns the sender's result for
    // the current billing mode.
    @Override
    public boolean handleWizard(final piAxisWizard wizard) {
        if (PurchaseDataSender.useV3) {
            return dataReceiver.sendPurchaseDataListV3(this.wizard);
        }
        return dataReceiver.sendPurchaseData(this.wizard);
    }

    // Codes 1, 2, 23 and 24 pass the message to the login session as code 51. Code 22 and any
    // other positive code send 53 and retry through msgRouteDefault: after 5 seconds for 22 and 1
    // second otherwise. The retry calls routeMessage(2, null), which ends at 51 with no message.
    // Zero or a negative code only hides progress.
    public void routeMessage(int what, Message message) {
        if (what == 2 || what == 23 || what == 1 || what == 24) {
            hideProgressDialog();
            connectionManager.getLoginSession().onReceive(51, 0, message);
            return;
        }
        if (what == 22) {
            hideProgressDialog();
            connectionManager.getLoginSession().onReceive(53, 0, null);
            this.messageHandler.sendEmptyMessageDelayed(msgRouteDefault, 5000L);
            return;
        }
        if (what > 0) {
            hideProgressDialog();
            connectionManager.getLoginSession().onReceive(53, 0, null);
            this.messageHandler.sendEmptyMessageDelayed(msgRouteDefault, 1000L);
            return;
        }
        hideProgressDialog();
    }
    
    // Same as refreshLayout.
    public void refreshScreen(final String s) {
        if (PurchaseDataSender.useV3) {
            dataReceiver.sendPurchaseDataListV3(wizard);
            return;
        }
        dataReceiver.sendPurchaseData(wizard);
    }
    
    // Prompts only when alarms are off. The change button asks the bridge host for view 1600.
    @Override
    public void showAlarmRecvView() {
    	String alram = PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV");
    	
    	if(null == alram || false == alram.equals("Y")) {
    		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("알림");
			builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
		
			builder.setPositiveButton("변경하기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 설정으로 이동.
					MainActivity.getActivityBridge().getHost().setOrientation(1600);
				}
			});
			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
    	}
    }

    // The home button closes the main form, sets mainFormId back to -1 and asks for view 200. The
    // other button closes the activity.
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("종료하시겠습니까?").setPositiveButton("홈화면",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                getWizard(MainActivity.this).closePopup(getMainFormId(MainActivity.this));
                MainActivity.setMainFormId(MainActivity.this, -1);
                setOrientation(200);
            }
        }).setNegativeButton("확인", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                restart();
            }
        });
        builder.show();
    }

    // Opens the trading app named by packageItem, or its store page when isPackageInstalled rejects it.
    // downLoadMessage is shown only when isPop is true. ORDER_VIEW and ORDER_VIEW_TAB are read
    // differently per package (menu, screen, quantity or tab), so each branch builds its own URI.
    // The getWizardVar results are trimmed without a null check, so getWizardVar must return a non-null
    // string for these keys.
    @Override
    public void onPackageRun(final String packageItem, String downLoadMessage, boolean isPop)
    {
        // When isPackageInstalled accepts packageItem, the matching trading app is opened. Otherwise the
        // else branch below opens a store page for it. In both cases isPop decides whether a
        // confirm dialog comes first.
        if(isPackageInstalled(packageItem))
        {
            // On this path the app is opened only after the confirm button, and the click handler
            // then clears the order variables.
            if(isPop)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("알림").setMessage(downLoadMessage)

                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();


                                // The menu id comes from ORDER_VIEW and the item from ORDER_CODE,
                                // both trimmed.
                                if(packageItem.equals("com.miraeasset.trade")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String schemeStr = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderType.trim(), stockCode.trim());
                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage() , Toast.LENGTH_LONG).show();
                                    }
                                }

                                // 키움증권 : 영웅문
                                else if(packageItem.equals("com.linkzen.app")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String schemeStr;
                                    // An empty ORDER_VIEW opens the app's bare entry URI.
                                    // Otherwise the menu and code are filled in.
                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("kiwoomheros://kiwoomheroshost");
                                    } else {
                                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderType.trim(),
                                                stockCode.trim(), orderPrice.trim());
                                    }
                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                                else if(packageItem.equals("com.daishin.creon")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String stockName = "";
                                    String schemeStr;

                                    // The name lookup runs only for a non-empty code; with an
                                    // empty code the name stays empty. getStockItem must return a
                                    // non-null item here, because name is read without a check.
                                    if(!stockCode.trim().isEmpty()) {
                                        StockItem stockItem = getStockItem(8, stockCode.trim());
                                        stockName = stockItem.name;
                                    }
                                    // The submenu comes from ORDER_VIEW_TAB, while ORDER_VIEW only
                                    // chooses between the bare URI and the full one.
                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("creonmainapp://com.daishin.creon");
                                    } else {
                                        schemeStr = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s",
                                                orderPrice.trim(), stockCode.trim(), stockName.trim());
                                    }
                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                                // 하나금융투자
                                else if(packageItem.equals("com.hanasec.stock")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    // The screen number comes from ORDER_VIEW, and the open data
                                    // joins a fixed prefix, the code and the tab value with
                                    // semicolons.
                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("hanaoneqpro://openScreen");
                                    } else {
                                        schemeStr = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderType.trim(),
                                                stockCode.trim(), orderPrice.trim());
                                    }
                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[하나금융투자] 하나금융투자 하나원큐프로 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }


                                // 이베스트 투자증권
                                else if(packageItem.equals("com.ebest.mine")){
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String schemeStr;

                                    // This package always gets one URI: view, tab and code are
                                    // joined with no separator into scrno. Example: view A, tab B
                                    // and code 123456 give scrno=AB123456.
                                    schemeStr = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderType.trim(), orderPrice.trim(),
                                            stockCode.trim());

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 유안타증권
                                else if(packageItem.equals("com.yuanta.tradarm")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    if( orderType.trim().isEmpty()) {
                                        schemeStr = "yuanta://tradarm";
                                    } else {
                                        schemeStr = "yuanta://tradarm" +
                                                "?menu=" + orderType.trim() +
                                                "&code=" + stockCode.trim();
                                    }

                                    // Starts from the package's launch intent and attaches the URI
                                    // as its data, instead of building a plain view intent.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setData(Uri.parse(schemeStr));

                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // NH투자증권
                                else if(packageItem.equals("com.wooriwm.txsmart")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    if( orderType.trim().isEmpty()) {
                                        schemeStr = String.format("txsmart://txrun/");
                                    } else {
                                        // scrno takes the tab value, and opendata joins the view
                                        // and the code with a caret.
                                        schemeStr = String.format("txsmart://txrun/openscreen?scrno=" + orderPrice.trim() + "&opendata=" + orderType.trim() + "^" + stockCode.trim());
                                    }

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }


                                // 유진투자증권
                                else if(packageItem.equals("com.eugenefn.smartchampion2")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String schemeStr;

                                    // The code and view, joined by a caret, follow a fixed screen
                                    // value. This dialog-path branch reads no tab value.
                                    schemeStr = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + stockCode.trim() + "^" + orderType.trim());

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }

                                // 삼성증권
                                else if(packageItem.equals("com.samsungpop.android.mpop")){

                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String orderType = getWizardVar("ORDER_VIEW");
                                    String schemeStr;

                                    // An empty code opens a fixed page. View 1 sends the code
                                    // alone, and any other view adds ^1.
                                    if(stockCode.trim().isEmpty()) {
                                        schemeStr = String.format("mpopapp://S/9998/");
                                    } else if(orderType.trim().equals("1")) {
                                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim());
                                    }else {
                                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim() + "^1");
                                    }


                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                // 한국투자증권
                                else if(packageItem.equals("com.truefriend.neosmarta")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String quantity = getWizardVar("ORDER_VIEW");
                                    // An empty ORDER_VIEW is sent as quantity 0, and the code goes
                                    // into the URI untrimmed.
                                    if(quantity.trim().isEmpty()) {
                                        quantity = "0";
                                    }

                                    // openData=STOCK_ORDER^SEP2^005490^SEP2^11

                                    String schemeStr = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", stockCode, quantity);

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // SK 증권
                                else if(packageItem.equals("com.sks.android.neojoopasoo")){
                                    String schemeStr = String.format("joopasoo://jump?pagename=curprice&code=" + getWizardVar("ORDER_CODE").trim());

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[sk증권] sk증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 신한알파 증권
                                else if(packageItem.equals("kr.co.cyvero.StockWinShinhan")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    String tab = getWizardVar("ORDER_VIEW_TAB");
                                    String quantity = "0";
                                    // A tab of 2 becomes index 0, and any other tab value is
                                    // passed on as the index. Example: tab 1 gives tabidx=1.
                                    if(!tab.equals("2")) {
                                        quantity = tab;
                                    }
                                    String schemeStr = String.format("newshinhanialpha://action?mw=&sno=5006&tabidx=%s&param=scode^%s", quantity.trim(), stockCode.trim());

                                    Uri uri = Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[신한증권] 신한i 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 교보증권
                                else if(packageItem.equals("kr.com.wink")){
                                    String schemeStr = String.format("kyoboapp://content?code=" + getWizardVar("ORDER_CODE").trim());
                                    Uri uri = Uri.parse(schemeStr);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[교보증권] 교보증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 현대차증권
                                else if(packageItem.equals("com.hmsec.mobile")){
                                    String stockCode = getWizardVar("ORDER_CODE");
                                    // Unlike the lookup in the other branch, this one always runs,
                                    // takes the untrimmed code and goes through
                                    // getActivityBridge().getHost(). The returned item must be
                                    // non-null, since name is read directly. The name goes into
                                    // the URI as returned, while the code is trimmed.
                                    StockItem stockItem = getActivityBridge().getHost().getStockItem(8, stockCode);

                                    String schemeStr = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", stockCode.trim(), stockItem.name);
                                    Uri uri = Uri.parse(schemeStr);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    // An unlisted package is opened through its launch intent,
                                    // with the raw order variables and the logged-in user attached
                                    // as extras under these key names.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageItem);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    intent.putExtra("ORDER_CODE", getWizardVar("ORDER_CODE"));
                                    intent.putExtra("ORDER_VIEW", getWizardVar("ORDER_VIEW"));
                                    intent.putExtra("ORDER_VIEW_TAB", getWizardVar("ORDER_VIEW_TAB"));
                                    intent.putExtra("ORDER_PRICE", getWizardVar("ORDER_PRICE"));
                                    intent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);

                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 앱을 찾을 수 없습니다" , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Each branch catches its own startActivity errors, so this runs
                                // whether the launch succeeded or failed. An exception thrown
                                // before a branch's try still skips it, for example from getWizardVar,
                                // getStockItem or the launch-intent lookup.
                                setWizardVar("ORDER_CODE", "");
                                setWizardVar("ORDER_VIEW", "");
                                setWizardVar("ORDER_VIEW_TAB", "");
                                setWizardVar("ORDER_PRICE", "");
                            }
                        }).show();
            }
            else{

                // Same per-package URIs as the dialog path, run at once without asking.
                if(packageItem.equals("com.miraeasset.trade")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");

                    String schemeStr = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderType.trim(), stockCode.trim());
                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }

                // 키움증권 : 영웅문
                else if(packageItem.equals("com.linkzen.app")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;
                    // Unlike the dialog path, an empty ORDER_VIEW here still passes the code with
                    // a fixed menu value.
                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", stockCode.trim());
                    } else {
                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderType.trim(),
                                stockCode.trim());
                    }
                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
                else if(packageItem.equals("com.daishin.creon")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String stockName = "";
                    String schemeStr;

                    if(!stockCode.trim().isEmpty()) {
                        StockItem stockItem = getStockItem(8, stockCode.trim());
                        stockName = stockItem.name;
                    }
                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("creonmainapp://com.daishin.creon");
                    } else {
                        schemeStr = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s",
                                orderPrice.trim(), stockCode.trim(), stockName.trim());
                    }
                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
                // 하나금융투자
                else if(packageItem.equals("com.hanasec.stock")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;

                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("hanaoneqpro://openScreen");
                    } else {
                        schemeStr = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderType.trim(),
                                stockCode.trim(), orderPrice.trim());
                    }
                    Uri uri = Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[하나금융투자] 하나원큐프로 MTS 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 이베스트 투자증권
                else if(packageItem.equals("com.ebest.mine")){
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String stockCode = getWizardVar("ORDER_CODE");
                    String schemeStr;

                    schemeStr = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderType.trim(), orderPrice.trim(),
                            stockCode.trim());

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유안타증권
                else if(packageItem.equals("com.yuanta.tradarm")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;

                    if( orderType.trim().isEmpty()) {
                        schemeStr = "yuanta://tradarm";
                    } else {
                        schemeStr = "yuanta://tradarm" +
                                "?menu=" + orderType.trim() +
                                "&code=" + stockCode.trim();
                    }

                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setData(Uri.parse(schemeStr));

                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // NH투자증권
                else if(packageItem.equals("com.wooriwm.txsmart")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;

                    if( orderType.trim().isEmpty()) {
                        schemeStr = String.format("txsmart://txrun/");
                    } else {
                        schemeStr = String.format("txsmart://txrun/openscreen?scrno=" + orderPrice.trim() + "&opendata=" + orderType.trim() + "^" + stockCode.trim());
                    }

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }


                // 유진투자증권
                else if(packageItem.equals("com.eugenefn.smartchampion2")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;

                    schemeStr = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + stockCode.trim() + "^" + orderType.trim());

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 삼성증권
                else if(packageItem.equals("com.samsungpop.android.mpop")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String orderType = getWizardVar("ORDER_VIEW");
                    String orderPrice = getWizardVar("ORDER_VIEW_TAB");
                    String schemeStr;

                    if(stockCode.trim().isEmpty()) {
                        schemeStr = String.format("mpopapp://S/9998/");
                    } else if(orderType.trim().equals("1")) {
                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim());
                    }else {
                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim() + "^1");
                    }


                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 한국투자증권
                else if(packageItem.equals("com.truefriend.neosmarta")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String quantity = getWizardVar("ORDER_VIEW");
                    if(quantity.trim().isEmpty()) {
                        quantity = "0";
                    }
                    // openData=STOCK_ORDER^SEP2^005490^SEP2^11
                    String schemeStr = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", stockCode, quantity);

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                //SK 증권
                else if(packageItem.equals("com.sks.android.neojoopasoo")){
                    String schemeStr = String.format("joopasoo://jump?pagename=curprice&code=" + getWizardVar("ORDER_CODE").trim());

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[sk증권] sk증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 신한알파 증권
                else if(packageItem.equals("kr.co.cyvero.StockWinShinhan")){
                    String stockCode = getWizardVar("ORDER_CODE");
                    String tab = getWizardVar("ORDER_VIEW_TAB");
                    String quantity = "0";
                    if(!tab.equals("2")) {
                        quantity = tab;
                    }
                    String schemeStr = String.format("newshinhanialpha://action?mw=&sno=5006&tabidx=%s&param=scode^%s", quantity.trim(), stockCode.trim());

                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[신한증권] 신한i 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 교보증권
                else if(packageItem.equals("kr.com.wink")) {
                    String schemeStr = String.format("kyoboapp://content?code=" + getWizardVar("ORDER_CODE").trim());
                    Uri uri = Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Toast.makeText(getAppContext2(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getAppContext2(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 현대차증권
                else if(packageItem.equals("com.hmsec.mobile")) {
                    String stockCode = getWizardVar("ORDER_CODE");
                    StockItem stockItem = getActivityBridge().getHost().getStockItem(8, stockCode);

                    String schemeStr = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", stockCode.trim(), stockItem.name);
                    Uri uri = Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getAppContext2(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getAppContext2(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageItem);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ORDER_CODE", getWizardVar("ORDER_CODE"));
                    intent.putExtra("ORDER_VIEW", getWizardVar("ORDER_VIEW"));
                    intent.putExtra("ORDER_VIEW_TAB", getWizardVar("ORDER_VIEW_TAB"));
                    intent.putExtra("ORDER_PRICE", getWizardVar("ORDER_PRICE"));
                    intent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // Only the direct path calls sendOrderPacket. The dialog path makes the same
                // setWizardVar calls without it.
                sendOrderPacket(packageItem);

                setWizardVar("ORDER_CODE", "");
                setWizardVar("ORDER_VIEW", "");
                setWizardVar("ORDER_VIEW_TAB", "");
                setWizardVar("ORDER_PRICE", "");
            }
        }
        else
        {
            // 신한알파 증권
            if(packageItem.equals("kr.co.cyvero.StockWinShinhan")) {
                // Applies the same package mapping as isPackageInstalled, so the store page
                // matches the package that was checked.
                currentScreen = "com.shinhaninvest.nsmts";
            } else {
                currentScreen = packageItem;
            }

            if(isPop)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("알림").setMessage(downLoadMessage)

                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // PackageUrlMap may supply a store URL for the package. Without
                                // one, a market details URI is built from the package name.
                                String storeURL = new PackageUrlMap(getApplicationContext()).getUrl(getCurrentScreen(MainActivity.this));

                                if (storeURL != null) {
                                    Uri uri = Uri.parse(storeURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                                else {
                                    Uri uri = Uri.parse("market://details?id=" + getCurrentScreen(MainActivity.this));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        }).show();
            }
            else
            {
                String storeURL = new PackageUrlMap(getApplicationContext()).getUrl(currentScreen);

                if (storeURL != null) {
                    Uri uri = Uri.parse(storeURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                else {
                    Uri uri = Uri.parse("market://details?id=" + currentScreen);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
    }

    // 18 returns session request 16, 17 returns this activity and 36 returns the package name; any
    // other id returns null.
    @Override
    public Object getObject(int id) {
        switch (id) {
            case 18:
                return (String) session.handleRequest(16, 0, "");
            case 17:
                return this;
            case 36:
                return this.getPackageName();
            default:
                return null;
        }
    }

    // Called from back handling and a long back press. The first call opens the TM170003 main
    // form, and later calls ask whether to leave.
    public void showMainForm()
    {
        // -1 means no main form has been created yet. The new view id is stored in mainFormId,
        // so any later call shows the exit dialog instead.
        if( mainFormId == -1 )
        {
            Rect rt = viewRect(3);
            mainFormId = wizard.createView(rt);
            wizard.attachForm(mainFormId, "TM170003", 1);
        }
        else
        {
            showExitDialog();
        }
    }

    // Tells the login session that key creation finished, as code 54.
    @Override
    public void onCreateKeyComplete ()
    {
        Logger.debug("main", "onCreateKeyComplete");
        connectionManager.getLoginSession().onReceive(54,0,null);
    }

    @Override
    public void sendRawData ( byte[] obj)
    {
        dataReceiver.parseResponse(obj);
    }

    // Cancels only notification id 1111. onDestroy calls this as well.
    @Override
    public void cancelNotification ()
    {
        NotificationManager ntfyMngr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        ntfyMngr.cancel(1111);
    }

    @Override
    public boolean getRadioState ()
    {
        // Playing only when host command 25 (is audio playing) returns exactly 1.
        return appHost.getController().handleCommand(25, 0) == 1;
    }

    //getRecvVersion
    @Override
    public String getRecvVersion ()
    {
        return recvVersion;
    }

    // Runs the attached form's FormClose script; with no form attached, nothing happens.
    @Override
    public void resetState ()
    {
        if (formInterface != null && formInterface.m_FormInterface != null)
        {
            formInterface.m_FormInterface.runScript("FormClose", "");
        }
    }

    // Opens the system prompt to exempt this package only when it is not exempt yet, and only on
    // API 23 and up.
    @Override
    public void setIgnorePowerOptimization ()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 배터리 최적화 안되어있으면 설정으로 이동
            PowerManager pm = (PowerManager ) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
            {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                i.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 1234);
            }
        }
    }

    //setRts
    public void setRts ( boolean flag)
    {
        // onResume sends true and onPause false, which reach command 11 as 1 or 0 in the last
        // argument. Without a wizard, nothing is sent.
        Logger.debug("main", "setRts " + flag);
        if (wizard != null)
        {
            if (flag) wizard.navigateAxis(2, 11, null, 0, 1);
            else wizard.navigateAxis(2, 11, null, 0, 0);
        }
    }

    // Joins the notification sound titles, column 1 of the manager's cursor, with newlines in
    // cursor order, so line n names the sound that onAudioPlay(n) plays. A missing or empty cursor
    // gives an empty string.
    @Override
    public String getAudioList()
    {
        String codes = "";
        RingtoneManager rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = rm.getCursor();
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    String titles = cursor.getString(1);
                    if (codes != null && codes.trim().length() >= 1)
                    {
                        codes = codes + String.format("\n%s", titles.trim());
                    }
                    else codes = titles.trim();

                } while (cursor.moveToNext());
            }
        }

        return codes;
    }

    // Uses the same one-file-per-key layout as saveString, without logging.
    public void savePreference(String key, String value)
    {
        SharedPreferences sf = getSharedPreferences(key, Context.MODE_PRIVATE);
        if (sf != null)
        {
            SharedPreferences.Editor ed = sf.edit();
            if (ed != null)
            {
                ed.putString(key, value);
                ed.commit();
            }
        }
    }

    // Sends the current receive setting as an R registration through handlePush index 3.
    @Override
    public void onSettingAlramRecv()
    {
        String receive = PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV");
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registrationInGubn", "R");
            jsonObject.put("receive", receive);

            handlePush(3, jsonObject.toString(), "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // The notice cannot be cancelled, so the clean-up runs only through its OK button.
    @Override
    public void onDropOut()
    {
        Logger.debug("main", "onDropOut");
        new AlertDialog.Builder(this).setTitle("알림")
                .setMessage("탈퇴 처리가 완료되었습니다.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Steps run in order: the launch intent is handed to the media controller, then the
                // device key and user data are deleted and alarm defaults cleared. The push key
                // and version are blanked before the restart.
                if (MainActivity.getMediaController2() != null)
                {
                    MainActivity.getMediaController2().handleIntent(MainActivity.getLaunchIntent(MainActivity.this));
                }
                MainActivity.forwardCheck(MainActivity.this, DeviceIdStore.getExternalFilesPath(MainActivity.this.getAppContext2()) + "/deviceKey.txt");
                MainActivity.forwardCheck(MainActivity.this, DeviceIdStore.getExternalFilesPath(MainActivity.this.getAppContext2()) + "/User");
                if (MainActivity.getPrefDefaults() != null)
                {
                    MainActivity.getPrefDefaults().resetDefaults(MainActivity.this.getAppContext2());
                }
                MainActivity.this.savePreference("AXISANYTIME_PUSH_KEY", "");
                MainActivity.this.savePreference("AXISANYTIME_PUSH_VERSION", "");
                MainActivity.this.restart();
            }
        }).setCancelable(false).show();
    }

    // Stores url and buys with it in the current billing mode: buyVoucher in useV3 mode,
    // buyProduct otherwise. A missing billing object is only created, and no purchase is made on
    // this call.
    @Override
    public void navigate ( String url)
    {
        currentUrl = url;

        if(PurchaseDataSender.useV3)
        {
            if (cacheManager != null) {
                cacheManager.buyVoucher(MainActivity.this, url);
            }
            else {
                cacheManager = new BillingManager(MainActivity.this);
            }
        }
        else
        {
            if (cacheHelper != null)
            {
                cacheHelper.buyProduct(url);
            }
            else {
                cacheHelper = new VoucherBilling(this);
            }
        }

    }

    // Drives the connection and login sequence. Each event makes the wizard connect, send a named
    // packet or finish a step, and most events first report a progress step from 0 to 7 to the
    // current view. Some events use ip as dialog text or as a comma-separated notice list instead
    // of an address.
    @Override
    public void sendEvent ( int event, String ip, int port, Message msg)
    {
        Logger.debug("connect", "connect[" + event + "][" + ip + "][" + port + "]");

        switch (event)
        {
            case 1:
            {
                Logger.debug("connect", "connect-cn_LOGINAXIS");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "0");
                    wizard.navigateAxis(1, 1, ip, port, 0);
                }
            }
        break;

            case 3:
            {
                Logger.debug("connect", "connect-cn_LOGINASSET");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "2");
                    wizard.navigateAxis(2, 18, "vsa", 6, 0);
                    wizard.navigateAxis(1, 6, ip, port, 0);
                }
            }
        break;

            case 5:
            {
                Logger.debug("connect", "connect-cn_VERSION");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "1");
                }
                wizard.sendPacket("PIWOMVER", 1, ip.getBytes(), port, 0, 0);
            }
            break;

            case 6:
            {
                Logger.debug("connect", "connect-cn_CHECKKEY");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "3");
                    wizard.sendPacket("PIVOUUID", 2, ip.getBytes(), port, 0, 0);
                }
            }
            break;

            case 7:
            {
                Logger.debug("connect", "connect-cn_LOGIN");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "4");
                    wizard.navigateAxis(1, 9, "VSLOGON", port, 0);
                    wizard.navigateAxis(1, 2, ip.getBytes(), port, 0);
                }
            }
            break;

            case 19:
            {
                Logger.debug("connect", "connect-cn_NOTICE");
                if (wizard != null)
                {
                    wizard.sendPacket("PIVOMPOP", 4, ip.getBytes(), port, 0, 0);
                }
            }
            break;

            case 8:
            {
                Logger.debug("connect", "connect-cn_ANYTIME_CLOUD");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "5");
                }
                // Event 8 loads the stored defaults before moving the login session on to code 50.
                if(prefDefaults != null)
                {
                    prefDefaults.loadDefaults(getAppContext2());
                }
                connectionManager.getLoginSession().advance();
                connectionManager.getLoginSession().onReceive(50,0,null);
            }
            break;

            case 9:
            {
                Logger.debug("connect", "connect-cn_ANYTIME_PUSH");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "6");
                }

                try
                {
                    String receive = PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV");
                    String registKey = getPreferenceString("AXISANYTIME_PUSH_KEY", "");
                    String registVer = getPreferenceString("AXISANYTIME_PUSH_VERSION", "");

                    // registrationInit is Y only when both the stored push key and version are
                    // non-blank. onDropOut and onWithDraw blank them, so the next registration
                    // after either one sends N.
                    String registInit = "N";
                    if(registKey != null && registKey.trim().length() > 0 && registVer != null && registVer.trim().length() > 0)
                        registInit = "Y";

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ip", ip);
                    jsonObject.put("port", port);
                    jsonObject.put("registrationInGubn", "R");
                    jsonObject.put("registrationID", registKey);
                    jsonObject.put("userID", axLogin.sharedService().m_user);
                    jsonObject.put("uniqueUserID", session.handleRequest(117, 0, null));
                    jsonObject.put("deviceID", session.handleRequest(115, 0, null));
                    jsonObject.put("osGubn", "A");
                    jsonObject.put("deviceGubn", "P");
                    jsonObject.put("receive", receive);
                    jsonObject.put("registrationInit", registInit);
                    jsonObject.put("registrationAlways", "Y");

                    // Kept in a field so onDropOut can pass the same intent to the media controller
                    // again after the user leaves.
                    launchIntent = new Intent();
                    launchIntent.putExtra("ip", ip);
                    launchIntent.putExtra("port", Integer.toString(port));
                    launchIntent.putExtra("userID", axLogin.sharedService().m_user);
                    launchIntent.putExtra("uniqueUserID", getAppVersion());

                    if(mediaController != null)
                        mediaController.handleIntent(launchIntent);

                    // handlePush records index 2 in lastPushWhat and shows progress while the
                    // registration is forwarded.
                    handlePush(2, jsonObject.toString(), "");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            break;

            case 16:
            {
                Logger.debug("connect", "connect-cn_COMPLETE");
                if (wizard != null)
                {
                    wizard.trigger(wizardId, "onProgressEvent", "7");
                }
                // Event 16 completes login. Session setup, the keep-screen-on setting and the
                // saved login id and id number all come before the home tab variable is set.
                session.setup();
                onSettingAlwaysOn();
                PrefDefaults.putValue(getAppContext2(), "LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
                PrefDefaults.putValue(getAppContext2(), "LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());

                navigateHome();

                if( mPushSearchKey != null && mPushSearchKey.trim().length() > 0)
                {

                }

                // The push and URI fields from the launch intent are applied once here, after
                // login. onNewIntent handles later intents itself.
                if( mPushCode != null && mPushCode.trim().length() > 0 )
                    session.handleRequest(145, 0, mPushCode.trim());

                if( mPushView != null && mPushView.equals("0300") )
                {
                    if( mPushViewTab != null && mPushViewTab.trim().length() > 0 )
                    {
                        wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + mPushViewTab, 0, 0);
                    }
                }

                // A push view takes precedence over mScrNo and mTabNo. Screen 200 is used only
                // when neither is set; a value that is not a decimal string opens no screen.
                if( mPushView != null && mPushView.trim().length() > 0 )
                {
                    if( mPushView.equals("0320") )
                    {
                        wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + mPushCode.trim(), 0, 0);
                    }

                    openScreenNo(mPushView);
                }
                else
                {
                    if( mScrNo != null && mScrNo.length() > 0 )
                    {
                        if( mTabNo != null && mTabNo.length() > 0 )
                        {
                            wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                        }
                        openScreenNo(mScrNo);
                    }
                    else
                    {
                        // View 200 is the default when neither a push view nor a URI screen was
                        // given.
                        activityBridge.getHost().setOrientation(200);
                    }
                }

                if( mPushLinkUrl != null && mPushLinkUrl.trim().length() > 0 )
                {
                    openPage(mPushLinkUrl);
                }

                mScrNo = "";
                mTabNo = "";
                etcData = "";
                mPushSearchKey = "";
                mPushCode = "";
                mPushView = "";
                mPushViewTab = "";
                mPushLinkUrl = "";

                // The folders are marked as current only after a full login, so a first run that
                // stops early clears them again next time.
                resetDirVersion();
            }
            break;

            case 17:
            {
                Logger.debug("connect", "connect-cn_RECOMPLETE");
                hideProgressDialog();
                // Event 17: routeMessage(0) only hides progress again, and then the current view
                // is refreshed.
                routeMessage(0, null);
                refresh();
            }
            break;

            case 18:
            {
                Logger.debug("connect", "connect-cn_CONNECTDIALOG");
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("알림");
                builder.setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.");

                // Reconnect sends code 52 to the login session. The dialog cannot be cancelled, so
                // the user must pick reconnect or exit.
                builder.setPositiveButton("재접속", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        connectionManager.getLoginSession().onReceive(52, 0, null);
                    }
                });

                builder.setNegativeButton("종료", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        restart();
                    }
                });

                builder.setCancelable(false);
                builder.show();
            }
            break;

            case 24:
            {
                Logger.debug("connect", "connect-cn_IOEXCEPTION");
                // runOnUiThread runs the dialog at once when already on the main thread and posts
                // it otherwise. The text passed in ip becomes the message, and confirming closes
                // the activity.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("알림");
                        builder.setMessage(ip);

                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                restart();
                            }

                        });

                        builder.setCancelable(false);
                        builder.show();
                    }
                });
            }
            break;

            case 20:
            {
                Logger.debug("connect", "connect-cn_NOTICEPOPUP");

                String notoday = PrefDefaults.getValue(getAppContext2(), "CONNECTNOTICE", "CONNECTNOTICE_NOTODAY");
                String beforeurl = PrefDefaults.getValue(getAppContext2(), "CONNECTNOTICE", "CONNECTNOTICE_URL");
                String beforeSeqn = PrefDefaults.getValue(getAppContext2(), "CONNECTNOTICE", "CONNECTNOTICE_SEQN");

                // ip must hold at least three comma-separated parts: a URL, then two parts that
                // are joined to form the sequence. The popup is skipped only when both match the
                // stored notice and the not-today flag is 1. Example: u,12,3 gives sequence 123.
                // setURL still receives the whole list.
                String[] buf = ip.split(",");
                String curUrl = buf[0];
                String curSeqn = buf[1] + buf[2];

                if(beforeurl != null && beforeurl.equals(curUrl) && beforeSeqn != null && beforeSeqn.equals(curSeqn))
                {
                    if(notoday != null && notoday.equals("1"))
                        return;
                }

                Rect rt = viewRect(3);
                int id = attachView("TM150001", rt, -2);
                wizard.trigger(id, "setURL", ip);
                Logger.debug("connect", "noticepopup=" + id + "," + ip);
            }
            break;

            case 22 :
            {
                Logger.debug("connect", "connect-cn_CONNECT1SEC");
                // 153 is a positive code, so routeMessage sends 53 and retries after one second.
                routeMessage(153, null);
            }
            break;

            case 23:
            {
                Logger.debug("connect", "connect-cn_CONNECTPLUS");
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("알림");
                        builder.setMessage(ip);

                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                                // With isPop false, onPackageRun acts at once, opening the app or
                                // its store page, and then restart closes this activity.
                                if(isPackageInstalled("kr.co.cyvero.StockWin_hana"))
                                    getActivityBridge().getHost().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);
                                else
                                    getActivityBridge().getHost().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);

                                restart();
                            }
                        });

                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        restart();
                                    }
                                });

                        builder.show();
                    }
                });
            }
            break;

            case 21:
            {
                // Event 21 allows no cancel, and its only button closes the activity.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Logger.debug("connect", "connect-cn_CONNECTAFTER");
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("알림");
                        builder.setMessage("잠시후 접속하세요!");

                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface param, int i)
                            {
                                restart();
                            }

                        });
                        builder.show();
                    }

                });
            }
            break;

            case 25:
            {
                if (wizard != null)
                {
                    wizard.sendPacket("PIVOINFO", 6, ip.getBytes(), port, 0, 0);
                }
            }
            break;

        }
    }

    //showToast
    @Override
    public void showToast ( String msg )
    {
        // Posts to messageHandler so the toast is made on the handler's thread, which lets
        // background code call this.
        Message message = new Message();
        message.what = 1004;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    // Dismisses any earlier network dialog and keeps the new one in dialog. The only button closes
    // the activity.
    public void showNetworkErrorDialog()
    {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("알림");
        builder.setMessage("Network 연결이 되어 있지 않아 어플리케이션을 종료합니다.");

        builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int i)
            {
                restart();
            }
        });
        dialog = builder.show();
    }

    public void showProgressDialog()
    {
        if( progressDialog == null )
        {
            progressDialog = new ProgressDialog(this);
        }

        Dialog shownDialog = progressDialog;
        if (shownDialog != null)
        {
            // progressCount rises only when the dialog is actually shown. Showing is skipped while
            // the activity is finishing, because a window cannot be added to a finishing activity.
            if (!shownDialog.isShowing() && !isFinishing())
            {
                progressCount++;
                progressDialog.show();
            }
        }
    }

    // A null data intent returns at once, so such a result reaches neither handler nor super. The
    // voice request code comes from host command 20. Spaces are removed from the first match, and
    // the session's resolved value goes to command 21, or the raw text when that value is null or
    // empty. Example: ab c becomes abc.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            return;
        }

        //음성인식 처리
        if ((requestCode == appHost.getController().handleCommand(20,0) && resultCode == RESULT_OK))
        {
            // Only the first recognition result is used.
            ArrayList<String> voiceResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if ((voiceResult != null) && (voiceResult.size() > 0))
            {
                String speechValue = voiceResult.get(0);
                speechValue = speechValue.replaceAll(" ", "");

                String convedVal = session.resolveValue(speechValue);
                if ((convedVal != null) && (convedVal.length() > 0)) appHost.getController().handleCommand(21,convedVal);
                else appHost.getController().handleCommand(21,speechValue);
            }
        }

        //결제 처리 결과
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Result 1001 goes to the voucher helper, and super runs only when the helper does not
            // take it. In useV3 mode cacheHelper is null, so this returns.
            if (data == null) return;
            if (cacheHelper == null) return;
            if (cacheHelper.getBillingHelper() == null) return;

            if (!cacheHelper.getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onAnyTime(Message msg) {
        Logger.debug("jjs", "MainActivity onAnyTime [" + msg.what + "]");
        // Codes without a case, such as 3, are only logged.
        switch (msg.what) {
            case 1:
                // AnyTime 초기화 완료
                Logger.debug("anytime", "MainActivity-onAnyTime-whatCloudInit");
                reloadData();
                break;

            case 2:
                // PUSH 초기화 완료
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushInit");
                sendDailyAlarmRegistration();
                /***************apply push intent***************/
                if (mediaController != null)
                    mediaController.handleNewIntent(launchIntent);
                /**********************************************/
                break;

            case 4:
                // PUSH 메세지 수신
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushList");
                handlePushMessage(msg);
                break;

            case 5:
                // PUSH 메세지 수신 - 기간별 메세지
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDayList");
                handleErrorMessage(msg);
                break;

            case 6:
                // PUSH 메세지 상세보기
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDetail");
                handlePushDetail(msg);
                break;

            case 7:
                // PUSH 메세지 삭제
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushDelete");
                notifyPushDeleted();
                break;

            case 8:
                // PUSH 루프 알림
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushLoop");
                sendAlarmRegistrationIfReady();
                break;

            case 9:
                // ERROR
                Logger.debug("anytime", "MainActivity-onAnyTime-whatError");
                notifyError();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug("main", "onBackPressed");
        Message msg;
        String temp;
        // While mainFormId is not -1, back only shows the exit dialog. super.onBackPressed is
        // never called, so back never finishes the activity by itself.
        if (mainFormId != -1) {
            showExitDialog();
        } else {

            // A null answer to the normal-mode query locks portrait through the host. Otherwise
            // the provider steps back, and a null or 0 answer opens the main form.
            if (screenBridge != null && screenBridge.getProvider() != null && screenBridge.getProvider().query(ScreenBridge.ACTION_IS_NORMAL_MODE, 0) == null) {
                msg = new Message();
                msg.arg1 = 0;
                activityBridge.getHost().lockOrientation(msg);
            } else if (screenBridge != null && screenBridge.getProvider() != null) {
                temp = (String) screenBridge.getProvider().query(ScreenBridge.ACTION_GO_BACK, 0);
                if (temp == null || temp.equals("0")) {
                    showMainForm();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Logger.debug("main", "onConfigurationChanged[" + newConfig.orientation + "]");
        // Only portrait and landscape change the layout; any other orientation only reaches the
        // base class and the call below.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* Config.ORIENTATION_PORTRAIT 세로 */
            changeScreen(3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /* Config.ORIENTATION_LANDSCAPE 가로 */
            changeScreen(4);
        }

        if (b_2.v() != null) {
            b_2.g(newConfig);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_root);
        frameLayout.setBackgroundColor(Color.WHITE);
        ///////////////////////storage path address 설정/////////////////////////
        axStorage.initStorage(this);

        // initViews runs after storage and the repository are set up, because the wizard and
        // helpers it creates use them.
        axRepository.setInstance(this);
        initViews();

        // 6.0 ~ 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // API 23 to 29 need phone state and API 30 and up need phone numbers, in both cases
            // with accounts and storage. When any is missing, view 4 is requested and
            // initFromIntent waits for the permission result.
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isInitialized = true;

            } else {
                isInitialized = false;
                setOrientation(4);
                return;
            }

        }
        // 11.0
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isInitialized = true;

            } else {
                isInitialized = false;
                setOrientation(4);
                return;
            }
        } else {
            isInitialized = true;
        }

        // Only reached with isInitialized set, because each failed check returns above.
        if (isInitialized) {
            initFromIntent();
        }


    }

    // Media and billing are released first. The wizard teardown, host commands 33 and 32 and the
    // key info save happen only when a wizard exists. The static bridges are then cleared
    // unconditionally, and since they are static, this affects every instance.
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // 결제 연결 해제
        if (PurchaseDataSender.useV3) {
            if (cacheManager != null) {
                cacheManager.disconnect();
                cacheManager = null;
            }
        } else {
            if (cacheHelper != null) {
                cacheHelper.unbindService();
                cacheHelper = null;
            }
        }

        if (wizard != null) {
            wizard.deleteLandscapeWizard();
            wizard.deleteWizard();

            wizard = null;
            if (appHost != null) {
                appHost.getController().handleCommand(33, 0);
                appHost.getController().handleCommand(32, 0);
            }

            if (session != null) {
                KeyInfoStore keyInfo = session.getKeyInfoStore();
                if (keyInfo != null) {
                    keyInfo.save();
                }
            }
        }
        // Removes the delayed route, restart and 1003 messages so none fires after destruction,
        // and then drops the handler.
        if (messageHandler != null) {
            messageHandler.removeMessages(msgRouteDefault);
            messageHandler.removeMessages(msgRestart);
            messageHandler.removeMessages(1003);
            messageHandler = null;
        }
        if (pendingMessage != null) {
            pendingMessage.recycle();
            pendingMessage = null;
        }
        connectionManager = null;
        screenBridge = null;
        appHost = null;
        activityBridge = null;
        session = null;
        loginSession = null;
        screenController = null;
        if (mediaController != null) {
            mediaController.destroy();
            mediaController = null;
        }
        overlayPresenter = null;
        prefDefaults = null;
        if (mPushServiceIntent != null) {
            stopService(mPushServiceIntent);
            mPushServiceIntent = null;
        }

    }

    // A long back press opens the main form, or the exit dialog when one is already open, and
    // returns false.
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMainForm();
            return false;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    // Opening the options menu asks the host for view 100. Returning false keeps the menu panel
    // from opening.
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        activityBridge.getHost().setOrientation(100);
        return false;
    }

    // Reads the same URI parameters and push extras as initFromIntent. For a logged-in user they
    // are applied at once, in the same order of precedence as the login-complete step, except that
    // no default screen opens. Otherwise only the URI screen opens, and the push fields are kept
    // for login.
    @Override
    public void onNewIntent(Intent data) {
        if (data == null)
            return;

        Bundle extras;
        Uri uri = data.getData();

        // Socket message
        if (uri != null) {
            mScrNo = uri.getQueryParameter("scrno");
            mTabNo = uri.getQueryParameter("tabno");
            etcData = uri.getQueryParameter("etc");
        }

        // PUSH message
        extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value;
                if (extras.get(key) != null) {
                    value = extras.get(key).toString();
                    if (key.equals("PUSH_SEARCH_KEY")) {
                        mPushSearchKey = value;
                    } else if (key.equals("PUSH_CODE")) {
                        mPushCode = value;
                    } else if (key.equals("PUSH_VIEW")) {
                        mPushView = value;
                    } else if (key.equals("PUSH_VIEW_TAB")) {
                        mPushViewTab = value;
                    } else if (key.equals("PUSH_LINK_URL")) {
                        mPushLinkUrl = value;
                    }

                }
            }
        }

        if (axLogin.sharedService().m_user != null && axLogin.sharedService().m_user.trim().length() > 0) {
            // Only the exact value LOOP triggers an alarm registration.
            if (mPushSearchKey != null && mPushSearchKey.trim().length() > 0 && mPushSearchKey.equals("LOOP")) {
                sendAlarmRegistrationIfReady();
            }

            // 건별 주식 코드가 있다면 주식 전송(주식상세로 이동 및 예약)
            if (mPushCode != null && mPushCode.trim().length() > 0) {
                session.handleRequest(145, 0, mPushCode.trim());
            }
            if (mPushView != null && mPushView.equals("0300")) {
                if (mPushViewTab != null && mPushViewTab.trim().length() > 0) {
                    wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + mPushViewTab, 0, 0);
                }
            }
            // 건별 화면이동
            if (mPushView != null && mPushView.trim().length() > 0) {
                // 건별 화면이동 주식상세 일땐, 주식전송을 해줘야 함.
                if (mPushView.equals("0320")) {// 주식상세 이동
                    wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + mPushCode.trim(), 0, 0);
                }
                // The push view takes priority over scrno. A value that is not a decimal string
                // opens no screen.
                openScreenNo(mPushView);

            } else if (mScrNo != null && mScrNo.length() > 0) {
                if (mTabNo != null && mTabNo.length() > 0) {
                    wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                }
                openScreenNo(mScrNo);
            }
            // 건별 URL CALL
            if (mPushLinkUrl != null && mPushLinkUrl.trim().length() > 0) {
                openPage(mPushLinkUrl);
            }

            // 해당 밸류 값들 초기화
            mScrNo = "";
            mTabNo = "";
            etcData = "";
            mPushSearchKey = "";
            mPushCode = "";
            mPushView = "";
            mPushViewTab = "";
            mPushLinkUrl = "";

        } else {
            // Before login, a URI screen still opens, but the push fields stay set, so event 16 in
            // sendEvent applies them after login.
            if (mScrNo != null && mScrNo.length() > 0) {
                if (mTabNo != null && mTabNo.length() > 0) {
                    wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                }
                openScreenNo(mScrNo);
            }
            // 해당 밸류 값들 초기화
            mScrNo = "";
            mTabNo = "";
            etcData = "";
        }


    }

    // Sends setRts(false). onResume turns it back on unless it returns early to replay a parked
    // message.
    @Override
    public void onPause() {
        super.onPause();

        setRts(false);
    }

    // All four permissions must be granted for initialization to go on, and a single denial
    // finishes the activity. An empty result array, as when the request is interrupted, does
    // nothing.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_APP_PERMISSIONS:
                if (grantResults.length > 0) {
                    boolean check_result = true;
                    // 모든 퍼미션을 허용했는지 체크합니다.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            check_result = false;
                        }
                    }
                    if (check_result) {
                        isInitialized = true;
                        initFromIntent();
                    } else {
                        finish();
                    }
                }
                break;
            case REQUEST_RECORD_AUDIO:
                // Only the first result is checked. requestVoiceSearchAccess asks for RECORD_AUDIO
                // alone.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();

        inForeground = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // inForeground is true only between onRestart and onStop, so a parked message is replayed
        // only when coming back from the stopped state. A first launch or a plain pause and resume
        // never replays it.
        if (inForeground && loginSession != null) {
            // Only codes 2, 23 and 24 are replayed. Any other parked message is recycled without
            // being dispatched.
            if (pendingMessage != null) {
                if (pendingMessage.what == 2
                        || pendingMessage.what == 23
                        || pendingMessage.what == 24) {
                    showProgressDialog();
                    dispatchMessage(pendingMessage);
                    pendingMessage.recycle();
                    pendingMessage = null;
                    return ;
                } else {
                    pendingMessage.recycle();
                    pendingMessage = null;
                }
            }
        }
        // On a normal resume, including the first, the current view is refreshed.
        setRts(true);
        refresh();////////////위즈로 강제 새로고침하여 이전 Form 표시
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        inForeground = false;
    }

    // A positive bar lifts the root view by lowering its top margin that many pixels. Zero or a
    // negative value adds the stored offset back and resets it. Example: 120 then 0 moves the view
    // up 120 and back.
    @Override
    public void moveMainView(int bar) {
        if (bar > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin - bar, params.rightMargin, params.bottomMargin);
            rootView.setLayoutParams(params);
            mLayoutOffset = bar;
        } else if (mLayoutOffset > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + mLayoutOffset, params.rightMargin, params.bottomMargin);
            rootView.setLayoutParams(params);
            mLayoutOffset = 0;
        }
    }

    // The provider's current view id, a decimal string, becomes wizardId before the view is told
    // to refresh. A non-numeric answer makes parseInt throw.
    @Override
    public void refresh() {
        if (screenBridge != null && screenBridge.getProvider() != null) {
            String temp = (String) screenBridge.getProvider().query(ScreenBridge.ACTION_GET_CURRENT_VIEW, 0);
            wizardId = Integer.parseInt(temp);
            wizard.trigger(wizardId, "refresh", "");
        }
    }

    // Returns the application context rather than the activity.
    public Context getAppContext2() {
        return getApplicationContext();
    }

    // Stores the trimmed video and image URLs and the type in pendingItems, then runs host command
    // 22 with them. When setting is true, a confirm dialog comes first. Null URLs stay null in the
    // list.
    @Override
    public void showLandVideoView(String strMessage, String image, boolean type, boolean setting) {
        Logger.debug("main", "showLandViedoView[" + strMessage + "][" + image + "][" + type + "]");

        String strVideoUrl = strMessage;
        String strImageUrl = image;

        if (strVideoUrl != null) {
            strVideoUrl = strVideoUrl.trim();
            Logger.debug("main", "strVideoUrl[" + strVideoUrl + "]");
        }
        if (strImageUrl != null) {
            strImageUrl = strImageUrl.trim();
            Logger.debug("main", "strImageUrl[" + strImageUrl + "]");
        }

        pendingItems.clear();
        pendingItems.add(strVideoUrl);
        pendingItems.add(strImageUrl);
        pendingItems.add(type);
        if (setting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림").setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getAppHost().getController().handleCommand(22, getEventList(MainActivity.this));
                        }
                    }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        } else {
            appHost.getController().handleCommand(22, pendingItems);
        }
    }

    // Returns the voucher billing helper, which is null in useV3 mode.
    @Override
    public VoucherBilling getAppContext() {
        return cacheHelper;
    }

    @Override
    public void setServiceGrade(int mode) {
        mOrientationMode = mode;
    }

    // Session request 8 with value.
    @Override
    public Object getExtra(String value) {
        return session.handleRequest(8, 0, value);
    }

    @Override
    public void attachForm(AxisFormInterface form) {
        formInterface = form;
    }

    // 98 offers an update. Its update button opens the URL from session request 84 and closes the
    // activity, and its other button goes on with login code 50. 99 is the same without the
    // continue button, 100 reports an update error and closes on confirm, and other values do
    // nothing.
    @Override
    public void notifyVersion(int which) {
        switch (which) {
            case 98:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                String url = (String) MainActivity.session.handleRequest(84, 130, "");
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                                restart();
                            }
                        }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.getConnectionManager().getLoginSession().advance();

                        MainActivity.getConnectionManager().getLoginSession().onReceive(50, 0, null);
                    }
                }).setCancelable(false).show();
                break;
            case 99:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        String url = (String) MainActivity.session.handleRequest(84, 130, "");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        restart();
                    }
                }).setCancelable(false).show();
                break;
            case 100:
                AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                builder4.setTitle("알림").setMessage("업데이트 오류입니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        restart();

                    }
                }).setCancelable(false).show();
                break;

        }
    }

    @Override
    public String getPushSearchKey() {
        return (String) session.handleRequest(83, 130, null);
    }

    @Override
    public ArrayList<StockItem> getStockList(int order) {
        return session.getCodeManager().getList(order);
    }

    @Override
    public void setOrientationUse(boolean state) {
    }

    @Override
    public String accessValue(int which, int i, Object strpatch) {
        Logger.debug("connect", "getUserInfo[" + which + "][" + i + "][" + strpatch + "]");
        String string = "";
        // Each code is passed on as the next request code: 81 goes to 82, 82 to 83 and 83 to 84.
        // For example, accessValue(82, 130, null) makes the same request as getPushSearchKey().
        // Any other code returns "".
        switch (which) {
            case 81:
                string = (String) session.handleRequest(82, i, strpatch);
                break;
            case 82:
                string = (String) session.handleRequest(83, i, strpatch);
                break;
            case 83:
                string = (String) session.handleRequest(84, i, strpatch);
                break;

        }
        return string;
    }

    // The window's visible display frame, which leaves out system decorations such as the status
    // bar and, while it is shown, the input method.
    public Rect getVisibleFrame() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    @Override
    public String getHistoryFirstName(int which) {
        return session.getHistoryList().getFirstName(which);
    }

    // Sends order as the event name and value as its argument to the current view.
    @Override
    public void saveOrder(String order, String value) {
        wizard.trigger(wizardId, order, value);
    }

    // arg1 0 locks portrait and 1 locks landscape; any other value leaves the requested
    // orientation as it is.
    @Override
    public void lockOrientation(Message msg) {
        if (msg.arg1 == 0) {
            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (msg.arg1 == 1) {
            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 저장된 PDF 파일을 외부 뷰어로 연다
    @Override
    public void showPdfView(String path) {
        try {
            // path is relative to the tab folder under the external files path.
            File file = new File(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/tab/" + path);
            Uri path2 = Uri.fromFile(file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
            pdfIntent.setDataAndType(path2, "application/pdf");
            startActivity(pdfIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClosing() {
        if (isFinishing() == true)
            return true;
        return false;
    }

    @Override
    public KeyInfoStore getKeyInfoStore() {
        return session.getKeyInfoStore();
    }

    // Same clean-up as the onDropOut button, without a dialog, except that it deletes the User
    // folder under the release data path and leaves deviceKey.txt in place.
    @Override
    public void onWithDraw(String url) {
        if (null != mediaController)
            mediaController.handleIntent(launchIntent);
        deleteRecursively(DeviceIdStore.getReleaseDataPath() + "User");

        if (prefDefaults != null) {
            prefDefaults.resetDefaults(getAppContext2());
        }

        savePreference("AXISANYTIME_PUSH_KEY", "");                    //푸시정보
        savePreference("AXISANYTIME_PUSH_VERSION", "");                    //푸시정보

        restart();
    }

    @Override
    public void requestVoiceSearchAccess() {
        String[] REQUEST_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
        requestPermissions(REQUEST_PERMISSIONS, REQUEST_RECORD_AUDIO);
    }

    // Reads key from the file named key. The empty fallback applies only when no preferences
    // object is returned.
    public String getPreferenceString(String strKey, String defaultValue) {
        SharedPreferences pref;
        String strValue = defaultValue;

        pref = getSharedPreferences(strKey, Context.MODE_PRIVATE);
        if (pref != null) {
            strValue = pref.getString(strKey, defaultValue);
            return strValue;
        }
        return "";
    }

    // Case 2 passes the contents and response code to wizard command 4, and case 4 to command 7;
    // other values do nothing.
    @Override
    public void cancelEvent(int which, String fContents, int fResponseCode) {
        switch (which) {
            case 2:
                if (wizard != null)
                    wizard.navigateAxis(1, 4, fContents, fResponseCode, 0);
                break;
            case 4:
                if (wizard != null)
                    wizard.navigateAxis(1, 7, fContents, fResponseCode, 0);
                break;
        }

    }

    // which selects the kind of lookup, and onPackageRun passes 8.
    @Override
    public StockItem getStockItem(int which, String moid) {
        return session.getCodeManager().getEntry(which, moid);
    }

    // Fixed display text, not read from the package data.
    @Override
    public String getVersion() {
        return "v 1.02.06";
    }


    // Closes the push popup the previous showAnyTimePushDetail opened.
    private void clearPushPopup() {
        if (pushPopupId >= 0 && wizard != null) {
            wizard.closePopup(pushPopupId);
        }
        // The id is reset to -1 even when no wizard exists to close the popup.
        pushPopupId = -1;
    }

    // Marks the downloaded directories as out of date until resetDirVersion runs after login.
    private void setDirectoryOutdated(boolean outdated) {
        axStorage.setValue("RM_DIR_FLAG", outdated ? "1" : "0", false);
    }

    // Opens the screen with the given decimal number; other values are only logged.
    private void openScreenNo(String screenNo) {
        try {
            // Example: 0320 parses to 320 and asks the host for view 320.
            activityBridge.getHost().setOrientation(Integer.parseInt(screenNo));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
