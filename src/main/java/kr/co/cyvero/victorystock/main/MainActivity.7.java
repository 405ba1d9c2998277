package kr.co.cyvero.victorystock.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import axis.anytime.piAxisAnyTime;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.services.login.axLogin;

import c.c.b.e_2;
import d.b.a.a.h.b_2;
import app.billing.BillingManager;
import app.billing.VoucherBilling;
import app.billing2.ConnectionManager;
import app.billing2.LoginSession;
import app.billing2.PurchaseDataSender;
import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import app.overlay.OverlayPresenter;
import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.screen.ScreenBridge;
import app.screen.ScreenController;
import app.session.Session;
import app.settings.KeyInfoStore;
import app.settings.StockItem;
import app.prefs.PrefDefaults;
import app.util.Logger;

import kr.co.cyvero.victorystock.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Many host interfaces are served by one activity, and their bridges are held in static fields
 * that onDestroy clears.
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener,
        ActivityBridge.ActivityHost, ScreenBridge.ScreenHost,
        ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {

    private static final int PERMISSIONS_REQUEST_CODE1 = 1001;
    private static final int PERMISSIONS_REQUEST_CODE2 = 1002;

    private int mLayoutOffset;

    public static Session configure;

    private ViewGroup rootView;

    private static ConnectionManager connectionManager;

    private static ScreenController pushBridge;

    private static PrefDefaults alarmStore;

    private static AxisFormInterface formInterface;

    private int mDialogState;

    private Intent launchIntent;

    private int mOrientationMode;

    private piAxisWizard wizard;

    private ArrayList<Object> pendingItems;

    private boolean isFlagSet;

    private Message pendingMessage;

    /////push 전용 변수 Start /////
    private String mScrNo;
    private String mTabNo;
    private String etcData;

    private String mPushSearchKey;                //푸시정보
    private String mPushCode;                    //건별 주식 코드
    private String mPushView;                    //건별 화면이동
    private String mPushViewTab;                //건별 화면이동 해당Form 의 탭정보
    private String mPushLinkUrl;                //건별 Url
    /////push 전용 변수 End /////

    private String mExtraData;

    private boolean isLoaded;

    private int mStatusBarHeight;

    private boolean isPlaying;

    private VoucherBilling cacheHelper;

    private BillingManager cacheManager;

    private static LoginSession sCloudSession;

    private static OverlayPresenter menuProvider;

    private static ActivityBridge sEventDispatcher;

    private static AppHost dataBridge;

    private boolean isInitialized;

    private static ScreenBridge playerBridge;

    private static MediaController2 cacheStore;

    private MediaPlayer mMediaPlayer;

    private int wizardId;

    private Intent mPushServiceIntent;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler;

    @Override
    public void onAnyTime(Message msg) {
        Logger.debug("jjs", "MainActivity onAnyTime [" + msg.what + "]");
        switch (msg.what) {
            case 1:
                // AnyTime 초기화 완료
                Logger.debug("anytime", "MainActivity-onAnyTime-whatCloudInit");
                reloadData();
                break;

            case 2:
                // PUSH 초기화 완료
                Logger.debug("anytime", "MainActivity-onAnyTime-whatPushInit");
                // The launch intent is applied only after push setup has finished. Codes not
                // listed here, such as 3, are ignored.
                sendDailyAlarmRegistration();
                /***************apply push intent***************/
                if (cacheStore != null)
                    cacheStore.applyIntent(launchIntent);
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
        // While mDialogState is not -1, back only shows the exit dialog. super.onBackPressed is
        // never called, so back never finishes the activity by itself.
        if (mDialogState != -1) {
            showExitDialog();
        } else {

            // When provider query 7 returns null, a message with arg1 0 goes to the dispatcher's
            // host instead of changing forms.
            if (playerBridge != null && playerBridge.getProvider() != null && playerBridge.getProvider().query(7, 0) == null) {
                msg = new Message();
                msg.arg1 = 0;
                sEventDispatcher.getHost().sendMessage(msg);
            } else if (playerBridge != null && playerBridge.getProvider() != null) {
                temp = (String) playerBridge.getProvider().query(5, 0);
                // The main form is shown only when query 5 gives null or "0". Any other value
                // leaves back with no effect.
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
        // Orientations other than portrait and landscape change no screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* Config.ORIENTATION_PORTRAIT 세로 */
            changeScreen(3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /* Config.ORIENTATION_LANDSCAPE 가로 */
            changeScreen(4);
        }

        // The configuration is passed on only when b_2.v() returns non-null.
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

        axRepository.setInstance(this);
        initViews();

        // 6.0 ~ 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // On Android 6.0 through 10 the app needs all four of these runtime permissions before
            // it starts. Any one missing stops onCreate here.
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isInitialized = true;

            } else {
                isInitialized = false;
                // Without the permissions, initFromIntent is not run here. It runs later only from
                // onRequestPermissionsResult, and only when every result under request code 1001
                // is granted.
                setOrientation(4);
                return;
            }

        }
        // 11.0
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later READ_PHONE_NUMBERS takes the place of READ_PHONE_STATE. The
            // other three permissions are the same as on older versions.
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
            // Below Android 6.0 there are no runtime permissions, so startup goes on at once.
            isInitialized = true;
        }

        if (isInitialized) {
            initFromIntent();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reload();
        // 결제 연결 해제
        if (PurchaseDataSender.useV3) {
            // Only the billing connection chosen by PurchaseDataSender.useV3 is torn down. The
            // other one is left as it is.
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

        // The landscape wizard is deleted before the main one. Controller codes 33 and 32 and the
        // telemetry save run only when a wizard existed.
        if (wizard != null) {
            wizard.deleteLandscapeWizard();
            wizard.deleteWizard();

            wizard = null;
            if (dataBridge != null) {
                dataBridge.getController().send(33, 0);
                dataBridge.getController().send(32, 0);
            }

            if (configure != null) {
                KeyInfoStore keyInfo = configure.getTelemetry();
                if (keyInfo != null) {
                    keyInfo.save();
                }
            }
        }
        if (messageHandler != null) {
            // Queued messages are removed before the handler is dropped, so none of them reach
            // this activity after it is destroyed.
            messageHandler.removeMessages(1001);
            messageHandler.removeMessages(1002);
            messageHandler.removeMessages(1003);
            messageHandler = null;
        }
        if (pendingMessage != null) {
            pendingMessage.recycle();
            pendingMessage = null;
        }
        // These statics outlive the instance. Clearing them stops a destroyed activity's objects
        // from being reached through them.
        connectionManager = null;
        playerBridge = null;
        dataBridge = null;
        sEventDispatcher = null;
        configure = null;
        sCloudSession = null;
        pushBridge = null;
        if (cacheStore != null) {
            cacheStore.destroy();
            cacheStore = null;
        }
        menuProvider = null;
        alarmStore = null;
        if (mPushServiceIntent != null) {
            stopService(mPushServiceIntent);
            mPushServiceIntent = null;
        }

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMainForm();
            // A long press on back always jumps to the main form.
            return false;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false stops the options menu from opening. The menu key instead forwards 100
        // to setOrientation.
        sEventDispatcher.getHost().setOrientation(100);
        return false;
    }

    @Override
    public void onNewIntent(Intent data) {
        if (data == null)
            return;

        Bundle extras;
        Uri uri = data.getData();

        // Socket message
        if (uri != null) {
            // Link query parameters scrno, tabno and etc are read here. A missing parameter sets
            // the field to null.
            mScrNo = uri.getQueryParameter("scrno");
            mTabNo = uri.getQueryParameter("tabno");
            etcData = uri.getQueryParameter("etc");
        }

        // PUSH message
        extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value;
                // Extras with a null value are skipped. Every other value is stored as its
                // toString() form, and keys not listed are ignored.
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

        // Push extras are acted on only while a non-blank user is logged in. The handled fields
        // are then blanked so a later intent does not replay them.
        if (axLogin.sharedService().m_user != null && axLogin.sharedService().m_user.trim().length() > 0) {
            if (mPushSearchKey != null && mPushSearchKey.trim().length() > 0 && mPushSearchKey.equals("LOOP")) {
                sendAlarmRegistrationIfReady();
            }

            // 건별 주식 코드가 있다면 주식 전송(주식상세로 이동 및 예약)
            if (mPushCode != null && mPushCode.trim().length() > 0) {
                configure.handleRequest(145, 0, mPushCode.trim());
            }
            // View "0300" sets the tab before the screen change below, so the form opens on that
            // tab.
            if (mPushView != null && mPushView.equals("0300")) {
                if (mPushViewTab != null && mPushViewTab.trim().length() > 0) {
                    wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + mPushViewTab, 0, 0);
                }
            }
            // 건별 화면이동
            if (mPushView != null && mPushView.trim().length() > 0) {
                // 건별 화면이동 주식상세 일땐, 주식전송을 해줘야 함.
                if (mPushView.equals("0320")) {// 주식상세 이동
                    // Stock detail needs the code sent first. mPushCode is trimmed here the same
                    // way as in handleRequest above.
                    wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + mPushCode.trim(), 0, 0);
                }
                // The push view takes priority over scrno. Either value must be a decimal string,
                // or Integer.parseInt throws NumberFormatException.
                sEventDispatcher.getHost().setOrientation(Integer.parseInt(mPushView));

            } else if (mScrNo != null && mScrNo.length() > 0) {
                if (mTabNo != null && mTabNo.length() > 0) {
                    // Parameters are passed as "KEY<tab>value", with a tab character between name
                    // and value.
                    wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                }
                sEventDispatcher.getHost().setOrientation(Integer.parseInt(mScrNo));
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
            // Without a login only the screen link is handled. The push fields keep their values,
            // and a later intent applies them once a user is logged in.
            if (mScrNo != null && mScrNo.length() > 0) {
                if (mTabNo != null && mTabNo.length() > 0) {
                    wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                }
                sEventDispatcher.getHost().setOrientation(Integer.parseInt(mScrNo));
            }
            // 해당 밸류 값들 초기화
            mScrNo = "";
            mTabNo = "";
            etcData = "";
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        setRts(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE1:
                // An empty result, as from an interrupted request, neither starts the app nor
                // finishes it.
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
                        // Denying even one permission closes the activity.
                        finish();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_CODE2:
                // Only the first result is checked. requestAudioPermission asks for RECORD_AUDIO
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

        isFlagSet = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // isFlagSet is true only between onRestart and onStop, so a parked message is replayed
        // only when coming back from the stopped state. A first launch or a plain pause and resume
        // never replays it.
        if (isFlagSet && sCloudSession != null) {
            if (pendingMessage != null) {
                // Only messages with what 2, 23 or 24 are replayed. The early return then skips
                // setRts(true) and refresh() for this resume.
                if (pendingMessage.what == 2
                        || pendingMessage.what == 23
                        || pendingMessage.what == 24) {
                    showProgressDialog();
                    // The message is recycled right after dispatch, so nothing may keep a
                    // reference to it.
                    dispatchMessage(pendingMessage);
                    pendingMessage.recycle();
                    pendingMessage = null;
                    return ;
                } else {
                    // Any other parked message is dropped without being handled.
                    pendingMessage.recycle();
                    pendingMessage = null;
                }
            }
        }
        // This pairs with setRts(false) in onPause.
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

        isFlagSet = false;
    }

    @Override
    public void setStatus(int bar) {
        // A positive bar moves the root view up by that amount and remembers it. For example, top
        // margin 0 and bar 60 gives -60, and a later call with 0 puts it back to 0.
        if (bar > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin - bar, params.rightMargin, params.bottomMargin);
            rootView.setLayoutParams(params);
            mLayoutOffset = bar;
        } else if (mLayoutOffset > 0) {
            // Only the last bar stored in mLayoutOffset is added back. A non-positive call with
            // nothing stored does nothing.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + mLayoutOffset, params.rightMargin, params.bottomMargin);
            rootView.setLayoutParams(params);
            mLayoutOffset = 0;
        }
    }

    @Override
    public void refresh() {
        if (playerBridge != null && playerBridge.getProvider() != null) {
            String temp = (String) playerBridge.getProvider().query(8, 0);
            // Query 8 must return a decimal string. The parsed id is kept for saveOrder.
            wizardId = Integer.parseInt(temp);
            wizard.trigger(wizardId, "refresh", "");
        }
    }

    public Context getAppContext2() {
        return getApplicationContext();
    }

    @Override
    public void showMessage(String strMessage, String image, boolean type, boolean setting) {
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

        // The list is rebuilt on every call in the order video URL, image URL, type flag. Only the
        // latest request is held.
        pendingItems.clear();
        pendingItems.add(strVideoUrl);
        pendingItems.add(strImageUrl);
        pendingItems.add(type);
        // When setting is true the user must confirm mobile data charges first. Choosing "중지" just
        // closes the dialog and sends nothing.
        if (setting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림").setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getPushManager().getController().send(22, getEventList(MainActivity.this));
                        }
                    }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        } else {
            dataBridge.getController().send(22, pendingItems);
        }
    }

    @Override
    public VoucherBilling getBillingHelper() {
        return cacheHelper;
    }

    @Override
    public void setOrientationMode(int mode) {
        mOrientationMode = mode;
    }

    @Override
    public Object getExtra(String value) {
        return configure.handleRequest(8, 0, value);
    }

    @Override
    public void attachForm(AxisFormInterface form) {
        formInterface = form;
    }

    @Override
    public void showUpdateDialog(int which) {
        switch (which) {
            // 98 is an optional update. "확인" resets the client and requests 50 instead of opening
            // the store page.
            case 98:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                String url = (String) MainActivity.configure.handleRequest(84, 130, "");
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                                restart();
                            }
                        }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.getFormBridge().getClient().reset();

                        MainActivity.getFormBridge().getClient().request(50, 0, null);
                    }
                }).setCancelable(false).show();
                break;
            // 99 offers only the update button and cannot be cancelled.
            case 99:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        String url = (String) MainActivity.configure.handleRequest(84, 130, "");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        restart();
                    }
                }).setCancelable(false).show();
                break;
            // 100 reports an update error and then restarts. Any other value shows nothing.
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
        return (String) configure.handleRequest(83, 130, null);
    }

    @Override
    public ArrayList<StockItem> getOrderList(int order) {
        return configure.getProgressDialog().getItems(order);
    }

    @Override
    public void setLoading(boolean state) {
    }

    @Override
    public String getUserInfo(int which, int i, Object strpatch) {
        Logger.debug("connect", "getUserInfo[" + which + "][" + i + "][" + strpatch + "]");
        String string = "";
        // Each code is passed on as the next request code: 81 goes to 82, 82 to 83 and 83 to 84.
        // For example, getUserInfo(82, 130, null) makes the same request as getPushSearchKey().
        // Any other code returns "".
        switch (which) {
            case 81:
                string = (String) configure.handleRequest(82, i, strpatch);
                break;
            case 82:
                string = (String) configure.handleRequest(83, i, strpatch);
                break;
            case 83:
                string = (String) configure.handleRequest(84, i, strpatch);
                break;

        }
        return string;
    }

    public Rect getVisibleFrame() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    @Override
    public String getTabName(int which) {
        return configure.getEventBridge().getName(which);
    }

    @Override
    public void saveOrder(String order, String value) {
        // Uses the id last set by refresh(). Before any refresh it is 0.
        wizard.trigger(wizardId, order, value);
    }

    @Override
    public void sendMessage(Message msg) {
        // arg1 0 locks portrait and 1 locks landscape. Any other value leaves the orientation
        // unchanged.
        if (msg.arg1 == 0) {
            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (msg.arg1 == 1) {
            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 저장된 PDF 파일을 외부 뷰어로 연다
    @Override
    public void setTitle2(String path) {
        try {
            // path is relative to the "tab" folder under the external files path.
            File file = new File(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/tab/" + path);
            Uri path2 = Uri.fromFile(file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
            pdfIntent.setDataAndType(path2, "application/pdf");
            startActivity(pdfIntent);

        } catch (Exception e) {
            // Any failure, such as no app that can show PDFs, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDebug() {
        // Returns true only while the activity is finishing.
        if (isFinishing() == true)
            return true;
        return false;
    }

    @Override
    public KeyInfoStore getInventory() {
        return configure.getTelemetry();
    }

    @Override
    public void setLink(String url) {
        if (null != cacheStore)
            cacheStore.removeIntent(launchIntent);
        // Stored user data and push settings are cleared first. The restart below then starts from
        // that cleared state.
        clearUserPath(DeviceIdStore.getReleaseDataPath() + "User");

        if (alarmStore != null) {
            alarmStore.reset(getAppContext2());
        }

        savePreference("AXISANYTIME_PUSH_KEY", "");                    //푸시정보
        savePreference("AXISANYTIME_PUSH_VERSION", "");                    //푸시정보

        restart();
    }

    @Override
    public void requestAudioPermission() {
        String[] REQUEST_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
        requestPermissions(REQUEST_PERMISSIONS, PERMISSIONS_REQUEST_CODE2);
    }

    public String getPreferenceString(String strKey, String defaultValue) {
        SharedPreferences pref;
        String strValue = defaultValue;

        // strKey names both the preference file and the key inside it. A missing key gives
        // defaultValue.
        pref = getSharedPreferences(strKey, Context.MODE_PRIVATE);
        if (pref != null) {
            strValue = pref.getString(strKey, defaultValue);
            return strValue;
        }
        return "";
    }

    @Override
    public void onTransactionResult(int which, String fContents, int fResponseCode) {
        // Only results 2 and 4 are passed on. They are dropped when no wizard exists, as after
        // onDestroy.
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

    @Override
    public StockItem getPurchase(int which, String moid) {
        return configure.getProgressDialog().findItem(which, moid);
    }

    @Override
    public String getVersion() {
        return "v 1.02.06";
    }

}
