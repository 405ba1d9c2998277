/*
 * Shows or removes one overlay view for the current tab. It reads the hosting activity's state
 * through ActivityBridge and creates or closes views through the ScreenBridge host. The
 * constructor caches the menu bar rectangle, and viewId remembers the single open view, with -1
 * meaning none, so repeated updateView calls reuse it instead of creating duplicates.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.bridge.ActivityBridge;
import app.screen.ScreenBridge;

public class OverlayPresenter {
   public static final int VIEW_CREATE = 1;
   public static final int VIEW_CLOSE = 2;
   private Context context = null;
   private ActivityBridge bridge = null;
   private ScreenBridge screenBridge = null;
   private int viewId = -1;
   private Rect rect = null;
   public Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what) {
         default:
         }
      }
   };

   public OverlayPresenter(Context context, ActivityBridge bridge, ScreenBridge screenBridge) {
      this.context = context;
      this.bridge = bridge;
      this.screenBridge = screenBridge;
      this.initRect();
      this.handler.sendEmptyMessage(1);
   }

   private void initRect() {
      this.rect = this.bridge.getHost().getMenuBarRect();
   }

   public int getViewId() {
      return this.viewId;
   }

   /**
    * The order of checks matters. screenMode 1 always closes the view and clears viewId. A
    * disabled service then returns false and leaves any open view untouched. Finally, page
    * visibility decides between creating the view once and closing it. On a visible page with no
    * view, the new id goes to canChangeView along with screenMode. Later visible calls return true
    * without touching the view.
    */
   public boolean updateView(int tabIndex, int screenMode) {
      if(screenMode == 1) {
         this.screenBridge.getHost().closeView(this.viewId);
         this.viewId = -1;
         return false;
      } else if(!this.bridge.getHost().isServiceEnabled(tabIndex)) {
         return false;
      } else if(this.bridge.getHost().isPageVisible(tabIndex)) {
         if(this.viewId == -1) {
            this.viewId = this.screenBridge.getHost().createView(this.rect);
            this.screenBridge.getHost().canChangeView(this.viewId, -1, "TM010400", screenMode);
         }

         return true;
      } else {
         this.screenBridge.getHost().closeView(this.viewId);
         this.viewId = -1;
         return false;
      }
   }
}
