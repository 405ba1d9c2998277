package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;

import axis.anytime.piAxisAnyTime;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.services.login.axLogin;

import c.c.b.e_2;

import app.billing.BillingManager;
import app.billing.VoucherBilling;
import app.billing2.ConnectionManager;
import app.billing2.PurchaseDataSender;
import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import app.prefs.PrefDefaults;
import app.screen.ScreenBridge;
import app.session.Session;
import app.util.Logger;
import app.util.ProgressDialog;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost, ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {
    private static ConnectionManager connectionManager;
    private static AppHost dataBridge;
    private static ActivityBridge screenBridge;
    private static AxisFormInterface formInterface;
    public static Session configure;
    private static MediaController2 cacheStore;
    private static PrefDefaults alarmStore;
    private Intent launchIntent;
    private piAxisWizard wizard;
    private int wizardId;
    private ProgressDialog progressDialog;
    private int dialogCount;
    private AlertDialog dialog;
    private boolean statusFlag;
    private Message pendingMessage;
    private String mPushSearchKey;
    private String mPushCode;
    private String mPushView;
    private String mPushViewTab;
    private String mPushLinkUrl;
    private String mScrNo;
    private String mTabNo;
    private String etcData;
    private String callerId;
    private VoucherBilling cacheHelper;
    private BillingManager cacheManager;
    private String currentUrl;
    private PurchaseDataSender dataReceiver;
    private int mDialogState;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler;

    @Override
    public Object getRequestValue(int id) {
        // Ids not listed return null.
        switch (id) {
            case 18:
                return (String) configure.handleRequest(16, 0, "");
            case 17:
                return this;
            case 36:
                return this.getPackageName();
            default:
                return null;
        }
    }

    public void showMainForm()
    {
        // -1 means no main form has been created yet. The new view id is stored in mDialogState,
        // so any later call shows the exit dialog instead.
        if( mDialogState == -1 )
        {
            Rect rt = viewRect(3);
            mDialogState = wizard.createView(rt);
            wizard.attachForm(mDialogState, "TM170003", 1);
        }
        else
        {
            showExitDialog();
        }
    }

    @Override
    public void finish2 ()
    {
        Logger.debug("main", "onCreateKeyComplete");
        // Request 54 is sent once key creation completes.
        connectionManager.getController().request(54,0,null);
    }

    @Override
    public void sendRawData ( byte[] obj)
    {
        dataReceiver.parseResponse(obj);
    }

    @Override
    public void reload ()
    {
        NotificationManager ntfyMngr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 1111.
        ntfyMngr.cancel(1111);
    }

    @Override
    public boolean isLoggedIn ()
    {
        // Logged in only when handler request 25 returns exactly 1.
        return dataBridge.getHandler().handle(25, 0) == 1;
    }

    //getLanguage
    @Override
    public String getLanguage ()
    {
        return callerId;
    }

    @Override
    public void resetState ()
    {
        // FormClose runs only when both the form interface and its inner form are present.
        if (formInterface != null && formInterface.m_FormInterface != null)
        {
            formInterface.m_FormInterface.runScript("FormClose", "");
        }
    }

    @Override
    public void cancelPending ()
    {
        // isIgnoringBatteryOptimizations exists only from API 23. The settings screen is opened
        // only while the app is still under battery optimization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 배터리 최적화 안되어있으면 설정으로 이동
            PowerManager pm = (PowerManager ) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
            {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                i.setData(Uri.parse("package:" + getPackageName()));
                // Request 1234 has no branch in onActivityResult.
                startActivityForResult(i, 1234);
            }
        }
    }

    //setRts
    public void setRts ( boolean flag)
    {
        Logger.debug("main", "setRts " + flag);
        if (wizard != null)
        {
            // The flag is passed to navigateAxis as 1 or 0 in the last argument. Nothing is sent
            // while wizard is null.
            if (flag) wizard.navigateAxis(2, 11, null, 0, 1);
            else wizard.navigateAxis(2, 11, null, 0, 0);
        }
    }

    @Override
    public String getPushCode()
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
                    // Column 1 of the ringtone cursor is read as the title.
                    String titles = cursor.getString(1);
                    // Titles are joined with newlines, for example "A" and "B" give "A\nB". The
                    // result is empty when the cursor is null or has no rows.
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

    public void savePreference(String key, String value)
    {
        // The key names both the preferences file and the entry in it, so each key lives in its
        // own file. commit() writes synchronously.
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

    @Override
    public void hideKeyboard()
    {
        String receive = PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV");
        try
        {
            JSONObject jsonObject = new JSONObject();
            // "R" with the current receive flag is sent as request type 3.
            jsonObject.put("registrationInGubn", "R");
            jsonObject.put("receive", receive);

            sendToServer(3, jsonObject.toString(), "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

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
                // Steps run in order: the launch intent is handed to the cache store, then the
                // device key and user data are deleted and alarm defaults cleared. The push key
                // and version are blanked before the restart.
                if (MainActivity.getCacheStore() != null)
                {
                    MainActivity.getCacheStore().handleIntent(MainActivity.getLaunchIntent(MainActivity.this));
                }
                MainActivity.deletePath(MainActivity.this, DeviceIdStore.getRootPath() + "/deviceKey.txt");
                MainActivity.deletePath(MainActivity.this, DeviceIdStore.getDataPath(MainActivity.this.getAppContext2()) + "/User");
                if (MainActivity.getAlarmStore() != null)
                {
                    MainActivity.getAlarmStore().clearDefaults(MainActivity.this.getAppContext2());
                }
                MainActivity.this.savePreference("AXISANYTIME_PUSH_KEY", "");
                MainActivity.this.savePreference("AXISANYTIME_PUSH_VERSION", "");
                MainActivity.this.restart();
            }
        }).setCancelable(false).show();
    }

    @Override
    public void navigate ( String url)
    {
        currentUrl = url;

        // The first call for either billing path only creates the billing object and buys nothing.
        // A purchase starts on a later call once the instance exists, but currentUrl is updated
        // every time.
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

    @Override
    public void onConnectEvent ( int event, String ip, int port, Message msg)
    {
        Logger.debug("connect", "connect[" + event + "][" + ip + "][" + port + "]");

        switch (event)
        {
            case 1:
            {
                Logger.debug("connect", "connect-cn_LOGINAXIS");
                if (wizard != null)
                {
                    // Progress steps "0" to "7" are triggered in login order: axis login, version,
                    // asset login, key check, login, cloud, push and complete.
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
                    // The asset settings are sent before the connect call that uses them.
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
                    // The logon tag is set before the connect call made with the same port.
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
                if(alarmStore != null)
                {
                    alarmStore.loadDefaults(getAppContext2());
                }
                // The controller is started before request 50 is sent on it.
                connectionManager.getController().start();
                connectionManager.getController().request(50,0,null);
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

                    String registInit = "N";
                    // registrationInit is "Y" only when both the stored push key and version are
                    // non-blank. onDropOut blanks both, so the next registration after a drop-out
                    // is sent as "N".
                    if(registKey != null && registKey.trim().length() > 0 && registVer != null && registVer.trim().length() > 0)
                        registInit = "Y";

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ip", ip);
                    jsonObject.put("port", port);
                    jsonObject.put("registrationInGubn", "R");
                    jsonObject.put("registrationID", registKey);
                    jsonObject.put("userID", axLogin.sharedService().m_user);
                    jsonObject.put("uniqueUserID", configure.handleRequest(117, 0, null));
                    jsonObject.put("deviceID", configure.handleRequest(115, 0, null));
                    jsonObject.put("osGubn", "A");
                    jsonObject.put("deviceGubn", "P");
                    jsonObject.put("receive", receive);
                    jsonObject.put("registrationInit", registInit);
                    jsonObject.put("registrationAlways", "Y");

                    // Kept in a field so onDropOut can pass the same intent to the cache store
                    // again after the user leaves.
                    launchIntent = new Intent();
                    launchIntent.putExtra("ip", ip);
                    launchIntent.putExtra("port", Integer.toString(port));
                    launchIntent.putExtra("userID", axLogin.sharedService().m_user);
                    launchIntent.putExtra("uniqueUserID", getAppVersion());

                    if(cacheStore != null)
                        cacheStore.handleIntent(launchIntent);

                    sendToServer(2, jsonObject.toString(), "");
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
                configure.setup();
                finishActivity();
                PrefDefaults.putValue(getAppContext2(), "LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
                PrefDefaults.putValue(getAppContext2(), "LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());

                navigateHome();

                if( mPushSearchKey != null && mPushSearchKey.trim().length() > 0)
                {

                }

                if( mPushCode != null && mPushCode.trim().length() > 0 )
                    configure.handleRequest(145, 0, mPushCode.trim());

                // For view "0300" only the tab is preset; the screen itself is opened by the
                // mPushView branch below.
                if( mPushView != null && mPushView.equals("0300") )
                {
                    if( mPushViewTab != null && mPushViewTab.trim().length() > 0 )
                    {
                        wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + mPushViewTab, 0, 0);
                    }
                }

                // A push view takes precedence over mScrNo and mTabNo. Screen 200 is used only
                // when neither is set, and both values must parse as integers.
                if( mPushView != null && mPushView.trim().length() > 0 )
                {
                    if( mPushView.equals("0320") )
                    {
                        wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + mPushCode.trim(), 0, 0);
                    }

                    screenBridge.getHost().showScreen(Integer.parseInt(mPushView));
                }
                else
                {
                    if( mScrNo != null && mScrNo.length() > 0 )
                    {
                        if( mTabNo != null && mTabNo.length() > 0 )
                        {
                            wizard.navigateAxis(2, 9, "FORCE_TAB\t" + mTabNo, 0, 0);
                        }
                        screenBridge.getHost().showScreen(Integer.parseInt(mScrNo));
                    }
                    else
                    {
                        screenBridge.getHost().showScreen(200);
                    }
                }

                if( mPushLinkUrl != null && mPushLinkUrl.trim().length() > 0 )
                {
                    openPage(mPushLinkUrl);
                }

                // Push and screen targets are consumed once and then cleared, so a later
                // cn_COMPLETE does not reopen the same screen.
                mScrNo = "";
                mTabNo = "";
                etcData = "";
                mPushSearchKey = "";
                mPushCode = "";
                mPushView = "";
                mPushViewTab = "";
                mPushLinkUrl = "";

                resetRemoteDirVersion();
            }
            break;

            case 17:
            {
                Logger.debug("connect", "connect-cn_RECOMPLETE");
                hideDialogIfIdle();
                // After a reconnect, message 0 is routed and the screen refreshed once any idle
                // dialog is hidden.
                routeMessage(0, null);
                refresh();
            }
            break;

            case 18:
            {
                Logger.debug("connect", "connect-cn_CONNECTDIALOG");
                hideDialogIfIdle();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("알림");
                builder.setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.");

                builder.setPositiveButton("재접속", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Request 52 asks the controller to reconnect. "종료" restarts instead, and
                        // the dialog cannot be cancelled, so one of the two must be chosen.
                        connectionManager.getController().request(52, 0, null);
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
                // Cases 21, 23 and 24 post to the UI thread before building their dialogs, and
                // each of these dialogs ends in restart().
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("알림");
                        // For this event the ip argument holds the message text, not an address.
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

                // The ip argument carries the notice payload here, split on commas; at least three
                // fields are required or indexing throws. For "u,12,3" the URL is "u" and the
                // sequence key is "123".
                String[] buf = ip.split(",");
                String curUrl = buf[0];
                String curSeqn = buf[1] + buf[2];

                // The popup is skipped only when the URL and sequence both match the stored ones
                // and the stored no-today flag is "1"; any change in URL or sequence shows it
                // again.
                if(beforeurl != null && beforeurl.equals(curUrl) && beforeSeqn != null && beforeSeqn.equals(curSeqn))
                {
                    if(notoday != null && notoday.equals("1"))
                        return;
                }

                Rect rt = viewRect(3);
                // The notice view is attached before its URL is set, since the trigger needs the
                // new view id.
                int id = attachView("TM150001", rt, -2);
                wizard.trigger(id, "setURL", ip);
                Logger.debug("connect", "noticepopup=" + id + "," + ip);
            }
            break;

            case 22 :
            {
                Logger.debug("connect", "connect-cn_CONNECT1SEC");
                // Routes message 153 when this connect event arrives.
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

                                if(hasValue("kr.co.cyvero.StockWin_hana"))
                                    getUserInfoManager().getHost().showDialog("kr.co.cyvero.StockWin_hana", null, false);
                                else
                                    getUserInfoManager().getHost().showDialog("kr.co.cyvero.StockWin_hana", null, false);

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
        // messageHandler must be assigned before this is called; the message is identified by what
        // = 1004 and carries the text as obj.
        Message message = new Message();
        message.what = 1004;
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    public void showNetworkErrorDialog()
    {
        // The previous dialog is dismissed first so the field only ever refers to the dialog
        // currently shown.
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
            // dialogCount rises only when the dialog is actually shown. Showing is skipped while
            // the activity is finishing, because a window cannot be added to a finishing activity.
            if (!shownDialog.isShowing() && !isFinishing())
            {
                dialogCount++;
                progressDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result without data returns here, including cancelled requests and the
        // battery-optimization request 1234.
        if (data == null) {
            return;
        }

        //음성인식 처리
        if ((requestCode == dataBridge.getHandler().handle(20,0) && resultCode == RESULT_OK))
        {
            ArrayList<String> voiceResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if ((voiceResult != null) && (voiceResult.size() > 0))
            {
                String speechValue = voiceResult.get(0);
                speechValue = speechValue.replaceAll(" ", "");

                String convedVal = configure.resolveValue(speechValue);
                if ((convedVal != null) && (convedVal.length() > 0)) dataBridge.getHandler().handle(21,convedVal);
                else dataBridge.getHandler().handle(21,speechValue);
            }
        }

        //결제 처리 결과
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The purchase result reaches super only when the billing helper exists and does not
            // handle it itself.
            if (data == null) return;
            if (cacheHelper == null) return;
            if (cacheHelper.getBillingHelper() == null) return;

            if (!cacheHelper.getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
