/*
 * Keeps an ordered list of stock items and a current index into it, and turns horizontal swipes or
 * taps on a transparent, empty FrameLayout into moves to the previous or next item. The list comes
 * from the host behind MainActivity's ActivityBridge: either the history items for m_nCodeType
 * (lu_codeChanged and the fallbacks of lu_setListType), or items looked up one by one from a
 * '/'-separated setting string (lu_setListType). lu_codeFlicking wraps the index around the list
 * ends and then raises form event 103. After that, callers can read lu_getCurrentCode,
 * lu_getBlockState and the neighbour names. The list is empty after construction, so one of the
 * list-loading methods must run before the getters return anything but their defaults.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axStorage;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import app.settings.StockItem;
import app.bridge.ActivityBridge;

import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

/**
 * 종목코드 목록을 좌/우로 전환(Flip)하기 위한 Object
 */
public class AxCodeFlip extends AxisForm 
{
    //-------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------
    public static final int LIST_TYPE_HISTORY = 0;
    public static final int LIST_TYPE_INTEREST = 1;
    public static final int LIST_TYPE_ALARM = 2;
    public static final int LIST_TYPE_RANKING = 3;
    public static final int LIST_TYPE_JISU = 4;
    
    /**
     * Property names recognised in the ':'-separated m_data string parsed by initializeObjects.
     */
    public static final String OBJNAME_LBWIDTH = "lbWidth";
    public static final String OBJNAME_LBHEIGHT = "lbHeight";
    public static final String OBJNAME_CODE_TYPE = "CodeType";
    
    /**
     * Each value is converted once through the shared AxisLayout's convertToWidth, when the class
     * is first loaded.
     */
    public final static int SIDEMARGIN_LABEL = (int) AxisLayout.sharedLayout().convertToWidth(15);
    public final static int BOTTOMMARGIN_LABEL = (int) AxisLayout.sharedLayout().convertToWidth(10);
    
    //-------------------------------------------------------------------------
    // AxCodeFlip Variables
    //-------------------------------------------------------------------------
    private Context   mContext = null;
    private fmProperties.foLayoutProperties mProps = null;
    private Rect    mRect = null;
    /**
     * These are the x limits for taps: lifting left of m_nLeftArea goes to the previous item, and
     * lifting right of m_nRightArea goes to the next. Both are set once in the constructor from
     * the initial rect.
     */
    private int        m_nLeftArea;
    private int        m_nRightArea;
    
    /**
     * Items that flicking cycles through. It starts empty, and is replaced by the host's history
     * list or rebuilt by lu_setListType.
     */
    private ArrayList<StockItem> mCodeList = null;
    private FrameLayout mLayout = null;
    private ActivityBridge mMainInterface = null;
    /**
     * Code type passed to the host for every list load; it stays 8 unless the layout properties
     * carry a CodeType entry.
     */
    private int m_nCodeType               = 8;
    private int        m_nListType         = LIST_TYPE_HISTORY; //default 최근 조회 종목
    private String  m_strCodeList       = "";
    /**
     * Index of the current item in mCodeList; flicking wraps it at both ends, and the getters
     * check it against the list size before indexing.
     */
    private int        currentCode         = 0;

    /**
     * The Constructor
     */
    public AxCodeFlip(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);
        mContext = context;
        mProps = props;
        mRect = rect;
        
        // Integer division: a width of 301 gives 100 and 200, so taps lifted at x 0–99 go back,
        // 201–300 go forward, and 100–200 do nothing.
        m_nLeftArea = rect.width()/3;  // 왼쪽 33%
        m_nRightArea = (rect.width()/3)*2; //오른쪽 66%
        
        // Taken once here; every list load goes through its host.
        mMainInterface = MainActivity.getActivityBridge();
        
        mLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mRect.width(), mRect.height());
        mLayout.setBackgroundColor(Color.TRANSPARENT);
        mLayout.setLayoutParams(params);        
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            float startPos = 0;
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The down position is kept in the listener's own startPos so the up event can
                // measure the horizontal distance.
                if( motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startPos = motionEvent.getX();
                }
                  
                if( motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A move of 100 px or more counts as a swipe. For example, down at x=250 and
                    // up at x=120 is a 130 px leftward move, so startPos >= x and the previous
                    // item is chosen.
                    if( Math.abs(motionEvent.getX() - startPos) >= 100) {
                        if( startPos >= motionEvent.getX()) { //Flicking
                            lu_codeFlicking(true);
                        }
                        else if( startPos < motionEvent.getX()) {
                            lu_codeFlicking(false);
                        }
                    } 
                    else {
                        // Shorter moves count as taps, judged only by where the finger lifts.
                        if( motionEvent.getX() < m_nLeftArea) { 
                            lu_codeFlicking(true);
                        }
                        else if( motionEvent.getX() > m_nRightArea) {
                            lu_codeFlicking(false);
                        }
                    }
                }          
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the matching ACTION_UP to this listener.
                return true;
            }
        });

        initializeObjects();
    }

    /**
     * Object 생성
     */
    private void initializeObjects() {
        // m_data holds entries such as CodeType=5 joined by ':'. Each entry must contain '=', and
        // a CodeType value must parse as an integer, or parsing throws.
        String[] propertyArr = mProps.m_data.split(":");
        for (String strProperty : propertyArr) {
            String temp2[] = strProperty.split("=");
            if( temp2[0].equals(OBJNAME_LBWIDTH) && !temp2[1].equals("") && temp2[1] != null) {
                Integer.parseInt(temp2[1].trim());
            } else if( temp2[0].equals(OBJNAME_LBHEIGHT) && !temp2[1].equals("") && temp2[1] != null) {
                Integer.parseInt(temp2[1].trim());
            } else if( temp2[0].equals(OBJNAME_CODE_TYPE) && !temp2[1].equals("") && temp2[1] != null ) {
                m_nCodeType = Integer.parseInt(temp2[1].trim());
            }
        }
        
        // Because the list starts empty, flicking before any load only moves the index between -1
        // and 0, and the getters return their defaults.
        mCodeList = new ArrayList<StockItem>();
    }

    /**
     * 
     * @comment 플리킹 시 변경 이벤트(103)를 발생시키기 위한 메소드
     */
    private void onChange() {
        // 103 is the change event code handed to ObjectUtils.eventCall with this object as source;
        // lu_codeFlicking raises it after every move, even when the list has one item or none.
        ObjectUtils.eventCall(this, 103);
    }

    /**
     * 
     * @comment AxCodeFlip의 디바인딩을 위한 메소드
     * 
     */
    @Override
    public void free() {
        // Drops every reference; the lu_ methods dereference these fields, so no other method
        // should be called after this.
        mContext        = null;
        mProps          = null;
        mRect           = null;
        if( mCodeList != null ) { 
            mCodeList.clear();
            mCodeList = null;
        }
        mLayout         = null;
        mMainInterface  = null;
    }

    @Override
    public String getData() {
        axStorage.getValue("PARENTSVIEW_FLIP", "");
        return null;
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setDomino() {
    }

    /**
     * 
     * @comment 전환시 마다의 View를 return해주기 위한 메소드
     */
    @Override
    public View getView() {
        // The frame is empty and transparent; it serves only as the touch surface, sized to the
        // form's rect.
        return (View) mLayout;
    }

    @Override
    public void setData(String sData, boolean isHeadSet) {
    }

    @Override
    public void setData(byte[] aData, int aOffset, int aLength) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setRect(Rect rect) {
    }

    @Override
    public Rect getRect(boolean clipLocalPos) {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public void reload() {
    }

    @Override
    public void pushObject(String symbolCode, ArrayList<AxisPush> push, AxisPush obj) {
    }

    @Override
    public void setTextColor(long color) {
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setLayout(Rect rect, boolean invalidate) {
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public void setItemData(String data, int col, int row, boolean refresh) {
    }

    @Override
    public String getItemData(int col, int row) {
        return null;
    }

    @Override
    public void pushItemData(String data, int col, int row) {
    }

    @Override
    public void setAllData(String data) {
    }

    @Override
    public void insert(int row, String text) {
    }

    @Override
    public void remove(int row) {
    }

    @Override
    public void pushData(String data) {
    }

    @Override
    public void setGridHeader(String data) {
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void timeout(int period) {
    }

    /**
     * 
     * @comment 종목 리스트를 다시 받아 현재 위치를 해당 종목으로 맞춘다.
     * @param symbolCode
     *        종목코드
     */
    public void lu_codeChanged(String symbolCode) {    
        // The list is reloaded on every call. If symbolCode is not in it, currentCode keeps its
        // old value while that is still in range, and otherwise returns to 0. If it appears more
        // than once, the last match wins.
        mCodeList = mMainInterface.getHost().getHistoryItems(m_nCodeType);
        
        for( int i = 0; i < mCodeList.size(); i++ ) {
            if( mCodeList.get(i).code.equals(symbolCode)) { 
                currentCode = i;
            }
        }
        if( currentCode < 0 || currentCode >= mCodeList.size() ) currentCode = 0;
    }

    /**
     * 
     * @comment 좌/우 플리킹 시 현재 종목 위치를 순환 이동한다.
     * 
     * @param isLeft
     *        true면 이전 종목, false면 다음 종목
     */
    public void lu_codeFlicking(boolean isLeft) { 
        // Wraps both ways: with 3 items, left from 0 gives 2, and right from 2 gives 0.
        if( isLeft) {
            currentCode--;
            if( currentCode < 0 ) currentCode = mCodeList.size() - 1;
        }
        else {
            currentCode++;
            if( currentCode > mCodeList.size() - 1 ) currentCode = 0;
        }
        
        onChange();
    }
    
    /** 관심블럭 사용 여부를 알아오기 위한 public method
     */
    public String  lu_getBlockState() {
        String blockState = "0";
        // An out-of-range index, including any index on an empty list, yields "0"; otherwise the
        // result is the item's own state, which lu_setListType may have overwritten.
        if (currentCode >= 0 && currentCode < mCodeList.size()) {
            StockItem item = mCodeList.get(currentCode);
            return item.state;    
        }
        return blockState;
    }
    
    
    /**
     * 
     * @comment 현재 종목코드를 알아오기 위한 public method  
     */
    public String lu_getCurrentCode() {
        // Returns "" rather than null when no item is current.
        if (currentCode >= 0 && currentCode < mCodeList.size()) {
            StockItem item = mCodeList.get(currentCode);
            return item.code;    
        }
        return "";
    }

    /**
     * 
     * @comment "리스트타입/종목코드목록(,)/현재위치[/블럭상태목록(,)]" 형식의 데이터로 종목 리스트를 설정한다.
     *          데이터가 없거나 올바르지 않으면 기본 종목 리스트를 사용한다.
     * @param data
     *        설정 데이터
     */        
    public void lu_setListType(String data) {
        // Null, blank or "nil" data loads the host's history list and starts at its first item.
        if (data == null || data.trim().length() <= 0
                || data.trim().equals("nil")) {
            m_nListType = LIST_TYPE_HISTORY;
            mCodeList = mMainInterface.getHost().getHistoryItems(m_nCodeType);
            currentCode = 0 ;
            return;
        }

        // split drops trailing empty parts, so "1/A000010,000020/" gives only two parts and falls
        // back to the history list.
        String[] codes = data.split("/");
        if (codes == null || codes.length < 3) {
            m_nListType = LIST_TYPE_HISTORY;
            mCodeList = mMainInterface.getHost().getHistoryItems(m_nCodeType);
            currentCode = 0;
            return;
        }
        
        // A non-empty list type or position that is not an integer makes parseInt throw.
        String strListType = codes[0];
        if (strListType != null && strListType.trim().length() > 0)
            m_nListType = Integer.parseInt(strListType);
        else
            m_nListType = LIST_TYPE_HISTORY;
        
        m_strCodeList = codes[1];
        
        // The position is checked against the list built below; if it is out of range there, it
        // returns to 0.
        String strPosition = codes[2];
        if (strPosition != null && strPosition.trim().length() > 0)
            currentCode = Integer.parseInt(strPosition);
        else
            currentCode = 0;
        
        String stateList = null;
        // The fourth part is optional; only when it is present are per-item states read.
        if (codes.length > 3)
            stateList = codes[3];
        
        if (m_strCodeList == null || m_strCodeList.trim().length() <= 0) {
            m_nListType = LIST_TYPE_HISTORY;
            mCodeList = mMainInterface.getHost().getHistoryItems(m_nCodeType);
            currentCode = 0;
            return;
        }
        
        String[] res = m_strCodeList.split(",");
        String[] states = null;
        if (codes.length > 3)
            states = stateList.split(",");
        
        // A list made only of commas, such as ",", passes the blank check above but splits to an
        // empty array.
        if (res == null || res.length <= 0) {
            m_nListType = LIST_TYPE_HISTORY;
            mCodeList = mMainInterface.getHost().getHistoryItems(m_nCodeType);
            currentCode =  0 ;
            return;
        }
        
        // Codes that getStockItem cannot resolve are skipped. The position and the states then
        // refer to input order, not to the shorter list.
        mCodeList.clear();
        for (int i = 0; i < res.length; i++) {
            String code = res[i];
            
            // 종목의 경우 맨 앞에 'A'문자를 제거해야 한다.
            if (code.trim().length() == 7 && code.charAt(0) == 'A')
                code = code.substring(1);
            // 'J'로 시작하는 7자리 코드도 맨 앞 문자를 제거한다.
            else if (code.trim().length() == 7 && code.charAt(0) == 'J')
                code = code.substring(1);
            
            // Each code is resolved on its own after the prefix strip (A000010 becomes 000010); a
            // null result leaves that code out of the list.
            StockItem item = mMainInterface.getHost().getStockItem(m_nCodeType, code);
            
            // States are copied only when their count equals the code count; with codes a,b and
            // the single state Y, no state is applied.
            if (item != null && (states != null && states.length == res.length)) {
                if (states[i] != null)
                    item.state = states[i];
            }
            
            if (item != null)
                mCodeList.add(item);
        }
        // For example, position 3 with only two resolved items resets to 0.
        if (currentCode < 0 || currentCode >= mCodeList.size())
            currentCode = 0;
        return;
    }
    
    /**
     * 
     * @comment 좌측 코드 명을 리턴하기 위한 public method
     */
    public String lu_getLeftCodeName() {
        String itemName = "";
        if( mCodeList != null && mCodeList.size() > 0 ) {
            // Wraps to the last item when the current one is first: with items X, Y, Z and index 0
            // this returns Z's name. An empty or null list gives null, not "".
            if( currentCode == 0 ) itemName = mCodeList.get(mCodeList.size() - 1).name;
            else                   itemName = mCodeList.get(currentCode - 1).name;
        }
        else {
            itemName = null;
        }
        return itemName;
    }

    /**
     * 
     * @comment 우측 코드 명을 리턴하기 위한 public method
     */
    public String lu_getRightCodeName() {
        String itemName = "";
        if( mCodeList != null && mCodeList.size() > 0 ) {
            // Mirror of the left lookup: with X, Y, Z and index 2 it returns X's name, and index 0
            // gives Y's name.
            if( currentCode == mCodeList.size()-1 ) itemName = mCodeList.get(0).name;
            else                                    itemName = mCodeList.get(currentCode + 1).name;
        }
        else {
            itemName = null;
        }
        return itemName;
    }    
}
