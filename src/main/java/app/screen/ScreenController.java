/*
 * Decides which screen is shown in a host-provided view, switching between a normal and a
 * full-screen mode and keeping a back history of screen ids. The constructor registers the
 * controller as the bridge's provider, then init enters normal mode, which creates the main view.
 * Requests arrive through query as ScreenBridge action codes. Normal mode uses currentScreen and
 * mainViewId, full mode uses subScreen and subViewId, and screenMode selects which pair each
 * method reads.
 */
package app.screen;

import android.content.Context;
import android.graphics.Rect;

import app.bridge.ActivityBridge;
import app.util.Logger;

import java.util.Stack;

import kr.co.cyvero.victorystock.main.MainActivity;

public class ScreenController implements ScreenBridge.ValueProvider {

    //screen modes passed on to the host
    private static final int MODE_NORMAL=0;
    private static final int MODE_FULL=1;

    private Context context=null;
    private ScreenBridge bridge=null;
    private ActivityBridge activityBridge=null;
    private Rect viewRect=null;

    /**
     * View ids and screen ids use -1 for none; view ids come from the host's createView.
     */
    private int mainViewId=-1;
    private int subViewId=-1;
    private int currentScreen=-1;
    private int subScreen=-1;
    private int screenMode=-1;
    /**
     * Screen ids with the shown screen on top; only screens whose TYPE_MENU_VISIBLE value is true
     * are pushed.
     */
    private Stack<Integer> history = new Stack<Integer>();

    /* **********  CONSTRUCTOR ************ */
    public ScreenController(Context context, ScreenBridge bridge){
        this.context=context;
        this.activityBridge= MainActivity.getActivityBridge();
        this.bridge=bridge;
        // Registration comes before init, so the bridge already points at this controller when the
        // first mode change runs.
        this.bridge.setProvider(this);
        init();
    }

    //open or redraw a page in the current screenMode; without addToHistory an already shown page is skipped
    private void changeMainView(int modeViewId, int screenId, boolean addToHistory) {
        int oldScreen=-1;
        String address=null;
        Logger.debug("screen", "screen changeMainView start["+modeViewId+"]["+screenId+"]["+addToHistory+"]");
        // Full mode updates subScreen and asks for names with type 4, while normal mode updates
        // currentScreen with type 3, matching the rectangles chosen in changeScreenMode.
        if (screenMode==MODE_FULL) {
            if (!addToHistory && subScreen==screenId) return;
            oldScreen = subScreen;
            subScreen = screenId;
            address = bridge.getHost().getScreenName(screenId,4);

        } else {
            if (!addToHistory && currentScreen==screenId) return;
            switch (screenId) {
                case 200: trackScreen("홈화면"); break;
                case 300: trackScreen("현재가"); break;
                case 310: trackScreen("블럭차트"); break;
                case 400: trackScreen("관심종목"); break;
                case 500: trackScreen("수급박스"); break;
                case 600: trackScreen("실적박스"); break;
                case 700: trackScreen("연속매집"); break;
            }
            oldScreen=currentScreen;
            currentScreen= screenId;
            address = bridge.getHost().getScreenName(screenId,3);
        }
        //tells whether the screen is kept in the back history
        boolean haveExtra =(boolean) bridge.getHost().getValue(ScreenBridge.TYPE_MENU_VISIBLE,screenId);
        if (address!=null) {
            // On acceptance the screen is pushed if it is marked for history. On refusal the old
            // id is restored, and in normal mode the old screen is also redrawn. A null address
            // skips both, keeping the new id.
            if (bridge.getHost().canChangeView(modeViewId, screenId, address, screenMode)) {
                if (haveExtra) pushHistory(screenId);
            } else {
                if (screenMode==MODE_FULL) subScreen = oldScreen;
                else {
                    currentScreen = oldScreen;
                    bridge.getHost().applyMode(currentScreen, screenMode);  //redraw normal screen
                }
            }
        }
    }

    //shows an app view, based on the current screen mode
    private void showView(int viewId, Rect rect, int type){
        String address = (screenMode==MODE_FULL)?
                bridge.getHost().getScreenName(viewId,4) : 	//full
                bridge.getHost().getScreenName(viewId,3); 	//normal
        bridge.getHost().attachView(address, rect, type);
    }

    //replace current view with a new one in the given rectangle
    private void recreateView(Rect rect){
        // Closes the view of the mode already in screenMode and stores the new id in that mode's
        // field, so in full mode the main view stays open.
        int id = this.currentViewId();
        if (id>-1) {
            bridge.getHost().closeView(id);
        }
        if (this.screenMode==MODE_FULL) {
            subViewId = bridge.getHost().createView(rect);
        } else {
            mainViewId = bridge.getHost().createView(rect);
        }
    }

    private void init() {		//called by constructor
        changeScreenMode(MODE_NORMAL);
    }

    private int goBack() {
        Integer previousScreen=null;
        // Returns 1 after moving back, 0 when history has one entry or fewer or home screen 200 is
        // shown. With [200,300,400] the pop leaves [200,300], 300 is reopened with addToHistory
        // true, and pushHistory replaces the top 300, keeping [200,300].
        if (history.size()>1) {
            if (currentScreen==200) { 		//home screen
                return 0;
            } else {
                history.pop();
                previousScreen = history.peek();
                this.changeMainView(this.currentViewId(), previousScreen.intValue(), true);
                return 1;
            }
        } else {
            return 0;
        }
    }

    private int currentViewId(){ return (this.screenMode==MODE_FULL)? this.subViewId : this.mainViewId; }

    //start or end full screen
    private void changeScreenMode(int type) {
        Logger.debug("screen", "changeScreenMode["+this.screenMode+"]["+type+"]");
        // Assigned first because the rectangle choice, recreateView and currentViewId all read the
        // new mode.
        this.screenMode=type;
        boolean recreate=true;               //normal mode reuses an existing main view

        if (screenMode==MODE_FULL){
            viewRect=bridge.getHost().viewRect(4);
        } else {
            viewRect=bridge.getHost().viewRect(3);
            // Returning to normal with a main view present closes the sub view, redraws
            // currentScreen and refreshes instead of creating a view.
            if (mainViewId>-1) {
                recreate=false;
                if (subViewId>-1) bridge.getHost().closeView(subViewId);
                bridge.getHost().applyMode(currentScreen, this.screenMode);
                bridge.getHost().refresh();
            }
        }

        if (recreate) {
            // On the call from init mainViewId is -1, so a main view is created before
            // changeMainView runs.
            recreateView(viewRect);
            this.changeMainView(this.currentViewId(), currentScreen, true);
        }
    }

    private void pushHistory( int screenId) {
        //if the item is already on top, remove the top entry before pushing it again
        if ((history.size()>0) && (history.peek().intValue()==screenId)) {
            // Only the top entry is removed. For example, [300,400,300] plus 300 gives
            // [300,400,300].
            history.pop();
        }
        history.push(screenId);
    }

    private int peekHistory() {
        // Same entry as history.peek, but gives -1 for an empty stack instead of throwing.
        if (history.size()>0) return history.get(history.size()-1).intValue();
        return -1;
    }

    /**
     * Sends the label as both arguments of the activity host's trackEvent.
     */
    private void trackScreen(String message){  activityBridge.getHost().trackEvent(message,message);    }

    //answers the requests passed through the bridge
    @Override
    public Object query(int type, int viewId) {
        // Results are strings or null except ACTION_GET_HISTORY_TOP, which returns an Integer;
        // codes without a case return null.
        switch(type) {
            case ScreenBridge.ACTION_CHANGE_VIEW :
                changeMainView(this.currentViewId(), viewId, true);
                return null;
            case ScreenBridge.ACTION_SET_MODE_NORMAL :
                changeScreenMode(MODE_NORMAL);
                return null;
            case ScreenBridge.ACTION_SET_MODE_FULL :
                changeScreenMode(MODE_FULL);
                return null;
            case ScreenBridge.ACTION_GO_BACK :
                return ""+goBack();
            case ScreenBridge.ACTION_IS_NORMAL_MODE :
                if (this.screenMode==MODE_NORMAL) return "1";
                return null;
            case ScreenBridge.ACTION_GET_CURRENT_VIEW :
                return ""+this.currentViewId();
            case ScreenBridge.ACTION_GET_HISTORY_TOP :
                return peekHistory();
        }
        return null;
    }
}
