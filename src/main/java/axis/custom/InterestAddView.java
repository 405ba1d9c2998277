/*
 * Runs the screen for adding codes to a watchlist group. It binds the form's combo, tabs, search
 * edit, grid and buttons, fills its code lists from the host, and talks to the server through
 * fixed-width byte requests. Startup sends a PIWO2001 group list request. Its reply fills the
 * group combo and triggers a PIDOHOME request, whose reply becomes the current group's code list.
 * Tab and edit events filter one code list into the grid, and the add button checks the checked
 * rows against that list and a 30-code limit before sending the whole group as a PIWO2001 update;
 * the update's reply closes the form. Server replies enter through onRecv and are posted to a
 * Handler, so parsing and widget updates run on that Handler's thread.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.settings.StockItem;
import app.bridge.DeviceIdStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.cyvero.victorystock.main.MainActivity;

/**
 * Registers itself as the form interface's listener, so stream, push, form-event, run-method and
 * free notifications all arrive in onRecv, which hands each one to its onRecv* method.
 */
public class InterestAddView implements piAxisFormListener {

    public enum SearchType {Stock, ETF, History, Interest}

    /**
     * Request keys sent with each TR. onRecvSTREAM and the Handler match them to choose how a
     * reply is handled.
     */
    private final int TRKEY_PIWO2001 = 48; // 관심 그룹데이타 조회(아이디별 그룹)
    private final int TRKEY_PIDOHOME = 49; // 관심 그룹별 종목 조회(그룹핑된 종목)
    /**
     * The group update reuses TR PIWO2001 but under this separate key, so its reply closes the
     * form instead of going to dispatchGroupTR.
     */
    private final int TRKEY_ADD_CODE = 50; // 관심종목 추가

    private final String TR_PIWO2001 = "PIWO2001";
    private final String TR_PIDOHOME = "PIDOHOME";

    /**
     * Used when the saved group code is missing or is shorter than two characters after trimming.
     */
    private final String DEFAULT_GROUP_CODE = "00"; //기본 관심그룹 코드

    private final String ADDCODE_EDIT_SEARCH = "etSearch"; //종목명 검색값을 입력
    private final String ADDCODE_TAB_TYPE = "tabType"; //관심종목 탭
    private final String ADDCODE_TAB_SUB_TYPE = "tabSubType"; //코드검색 타입 탭
    private final String ADDCODE_GRIDEX_SEARCH = "gxSearch"; //관심종목 그리드
    private final String ADDCODE_BUTTON_ADD = "btAdd"; //관심종목 등록
    private final String ADDCODE_BUTTON_VOICE = "btVoice"; //관심종목 음성인식
    private final String COMBO_GROUP_COMBO = "cbGroup"; //관심 폴더 선택 콤보
    private final String CODELIST_INTEREST = "requestInterest"; //관심종목 조회

    /**
     * Design width 540 converted to device pixels. It is the right edge of both grid rectangles
     * below.
     */
    private final int SHOWBODY_WIDTH = (int) (AxisLayout.sharedLayout().convertToWidth(540));
    private final int SHOWBODY_HEIGHT = (int) (AxisLayout.sharedLayout().convertToHeight(923));

    /**
     * Type codes passed to searchCode, which picks the list: 1 stock, 2 ETF, 4 index, 5 foreign, 6
     * exchange. 3, and any other value, falls through to the history list.
     */
    private final int ADDCODE_CODETYPE_STOCK = 1;   // 관심종목추가 시 구분 (주식)
    private final int ADDCODE_CODETYPE_ETF = 2;   // 관심종목추가 시 구분 (ETF)
    private final int ADDCODE_CODETYPE_HISTORY = 3;   // 관심종목추가 시 구분 (최근 본 종목)
    private final int ADDCODE_CODETYPE_INDEX = 4;   // 관심종목추가 시 구분 (지수)
    private final int ADDCODE_CODETYPE_FO = 5;   // 관심종목추가 시 구분 (해외)
    private final int ADDCODE_CODETYPE_EX = 6;   // 관심종목추가 시 구분 (업종)

    /**
     * Used when the history tab hides the search edit, voice button and sub tab, so the grid
     * starts at design height 190 instead of 250.
     */
    private final Rect ADDCODE_RECT_GRIDHISTORY
            = new Rect(0, (int) (AxisLayout.sharedLayout().convertToHeight(190)), SHOWBODY_WIDTH, (int) (AxisLayout.sharedLayout().convertToHeight(858)));
    private final Rect ADDCODE_RECT_GRIDOTHER
            = new Rect(0, (int) (AxisLayout.sharedLayout().convertToHeight(250)), SHOWBODY_WIDTH, (int) (AxisLayout.sharedLayout().convertToHeight(858)));

    private Context m_pContext;
    private InterestAddView m_pFormController;
    private AxisFormInterface m_pFormInterface;
    private axCombo m_cbGroupCombo; // 그룹 콤보박스
    private axGridEx m_gxAddCodeSearch; // 관심 그리드
    private axEdit m_etAddCodeSearch; // 종목명, 검색 EditText
    private axTab m_tabAddCodeType; // 그리드 내부 검색 관련 Tab
    private axTab m_tabSubType; // 그리드 내부 검색 관련 Tab
    private axButton m_btAddCodeAdd; // 관심 등록
    private axButton m_btAddCodeVoice; // 음성 검색
    private ArrayList<StockItem> m_arrStockList; // 관심 등록 Grid 에 사용될 전체 코드 리스트
    private ArrayList<StockItem> m_arrETFList; // 관심 등록 Grid 에 사용될 전체 코드 리스트
    private ArrayList<StockItem> m_arrHistoryList; // 관심 등록 Grid 에 사용될 전체 코드 리스트
    /**
     * Stays null until the first PIDOHOME reply is parsed, and checkCodesForAdding refuses to add
     * while it is null. dispatchList replaces it with a new list on each reply.
     */
    private ArrayList<String> m_arrInterestList; //현재 관심목록 코드 저장 변수
    private ArrayList<StockItem> m_arrIndexList; //지수 코드리스트
    private ArrayList<StockItem> m_arrForeignList; //해외 코드리스트
    private ArrayList<StockItem> m_arrExchangeList; //부도기업 코드리스트
    /**
     * Read from the repository at startup, then replaced by the combo's value after the group list
     * arrives and on each requestInterest call. Every request packs it as a 2-character field.
     */
    private String m_strCurrentGroupCode; // 현재 관심종목 그룹코드
    private String m_strUserId; //사용자ID
    /**
     * Together with m_nSearchedType, this lets searchCode skip a search whose type and untrimmed
     * text equal the previous one. The starting null and -1 make sure the first call always runs.
     */
    private String m_strSearchedText; // 이전에 검색한 텍스트 저장(를 중복검색 방지)
    private int m_nSearchedType = -1; // 이전에 검색한 타입 저장(를 중복검색 방지)

    @SuppressLint("HandlerLeak")
    private Handler m_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRKEY_PIDOHOME: {
                    dispatchList(msg);
                    break;
                }
                case TRKEY_PIWO2001: {
                    // A malformed group reply throws during parsing: NumberFormatException, or
                    // NullPointerException when a field runs past the end. It is printed here, and
                    // neither the combo update nor the list request follows.
                    try {
                        dispatchGroupTR(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TRKEY_ADD_CODE: {
                    // Any reply to the update closes the form through its closeForm script. The
                    // reply's bytes are never read.
                    m_pFormInterface.m_FormInterface.runScript("closeForm", "");
                    break;
                }
            }
        }
    };

    /**
     * Listener registration must come before initialize, because initialize already sends the
     * group request and its reply has to reach onRecv.
     */
    public InterestAddView(Context pContext, AxisFormInterface pInterface) {

        m_pContext = pContext;
        m_pFormController = this;
        m_pFormInterface = pInterface;

        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    /**
     * Fits strData to exactly nLen characters, padding with spaces or cutting off the rest. ("AB",
     * 4) gives "AB  " and ("ABCDE", 3) gives "ABC". A null strData throws NullPointerException.
     */
    private String ConvertStringToNString(String strData, int nLen) {
        StringBuffer br = new StringBuffer();
        for (int i = 0; i < nLen; i++) {
            if (strData.length() <= i)
                br.append(' ');
            else
                br.append(strData.charAt(i));
        }

        return br.toString();
    }

    /**
     * Writes sValue into the fixed field buf[nSt, nSt + nLen) and returns the same array, so calls
     * can be nested. With bByte, the text is encoded as KSC5601 and its first nLen bytes are
     * copied, which cuts a two-byte character that straddles the end. Without it, each char is
     * cast to a byte and keeps only its low 8 bits. Unfilled positions get 32, an ASCII space. buf
     * must hold at least nSt + nLen bytes.
     */
    private byte[] SetTRByte(byte[] buf, String sValue, int nSt, int nLen, boolean bByte) {
        if (bByte) {
            byte[] byteValue = new byte[0];
            try {
                byteValue = sValue.getBytes("KSC5601");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for (int nIndex = 0; nIndex < nLen; nIndex++) {
                if (nIndex < byteValue.length)
                    buf[nSt + nIndex] = byteValue[nIndex];
                else
                    buf[nSt + nIndex] = 32;
            }
        } else {
            String temp = ConvertStringToNString(sValue, nLen);
            for (int nIndex = 0; nIndex < nLen; nIndex++) {
                if (temp.charAt(nIndex) == ' ')
                    buf[nSt + nIndex] = 32;
                else
                    buf[nSt + nIndex] = (byte) temp.charAt(nIndex);
            }
        }

        return buf;
    }

    /**
     * Sends the group's complete content: the codes already in it, followed by the codes of the
     * checked rows, read from column 2 of rows 1 to lu_getrows(). It is reached only after
     * checkCodesForAdding returned null. Example: 3 existing codes and 2 checked rows give a
     * 5-element array and a request of 63 + 5 * 30 = 213 bytes.
     */
    private void addCodesToSelectedGroup(axGridEx gridEx) {
        ArrayList<String> arrInterestList = m_arrInterestList;      //관심등록한 종목 리스트
        ArrayList<String> arrAddList = new ArrayList<>();//사용자가 추가하고자 선택, 즉 등록할려는 리스트

        // 등록할려는 종목 코드리스트
        for (int i = 1; i <= gridEx.lu_getrows(); i++) {
            if (gridEx.lu_isCellChecked(i, 1)) arrAddList.add(gridEx.lu_getGridData(i, 2)); // pszCode
        }
        //등록할려는 + 기존 관심종목 코드 모두가지고 있는 리스트
        String[] szGroupCode = new String[arrInterestList.size() + arrAddList.size()];

        int i = 0;
        for (i = 0; i < arrInterestList.size(); i++) szGroupCode[i] = arrInterestList.get(i);
        for (i = 0; i < arrAddList.size(); i++)
            szGroupCode[arrInterestList.size() + i] = arrAddList.get(i);

        requestGroupCodeUpdateTR(szGroupCode);
    }

    private void closeForm() {
        Message msg = new Message();
        msg.what = 129;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    /**
     * Parses the group list reply: a 1-byte inquiry class, a 4-byte count, then count records of
     * 28 bytes each (2-byte group code, 2-byte representative flag, 20-byte name, 4-byte code
     * total). Record i starts at 5 + 28 * i, so the second group's name sits at bytes 37 to 56.
     * Only each record's code and name are used.
     */
    private void dispatchGroupTR(Message msg) {
        byte[] recvBytes = (byte[]) msg.obj;

        int nIndex = 0;
        int nCur = 0;
        int nEnd = 0;

        //조회구분자 처리
        nIndex = 0;
        // Every field follows the same steps: nCur takes the running offset nEnd, nIndex the field
        // width, and nEnd then moves past the field.
        nCur = nEnd;
        nIndex = 1;
        String szInqClass = getSubByteToString(recvBytes, nCur, nIndex).trim();
        nEnd = nEnd + nIndex;

        //응답건수 처리 : 4 byte
        nIndex = 0;
        nCur = nEnd;
        nIndex = 4;
        int nResultCount = Integer.parseInt(getSubByteToString(recvBytes, nCur, nIndex).trim());
        nEnd = nEnd + nIndex;

        String sDescGroup = "";
        int nSelectIndex = 0;
        for (int i = 0; i < nResultCount; i++) {
            //그룹코드 : 2byte
            nIndex = 0;
            nCur = nEnd;
            nIndex = 2;
            String szGroupCode = getSubByteToString(recvBytes, nCur, nIndex).trim();
            nEnd = nEnd + nIndex;

            //대표코드 구분 : 2byte
            nIndex = 0;
            nCur = nEnd;
            nIndex = 2;
            String szRepresentCode = getSubByteToString(recvBytes, nCur, nIndex).trim();
            nEnd = nEnd + nIndex;

            //그룹명 : 20byte
            nIndex = 0;
            nCur = nEnd;
            nIndex = 20;
            String szGroupName = getSubByteToString(recvBytes, nCur, nIndex).trim();
            nEnd = nEnd + nIndex;

            //총종목수 : 4byte
            nIndex = 0;
            nCur = nEnd;
            nIndex = 4;
            String szTotCodeCnt = getSubByteToString(recvBytes, nCur, nIndex).trim();
            nEnd = nEnd + nIndex;

            // Combo data is each group code followed by its name, with entries joined by
            // backticks. Groups 00 named A and 01 named B give "00A`01B".
            if (i == 0) sDescGroup = szGroupCode + szGroupName.trim();
            else sDescGroup = sDescGroup + "`" + szGroupCode + szGroupName.trim();

            // If the saved group code matches no record, nSelectIndex stays 0 and the first group
            // is selected.
            if (m_strCurrentGroupCode.equals(szGroupCode)) nSelectIndex = i;
        }

        m_cbGroupCombo.lu_setdata(sDescGroup);
        m_cbGroupCombo.lu_setindex(nSelectIndex);
        // The shown group's codes are loaded at once: the add checks compare against them.
        m_strCurrentGroupCode = m_cbGroupCombo.lu_getdata();
        requestList();
    }

    /**
     * Parses the group's code reply: a 4-byte count followed by 129-byte records, with the code at
     * bytes 12 to 23 of each record. With the count in front, the first code is read from bytes 16
     * to 27 and the second from bytes 145 to 156. Blank codes are skipped.
     */
    private void dispatchList(Message msg) {
        byte[] recvBytes = (byte[]) msg.obj;

        // The list is replaced before parsing, so a reply with count 0 leaves it empty rather than
        // null, and adding can then proceed with no existing codes.
        m_arrInterestList = new ArrayList<>();

        int nIndex = 0;
        int nCur = 0;
        int nEnd = 0;

        //응답건수 처리 : 4 byte
        nIndex = 0;
        nCur = nEnd;
        nIndex = 4;
        int nResultCount = Integer.parseInt(getSubByteToString(recvBytes, nCur, nIndex).trim());
        nEnd = nEnd + nIndex;

        for (int i = 0; i < nResultCount; i++) {
            // 종목코드 위치까지 12byte 이동
            nEnd = nEnd + 12;

            //종목코드 처리 : 12byte
            nIndex = 0;
            // The code is read at nEnd without moving past it, so the 117-byte step below counts
            // from the code's start, giving a 12 + 117 byte stride.
            nCur = nEnd;
            nIndex = 12;
            String CODE = getSubByteToString(recvBytes, nCur, nIndex).trim();

            if (CODE != null && CODE.length() > 0) m_arrInterestList.add(CODE);

            // 다음 레코드까지 117byte 이동
            nEnd = nEnd + 117;
        }
    }

    /**
     * Copies nLen bytes from nStart and decodes them. It returns null when nLen is below 1 or the
     * range passes the array's end; for example, length 10, start 8 and nLen 4 needs 12 bytes and
     * gives null. The callers trim the result at once, so null surfaces there as
     * NullPointerException.
     */
    private String getSubByteToString(byte[] aData, int nStart, int nLen) {
        if ((aData.length < nStart + nLen) || (nLen < 1)) return null;

        byte[] temp1 = new byte[nLen];
        for (int i = nStart; i < nStart + nLen; i++) temp1[i - nStart] = aData[i];

        try {
            // MS949 is Java's name for Windows code page 949, which extends the KSC5601 set used
            // when encoding the group name in requests.
            return new String(temp1, "MS949");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Order matters here. The widgets are bound and get listeners before any event can fire, and
     * the saved group code is loaded before requestGroupTR, which sends it and whose reply is
     * matched against it.
     */
    private void initialize() {
        m_strUserId = axLogin.sharedService().m_user;

        m_cbGroupCombo = (axCombo) m_pFormInterface.m_FormInterface.getObject(COMBO_GROUP_COMBO);
        m_gxAddCodeSearch = (axGridEx) m_pFormInterface.m_FormInterface.getObject(ADDCODE_GRIDEX_SEARCH);
        m_tabAddCodeType = (axTab) m_pFormInterface.m_FormInterface.getObject(ADDCODE_TAB_TYPE);
        m_tabSubType = (axTab) m_pFormInterface.m_FormInterface.getObject(ADDCODE_TAB_SUB_TYPE);
        m_etAddCodeSearch = (axEdit) m_pFormInterface.m_FormInterface.getObject(ADDCODE_EDIT_SEARCH);
        m_btAddCodeAdd = (axButton) m_pFormInterface.m_FormInterface.getObject(ADDCODE_BUTTON_ADD);
        m_btAddCodeVoice = (axButton) m_pFormInterface.m_FormInterface.getObject(ADDCODE_BUTTON_VOICE);

        // 이벤트리스너
        m_tabAddCodeType.setOnObjectEventListener(m_objectListener);
        m_tabSubType.setOnObjectEventListener(m_objectListener);
        m_etAddCodeSearch.setOnObjectEventListener(m_objectListener);
        m_btAddCodeAdd.setOnObjectEventListener(m_objectListener);
        m_btAddCodeVoice.setOnObjectEventListener(m_objectListener);

        m_tabSubType.setVisible(false);

        // This repository key is the one onRecvRUNMETHOD writes, so the group last chosen is
        // restored the next time the screen opens.
        axRepository rp = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext));
        // 그룹정보,그룹선택
        m_strCurrentGroupCode = rp.getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
        if (m_strCurrentGroupCode == null || m_strCurrentGroupCode.trim().length() < 2)
            m_strCurrentGroupCode = DEFAULT_GROUP_CODE;

        initializeAddCode();

        requestGroupTR();
    }

    /**
     * 관심 화면 검색 결과 리스트 검색
     */


    private void initializeAddCode() {
        // Splits list 7 into index, exchange and foreign lists by kind and sector value.
        // The grid starts out showing the stock list.
        m_arrStockList = MainActivity.getActivityBridge().getHost().getStockList(1);
        m_arrETFList = MainActivity.getActivityBridge().getHost().getStockList(3);
        m_arrHistoryList = MainActivity.getActivityBridge().getHost().getHistoryItems(8);
        ArrayList<StockItem> arrCodeList = MainActivity.getActivityBridge().getHost().getStockList(7);
        m_arrIndexList = new ArrayList<>();

        m_arrForeignList = new ArrayList<>();
        m_arrExchangeList = new ArrayList<>();

        ArrayList<StockItem> arrForeignList = new ArrayList<>();
        ArrayList<StockItem> arrBadList = new ArrayList<>();
        ArrayList<StockItem> arrExchangeList = new ArrayList<>();

        // Orders by String.compareTo, which compares UTF-16 code units rather than using locale
        // collation.
        Comparator<StockItem> nameOrder = new Comparator<StockItem>() {
            @Override
            public int compare(StockItem a, StockItem b) {
                return a.name.compareTo(b.name);
            }
        };

        // Kind "1" goes to the index list. Among the remaining items, sector "8" goes to the
        // foreign lists and every other sector goes to the exchange lists.
        for (StockItem item : arrCodeList) {
            if (item.kind.equals("1")) m_arrIndexList.add(item);
            else {
                if (!item.sector.equals("8")) {
                    // Items with sector "0" keep their source order at the head of
                    // m_arrExchangeList. Other types, except "9", follow sorted by name, and "9"
                    // items come last, also sorted.
                    if (item.sector.equals("0")) m_arrExchangeList.add(item);
                    else if (item.sector.equals("9")) arrBadList.add(item);
                    else arrExchangeList.add(item);

                } else {
                    // Foreign names containing "/" are sorted and placed first in
                    // m_arrForeignList. The other foreign items are sorted separately and appended
                    // after them.
                    if (item.name.contains("/")) m_arrForeignList.add(item);
                    else arrForeignList.add(item);
                }
            }
        }

        Collections.sort(arrBadList, nameOrder);
        Collections.sort(arrExchangeList, nameOrder);

        for (StockItem item : arrExchangeList) m_arrExchangeList.add(item);
        for (StockItem item : arrBadList) m_arrExchangeList.add(item);

        Collections.sort(m_arrForeignList, nameOrder);
        Collections.sort(arrForeignList, nameOrder);
        for (StockItem item : arrForeignList) m_arrForeignList.add(item);

        // Grid 에 전체 리스트 세팅
        for (int i = 0; i < m_arrStockList.size(); i++) {
            m_gxAddCodeSearch.setItemData(m_arrStockList.get(i).name, i, 2, false);
            m_gxAddCodeSearch.setItemData(m_arrStockList.get(i).code, i, 1, false);
        }

        m_gxAddCodeSearch.refresh();
    }

    /**
     * Pending Handler messages are removed before the references are cleared, because a queued
     * add-code reply would otherwise dereference m_pFormInterface after it is set to null.
     */
    private void onRecvFREE(Message msg) {
        m_mHandler.removeCallbacksAndMessages(null);
        m_pContext = null;
        m_pFormController = null;
        m_pFormInterface = null;


    }

    /**
     * Form events are registered for in the constructor, but they need no action here.
     */
    private void onRecvFMEVENT(Message msg) {
    }

    /**
     * Acts only on the script's requestInterest call. The combo's current code becomes the current
     * group and is saved under the key that initialize reads, and then that group's codes are
     * requested again. Other method names do nothing.
     */
    private void onRecvRUNMETHOD(Message msg) {
        AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;

        if (args.m_obj[0].equals(CODELIST_INTEREST)) {
            m_strCurrentGroupCode = m_cbGroupCombo.lu_getdata();
            axRepository rp = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext));
            rp.setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strCurrentGroupCode);
            requestList();
        }
    }

    /**
     * Push notifications are ignored.
     */
    private void onRecvPUSH(Message msg) {
    }

    /**
     * Wraps the reply in a Message and posts it to m_mHandler, so handling happens on the
     * Handler's thread. nLen is not used, and the add-code message carries no bytes because its
     * handler reads none. Replies with any other key are dropped.
     */
    private void onRecvSTREAM(byte[] strData, int nLen, int nRequestKey) {
        Message msg = new Message();
        switch (nRequestKey) {
            case TRKEY_PIWO2001: {
                msg.obj = strData;
                msg.what = TRKEY_PIWO2001;
                m_mHandler.sendMessage(msg);
                break;
            }
            case TRKEY_ADD_CODE: {
                msg.what = TRKEY_ADD_CODE;
                m_mHandler.sendMessage(msg);
                break;
            }
            case TRKEY_PIDOHOME: {
                msg.obj = strData;
                msg.what = TRKEY_PIDOHOME;
                m_mHandler.sendMessage(msg);
                break;
            }
        }
    }

    /**
     * Builds the update request: 36-byte app version, "U" at byte 36, group code at bytes 37 to
     * 38, the 20-byte group name at bytes 39 to 58, and a 4-character code count at bytes 59 to
     * 62, followed by 30 bytes per code. The buffer size 63 + 30 * n matches these fields exactly.
     */
    private void requestGroupCodeUpdateTR(String[] szGroupCode) {
        byte[] m_SendBytes;

        // 헤더 63byte + 종목당 30byte
        m_SendBytes = SetTRByte(SetTRByte(SetTRByte(new byte[63 + szGroupCode.length * 30], ObjectUtils.convertStringToNString(MainActivity.getActivityBridge().getHost().getAppVersion(), 36, true), 0, 36, false)
                , ObjectUtils.convertStringToNString("U", 1, true), 36, 1, false), ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true), 37, 2, false);
        // The combo's display text, not its data, is sent as the group name. The next call fits it
        // to 20 KSC5601 bytes.
        String szGroupName = m_cbGroupCombo.lu_gettext().trim();

        m_SendBytes = SetTRByte(SetTRByte(m_SendBytes, ObjectUtils.convertStringToNString(szGroupName, szGroupName.length(), true), 39, 20, true)
                , ObjectUtils.convertStringToNString("" + szGroupCode.length, 4, true), 59, 4, false);

        // Each code takes a 30-byte slot: the code in 12 bytes, then 18 spaces. Code k therefore
        // starts at 63 + 30 * k, so the second code occupies bytes 93 to 104.
        int nSt = 63;
        for (String temp : szGroupCode) {
            m_SendBytes = SetTRByte(m_SendBytes, ObjectUtils.convertStringToNString(temp, 12, true), nSt, 12, false);
            nSt = nSt + 12;
            m_SendBytes = SetTRByte(m_SendBytes, ObjectUtils.convertStringToNString("", 18, true), nSt, 18, false);
            nSt = nSt + 18;
        }

        requestTR(TRKEY_ADD_CODE, TR_PIWO2001, m_SendBytes, 0);
    }

    /**
     * Builds the same 63-character header as the update, but with "L" at position 36, a blank
     * name, count "0000" and no code slots. Unlike the update, it is encoded with
     * String.getBytes(), which uses the platform default charset (UTF-8 on Android).
     */
    private void requestGroupTR() {
        StringBuffer br = new StringBuffer();
        br.append(ObjectUtils.convertStringToNString(MainActivity.getActivityBridge().getHost().getAppVersion(), 36, true));
        br.append(ObjectUtils.convertStringToNString("L", 1, true));
        br.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));
        br.append(ObjectUtils.convertStringToNString("", 20, true));
        br.append(ObjectUtils.convertStringToNString("0000", 4, true));

        requestTR(TRKEY_PIWO2001, TR_PIWO2001, br.toString().getBytes(), 0);
    }

    /**
     * Asks for the current group's codes with a 15-character request: "1", then the user id in 12
     * characters and the group code in 2. dispatchList handles the reply.
     */
    private void requestList() {
        StringBuffer br = new StringBuffer();
        br.append(ObjectUtils.convertStringToNString("1", 1, true));
        br.append(ObjectUtils.convertStringToNString(m_strUserId, 12, true));
        br.append(ObjectUtils.convertStringToNString(m_strCurrentGroupCode, 2, true));

        requestTR(TRKEY_PIDOHOME, TR_PIDOHOME, br.toString().getBytes(), 0);
    }

    /**
     * Clears the grid and refills it from the list chosen by nType, keeping only the items that
     * match the text. A repeat of the previous type and untrimmed text returns at once and leaves
     * the grid untouched.
     */
    private void searchCode(int nType, String szText) {
        if (m_strSearchedText != null && m_strSearchedText.equals(szText) && m_nSearchedType == nType) return;
        m_strSearchedText = szText;
        m_nSearchedType = nType;

        m_gxAddCodeSearch.clear();
        ArrayList<StockItem> codeList;

        if (nType == 1) codeList = m_arrStockList;
        else if (nType == 2) codeList = m_arrETFList;
        else if (nType == 4) codeList = m_arrIndexList;
        else if (nType == 5) codeList = m_arrForeignList;
        else if (nType == 6) codeList = m_arrExchangeList;
        else codeList = m_arrHistoryList;


        // Trimming and upper-casing happen after the repeat check, so " a" and "a" count as
        // different searches.
        szText = szText.trim().toUpperCase();

        int count = 0;
        // In the test below, the length comparison stops substring from running past a code that
        // is shorter than the text.
        for (StockItem item : codeList) {

            // Empty text keeps every item. Otherwise an item is kept if its code starts with the
            // text, or its name or initials contain it, all compared in upper case. "a1" matches
            // code "A123".
            if (szText != null && szText.trim().length() != 0 && (szText.length() > item.code.length() || !szText.equals(item.code.toUpperCase().substring(0, szText.length()))) &&
                    !item.name.toUpperCase().contains(szText) && !item.initials.toUpperCase().contains(szText))
                continue;

            // The grid row is count, not the source index, so the matches fill rows 0, 1, 2 and so
            // on without gaps.
            m_gxAddCodeSearch.setItemData(item.name, count, 2, false);
            m_gxAddCodeSearch.setItemData(item.code, count, 1, false);
            count++;
        }

        m_gxAddCodeSearch.refresh();
    }

    ////////////////////////////////////////// axis listener

    @Override
    public void onRecv(final int wParam, final Message lParam) {
        // wParam gives the notification kind. 1 is stream, with the reply bytes in obj, the length
        // in arg1 and the request key in arg2; 2 is push, 3 form event, 4 run method and 5 free.
        // Other values are ignored.
        switch (wParam) {
            case 1: {
                onRecvSTREAM((byte[]) lParam.obj, lParam.arg1, lParam.arg2);
                break;
            }
            case 2: {
                onRecvPUSH(lParam);
                break;
            }
            case 3: {
                onRecvFMEVENT(lParam);
                break;
            }
            case 4: {
                onRecvRUNMETHOD(lParam);
                break;
            }
            case 5: {
                onRecvFREE(lParam);
                break;
            }

        }
    }

    /**
     * Only OnObject does any work; the view-management methods return empty results. OnObject
     * itself always returns null.
     */
    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {

        @SuppressWarnings("incomplete-switch")
        @Override
        public Message OnObject(Message msg, Object obj) {
            if (obj == m_etAddCodeSearch) {

                switch (msg.what) {

                    // Messages 103 and 104 from the edit run a search only on tab 0 (stock) or tab
                    // 2 (ETF). Tabs 1 and 3 hide the edit.
                    case 103: //검색값결정 - 에딧
                    case 104: {
                        if (m_tabAddCodeType.lu_getid() == 0)
                            searchCode(ADDCODE_CODETYPE_STOCK, m_etAddCodeSearch.getData());
                        else if (m_tabAddCodeType.lu_getid() == 2)
                            searchCode(ADDCODE_CODETYPE_ETF, m_etAddCodeSearch.getData());
                    }
                    break;
                }
            } else if (obj == m_tabAddCodeType)    //타입결정 - 국내
            {
                switch (msg.what) {
                    case 101:   //타입결정
                    {
                        // Tab id 3 shows history and hides the whole search row. Id 1 shows the
                        // index group, with its sub tab reset to 0. Ids 0 and 2 show stocks or
                        // ETFs filtered by the text currently in the edit.
                        long type = m_tabAddCodeType.lu_getid();
                        if (type == 3) {
                            m_gxAddCodeSearch.setRect(ADDCODE_RECT_GRIDHISTORY);
                            m_etAddCodeSearch.lu_setvisible(false);
                            m_btAddCodeVoice.lu_setvisible(false);
                            m_tabSubType.lu_setvisible(false);
                            searchCode(ADDCODE_CODETYPE_HISTORY, "");
                        } else {
                            m_gxAddCodeSearch.setRect(ADDCODE_RECT_GRIDOTHER);

                            if (type == 1) {
                                m_etAddCodeSearch.lu_setvisible(false);
                                m_btAddCodeVoice.lu_setvisible(false);
                                m_tabSubType.lu_setid(0);
                                m_tabSubType.lu_setvisible(true);
                                searchCode(ADDCODE_CODETYPE_INDEX, "");
                            } else {
                                m_etAddCodeSearch.lu_setvisible(true);
                                m_btAddCodeVoice.lu_setvisible(true);
                                m_tabSubType.lu_setvisible(false);

                                if (type == 0)
                                    searchCode(ADDCODE_CODETYPE_STOCK, m_etAddCodeSearch.getData());
                                else if (type == 2)
                                    searchCode(ADDCODE_CODETYPE_ETF, m_etAddCodeSearch.getData());
                            }
                        }
                    }
                    break;
                }
            } else if (obj == m_tabSubType) {
                switch (msg.what) {
                    case 101: //타입결정 - 국내 (지수/해외/업종)
                    {
                        // Sub tab 0 lists indexes, 1 the exchange list and 2 the foreign list, all
                        // with empty text and so unfiltered.
                        long type = m_tabSubType.lu_getid();
                        if (type == 0) searchCode(ADDCODE_CODETYPE_INDEX, "");
                        else if (type == 1) searchCode(ADDCODE_CODETYPE_EX, "");
                        else if (type == 2) searchCode(ADDCODE_CODETYPE_FO, "");
                    }
                }
            } else if (obj == m_btAddCodeAdd)  //종목 관심등록 - 버튼
            {
                switch (msg.what) {
                    case 101: {
                        // A non-null result is an error message, shown by the form's
                        // showErrorMessage script. Null means the checked rows may be added.
                        String szErrorMsg = checkCodesForAdding(m_gxAddCodeSearch);
                        if (szErrorMsg != null) m_pFormInterface.m_FormInterface.runScript("showErrorMessage", szErrorMsg);
                        else addCodesToSelectedGroup(m_gxAddCodeSearch);
                        break;
                    }
                }
            } else if (obj == m_btAddCodeVoice) //음성인식 입력
            {
                // Unlike the other branches, this one does not check msg.what, so every event from
                // the voice button issues the command.
                MainActivity.getMediaController2().handleCommand(19, m_etAddCodeSearch);
            }
            return null;
        }

        @Override
        public int createView(Rect rect, ViewGroup layout) {
            return 0;
        }

        @Override
        public void closeView(int resID, ViewGroup layout) {
        }

        public void changeLayout(int resID, Rect rect) {
        }

        @Override
        public boolean attachForm(int resID, String viewName) {
            return false;
        }

        @Override
        public Object getObject(String strID) {
            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }
    };

    /**
     * Returns null when the checked rows may be added, or else a message. The checks run in order:
     * list not loaded yet, any checked code already in the group (this returns at the first one
     * found), total over 30, nothing checked.
     */
    private String checkCodesForAdding(axGridEx gridEx) {
        if (m_arrInterestList == null) return "관심종목을 조회 중입니다. 잠시 후 다시 시도해 주세요.";
        ArrayList<String> arrInterestList = m_arrInterestList;
        ArrayList<String> arrAddList = new ArrayList<>();

        for (int i = 1; i <= gridEx.lu_getrows(); i++) {
            if (gridEx.lu_isCellChecked(i, 1)) {
                String szCode = gridEx.lu_getGridData(i, 2); // pszCode

                boolean bAddCode = true;

                for (String temp : arrInterestList) {
                    if (temp.equals(szCode)) {
                        bAddCode = false;
                        break;
                    }
                }

                if (bAddCode)
                    arrAddList.add(szCode);
                else
                    return "이미 등록된 종목이 포함되어 있습니다.";
            }
        }

        // Example: 28 existing codes plus 3 new ones gives 31 and is refused, while 27 plus 3
        // gives 30 and passes. This check runs before the empty check.
        if (arrInterestList.size() + arrAddList.size() > 30) return "그룹당 최대 등록가능 종목수(30개) 초과";

        if (arrAddList.size() <= 0) return "선택하신 종목이 존재하지 않습니다.";

        return null;
    }

    /**
     * Packs the request into a 6-slot evArgs and leaves slot 0 unset: slot 1 is the request key, 2
     * the TR name, 3 the bytes, 4 their length and 5 the trade kind. Each caller passes one of the
     * TRKEY_ constants, the same values onRecvSTREAM switches on.
     */
    public void requestTR(final int requestKey, String trName, byte[] str, int tradeKind) {
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_countObj = 6;
        args.m_obj = new Object[args.m_countObj];
        args.m_obj[1] = requestKey;
        args.m_obj[2] = trName;
        args.m_obj[3] = str;
        args.m_obj[4] = str.length;
        args.m_obj[5] = tradeKind;
        msg.obj = args;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }
}
