package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.WindowManager;

import axis.anytime.piAxisAnyTime;
import axis.common.AxisColor;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import c.c.b.e_2;

import app.billing.BillingManager;
import app.billing2.ConnectionManager;
import app.billing2.PurchaseDataSender;
import app.bridge.ActivityBridge;
import app.bridge.ActivityBridge.ActivityHost;
import app.bridge.DeviceIdStore;
import app.media.playback.AppHost.ConnectionListener;
import app.prefs.PrefDefaults;
import app.screen.ScreenBridge.ScreenHost;
import app.session.Session;
import app.util.Logger;
import app.util.ProgressDialog;
import app.billing2.ConnectionManager.TransactionListener;
import java.util.ArrayList;

@SuppressLint({ "UseSparseArrays", "NewApi" })
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, ActivityHost, ScreenHost, TransactionListener, ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {

    private PurchaseDataSender dataReceiver;
    private piAxisWizard wizard;     
    private boolean isInitialized;
    public static Session configure;
    private BillingManager cacheManager;
    private MediaPlayer mMediaPlayer;
    private ViewGroup rootView;
    private ProgressDialog progressDialog;
    private String currentUrl;
    private String callerId;
    private AlertDialog dialog;
    private static ConnectionManager connectionManager;
    private int mOrientationMode;
    
    private ArrayList<Object> pendingItems;
    
	@SuppressLint("HandlerLeak")
    public Handler messageHandler;
    
    @Override
    public void selectTab(int position) {
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneManager.getCursor();
            // The cursor is loaded first because getRingtoneUri reads from it. The index is
            // zero-based, so position 1 plays the first notification sound.
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(position - 1);
            // Stop the previous sound so that only one plays at a time.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer = null;
            }
            // If create fails, the calls below throw, and the catch keeps selectTab from ever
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
    public void openUrl(String url)
    {
        // This only records the URL in callerId. Nothing is opened here.
        callerId = url;
    }
    
    @Override
    public void openPage(String url) {
        // If no app can handle the URL, the failure is ignored silently.
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
        catch (ActivityNotFoundException e) {
        }
    }
    
    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }
    
    @Override
    public String getAppVersion() {
        return (String)configure.handleRequest(117, 0, null);
    }
    
    @Override
    public void restart() {
        // Storage is saved and keep-screen-on is cleared only once initialised with a wizard.
        // finish() runs either way.
        if (isInitialized && wizard != null) {
            axStorage.saveStorage();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        finish();
    }
    
    @Override
    public int attachView(final String path, final Rect bounds, final int viewType) {
        // Returns -1 without a wizard or with an empty path. closeView ignores negative ids.
        if (wizard == null || path.length() < 1) {
            return -1;
        }
        final int layerId = this.getPrefixType(path);
        return wizard.createPopup(1, -2, layerId, path, bounds);
    }
    
    public void handleServerCommand(final String serverCommand) {
        if (serverCommand == null || serverCommand.trim().length() < 1)
        {
            return;
        }
        // A server command is tab-separated: field 0 is the kind and field 1 the text, and both
        // must be non-blank or the command is dropped. Fields 2 and 3 are optional and become ""
        // when absent.
        String[] parsedParts = serverCommand.split("\t");
        if (parsedParts == null || parsedParts.length < 2)
        {
            return;
        }
        String k = parsedParts[0];
        if (k == null || k.trim().length() < 1)
        {
            return;
        }
        String reason = parsedParts[1];
        if (reason == null || reason.trim().length() < 1)
        {
            return;
        }
        String s3 = "";
        if (parsedParts.length >= 3) {
            s3 = parsedParts[2].trim();
        }
        String s4 = "";
        if (parsedParts.length >= 4) {
            s4 = parsedParts[3].trim();
        }
        // "WOUT" shows a dialog that cannot be cancelled, so the user can only leave through its
        // button, which restarts. "WMSG" opens a popup and passes it the text, key and time. Any
        // other kind is ignored.
        if (k.trim().equals("WOUT")) {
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
        else if (k.trim().equals("WMSG")) {
            final int popupID = attachView("TM170004", viewRect(3), -2);
            wizard.trigger(popupID, "setMessage", reason);
            wizard.trigger(popupID, "setKey", s3);
            wizard.trigger(popupID, "setTime", s4);
        }
    }

    @Override
	public String buildQuery(String key, String defaultValue) {
        // The preferences file name and the key are the same string. "0", not the default, is
        // returned when no preferences object comes back.
        SharedPreferences prefs = getSharedPreferences(key, Context.MODE_PRIVATE);
        if (prefs != null) {
            String value = prefs.getString(key, defaultValue);
            return value;
        }
        return "0";
	}
    
    public void loadPalette() {
		AxisColor.loadPalette(getAppContext2(), DeviceIdStore.getRelativeFilesPath(getAppContext2()), "PALETTE.INI", "White");
    }

    @Override
    public void handleIntent(Intent intent) {
    	startActivity(intent);
    }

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

    @Override
    public void setOrientation(int orientation) {
    	// 600 is forwarded only when mOrientationMode is 2. Otherwise a popup opens instead and no
    	// message is sent. Other values are posted as message 10 with the value in arg1, so the
    	// work runs on the handler's thread.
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


    @Override
    public void finishActivity() {
        final String alwaysOn = PrefDefaults.getValue(getAppContext2(), "SETTING", "SETTING_ALWAYS_ON");
        Logger.debug("main", "onSettingAlwaysOn[" + alwaysOn + "]");
        System.out.println("onSettingAlwaysOn[" + alwaysOn + "]");
        // Only "Y" keeps the screen on. Any other value clears the flag.
        if (alwaysOn.equals("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean handleWizard(final piAxisWizard wizard) {
        // The field wizard is sent, not the argument.
        if (PurchaseDataSender.useV3) {
            return dataReceiver.sendPurchaseDataListV3(this.wizard);
        }
        return dataReceiver.sendPurchaseData(this.wizard);
    }

    public void routeMessage(int what, Message message) {
        // The dialog is hidden on every path. 1, 2, 23 and 24 forward the message with code 51. 22
        // sends 53 and posts 1001 after 5 s. Any other positive value does the same after 1 s.
        // Zero or less only hides the dialog.
        if (what == 2 || what == 23 || what == 1 || what == 24) {
            hideDialogIfIdle();
            connectionManager.getDispatcher().dispatch(51, 0, message);
            return;
        }
        if (what == 22) {
            hideDialogIfIdle();
            connectionManager.getDispatcher().dispatch(53, 0, null);
            this.messageHandler.sendEmptyMessageDelayed(1001, 5000L);
            return;
        }
        if (what > 0) {
            hideDialogIfIdle();
            connectionManager.getDispatcher().dispatch(53, 0, null);
            this.messageHandler.sendEmptyMessageDelayed(1001, 1000L);
            return;
        }
        hideDialogIfIdle();
    }
    
    public void refreshScreen(final String s) {
        if (PurchaseDataSender.useV3) {
            dataReceiver.sendPurchaseDataListV3(wizard);
            return;
        }
        dataReceiver.sendPurchaseData(wizard);
    }
    
    @Override
    public void showLoading() {
    	String alram = PrefDefaults.getValue(getAppContext2(), "ALRAM", "ALRAM_RECV");
    	
    	// The prompt appears whenever ALRAM_RECV is missing or not "Y".
    	if(null == alram || false == alram.equals("Y")) {
    		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("알림");
			builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
		
			builder.setPositiveButton("변경하기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 설정으로 이동.
					MainActivity.getUserInfoManager().getHost().setOrientation(1600);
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

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("종료하시겠습니까?").setPositiveButton("홈화면",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Close the popup at the stored retry count, then reset the count to -1 before
                // switching with 200.
                getWizard(MainActivity.this).closePopup(getRetryCount(MainActivity.this));
                MainActivity.setRetryCount(MainActivity.this, -1);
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
}
