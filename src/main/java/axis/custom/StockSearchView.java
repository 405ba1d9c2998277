/*
 * Drives a stock code search form in which four tabs (history, stock, ETF and interest group) each
 * fill a two-column code and name grid, and the edit box filters the active list. Form events
 * arrive through onRecv and are routed by type. A tab change calls selectCodeListTab, which
 * resizes the grid when entering or leaving the history tab and reloads rows through
 * initializeDataInGrid. The interest tab is filled from the server: requestGroupTR fills the group
 * combo, and a requestInterest run-method stores the chosen group and sends requestList, whose
 * reply dispatchList parses. Stream replies are posted to m_mHandler, and a codeChange run-method
 * routes a picked code to the host.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axImageView;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import common.base.lib.util.text.DigitCheck;

import app.settings.StockItem;
import app.bridge.DeviceIdStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

public class StockSearchView implements piAxisFormListener {
    /**
     * Form body size, scaled from 540 by 923 layout units; the grid rectangles use the same
     * extent.
     */
    private final int SHOWBODY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int SHOWBODY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(923);

    private final int CODELIST_COLUMN_CODE = 0;
    private final int CODELIST_COLUMN_NAME = 1;
    /**
     * The two grid rectangles differ only in their top edge, 130 versus 190 scaled units, so the
     * grid starts higher on the history tab.
     */
    private final Rect CODELIST_RECT_GRIDHISTORY = new Rect(0, (int) AxisLayout.sharedLayout().convertToHeight(130), SHOWBODY_WIDTH, SHOWBODY_HEIGHT); // 종목이력에서 이용
    private final Rect CODELIST_RECT_GRIDOTHER = new Rect(0, (int) AxisLayout.sharedLayout().convertToHeight(190), SHOWBODY_WIDTH, SHOWBODY_HEIGHT); // 종목이력이 아닌 경우에 이용

    /**
     * Each key is sent with its request in requestTR and comes back as the stream's trKey;
     * onRecvSTREAM reuses it as the handler message code.
     */
    private final int TRKEY_PIWO2001 = 0x30; // 48 : 관심그룹조회
    private final int TRKEY_PIDOHOME = 0x31; // 49 : 관심종목리스트

    private final String TR_PIWO2001 = "PIWO2001";
    private final String TR_PIDOHOME = "PIDOHOME";

    private final String DEFAULT_GROUP_CODE = "00";

    /**
     * Control names, looked up in initialize and compared against the first event argument in
     * onRecvFMEVENT.
     */
    private final String CODELIST_EDIT_SEARCH = "etSearchedText";
    private final String CODELIST_TAB_GUBN = "tabGubn";
    private final String CODELIST_BUTTON_VOICE = "btVoice";
    private final String CODELIST_IMAGE_VOICE = "ivVoice";
    private final String CODELIST_IMAGE_ARROW = "ivArrow";
    private final String CODELIST_GRIDEX_SEARCH = "gxSearchedList";
    /**
     * Command names compared in onRecvRUNMETHOD.
     */
    private final String CODELIST_INTEREST = "requestInterest";
    private final String CODELIST_CHANGE = "codeChange";
    private final String COMBO_GROUP_COMBO = "cbGroup";
    private final String FORM_NAME_ALARM_SETTING = "TM080300";


    /**
     * selectCodeListTab maps tab id 1 to History, 2 to Stock, 3 to ETF and 4 to Interest.
     */
    public enum SearchType {
        Stock,
        ETF,
        History,
        Interest
    }

    private Context m_pContext = null;
    private StockSearchView m_pFormController = null;
    private AxisFormInterface m_pFormInterface = null;
    /**
     * Starts as Stock, so the first selectCodeListTab call compares against Stock when choosing
     * the grid rectangle.
     */
    private SearchType m_codeListType = SearchType.Stock;

    private axCombo m_cbGroupCombo = null;
    private axTab m_tbCodeListGubn = null;
    private axEdit m_etCodeListSearchedText = null;
    private axButton m_btCodeListVoice = null;
    private axImageView m_ivCodeListVoice = null;
    private axImageView m_ivCodeListArrow = null;
    private axGridEx m_gxCodeListSearch = null;
    private axGridEx m_gxHistoryList = null;
    private ArrayList<StockItem> m_arrStockList = null;
    private ArrayList<StockItem> m_arrETFList = null;
    private ArrayList<StockItem> m_arrHistoryList = null;
    /**
     * Starts empty and is filled only by dispatchList; while it is empty, opening the interest tab
     * sends the group request instead of showing rows.
     */
    private ArrayList<StockItem> m_arrInterestList = null;

    private String m_strCurrentGroupCode = null; // 관심그룹 변경시 저장하였다가 재진입시 복원
    private String m_strUserId = null;

    /**
     * Sets itself as m_Listener and subscribes to the four listener channels before initialize,
     * which needs m_pFormInterface to look up controls.
     */
    public StockSearchView(Context context, AxisFormInterface interFace) {
        super();
        m_pContext = context;
        m_pFormController = this;
        m_pFormInterface = interFace;
        m_pFormInterface.m_Listener = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this view, and replies are parsed there. A failure while parsing the group reply is caught
     * and printed.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TRKEY_PIDOHOME: // 49
                    dispatchList(msg);
                    break;
                case TRKEY_PIWO2001: //48
                    try {
                        dispatchGroupTR(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * nType 1 carries stream bytes, with the size in arg1 and the request key in arg2; types 2 to
     * 5 are push, form event, run-method and free. Other values are ignored.
     */
    @Override
    public void onRecv(int nType, Message msg) {

        switch (nType) {
            case 1:
                onRecvSTREAM((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            case 3:
                onRecvFMEVENT(msg);
                break;
            case 4:
                onRecvRUNMETHOD(msg);
                break;
            case 5:
                onRecvFREE(msg);
                break;
            case 2:
                onRecvPUSH(msg);
                break;
            default:
                break;
        }
    }

    private void onRecvFMEVENT(Message msg) {
        AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;

        // m_obj[0] holds the control name. The edit box is registered for both events 104 and 103,
        // and both run the same search; the voice button hands command 19 and the edit control to
        // the media controller.
        if (args.m_obj[0].equals(CODELIST_TAB_GUBN)) {
            selectCodeListTab();
        } else if (args.m_obj[0].equals(CODELIST_EDIT_SEARCH)) {
            searchCodeList();
        } else if (args.m_obj[0].equals(CODELIST_BUTTON_VOICE)) {
            MainActivity.getMediaController2().handleCommand(19, m_etCodeListSearchedText);
        }
    }

    private void onRecvSTREAM(byte[] data, int nDataSize, int trKey) {
        // A fresh Message is built per reply so the byte array reaches the handler under its
        // request key; keys other than 48 and 49 are dropped.
        Message rmsg = new Message();

        switch (trKey) {
            case TRKEY_PIWO2001:

                rmsg.obj = data;
                rmsg.what = TRKEY_PIWO2001;
                m_mHandler.sendMessage(rmsg);
                break;
            case TRKEY_PIDOHOME:

                rmsg.obj = data;
                rmsg.what = TRKEY_PIDOHOME;
                m_mHandler.sendMessage(rmsg);
                break;
            default:
                break;
        }
    }

    /**
     * Packs the request into a six-slot evArgs sent as message 134: slot 1 holds the key, 2 the
     * code, 3 the bytes, 4 their length and 5 nSize, and slot 0 stays null. Both callers pass 0 as
     * nSize.
     */
    public void requestTR(int nKey, String trCode, byte[] bData, int nSize) {

        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj = new Object[arg.m_countObj];
        arg.m_obj[1] = nKey;
        arg.m_obj[2] = trCode;
        arg.m_obj[3] = bData;
        arg.m_obj[4] = bData.length;
        arg.m_obj[5] = nSize;
        msg.obj = arg;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    private void onRecvPUSH(Message msg) {

    }

    private void onRecvRUNMETHOD(Message msg) {
        AxisEvents.evArgs arg = (AxisEvents.evArgs) msg.obj;

        if (arg.m_obj[0].equals(CODELIST_INTEREST)) {

            // The combo's current data becomes the group code, which onRecvFREE later saves, and
            // that group's list is requested.
            m_strCurrentGroupCode = m_cbGroupCombo.lu_getdata();
            requestList();

        } else if (arg.m_obj[0].equals(CODELIST_CHANGE)) {

            // The picked code sets bETF and getHistoryTop picks the route. Example: "005930" loses
            // its last character to give "00593", which is numeric, and its length is 6, so bETF
            // stays false; "ABC12" fails the numeric check and sets it.
            String item = (String) arg.m_obj[1];
            boolean bETF = false;
            int nisNull = MainActivity.getActivityBridge().getHost().getHistoryTop();
            // 변경이 비어있지 않으면
            if (item != null && item.length() > 0) {
                if (!DigitCheck.isNumeric(item.substring(0, item.length() - 1)) || item.length() < 5) {
                    bETF = true;
                }

                // History tops 500 to 540 in steps of 10 push a selection flag and pass the same
                // value as the orientation, and 800 opens the TM080300 form full size. Any other
                // value gives 901 when bETF is set and 300 otherwise. A null or empty item changes
                // nothing.
                if( nisNull == 500 || nisNull == 510 || nisNull == 520 || nisNull == 530 || nisNull == 540)
                {
                    m_pFormInterface.m_FormInterface.push("STOCK_SEARCH_SELECTED", "true");
                    MainActivity.getActivityBridge().getHost().setOrientation(nisNull);
                }
                else if(nisNull == 800)
                {
                    createFullPopup(FORM_NAME_ALARM_SETTING);
                }
                else
                {
                    if (bETF)
                        MainActivity.getActivityBridge().getHost().setOrientation(901);
                    else
                        MainActivity.getActivityBridge().getHost().setOrientation(300);
                }
            }
        }
    }




    /**
     * Saves the group code under the key that initialize reads, then clears the references.
     * requestTR needs m_pFormInterface, so no request can follow this call.
     */
    private void onRecvFREE(Message msg) {
        axRepository mRepository = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext));
        mRepository.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);

        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;
    }

    private void initialize() {
        m_strUserId = axLogin.sharedService().m_user;

        // 종목검색창
        m_cbGroupCombo = (axCombo) m_pFormInterface.m_FormInterface.getObject(COMBO_GROUP_COMBO);
        m_tbCodeListGubn = (axTab) m_pFormInterface.m_FormInterface.getObject(CODELIST_TAB_GUBN);
        m_etCodeListSearchedText = (axEdit) m_pFormInterface.m_FormInterface.getObject(CODELIST_EDIT_SEARCH);
        m_btCodeListVoice = (axButton) m_pFormInterface.m_FormInterface.getObject(CODELIST_BUTTON_VOICE);
        m_ivCodeListVoice = (axImageView) m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_VOICE);
        m_ivCodeListArrow = (axImageView) m_pFormInterface.m_FormInterface.getObject(CODELIST_IMAGE_ARROW);
        m_gxCodeListSearch = (axGridEx) m_pFormInterface.m_FormInterface.getObject(CODELIST_GRIDEX_SEARCH);
        // Stock, ETF and history lists come from the host with arguments 1, 3 and 8.
        m_arrStockList = MainActivity.getActivityBridge().getHost().getStockList(1);
        m_arrETFList = MainActivity.getActivityBridge().getHost().getStockList(3);
        m_arrHistoryList = MainActivity.getActivityBridge().getHost().getHistoryItems(8);
        m_arrInterestList = new ArrayList<>();

        // The tab and the voice button report event 101, and the edit box reports 104 and 103.
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_TAB_GUBN, 101);
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 104);
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_EDIT_SEARCH, 103);
        m_pFormInterface.m_FormInterface.setFormEvent(CODELIST_BUTTON_VOICE, 101);

        m_strCurrentGroupCode = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
        // A missing code, or one shorter than two characters after trimming, falls back to "00"; a
        // saved "5" becomes "00".
        if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2) m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

        // Fills the grid for the tab the form opens on.
        selectCodeListTab();
    }
    private void searchCodeList() {

        m_gxCodeListSearch.clear();

        String strFilter = m_etCodeListSearchedText.getData().toUpperCase();
        ArrayList<StockItem> list = null;

        switch (m_codeListType) {
            case Stock :
                list = m_arrStockList;
                break;
            case ETF :
                list = m_arrETFList;
                break;
            case History :
                list = m_arrHistoryList;
                break;
            case Interest :
                list = m_arrInterestList;
                break;
        }
        // topIndex advances only on a match, so matching rows are packed from row 0; the clear
        // above removes rows left by the last search.
        int topIndex = 0;
        for (StockItem item : list) {
            // The match is a case-insensitive substring test on code, name or initials. An empty
            // filter matches every item.
            if (item.code.toUpperCase().contains(strFilter) || item.name.toUpperCase().contains(strFilter) || item.initials.toUpperCase().contains(strFilter)) {
                m_gxCodeListSearch.setItemData(item.code, topIndex, CODELIST_COLUMN_CODE, false);
                m_gxCodeListSearch.setItemData(item.name, topIndex++, CODELIST_COLUMN_NAME, false);
            }
        }

        m_gxCodeListSearch.refresh();
    }

    private void selectCodeListTab() {
        int tabID = (int) m_tbCodeListGubn.lu_getid();

        // The old type is compared with the new tab id before the type is updated, so the
        // rectangle changes only when entering or leaving history; moving from History to tab 3
        // moves the grid top to 190 scaled units.
        if (m_codeListType == SearchType.History && tabID != 1) {
            // 종목이력 : 종목이력(1) -> 종목이력 아닌경우(2.3.4)

            m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDOTHER);

        } else if (m_codeListType != SearchType.History && tabID == 1) {
            // 종목이력 아닌경우(2.3.4) -> 종목이력(1)

            m_gxCodeListSearch.setRect(CODELIST_RECT_GRIDHISTORY);
        }

        // A tab id outside 1 to 4 leaves the type unchanged.
        switch (tabID) {
            case 1 :
                m_codeListType = SearchType.History;
                break;
            case 2 :
                m_codeListType = SearchType.Stock;
                break;
            case 3 :
                m_codeListType = SearchType.ETF;
                break;
            case 4 :
                m_codeListType = SearchType.Interest;
                break;
        }

        // Tab 4 swaps the search box for the group combo and its arrow.
        if (m_tbCodeListGubn.lu_getid() == 4) {
            m_etCodeListSearchedText.lu_setvisible(false);
            m_cbGroupCombo.lu_setvisible(true);
            m_ivCodeListArrow.lu_setvisible(true);
        } else {
            m_etCodeListSearchedText.lu_setvisible(true);
            m_cbGroupCombo.lu_setvisible(false);
            m_ivCodeListArrow.lu_setvisible(false);
        }
        initializeDataInGrid();
    }

    private void initializeDataInGrid() {
        // Emptying the search box keeps it in step with the grid, since every tab change shows the
        // whole list.
        m_etCodeListSearchedText.setData("", true);
        m_gxCodeListSearch.clear();

        ArrayList<StockItem> items = null;

        switch (m_codeListType) {
            case Stock :
                items = m_arrStockList;
                break;
            case ETF :
                items = m_arrETFList;
                break;
            case History :
                items = m_arrHistoryList;
                break;
            case Interest :
                // With no interest items, the group request is sent and the grid is left cleared.
                if (m_arrInterestList.size() > 0) {
                    items = m_arrInterestList;
                } else {
                    requestGroupTR();
                    return;
                }
                break;
            default :
                break;
        }
        int topIndex = 0;
        for(StockItem item : items) {
            m_gxCodeListSearch.setItemData(item.code, topIndex, CODELIST_COLUMN_CODE, false);
            m_gxCodeListSearch.setItemData(item.name, topIndex++, CODELIST_COLUMN_NAME, false);
        }
        m_gxCodeListSearch.refresh();
    }

    /**
     * PIWO2001 조회해서 관심그룹 Combo를 채움
     */
    private void requestGroupTR() {

        // Fields have widths 36, 1, 2, 20 and 4, so 63 characters in all. The group field is
        // always "00", not m_strCurrentGroupCode, and getBytes uses the platform default charset.
        StringBuffer sbInput = new StringBuffer();
        sbInput.append(ObjectUtils.convertStringToNString(MainActivity.getActivityBridge().getHost().getAppVersion(), 36, true));
        sbInput.append(ObjectUtils.convertStringToNString("L", 1, true));
        sbInput.append(ObjectUtils.convertStringToNString(DEFAULT_GROUP_CODE, 2, true));
        sbInput.append(ObjectUtils.convertStringToNString("", 20, true));
        sbInput.append(ObjectUtils.convertStringToNString("0000", 4, true));

        requestTR(TRKEY_PIWO2001, TR_PIWO2001, sbInput.toString().getBytes(), 0);
    }

    /**
     * 관심종목 리스트 TR
     */
    private void requestList() {
        // Widths are 1, 12 and 2: a "1" flag, the user id and the current group code, 15
        // characters in all.
        StringBuffer sbInput = new StringBuffer();
        sbInput.append(ObjectUtils.convertStringToNString("1", 1, true));
        sbInput.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
        sbInput.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

        requestTR(TRKEY_PIDOHOME, TR_PIDOHOME, sbInput.toString().getBytes(), 0);
    }

    private void dispatchList(Message msg) {

        byte[] byBlock = (byte[]) msg.obj;

        m_arrInterestList = new ArrayList<>();

        int nPos = 0;
        // The reply starts with a 4-character count, and records follow from offset 4.
        String temp = getSubByteToString(byBlock, nPos, 4).trim();

        int nCount = Integer.parseInt(temp);
        nPos += 4;

        for (int i = 0; i < nCount; i++) {
            nPos += 12;
            String scode = getSubByteToString(byBlock, nPos, 12).trim();
            // Each interest record takes 129 bytes: 12 skipped, a 12-byte code, then 105 more. The
            // first code sits at offset 16 and the second at 145; a blank code's record is passed too.
            nPos += 117;

            // Blank codes are skipped only after nPos has advanced, so the next record is still
            // read from its own offset.
            if (scode == null || scode.length() <= 0)
                continue;

            // 숫자로 된 5자리 이상 코드만 8, 그 외는 7로 조회
            int marketType = 7;
            if (DigitCheck.isNumeric(scode)) {

                if (scode.length() < 5) {

                    // Numeric codes under three digits are zero-padded, so "7" becomes "007" and
                    // keeps market type 7; codes of three or four digits pass unchanged.
                    if (scode.length() < 3) {
                        int code = Integer.parseInt(scode);
                        scode = String.format("%03d", code);
                    }
                } else {
                    marketType = 8;
                }
            }

            m_arrInterestList.add(MainActivity.getActivityBridge().getHost().getStockItem(marketType, scode));
        }

        // The grid is cleared and refilled from the whole new list in reply order.
        m_gxCodeListSearch.clear();
        int topIndex = 0;
        for(StockItem stockItem : m_arrInterestList) {
            m_gxCodeListSearch.setItemData(stockItem.code, topIndex, CODELIST_COLUMN_CODE, false);
            m_gxCodeListSearch.setItemData(stockItem.name, topIndex++, CODELIST_COLUMN_NAME, false);
        }
        m_gxCodeListSearch.refresh();
    }

    /**
     * Returns null when the range runs past the array or when size is below 1, and otherwise
     * decodes the bytes as MS949. Offset 16 with size 12 needs at least 28 bytes.
     */
    private String getSubByteToString(byte[] byData, int offset, int size) {
        if (byData.length < offset + size || size < 1) {
            return null;
        }

        byte[] byDest = new byte[size];
        for (int i = offset; i < offset + size; i++) {
            byDest[i - offset] = byData[i];
        }

        try {
            return new String(byDest, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reply layout: 1 byte read and ignored, a 4-character count, then 28 bytes per group made of
     * a 2-byte code, 2 unused bytes, a 20-byte name and 4 unused bytes.
     */
    private void dispatchGroupTR(Message msg) {

        byte[] byData = (byte[]) msg.obj;

        int offset = 0;
        String temp = getSubByteToString(byData, offset, 1).trim();
        offset++;

        temp = getSubByteToString(byData, offset, 4).trim();
        offset += 4;

        int selectGroupIndex = 0;
        int count = Integer.parseInt(temp);
        String groups = "";
        for (int i = 0; i < count; i++) {
            temp = getSubByteToString(byData, offset, 2).trim();
            String code = temp;
            offset += 2;

            temp = getSubByteToString(byData, offset, 2).trim();
            offset += 2;

            temp = getSubByteToString(byData, offset, 20).trim();
            String name = temp;
            offset += 20;

            temp = getSubByteToString(byData, offset, 4).trim();
            offset += 4;

            // Each entry is a code followed by its name, with entries joined by backquotes, as in
            // "00First`01Second".
            if (i == 0) {
                groups += code + name.trim();
            } else {
                groups += "`" + code + name.trim();
            }

            // If no group matches the stored code, index 0 is selected; a later match overrides an
            // earlier one.
            if (m_strCurrentGroupCode.equals(code)) {
                selectGroupIndex = i;
            }
        }
        // Data is set before the index so the index points into the new entries.
        m_cbGroupCombo.lu_setdata(groups);

        m_cbGroupCombo.lu_setindex(selectGroupIndex);
    }

    private void createFullPopup(String pszName) {
        // Covers the same 540 by 923 scaled area as the form body, from origin 0,0, and attaches
        // the named form with flag -2.
        int w = (int) AxisLayout.sharedLayout().convertToWidth(540);
        int h = (int) AxisLayout.sharedLayout().convertToHeight(923);

        Rect inputBoundary = new Rect(0, 0, w, h);

        MainActivity.getScreenBridge().getHost().attachView(pszName, inputBoundary, -2);
    }

}
