/*
 * Wraps one ActivityHost, fixed at construction and exposed only through getHost, so code holding
 * the bridge can call back into the hosting activity. The nested interface declares the callbacks
 * that host must supply. Among these files, OverlayPresenter is the user: it reads the menu bar
 * rectangle once, then queries service and page state for a tab each time it updates. Nothing here
 * checks the host for null.
 */
package app.bridge;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;

import app.billing.BillingManager;
import app.billing.VoucherBilling;
import app.settings.KeyInfoStore;
import app.settings.StockItem;

import java.util.ArrayList;

public class ActivityBridge {
   public static final int TYPE_NONE = 0;
   public static final int TYPE_PRIMARY = 1;
   public static final int TYPE_SECONDARY = 2;
   /**
    * TYPE_ALT has the same value as TYPE_PRIMARY, so a comparison against these constants cannot
    * tell the two apart.
    */
   public static final int TYPE_ALT = 1;
   /**
    * The constructor argument replaces this null and nothing reassigns it afterwards, so getHost
    * returns exactly what was passed in, null included.
    */
   private ActivityHost host = null;

   public ActivityBridge(ActivityHost host) {
      this.host = host;
   }

   public ActivityHost getHost() {
      return this.host;
   }

   /**
    * Implemented by the hosting activity. OverlayPresenter relies on getMenuBarRect,
    * isServiceEnabled and isPageVisible, and passes the same tab index to the latter two on each
    * update.
    */
   public interface ActivityHost {
      void setIgnorePowerOptimization();

      void clearData();

      VoucherBilling getAppContext();

      String loadString(String key, String defaultValue);

      void updatePref(String key, String value);

      void showDial(String number);

      void saveString(String name, String value);

      void setWizardVar(String name, String value);

      void addHistoryItem(int type, String code, int pos);

      void handleIntent(Intent intent);

      String getWizardVar(String key);

      String getRecvVersion();

      void onDropOut();

      void restart();

      boolean isPackageInstalled(String packageName);

      void lockOrientation(Message message);

      String getLine1Number();

      KeyInfoStore getKeyInfoStore();

      void sendRawData(byte[] data);

      String getPushSearchKey();

      void resetState();

      boolean isClosing();

      void saveOrder(String code, String value);

      void openPage(String page);

      ArrayList<StockItem> getStockList(int type);

      Object getExtra(String key);

      /**
       * OverlayPresenter asks this only after isServiceEnabled returned true for the same tab.
       * True makes it create the overlay view if none is open; false makes it close the view.
       */
      boolean isPageVisible(int tabIndex);

      void navigate(String target);

      void setRecvVersion(String version);

      ViewGroup getContentContainer();

      void showAlarmRecvView();

      /**
       * A false result makes OverlayPresenter.updateView return false without closing a view that
       * is already open.
       */
      boolean isServiceEnabled(int tabIndex);

      StockItem getStockItem(int type, String code);

      int getHistoryTop();

      boolean handleWizard(piAxisWizard wizard);

      BillingManager getOverlayManager();

      /**
       * Read once, when an OverlayPresenter is constructed. The Rect is kept and passed to every
       * later createView, so a later change by the host is not reflected.
       */
      Rect getMenuBarRect();

      void showPdfView(String path);

      void trackEvent(String key, String value);

      void onRadioPlay(boolean flag, String name);

      void onAudioPlay(int index);

      void setOrientationUse(boolean use);

      void showToast(String message);

      void moveMainView(int bar);

      void onCreateKeyComplete();

      Rect getScreenRect();

      void attachForm(AxisFormInterface form);

      void onWithDraw(String link);

      void showLandVideoView(String title, String message, boolean cancelable, boolean finish);

      void onSettingAlwaysOn();

      void resetDirVersion();

      String getVersion();

      void refreshLayout();

      void onSettingAlramRecv();

      String getAudioList();

      String getAppVersion();

      void cancelNotification();

      ArrayList<StockItem> getHistoryItems(int type);

      void clearHistory(int index);

      String getHistoryFirstName(int index);

      void setOrientation(int orientation);

      void onPackageRun(String packageItem, String downLoadMessage, boolean isPop);

      void requestAppPermissions();

      boolean isBatteryOptimizationEnabled();

      boolean getRadioState();

      String getPhoneNumber();

      void handlePush(int code, String key, String value);
   }
}
