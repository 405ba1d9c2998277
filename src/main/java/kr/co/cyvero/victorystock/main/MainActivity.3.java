package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;

import c.c.b.e_2;

import app.billing.BillingManager;
import app.billing.VoucherBilling;
import app.billing2.ConnectionManager;
import app.billing2.LoginSession;
import app.billing2.PurchaseDataSender;
import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.media.playback.AnalyticsTracker;
import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import app.overlay.OverlayPresenter;
import app.prefs.PrefDefaults;
import app.screen.ScreenBridge;
import app.screen.ScreenController;
import app.session.Session;
import app.settings.StockItem;
import app.util.Logger;
import app.util.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers live in static fields so other classes can reach them through the static getters.
 * They stay null until initializeHelpers runs and are replaced whenever it runs again.
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost, ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener {
	private static ConnectionManager connectionManager;
	private static ScreenBridge playerBridge;
	private static AppHost dataBridge;
	private static ActivityBridge sEventDispatcher;
	private static AxisFormInterface formInterface;
	public static Session configure;
	private static LoginSession sCloudSession;
	private static ScreenController pushBridge;
	private static MediaController2 cacheStore;
	private static OverlayPresenter menuProvider;
	private static PrefDefaults alarmStore;
	private Intent launchIntent;
	private Intent eventIntent;
	private final int closeCode;
	private final int refreshCode;
	private piAxisWizard wizard;
	private final int menuCode;
	private String currentScreen;
	private HashMap<Integer, Rect> layoutRects;
	private ViewGroup rootView;
	private int wizardId;
	private ProgressDialog progressDialog;
	private int progressCount;
	private boolean isLoading;
	private boolean isReady;
	private boolean isWizardReady;
	private Message pendingMessage;
	private int lastPushWhat;
	private boolean flagSet;
	private BillingManager cacheManager;
	private VoucherBilling cacheHelper;
	private String productId;
	private PurchaseDataSender dataReceiver;
	private String selectedTab;
	private String gridDataJson;
	private int gridPage;
	private boolean isStarted;
	private int dialogState;
	private AnalyticsTracker networkHelper;
	private int requestCode;
	@SuppressLint("HandlerLeak")
	public Handler messageHandler;

	// Copies a bundled asset to external storage; an existing file is only replaced once, for the access terms document.
	private void copyAssetFile(String folder, String fileName) {
		// Only names containing ".pdf" are copied; other assets in the folder are silently
		// ignored.
		if (folder != null && folder.length() >= 1 && fileName != null && fileName.length() >= 1 && fileName.contains(".pdf")) {
			AssetManager assets = getAssets();
			if (assets == null) {
				return;
			}
			String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(absolutePath + "/" + DeviceIdStore.getRelativeFilesPath(getAppContext2()) + "/" + folder + "/" + fileName);
			// File.length() is 0 for a missing file, so a missing or near-empty file is always
			// written; a longer one is kept unless it is AccessTerms2.pdf.
			if (file.length() > 1L) {
				if (!fileName.equals("AccessTerms2.pdf")) {
					return;
				}
				// The stored flag records that the access terms file was already rewritten; once
				// it is set, the existing file is left alone on later runs.
				String value = (String) axStorage.getValue("AccessTerms2.pdf", "");
				if (value != null && value.equals("AccessTerms2.pdf")) {
					return;
				}
				axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
			} else if (fileName.equals("AccessTerms2.pdf")) {
				// The flag is also set on the first copy, so that a later launch finds both the
				// file and the flag and skips rewriting it.
				axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
			}
			try {
				InputStream input = assets.open(folder + "/" + fileName);
				byte[] buffer = new byte[input.available()];
				input.read(buffer);
				input.close();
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

	// The instance must be created with the context and path before the no-argument getInstance
	// call.
	private void initFont() {
		AxisFont.getInstance(getBaseContext(), DeviceIdStore.getRelativeFilesPath(getAppContext2()));
		AxisFont.getInstance().setFontBaseSize(0);
	}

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

	// Command 9 takes a key and a value joined by a tab, in the same form logEvent sends.
	private void navigateHome() {
		String viewNo = buildQuery("HOME_VIEW_TAB", "0");
		wizard.navigateAxis(2, 9, "HOME_LIST_TAB\t" + viewNo, 0, 0);
	}

	// Order matters: each bridge is created before the helpers that take it. LoginSession receives
	// the current wizard, so setupWizard must run first or it gets null. The presence of a "dev"
	// file under the external files path is passed to Session.
	private void initializeHelpers() {
		connectionManager = new ConnectionManager(this);
		playerBridge = new ScreenBridge(this);
		sEventDispatcher = new ActivityBridge(this);
		File file = new File(DeviceIdStore.getExternalFilesPath(getAppContext2()), "dev");
		configure = new Session(getAppContext2(), file.exists());
		sCloudSession = new LoginSession(getAppContext2(), wizard, connectionManager);
		pushBridge = new ScreenController(getAppContext2(), playerBridge);
		menuProvider = new OverlayPresenter(getAppContext2(), sEventDispatcher, playerBridge);
		alarmStore = new PrefDefaults();
		AxCodeObj.getInstance().setConfigure(configure);
	}

	// Sizes are scaled from a reference layout by the width and height ratios. With both ratios 1
	// and a 1080 px display: topY=923, h=76, ty=676+(120-76)/2=698, tx=6. The menu bar (1) is then
	// (0,847,1080,923), and the banner (4) is a 76 px square at (998,698,1074,774), right-aligned
	// 6 px in and centred in a 120-unit band starting at 676.
	private void computeLayoutRects() {
		Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
		float yRate = AxisLayout.sharedLayout().getHeightRatio();
		float xRate = AxisLayout.sharedLayout().getWidthRatio();
		int topY = (int)(923.0f * yRate);
		int h = (int)(76.0f * yRate);
		int ty = (int)(676.0f * yRate) + ((int)(yRate * 120.0f) - h) / 2;
		int tx = (int)(xRate * 6.0f);
		layoutRects.put(1, new Rect(0, topY - h, display.getWidth(), topY));
		// The content area runs down to topY, so it overlaps the menu bar band.
		layoutRects.put(0, new Rect(0, 0, display.getWidth(), topY));
		layoutRects.put(2, new Rect(0, 0, 0, 0));
		layoutRects.put(3, new Rect(0, 0, topY + h, display.getWidth()));
		layoutRects.put(4, new Rect(display.getWidth() - h - tx, ty, display.getWidth() - tx, h + ty));
	}

	// Needs computeLayoutRects to have run first, because rects 0 and 3 are read here.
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
	    axLogin.sharedService().setContext(this);
	}

	// Clears the downloaded form and resource folders.
	private void ensureDirs() {
		deleteRecursively(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/form");
		deleteRecursively(DeviceIdStore.getExternalFilesPath(getAppContext2()) + "/infoRSC");
	}

	// Maps each sign code to the glyph the forms draw for it. '1', '2' and '+' are upward, '4',
	// '5' and '-' downward, and '3' and '0' a blank. Form text is decoded as MS949.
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

	// Each call sends the search for one entry and moves to the next. With three entries, calls 1
	// to 3 send entries 0, 1 and 2, and call 4 resets the state. A JSON error leaves the state
	// unchanged, so the next call fails on the same input.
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

	private void showErrorMessage(Message msg) {
		String sMsg = (String)msg.obj;
		Logger.debug("wizard", "errorCheck[" + sMsg + "]");
		if (sMsg == null || sMsg.trim().length() < 1) {
			return;
		}
		// arg1 0 shows a toast and posts message 1002 after 3 seconds; arg1 1 shows a dialog; any
		// other value shows nothing. Blank text is ignored for all of them.
		if (msg.arg1 == 0) {
			Toast toast = Toast.makeText(this, sMsg.trim(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
			messageHandler.sendEmptyMessageDelayed(1002, 3000L);
		} else if (msg.arg1 == 1){
        	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        	adb.setTitle("\uc54c\ub9bc");
        	adb.setMessage(sMsg.trim());
            adb.setPositiveButton("\ud655\uc778", null);
            adb.show();
		}
	}

    public static Session getConfigure() {
        return configure;
    }

    public static LoginSession getSessionManager() {
        return sCloudSession;
    }

	// Not cancellable; the only way out is the button, which restarts the activity.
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

    public static ConnectionManager getEventBridge() {
        return connectionManager;
    }

	private void sendInitialCommands() {
		sEventDispatcher.getNotifier().dispatch(0);
		connectionManager.getRequester().request(49, 0, null);
		connectionManager.getRequester().request(50, 0, null);
	}

    public static MediaController2 getUiManager() {
        return cacheStore;
    }

	// 1 for TM and DT screens, 2 for other screens, 0 for missing or short names.
	private int getFormType(String screen) {
		return screen != null && screen.length() > 2
				? !screen.substring(0, 2).equals("TM") && !screen.substring(0, 2).equals("DT") ? 2 : 1 : 0;
	}

    public static AppHost getAxisHandler() {
        return dataBridge;
    }

    public static OverlayPresenter getMenuManager() {
        return menuProvider;
    }

    public static ActivityBridge getServiceHelper() {
        return sEventDispatcher;
    }

    public static ScreenController getPushHelper() {
        return pushBridge;
    }

    public static ScreenBridge getNetworkManager() {
        return playerBridge;
    }

	// Returns 0 when the platform does not define the dimension.
	private int getStatusBarHeight() {
		int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0) {
			return getResources().getDimensionPixelSize(identifier);
		}
		return 0;
	}

    public static PrefDefaults getStorageHelper() {
        return alarmStore;
    }

	@Override
	public int getVersionCode() {
		return (Integer)playerBridge.getDispatcher().query(9, 0);
	}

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

	// Paired with showProgressDialog through a counter clamped at 0. After two shows, the first
	// hide keeps the dialog and the second dismisses it. Extra hides cannot drive the count
	// negative.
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

	@Override
	public String getPushKey() {
		return getPreferenceString("AXISANYTIME_PUSH_KEY", "");
	}

	@Override
	public void resetDirVersion() {
		axStorage.setValue("RM_DIR_VER", "010206", false);
		axStorage.setValue("RM_DIR_FLAG", "0", false);
	}

	@Override
	public void trackEvent(String name, String value) {
		// The tracker is created lazily on first use and reused afterwards.
		if (networkHelper == null) {
			networkHelper = new AnalyticsTracker(this);
		}
		networkHelper.track(name, value);
	}

	// Each key gets its own private preferences file named after the key. commit() is synchronous
	// and its result is only logged.
	@Override
	public void saveString(String name, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(name, 0);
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
	public void setFlagSet(boolean flagSet) {
		this.flagSet = flagSet;
	}

	@Override
	public void setFlag(boolean flag, String type) {
		Logger.debug("main", "onRadioPlay[" + flag + "][" + type + "]");
		if (flag) {
			new AlertDialog.Builder(this).setTitle("\uc54c\ub9bc")
			.setMessage("\uc640\uc774\ud30c\uc774 \uc5f0\uacb0\uc774 \uc544\ub2cc \uacbd\uc6b0 \ubcc4\ub3c4\uc758 \ub370\uc774\ud130 \uc774\uc6a9\ub8cc\uac00 \ubd80\uacfc\ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.")
			.setPositiveButton("\uc2e4\ud589", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					MainActivity.getPushManager().getController().send(23, type);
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
			dataBridge.getController().send(24, "");
			piAxisWizard currentWizard = wizard;
			if (currentWizard != null) {
				currentWizard.trigger(wizardId, "onRadioState", "0");
			}
		}
	}

	@Override
	public Rect getBannerRect() {
		return layoutRects.get(4);
	}

	@Override
	public String getUserId() {
		return getDeviceName(65);
	}

	// Types 65 to 69 map to requests 113 to 117; any other type gives "".
	@Override
	public String getDeviceName(int type) {
		Logger.debug("connect", "getDevice[" + type + "]");
		String test;
		switch (type) {
			case 65:
				test = (String)configure.handleRequest(113, 0, null);
				break;
			case 66:
				test = (String)configure.handleRequest(114, 0, null);
				break;
			case 67:
				test = (String)configure.handleRequest(115, 0, null);
				break;
			case 68:
				test = (String)configure.handleRequest(116, 0, null);
				break;
			case 69:
				test = (String)configure.handleRequest(117, 0, null);
				break;
			default:
				test = "";
				break;
		}
		return test;
	}

	public boolean isDialogShowing() {
		Dialog dialog = progressDialog;
		if (dialog != null && !dialog.isShowing()) {
			return progressDialog.isShowing();
		}
		return false;
	}

	@Override
	public boolean isServiceEnabled(int limit) {
		return (Boolean)getValue(18, limit);
	}

	@Override
	public void logEvent(String name, String param) {
		wizard.navigateAxis(2, 9, name + "\t" + param, 0, 0);
	}

	// ACTION_DIAL only opens the dialer with idx filled in; the user places the call, so no call
	// permission is needed.
	@Override
	public void removeMessage(String idx) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + idx));
        startActivity(intent);
	}

	@Override
	public void clearData() {
		dataReceiver.loadPurchases();
	}

	// Indexes 33 to 37 select the same servers as getIpAddress. Other indexes give 0, and a null
	// from the handler throws NullPointerException on unboxing.
	@Override
	public int getPortNumber(int index) {
		Logger.debug("connect", "getPort[" + index + "]");
		int port = 0;
		switch (index) {
			case 33:
				port = (Integer)configure.handleRequest(4, 0, "");
				break;
			case 34:
				port = (Integer)configure.handleRequest(5, 0, "");
				break;
			case 35:
				port = (Integer)configure.handleRequest(6, 0, "");
				break;
			case 36:
				port = (Integer)configure.handleRequest(18, 0, "");
				break;
			case 37:
				port = (Integer)configure.handleRequest(20, 0, "");
				break;
			default: break;
		}
		return port;
	}

	@Override
	public Object getValue(int n, int codeD) {
		Object obj = null;
		switch (n) {
			case 17:
				obj = configure.handleRequest(97, codeD, null);
				break;
			case 18:
				obj = configure.handleRequest(98, codeD, null);
				break;
			case 19:
				obj = configure.handleRequest(99, codeD, null);
				break;
			default: break;
		}
		return obj;
	}

	@Override
	public boolean isPageVisible(int size) {
		return (Boolean)getValue(19, size);
	}

	// Battery optimisation does not exist below API 23, so false is returned there.
	@Override
	public boolean isBatteryOptimizationEnabled() {
		if (Build.VERSION.SDK_INT >= 23) {
			return !((PowerManager)getSystemService("power")).isIgnoringBatteryOptimizations(getPackageName());
		}
		return false;
	}

	@Override
	public ArrayList<StockItem> getPurchaseList(int code) {
		return configure.getStockStore().getItems(code);
	}

	// wtype 3 and 4 use different lookups; every other wtype gives "".
	@Override
	public String getScreenName(int code, int wtype) {
		String scrName = "";
		if (wtype != 3) {
			if (wtype == 4) {
				scrName = (String)configure.handleRequest(9, code, "");
			}
		} else {
			scrName = (String)configure.handleRequest(7, code, "");
		}
		return scrName;
	}

	@Override
	public void showPopup(int message, String size, int limit) {
		configure.getStockStore().putItem(message, size, limit);
	}

	// wizardId and the menu mode are updated only when the form attaches. With no wizard the
	// result is false.
	@Override
	public boolean openForm(int viewId, int pan, String screen, int groupNo) {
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

	@Override
	public void requestAppPermissions() {
		// From API 30 the phone number permission replaces READ_PHONE_STATE. The result arrives
		// with request code 1001.
		if (Build.VERSION.SDK_INT >= 30) {
			requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_NUMBERS",
					"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
		} else {
			requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
					"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
		}
	}

	// One package name is mapped to another before the lookup. Flag 1 is GET_ACTIVITIES; only the
	// presence of the package matters.
	@Override
	public boolean hasValue(String idx) {
		if (idx.equals("kr.co.cyvero.StockWinShinhan")) {
			idx = "com.shinhaninvest.nsmts";
		}
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(idx, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
	}

	// Until the wizard is ready, only the latest message of types 2, 23 and 24 is kept for later.
	@Override
	public void OnWizard(Message message) {
		// Before the wizard is ready, each new message of these types replaces the held one, so
		// only the last is delivered later. All other types are dispatched at once, even before
		// readiness.
		if (!isWizardReady) {
			int what = message.what;
			if (what == 2 || what == 24 || what == 23) {
				Message previous = this.pendingMessage;
				if (previous != null) {
					previous.recycle();
				}
				// The fields are copied into a Message this class owns, so the held copy does not
				// depend on the passed instance; that is also why the replaced copy may be
				// recycled here.
				this.pendingMessage = new Message();
				this.pendingMessage.copyFrom(message);
				return;
			}
		}
		dispatchMessage(message);
	}

	@Override
	public boolean isFlagSet() {
		return flagSet;
	}

	@Override
	public void startPurchase(String id, String data) {
		// productId is stored even when no helper exists yet; in that case this call only creates
		// the helper and sends no request.
		productId = id;
		if (PurchaseDataSender.useVoucher) {
			VoucherBilling helper = this.cacheHelper;
			if (helper != null) {
				helper.requestVoucher(this, data);
			} else {
				this.cacheHelper = new VoucherBilling(this);
			}
		} else {
			BillingManager manager = this.cacheManager;
			if (manager != null) {
				manager.requestPurchase(id, data);
			} else {
				this.cacheManager = new BillingManager(this);
			}
		}
	}

	@Override
	public String getAxisValue(String key) {
		String value = (String)wizard.navigateAxis(2, 10, key, 0, 0);
		if (value != null) {
			return value;
		}
		return "";
	}

	@Override
	public boolean hasAudioPermission() {
		// Runtime permissions start at API 23; before that the permission is granted at install. 0
		// is PERMISSION_GRANTED.
		return Build.VERSION.SDK_INT < 23 || checkSelfPermission("android.permission.RECORD_AUDIO") == 0;
	}

	@Override
	public void handlePush(int index, String type, String message) {
		this.lastPushWhat = index;
		// The shown progress dialog must be matched by a hideProgressDialog call once the posted
		// request finishes.
		showProgressDialog();
		dataBridge.getController().post(index, type);
	}

	// Other groups give an empty string.
	@Override
	public String getIpAddress(int group) {
		Logger.debug("connect", "getIP[" + group + "]");
		String ip = "";
		switch (group) {
			case 33:
				ip = (String)configure.handleRequest(1, 0, "");
				break;
			case 34:
				ip = (String)configure.handleRequest(2, 0, "");
				break;
			case 35:
				ip = (String)configure.handleRequest(3, 0, "");
				break;
			case 36:
				ip = (String)configure.handleRequest(17, 0, "");
				break;
			case 37:
				ip = (String)configure.handleRequest(19, 0, "");
				break;
			default: break;
		}
		return ip;
	}

	@Override
	public void applyMode(int pan, int groupNo) {
		OverlayPresenter presenter = menuProvider;
		if (presenter != null && presenter.updateView(pan, groupNo)) {
			piAxisWizard currentWizard = wizard;
			if (currentWizard != null) {
				currentWizard.trigger(menuProvider.getMenuViewId(), "updateMenuBar", String.format("%d", Integer.valueOf(pan)));
			}
		}
	}

	@Override
	public void setTabIndex(int index) {
		configure.getStockStore().selectItem(index);
	}

	@Override
	public String getDeviceId() {
		return (String)configure.handleRequest(118, 0, null);
	}

	@Override
	public void restorePurchases() {
		if (PurchaseDataSender.useVoucher) {
			dataReceiver.sendVoucherData(wizard);
		} else {
			dataReceiver.sendPurchaseData(wizard);
		}
	}
}
