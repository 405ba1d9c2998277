/*
 * Connects a ScreenHost, which creates, attaches, closes, sizes and redraws views, with a
 * ValueProvider that answers integer-coded requests. The bridge is built around a host and gets
 * its provider later through setProvider, where ScreenController registers itself. The ACTION
 * constants are the request codes that ScreenController.query switches on, and TYPE_MENU_VISIBLE
 * is a value type read from the host.
 */
package app.screen;

import android.graphics.Rect;

//links the screen host with the object that answers screen requests
public class ScreenBridge {
    public static final int ACTION_CHANGE_VIEW =1;
    public static final int ACTION_RESERVED_2 =2;
    public static final int ACTION_SET_MODE_NORMAL =3;
    public static final int ACTION_SET_MODE_FULL =4;
    public static final int ACTION_GO_BACK =5;
    public static final int ACTION_RESERVED_6 =6;
    public static final int ACTION_IS_NORMAL_MODE =7;
    public static final int ACTION_GET_CURRENT_VIEW =8;
    public static final int ACTION_GET_HISTORY_TOP =9;
    /**
     * ScreenController reads TYPE_MENU_VISIBLE as a Boolean that decides whether a screen enters the back
     * history.
     */
    public static final int TYPE_MENU_VISIBLE=17;
    public static final int TYPE_MENU_EXISTS=18;
    public static final int TYPE_MENU_ENABLED=19;

    /**
     * The host is fixed at construction; provider stays null until setProvider is called, so
     * getProvider returns null before that.
     */
    private ScreenHost host =null;
    private ValueProvider provider=null;
    public ScreenBridge(ScreenHost host){this.host=host;}
    public ScreenHost getHost(){ return host;}
    public ValueProvider getProvider(){ return provider;}
    public void setProvider(ValueProvider artifact){provider=artifact;}
    public static interface ScreenHost {
        public Object getValue(int type, int viewId);
        public String getScreenName(int id, int type);
        public boolean canChangeView(int modeType, int viewId, String rawText, int type);
        public void applyMode(int viewId, int type);
        public void closeView(int viewId);
        public int createView(Rect rect);
        public int attachView(String rawText, Rect rect, int type);
        public void refresh();
        public Rect viewRect(int type);
    }
    public static interface ValueProvider {
        public Object query(int type, int viewId);
    }
}
