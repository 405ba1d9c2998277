/*
 * Exposes stock-code and history lookups through the piAxisCode interface by forwarding each call
 * to a Session. History calls go to the session's history list, and code queries go to its code
 * manager. The session is taken from MainActivity when the object is built and can be replaced
 * with setConfigure. While it is null, every query returns "" or 0 and every history change is
 * skipped. A shared instance is created lazily by the three-argument getInstance, and the AxisForm
 * overrides do nothing, so the object has no view and holds no data of its own.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.define.piAxisCode;

import app.session.Session;

import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

public class AxCodeObj extends AxisForm implements piAxisCode
{
    /**
     * Initialised during construction from whatever session MainActivity holds at that moment.
     */
    private Session m_pConfigure = MainActivity.getSession();
    /**
     * Returns null until the three-argument getInstance has run once.
     */
    public static AxCodeObj getInstance() {return singleton;}
    private static AxCodeObj singleton;
    
    public static AxCodeObj getInstance(Context context, fmProperties.foLayoutProperties props, Rect rect) 
    {
        // Later calls return the first instance and ignore their arguments. The constructor stays
        // public, so instances made with new are separate from this shared one.
        if (singleton == null) {
            singleton = new AxCodeObj(context, props, rect); 
        }
        return singleton;
    }
    
    public AxCodeObj(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);
    }

    
    //----------------------------------------------------------------------------------------------------
    // Public Method - piAxisCode 
    //----------------------------------------------------------------------------------------------------
    public void setConfigure(Session pConfigure)
    {
        // Passing null makes every method below fall back to its empty default.
        m_pConfigure = pConfigure;
    }
    
    /**
     * History calls delegate to the session's history list; code lookups below go through
     * getCodeManager().
     */
    public String getHistory(int nListIndex, boolean bNReal)
    {
        if (m_pConfigure != null)
            return m_pConfigure.getHistoryList().getText(nListIndex, bNReal);
        else
            return "";
    }
    
    /**
     * Clears the entries of one list index in the session's history.
     */
    public void clearHistory(int nListIndex)
    {
        if (m_pConfigure != null)
            m_pConfigure.getHistoryList().clearType(nListIndex);
    }
    
    /**
     * addToHistory takes only the code, while addHistoryWithType also names the list index and the
     * code type.
     */
    public void addHistory(String strCode)
    {
        if (m_pConfigure != null)
            m_pConfigure.getHistoryList().addToHistory(strCode);
    }
    
    /**
     * Removes strCode only from the list at nListIndex.
     */
    public void delHistory(int nListIndex, String strCode)
    {
        if (m_pConfigure != null)
            m_pConfigure.getHistoryList().removeEntry(nListIndex, strCode);
    }    
    
    public void addHistoryWithType(int nListIndex, String strCode, int nCodeType)
    {
        if (m_pConfigure != null)
            m_pConfigure.getHistoryList().addItem(nListIndex, strCode, nCodeType);
    }
    
    /**
     * Without a session the result is ""; with one, the result comes straight from the code
     * manager.
     */
    public String getFullCode(final String strCode)
    {
        if (m_pConfigure != null)
            return m_pConfigure.getCodeManager().getFullCode(strCode);
        else
            return "";
    }
    
    public String getCodeName(final String strCode)
    {
        if (m_pConfigure != null)
            return m_pConfigure.getCodeManager().getName(strCode);
        else
            return "";
    }
    
    /**
     * getCodeType maps to the code manager's category code, and getCodeMarketType maps to its
     * numeric code. Both return 0 when there is no session, so a 0 result can also mean no
     * session.
     */
    public int getCodeType(final String strCode)
    {
        if (m_pConfigure != null)
            return m_pConfigure.getCodeManager().getCategoryCode(strCode);
        else
            return 0;
    }
    
    public int getCodeMarketType(final String strCode)
    {
        if (m_pConfigure != null)
            return m_pConfigure.getCodeManager().getNumericCode(strCode);
        else
            return 0;
    }
    
    //----------------------------------------------------------------------------------------------------
    // Public Method - 일단은 필요하지 않은 method
    //----------------------------------------------------------------------------------------------------    
    @Override
    public void free() {
    }

    /**
     * These AxisForm overrides are empty or return null, 0 or false; getView returns null, so this
     * form contributes nothing to the screen layout.
     */
    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setDomino() {
    }

    @Override
    public View getView() {
        return null;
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
    public void pushObject(String symbolCode, ArrayList<AxisPush> push,
            AxisPush obj) {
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
}
