/*
 * Keeps a list view of alarm entries in step with server transactions and with script calls from
 * the hosting form. refresh() posts to m_pHandler, which sends the query TR. The reply reaches
 * onRecv under key 1 and is parsed by dispatchAlarmCodeTR into a RecordList. That list is handed
 * back through the handler to updateList, which builds one embedded form cell per record and sends
 * three events to each cell. Delete and kind-change requests go out as a second TR; a delete reply
 * clears the list and queues a fresh query. Key 5 releases the cell views and nulls the shared
 * fields.
 */
package axis.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemInfo;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.bridge.ActivityBridge;
import app.prefs.PrefDefaults;
import app.settings.RecordList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.co.cyvero.victorystock.main.MainActivity;

/**
 * @brief 알람 종목 목록을 관리하는 뷰
 */
public class AlarmCodeView implements piAxisFormListener {

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 변수 선언부
    private Context m_pContext = null;
    /**
     * Taken from MainActivity's static accessor rather than from the constructor arguments;
     * showAddView uses its host to open the alarm-receive screen.
     */
    private ActivityBridge m_pMainInterface = null;
    private AxisFormInterface m_pFormInterface = null;

    /**
     * Form name loaded into every list cell; the width and height below are design units that
     * AxisLayout converts to device size when each FormItem is built.
     */
    private final String CELL_FORMNAME = "TM080110";
    private final int CELL_FORM_WIDTH = 510;
    private final int CELL_FORM_HEIGHT = 200;

    /**
     * Object names looked up on the hosting form; the constructor requires an AxListView under
     * ctList.
     */
    public static final String OBJNAME_LIST_LIST = "ctList";
    public static final String OBJNAME_BUTTON_ADD = "btAdd";

    private AxListView m_pList = null;
    private ListView m_plistAlarm = null;

    /**
     * Latest parsed query reply; it is set to null whenever a reply has no rows or a delete
     * completes.
     */
    private RecordList m_pCodeList = null;

    // TR 키
    private static final int TRKEY_ALARM_CODE = 1;
    /**
     * Reply key for a delete; dispatchTR turns it into a handler message that clears the list and
     * queries again.
     */
    private static final int TRKEY_ALARM_DELETE = 2;
    /**
     * dispatchTR has no case for this key, so replies sent under it produce no action here.
     */
    private static final int TRKEY_ALARM_GUBN = 3;

    // TR
    private static final String TR_ALARM_CODE = "PIBOPQRY";
    /**
     * Shared by delete and kind-change requests; the first byte of the payload selects the action.
     */
    private static final String TR_PIBOPSET = "PIBOPSET";

    // 각 기능별 함수명
    public static final String FUNCTION_SETSISE = "setSise";
    public static final String FUNCTION_SETGUBN = "setGubn";
    public static final String FUNCTION_UPDATEOPTION = "setOption";

    // 핸들러 키
    private final static int HANDLER_KEY_DISPATCH_ALARM_CODE = 1;
    private final static int HANDLER_KEY_DISPATCH_ALARM_DELETE = 2;
    private final static int HANDLER_KEY_REQUEST_ALARM_CODE = 3;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Method
    public AlarmCodeView(Context context, AxisFormInterface AxisformInterface) {
        m_pContext = context;
        // Registers this object as the form's listener for three callback types; onRecv then
        // receives keys 4 (script calls), 1 (TR data) and 5 (teardown).
        m_pMainInterface = MainActivity.getActivityBridge();
        m_pFormInterface = AxisformInterface;

        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");

        // The cast and getView() assume the form holds an AxListView named ctList whose view is a
        // ListView; otherwise construction throws.
        m_pList = (AxListView)m_pFormInterface.m_FormInterface.getObject(OBJNAME_LIST_LIST);
        m_plistAlarm = (ListView)m_pList.getView();

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Method

    private void showAddView(String code)
    {
        // Only the exact value "Y" counts as enabled; a missing preference (null) or any other
        // value opens the alarm-receive screen instead.
        String sReceive = PrefDefaults.getValue(m_pContext, "ALRAM", "ALRAM_RECV");
        if(sReceive!=null && sReceive.equals("Y"))
        {
            showSettingView(code);
        }
        else
        {
            m_pMainInterface.getHost().showAlarmRecvView();
        }
    }

    private void showSettingView(String code)
    {
        // Hands the code to the form script function showSettingView; nothing else happens on the
        // Java side.
        m_pFormInterface.m_FormInterface.runScript("showSettingView",code);
    }

    /** @brief TR 수신 디스패치 */
    private void dispatchTR(byte[] objData, int nDataType, int nTRKey) {
        // SVC 타입 구분
        switch( nTRKey ) {
            // A query reply is parsed on the calling thread, and only the finished RecordList is
            // posted to the handler.
            case TRKEY_ALARM_CODE:
                dispatchAlarmCodeTR(objData,nDataType);
                break;
            case TRKEY_ALARM_DELETE:
                // The delete reply body is not read; any reply under this key triggers a clear and
                // a new query.
                Message m = new Message();
                m.what = HANDLER_KEY_DISPATCH_ALARM_DELETE;
                m_pHandler.sendMessage( m );
                break;
        }
    }

    /** @brief Alarm CODE 검색 TR 수신 디스패치 */
    private void dispatchAlarmCodeTR(byte[] objData, int nLength) {
        // A reply shorter than 80 bytes is dropped without posting anything, so the list keeps its
        // previous content.
        if( objData==null || objData.length < 1 ) return;
        if( objData.length < 80 ) return;
        try {
            // 80바이트 위치의 4바이트가 건수
            String sRow = getSubByteToString(objData, 80, 4);
            // A missing or blank count still posts null, so updateList empties the list instead of
            // leaving stale rows.
            if (sRow == null || sRow.trim().length() < 1)
            {
                m_pCodeList = null;
                Message message = new Message();
                message.what = HANDLER_KEY_DISPATCH_ALARM_CODE;
                message.obj = m_pCodeList;
                m_pHandler.sendMessage(message);
                return;
            }
            // For example, the bytes " 12 " trim to 12; a non-numeric count throws
            // NumberFormatException, which the catch below prints, and no message is posted.
            int nRecv = Integer.parseInt(sRow.trim());

            if ( nRecv==0 || objData.length <= 80)
            {
                m_pCodeList = null;
                Message message = new Message();
                message.what = HANDLER_KEY_DISPATCH_ALARM_CODE;
                message.obj = m_pCodeList;
                m_pHandler.sendMessage(message);
            }
            else
            {
                m_pCodeList = null;
                // Records begin at offset 84, right after the 4-byte count that starts at 80;
                // RecordList does the row parsing.
                m_pCodeList = new RecordList(objData, 84);

                Message message = new Message();
                message.what = HANDLER_KEY_DISPATCH_ALARM_CODE;
                message.obj = m_pCodeList;
                m_pHandler.sendMessage(message);

            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    // Method
    /** @brief 메모리 해제 */
    private void freeViewKey() {
        // Each guard avoids a null dereference when the view has no adapter yet or onRecv key 5
        // has already cleared the fields.
        if( m_plistAlarm!=null && m_plistAlarm.getAdapter()!=null && ((AxListAdapter)m_plistAlarm.getAdapter()).getList()!=null ) {
            for (ListItemInfo itemInfo : ((AxListAdapter) m_plistAlarm.getAdapter()).getList()) {
                // Form Type 인 IListItemInfo 만 메모리 해제 수행
                if (itemInfo.type == ListItemInfo.ItemType.Form) {
                    // Only Form-type items hold a FormItem; each one is closed through its own
                    // view key so the cell forms of the rows being replaced are released.
                    FormItem pItem = (FormItem) itemInfo.getView();
                    if (pItem != null && m_pFormInterface!=null && m_pFormInterface.m_FormInterface!=null )
                        m_pFormInterface.m_FormInterface.closeView(pItem.getViewKey(), pItem);
                }
            }
        }
    }

    /** @brief 지정된 Form Object 이벤트 호출 */
    public static void triggerToFormObject(AxisForm objForm, int nViewKey, String sEvID, String sEvData) {
        // Form 지정 이벤트 정의부 호출
        Message message = new Message();
        // Delivery is synchronous through OnObjectEvent on objForm, with the target cell's view
        // key, the function name and its data in slots 0 to 2 of the event pack.
        message.what = 135;
        AxisEvents.evArgs pPack = new AxisEvents.evArgs();
        pPack.m_countObj = 3;
        pPack.m_obj = new Object[pPack.m_countObj];
        pPack.m_obj[0] = nViewKey;     // 객체 지정키
        pPack.m_obj[1] = sEvID;         // 이벤트 명
        pPack.m_obj[2] = sEvData;       // 이벤트 데이터
        message.obj = pPack;
        objForm.OnObjectEvent(message, objForm);
    }

    /** @brief Alarm CODE 검색 TR 요청 */
    private void requestAlarmCodeTR() {

        // The logged-in user id, fitted to 12 characters, is the whole request body.
        String sCode = axLogin.sharedService().m_user;

        StringBuffer sbData = new StringBuffer();
        sbData.append(ObjectUtils.convertStringToNString(sCode, 12, true));
        requestTR(TRKEY_ALARM_CODE, TR_ALARM_CODE, sbData.toString().getBytes(), 0);
    }

    /** @brief 목록 갱신 */
    private void updateList( RecordList objData ) {
        // List Item 업데이트
        if( m_plistAlarm!=null && m_plistAlarm.getAdapter()==null) {
                // First-time path: an adapter is attached even when objData is null, so later
                // calls take the replacement branch below.
                AxListAdapter objListAdapter = new AxListAdapter();
                m_plistAlarm.setAdapter(objListAdapter);
                ArrayList<ListItemInfo> itemList = new ArrayList<ListItemInfo>();

                ArrayList<FormItem> formItemList = new ArrayList<FormItem>();

                // With no data, the list stays empty behind the new adapter.
                if ( objData == null ) {
                    return;
                }
                // Form Item 추가
                freeViewKey();
                formItemList = new ArrayList<FormItem>();
                // Each record produces one FormItem cell and a ListItemInfo whose only data string
                // is the record code, so the item and form lists share index i.
                for (int i = 0; i < objData.getCount(); i++) {
                    ListItemInfo itemInfo = new ListItemInfo();
                    // Form Type
                    FormItem objItem = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, CELL_FORMNAME,
                            (int) AxisLayout.sharedLayout().convertToWidth(CELL_FORM_WIDTH),
                            (int) AxisLayout.sharedLayout().convertToHeight(CELL_FORM_HEIGHT));
                    itemInfo.setView(objItem);
                    itemInfo.type = ListItemInfo.ItemType.Form;
                    formItemList.add(objItem);

                    String[] data = new String[1];
                    data[0] = objData.getRecord(i).getCode();
                    itemInfo.setData(data);
                    itemList.add(itemInfo);
                }
                // The events below are sent only after the adapter holds the items; cell i
                // receives the data of record i.
                objListAdapter.updateList(itemList);

                // Each cell gets three calls: setSise with the display string, setGubn with the
                // kind, and setOption with the category. With 5 records this sends 15 events
                // through LABEL0.
                for (int i = 0; i < formItemList.size(); i++) {
                    AxisForm objForm = (AxisForm) m_pFormInterface.m_FormInterface.getObject("LABEL0"); // 요청을 보내는 오브젝트
                    triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_SETSISE, objData.getRecord(i).toDisplayString());        //시세
                    triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_SETGUBN, objData.getRecord(i).getKind());        //구분
                    triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_UPDATEOPTION, objData.getRecord(i).getCategory());   //옵션
                }

        } else {
            // Item 교체
            AxListAdapter objListAdapter = (AxListAdapter) m_plistAlarm.getAdapter();

            // A null list (an empty reply or a delete) closes the existing cells and shows an
            // empty list.
            if ( objData == null ) {
                freeViewKey();
                objListAdapter.updateList(new ArrayList<ListItemInfo>());
                return;
            }

            // Form Item 교체
            freeViewKey();
            // The old cells were closed just above; new cells are built the same way as on the
            // first-time path.
            ArrayList<ListItemInfo> itemList = new ArrayList<ListItemInfo>();
            ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
            // Form Item
            for ( int i=0; i<objData.getCount(); i++ ) {
                ListItemInfo itemInfo = new ListItemInfo();
                // Form Type
                FormItem objItem = new FormItem(m_pContext, m_pFormInterface.m_FormInterface, CELL_FORMNAME,
                        (int) AxisLayout.sharedLayout().convertToWidth( CELL_FORM_WIDTH ),
                        (int) AxisLayout.sharedLayout().convertToHeight(CELL_FORM_HEIGHT));
                itemInfo.setView(objItem);
                itemInfo.type = ListItemInfo.ItemType.Form;
                formItemList.add(objItem);

                String[] data = new String[1];
                data[0] = objData.getRecord(i).getCode();
                itemInfo.setData(data);
                itemList.add(itemInfo);
            }
            objListAdapter.updateList(itemList);

            // Same per-cell event sequence as above, repeated after each replacement.
            for (int i = 0; i < formItemList.size(); i++) {
                AxisForm objForm = (AxisForm) m_pFormInterface.m_FormInterface.getObject("LABEL0"); // 요청을 보내는 오브젝트
                triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_SETSISE, objData.getRecord(i).toDisplayString());        //시세함수
                triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_SETGUBN, objData.getRecord(i).getKind());        //구분함수
                triggerToFormObject(objForm, formItemList.get(i).getViewKey(), FUNCTION_UPDATEOPTION, objData.getRecord(i).getCategory());        //옵션변경함수
            }
        }
    }

    private void lu_refresh()
    {
        refresh();
    }

    /** @brief byte-String변환시 버퍼 초과방지를 위해 사용 */
    private String getSubByteToString(byte[] objData, int nPos, int nLength) {
        // Returns null rather than reading past the buffer; for example, pos 80 with length 4
        // needs at least 84 bytes. A length below 1 also returns null.
        if( objData.length < nPos+nLength || nLength < 1 ) return null;
        byte[] objSubData = new byte[nLength];
        // Copies the byte range one element at a time; the destination index is shifted by nPos so
        // it starts at 0.
        for( int i=nPos; i<nPos+nLength; i++ ) {
            objSubData[i-nPos] = objData[i];
        }
        String sRet = null;
        try {
            // Decodes with the MS949 charset; if the platform lacks it, the exception is printed
            // and null is returned, which callers treat as an empty count.
            sRet = new String(objSubData, "MS949");
        } catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void refresh()
    {
        // Posts instead of calling requestAlarmCodeTR directly, so the request is sent from the
        // handler's thread.
        m_pHandler.sendEmptyMessage(HANDLER_KEY_REQUEST_ALARM_CODE);
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Alert Dialog Define Area
    public void deleteCode(String sCode)
    {
        // Trimmed once and captured as final so the dialog callback can use it; a null sCode
        // throws here before any dialog appears.
        final String fCode = sCode.trim();

        // The request is sent only from the positive button; cancelling just dismisses the dialog.
        new AlertDialog.Builder(m_pContext)
                .setTitle("알림")
                .setMessage("삭제하시겠습니까?")
                .setPositiveButton("삭제", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        requestAlarmCodeDeleteTR(fCode);
                    }
                })
                .setNegativeButton("취소",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void requestAlarmCodeDeleteTR(String sCode)
    {
        StringBuffer sbData = new StringBuffer();
        // Delete payload: the action flag "D", then the user and the code, each passed with widths
        // 1, 12 and 12. An empty string fills a missing user or code.
        sbData.append(ObjectUtils.convertStringToNString("D",1,true));
        String sUser = axLogin.sharedService().m_user;
        if (sUser!=null && sUser.trim().length()>0)
        {
            sbData.append(ObjectUtils.convertStringToNString(sUser.trim(), 12, true));
        }
        else
        {
            sbData.append(ObjectUtils.convertStringToNString("", 12, true));
        }
        if (sCode!=null && sCode.trim().length()>0)
        {
            sbData.append(ObjectUtils.convertStringToNString(sCode.trim(), 12, true));
        }
        else
        {
            sbData.append(ObjectUtils.convertStringToNString("", 12, true));
        }
        // Sent under TRKEY_ALARM_DELETE so the reply reaches the delete case in dispatchTR.
        requestTR(TRKEY_ALARM_DELETE, TR_PIBOPSET, sbData.toString().getBytes(), 0);
    }

    public void changeGubnData(String sCode)
    {
        // A null argument throws NullPointerException at trim; the trimmed text is expected as
        // "flag,code".
        final String sCodeTemp = sCode.trim();
        requestAlarmGubnTR(sCodeTemp);
    }

    private void requestAlarmGubnTR(String sCode)
    {
        // For example, "1,ABC" splits into "1" and "ABC", giving flag "R" followed by the user and
        // then ABC. A flag of "0" gives "S".
        String[] codeTemp = sCode.split(",");
        StringBuffer sbData = new StringBuffer();
        // Any flag other than "1" or "0" appends no flag byte, so the payload starts directly with
        // the user field.
        if(codeTemp[0].equals("1"))
        {
            sbData.append(ObjectUtils.convertStringToNString("R",1,true));
        }
        else if(codeTemp[0].equals("0"))
        {
            sbData.append(ObjectUtils.convertStringToNString("S",1,true));
        }
        String sUser = axLogin.sharedService().m_user;
        if (sUser!=null && sUser.trim().length()>0)
        {
            sbData.append(ObjectUtils.convertStringToNString(sUser.trim(), 12, true));
        }
        else
        {
            sbData.append(ObjectUtils.convertStringToNString("", 12, true));
        }
        // Without a comma, only one element exists, so the length check stops codeTemp[1] from
        // being read and the code field is filled from an empty string.
        if (codeTemp.length > 1 && codeTemp[1]!=null && codeTemp[1].trim().length()>0)
        {
            sbData.append(ObjectUtils.convertStringToNString(codeTemp[1].trim(), 12, true));
        }
        else
        {
            sbData.append(ObjectUtils.convertStringToNString("", 12, true));
        }
        // Sent under TRKEY_ALARM_GUBN, which has no case in dispatchTR.
        requestTR(TRKEY_ALARM_GUBN, TR_PIBOPSET, sbData.toString().getBytes(), 0);
    }

    /** @brief TR 요청 */
    public void requestTR(int nKey, String sTR, byte[] objData, int nDataType) {
        // Packs the TR key, TR name, payload, payload length and data type into slots 1 to 5 of a
        // 6-slot event pack; slot 0 is not assigned here.
        Message message = new Message();
        message.what = 134;
        AxisEvents.evArgs pPack = new AxisEvents.evArgs();
        pPack.m_countObj = 6;
        pPack.m_obj = new Object[pPack.m_countObj];

        pPack.m_obj[1] = nKey;          // TR 키
        pPack.m_obj[2] = sTR;           // TR
        pPack.m_obj[3] = objData;       // 요청 데이터
        pPack.m_obj[4] = objData.length; // 요청 데이터 길이
        pPack.m_obj[5] = nDataType;             // 데이터 타입

        message.obj = pPack;
        // Delivered to the form's OnMessage; the reply comes back through onRecv key 1 with the TR
        // key in arg2 and the data type in arg1.
        m_pFormInterface.m_FormInterface.OnMessage(message);
    }


    /** @brief 핸들러 */
    private Handler m_pHandler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage; every message this class sends goes
        // through sendMessage or sendEmptyMessage and is handled by the switch below.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_KEY_DISPATCH_ALARM_CODE:
                    RecordList objData = (RecordList) msg.obj;
                    updateList( objData );      //alarmData내용 listView에 업데이트
                    break;
                case HANDLER_KEY_DISPATCH_ALARM_DELETE:
                    //refresh
                    m_pCodeList = null;
                    // Clears the field and the shown rows before the new query's reply arrives.
                    updateList(m_pCodeList);
                    // Skips the follow-up query when onRecv key 5 has already nulled the handler.
                    if( m_pHandler!=null )
                        m_pHandler.sendEmptyMessage(HANDLER_KEY_REQUEST_ALARM_CODE);
                    break;
                case HANDLER_KEY_REQUEST_ALARM_CODE:
                    requestAlarmCodeTR();
                    break;
                default:break;
            }
        }
    }; // m_pHandler..

    // Call Back(Overriding)
    @Override
    public void onRecv(int Key, Message message) {
        // 콜백 Key로 분기
        switch (Key) {
            // Script calls carry the method name in slot 0 and an argument in slot 1.
            case 4:
                AxisEvents.evArgs pPack = (AxisEvents.evArgs)message.obj;
                Object[] objValue = pPack.m_obj;

                if (objValue[0].equals("refresh")) {
                    lu_refresh();
                }
                else if (objValue[0].equals("deleteCode")) {
                    String sCode = String.valueOf(objValue[1]);
                    deleteCode(sCode);
                }
                else if (objValue[0].equals("changeGubnData"))
                {
                    String sCode = String.valueOf(objValue[1]);
                    changeGubnData(sCode);
                }
                else if (objValue[0].equals("showAddView"))
                {
                    // A direct cast: slot 1 must hold a String here, while the branches above
                    // accept any object through String.valueOf.
                    String code = (String)objValue[1];
                    showAddView(code);
                }
                break;

            // TR data arrives as a byte array, with the data type in arg1 and the TR key in arg2.
            case 1:
                // 콜백파라미터 type변환
                dispatchTR((byte[])message.obj, message.arg1, message.arg2);
                break;
            // Teardown closes the cell views first, while the list and form references are still
            // set, then drops every reference.
            case 5:
                freeViewKey();
                m_pContext = null;
                m_pMainInterface = null;
                m_pList = null;
                m_plistAlarm = null;
                m_pCodeList = null;
                // After this, refresh() and deleteCode would fail, because they use the handler
                // and the context.
                m_pHandler = null;
                break;
        }
    }

}
