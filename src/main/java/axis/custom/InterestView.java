/*
 * Shows the user's interest items for one saved group and keeps a group combo in sync with them.
 * The constructor registers this object for four listener kinds, reads the last group code from
 * axRepository (falling back to "00") and sends two requests: PIWO2001 for the group list and
 * PIVOHBOT for the item list. Replies arrive through onRecv as stream data and are re-posted to
 * m_pHandler. They are then parsed from fixed-width MS949 byte records into the combo and into the
 * AxListAdapter behind a ListView inserted as the form's first child. Push messages update
 * matching rows in place, run-method events switch or reload groups, and the free event saves the
 * group code and releases the form.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.FormItem;
import axis.custom.list.HomeListItem;
import axis.custom.list.base.AxListAdapter;
import axis.custom.list.base.ListItemCellInfo;
import axis.custom.list.base.ListItemInfo;
import axis.form.customs.AxCodeObj;
import axis.form.objects.axCombo;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.util.Logger;
import app.bridge.DeviceIdStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.victorystock.main.MainActivity;

public class InterestView implements piAxisFormListener
{
    /**
     * Used whenever the stored group code is missing or shorter than two characters after
     * trimming.
     */
    private final String DEFAULT_GROUP_CODE = "00";

    private final String TR_PIWO2001    = "PIWO2001";
    /**
     * Sent with the PIWO2001 request and matched again in onRecvSTREAM and m_pHandler to route its
     * reply to dispatchGroupList; it must differ from TRKEY_PIVOHBOT.
     */
    private final int    TRKEY_PIWO2001 = 48;

//    굿종목 리스트 요청 TR
    private final String TR_PIVOHBOT    = "PIVOHBOT";
    /**
     * Replies carrying this key are routed to dispatchListTR.
     */
    private final int    TRKEY_PIVOHBOT = 49;

    /**
     * Design units are scaled to pixels once per instance; the list is pushed down from the form's
     * top by the first value and sized by the other two.
     */
    private final int INTEREST_TOP_MARGIN        = (int) AxisLayout.sharedLayout().convertToHeight(70);
    private final int INTEREST_LISTVIEW_WIDTH    = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int INTEREST_LISTVIEW_HEIGHT   = (int) AxisLayout.sharedLayout().convertToHeight(777);

    private Context		            m_pContext         = null;
    private AxisFormInterface       m_pFormInterface   = null;

    private ViewGroup               m_viewForm         = null;

    private ListView                m_listView         = null;
    private axCombo                 m_cbGroup          = null;
    private AxListAdapter           m_HomeAdapter      = null;

    /**
     * Shared by both request builders, by dispatchGroupList to pick the combo index, and by the
     * repository writes in onRecvRUNMETHOD and onRecvFREE; both requests carry it as a
     * two-character field.
     */
    private String                  m_strGroupCode     = "";

    // 수신한 TR 데이터를 메인 스레드에서 처리
    private Handler                 m_pHandler         = new Handler()
    {
        // The Handler was built with the no-argument constructor, so it runs on the Looper of the
        // thread that constructed this object; the combo and adapter are therefore only touched on
        // that thread.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case TRKEY_PIWO2001:
                    // A parse failure before the combo is filled, such as a non-numeric count, is
                    // only printed, and the combo keeps its old contents.
                    try {
                        dispatchGroupList(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TRKEY_PIVOHBOT:
                    // dispatchListTR catches its own exceptions.
                    dispatchListTR(msg);
                    break;
                default:
                    break;
            }
        }
    };

    public InterestView(Context pContext, AxisFormInterface pFormInterface)
    {
        m_pContext         = pContext;
        m_pFormInterface   = pFormInterface;
        // m_Listener must be set before the requests in initialize() go out, because their replies
        // come back through onRecv on this object.
        m_pFormInterface.m_Listener = this;

        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    @Override
    public void onRecv(int what, Message msg)
    {
        // Listener codes: 1 stream data, 2 push, 3 form event, 4 run method, 5 free; any other
        // code is ignored. For stream data, arg1 is passed as the offset and arg2 as the request
        // key.
        switch(what)
        {
            case 3:
                onRecvFMEVENT(msg);
                break;
            case 1:
                onRecvSTREAM((byte[])msg.obj, msg.arg1, msg.arg2);
                break;
            case 4:
                onRecvRUNMETHOD(msg);
                break;
            case 2:
                onRecvPUSH(msg);
                break;
            case 5:
                onRecvFREE(msg);
                break;
        }
    }

    private void initialize()
    {
        // Cast to ViewGroup so the list can be added as a child.
        m_viewForm = (ViewGroup)m_pFormInterface.m_FormInterface.getFormView();

        //굿종목 그룹
        m_cbGroup = (axCombo)m_pFormInterface.m_FormInterface.getObject("cbGroup");

        // The list and adapter must exist before the requests are sent, since reply parsing and
        // pushes write to m_HomeAdapter.
        createListView();
        initSendTR();
    }

    private void createListView()
    {
        m_listView = new ListView(m_pContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(INTEREST_LISTVIEW_WIDTH, INTEREST_LISTVIEW_HEIGHT);
        // Only a top margin is applied; width and height are fixed.
        params.setMargins(0, INTEREST_TOP_MARGIN, 0, 0);

        m_listView.setLayoutParams(params);

        m_listView.setOnItemClickListener(m_listItemClickListener);

        m_HomeAdapter = new AxListAdapter();
        m_listView.setAdapter(m_HomeAdapter);

        // Index 0 makes the list the first child, so it is drawn before, and under, the form's
        // other children.
        m_viewForm.addView(m_listView, 0);
    }

    private void initSendTR()
    {
        m_strGroupCode = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE");
        // Example: a saved " 1" trims to "1" of length 1, so "00" is used; a saved "03" is kept.
        if (m_strGroupCode == null || m_strGroupCode.trim().length() < 2)	m_strGroupCode = DEFAULT_GROUP_CODE;

        // Each reply is routed by its own key, and neither parser reads the other's output, so
        // they do not depend on arriving in a set order.
        requestGroupTR();
        requestListTR();
    }

//**********************************************************************
// Call by Action Event
//**********************************************************************

    private AdapterView.OnItemClickListener m_listItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Header views shift click positions, so the header count is subtracted to index the
            // adapter's list.
            ListItemInfo data = m_HomeAdapter.getList().get(position - m_listView.getHeaderViewsCount());
            String strCode = data.m_listItemCellInfo.m_strCode;

            // Rows without a code do nothing on click.
            if(strCode == null || strCode.equals(""))	{
                return;
            }

            String strTmp  = data.m_listItemCellInfo.m_strCode;
            Logger.debug("DBG","strTmp : "+strTmp);
            AxCodeObj codeObj = AxCodeObj.getInstance();
            // The market type is looked up on the raw code, before any padding.
            int nType = codeObj.getCodeMarketType(data.m_listItemCellInfo.m_strCode);
            Logger.debug("DBG","nType : " + nType);

            // Short all-digit codes are zero-padded to three digits: "7" becomes "007" and "42"
            // becomes "042"; longer or non-numeric codes pass unchanged.
            if((strTmp.length() < 3) && strTmp.matches("^[0-9]*$"))
            {
                Integer intCode = Integer.parseInt(strTmp);
                strTmp = String.format("%03d", intCode);
            }

            // The code, padded if needed, goes to the session request 145; market types 1, 2 and 6
            // then pick orientation 300, and every other type picks 901.
            MainActivity.getSession().handleRequest(145, 0, strTmp);
            if ((nType == 1) || (nType == 6) || (nType == 2)) {
                MainActivity.getActivityBridge().getHost().setOrientation(300);
            } else {
                MainActivity.getActivityBridge().getHost().setOrientation(901);
            }
        }
    };

//**********************************************************************
//                          RECEIVE TR
//**********************************************************************

    // 그룹 리스트
    private void dispatchGroupList(Message msg)
    {
        byte[] ba       = (byte[])msg.obj;
        String strGroup = "";
        int    nCount   = 0;

        int    nUseFa   = 1; //	사용FA			              X
        // 사용FA는 읽기만 하고 사용하지 않음
        getSubByteToString(ba, 0, nUseFa).trim();

        // Records start after the 1-byte field and the 4-byte count, at byte 5.
        int offset = 5;

        String strCS = "";
        String strGrpCode;
        String strGrpName;
        int nGrpIndex = 0;
        // The record count is read from bytes 1 to 4.
        nCount = Integer.parseInt(getSubByteToString(ba, nUseFa, 4).trim());

        // Each record is 28 bytes: a 2-byte code, 2 bytes whose value the next read replaces, a
        // 20-byte name and 4 bytes read into strCS. Record i starts at 5 + 28*i, so the third
        // record starts at 61.
        for (int i = 0; i < nCount; i++)
        {
            strGrpCode = getSubByteToString(ba, offset, 2).trim();		offset += 2; //2
            strGrpName = getSubByteToString(ba, offset, 2).trim();		offset += 2; //4
            strGrpName = getSubByteToString(ba, offset, 20).trim();		offset += 20; //24
            strCS      = getSubByteToString(ba, offset, 4).trim();		offset += 4;	//28

            // Entries are joined with backquotes in code+name form: codes "00" and "01" with names
            // "A" and "B" give "00A`01B".
            if (i == 0)	strGroup += strGrpCode + strGrpName.trim();
            else        strGroup += "`" + strGrpCode + strGrpName.trim();

            // If no code matches, the index stays 0 and the first group is selected; if several
            // match, the last one wins.
            if (m_strGroupCode.equals(strGrpCode))	nGrpIndex = i;
        }

        m_cbGroup.lu_setdata(strGroup);
        m_cbGroup.lu_setindex(nGrpIndex);
    }

    // 안드로이드 리스트 TR
    private void dispatchListTR(Message msg)
    {
        try
        {
            byte[] ba = (byte[])msg.obj;

            int nDataCount = 4;

            int nOffset = 0;
            // The row count comes from the first 4 bytes.
            int nCount = Integer.parseInt(getSubByteToString(ba, nOffset, nDataCount).trim());

            ListItemInfo info;

            int     nLen;

            ArrayList<ListItemInfo> vtList = new ArrayList<ListItemInfo>();

            nOffset    = nDataCount;

            String strRTSCode  = null;
            String strCode     = null;
            String strCodeName = null;
            String strCurrent  = null;
            String strDiff     = null;
            String strRate     = null;
            String strVolume   = null;
            String strGubn     = null;

            // Sends "FREE_USER" with "0" to the form once per reply, before any rows are built.
            pushData("FREE_USER", "0");

            // Each row is 101 bytes: 12 for the RTS code, 12 for the code, 40 for the name, four
            // 9-byte fields (current, diff, rate, volume) and a 1-byte gubn. Row i starts at 4 +
            // 101*i, so row 1 starts at 105. A field that trims to empty leaves the cell's default
            // value.
            for (int i = 0; i < nCount; i++)
            {
                info = new ListItemInfo();
                ListItemCellInfo cellInfo = new ListItemCellInfo();

                nLen      = 12;
                // If a row runs past the end of the buffer, getSubByteToString returns null and
                // trim() throws. The catch below then drops the whole reply, and the adapter keeps
                // its previous rows.
                strRTSCode = (getSubByteToString(ba, nOffset, nLen)).trim();
                if(null != strRTSCode && strRTSCode.length() > 0){
                    cellInfo.m_strRTSCode = strRTSCode;
                }
                nOffset   += nLen;
                nLen       = 12;
                strCode    = getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strCode && strCode.length() > 0){
                    cellInfo.m_strCode = strCode;
                }

                nOffset   += nLen;
                nLen       = 40;
                strCodeName= getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strCodeName && strCodeName.length() > 0){
                    cellInfo.m_strCodeName = strCodeName;
                }

                nOffset   += nLen;
                nLen       = 9;
                strCurrent= getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strCurrent && strCurrent.length() > 0){
                    cellInfo.m_strCurrent = strCurrent;
                }
                nOffset   += nLen;
                nLen       = 9;

                strDiff= getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strDiff && strDiff.length() > 0){
                    cellInfo.m_strDiff = strDiff;
                }
                nOffset   += nLen;
                nLen       = 9;
                strRate= getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strRate && strRate.length() > 0){
                    cellInfo.m_strRate = strRate;
                }
                nOffset   += nLen;
                nLen       = 9;
                strVolume = getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strVolume && strVolume.length() > 0){
                    cellInfo.m_strVolume = strVolume;
                }
                nOffset   += nLen;
                nLen       = 1;
                strGubn = getSubByteToString(ba, nOffset, nLen).trim();
                if(null != strGubn && strGubn.length() > 0){
                    cellInfo.m_strGubn = strGubn;
                }
                nOffset   += nLen;



                HomeListItem listItemView = new HomeListItem(m_pContext, this.m_pFormInterface, cellInfo, 0);
                // The key is the row's position in the new list ("0", "1", ...) and is paired with
                // the code in the item's data.
                String strKey = ""+vtList.size();
                String[] strData = new String[2];
                strData[0] = strKey;
                strData[1] = cellInfo.m_strCode;

                info.m_listItemCellInfo = cellInfo;
                info.setData(strData);
                info.type = ListItemInfo.ItemType.Block;
                info.setView(listItemView);
                vtList.add(info);

            }

            // The new rows go to the adapter in one call, and the view is notified once after all
            // rows are built.
            m_HomeAdapter.updateList(vtList);
            m_HomeAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the range runs past the array or the length is below 1. For example, a
     * 10-byte array with nFrom 8 and nLength 4 needs 12 bytes, so the result is null. Otherwise it
     * copies the range and decodes it as MS949, again returning null if that charset is
     * unavailable. Callers trim the result at once, so a null surfaces as a NullPointerException.
     */
    private String getSubByteToString(byte[] abSrc, int nFrom, int nLength)
    {
        int nTotalLength = abSrc.length;

        String strTmp = "";

        if (nTotalLength < (nFrom+nLength))	return null;
        if (nLength < 1)	return null;

        byte[] abTmp = new byte[nLength];

        byte bTmp;

        for (int i = nFrom; i < (nFrom+nLength); i++)
        {
            bTmp = abSrc[i];
            abTmp[i-nFrom] = bTmp;
        }

        try
        {
            strTmp = new String(abTmp, "MS949");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            strTmp = null;
        }

        return strTmp;
    }

//**********************************************************************
// AXLYBridge Listener
//**********************************************************************

    private void onRecvFMEVENT(Message msg){

    }

    private void onRecvSTREAM(byte[] arrData, int nOffset,int nTRKey){
        // Only the byte array and key are copied into a fresh Message for m_pHandler, which moves
        // parsing onto the handler's thread. nOffset is not used, and replies with other keys are
        // dropped.
        Message msg = new Message();
        switch(nTRKey)
        {
            case TRKEY_PIWO2001:
            {
                msg.obj = arrData;
                msg.what = TRKEY_PIWO2001;
                m_pHandler.sendMessage(msg);
            }
            break;
            case TRKEY_PIVOHBOT:
            {
                msg.obj = arrData;
                msg.what = TRKEY_PIVOHBOT;
                m_pHandler.sendMessage(msg);
            }
            break;
            default:
                break;
        }
    }

    private void onRecvRUNMETHOD(Message msg){
        AxisEvents.evArgs arg = (AxisEvents.evArgs)msg.obj;

        // For "requestInterest", m_obj[1] must be a String group code. It becomes the current code
        // and is saved so the next construction starts with it, then the item list is
        // re-requested.
        if(arg.m_obj[0].equals("requestInterest")){
            m_strGroupCode = (String)arg.m_obj[1];
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strGroupCode);
            requestListTR();

        }

        // Only the group list is re-requested; the current code is unchanged.
        if(arg.m_obj[0].equals("requestInterestGroup")){
            requestGroupTR();
        }

    }

    private void onRecvPUSH(Message msg){
        pushSiseData((AxisEvents.evArgs)msg.obj);
    }

    private void pushSiseData(AxisEvents.evArgs eArg){
        try{
            List<ListItemInfo> LTMP = null;
            LTMP = m_HomeAdapter.getList();
            // Every row whose RTS code equals m_obj[0] is updated, not only the first.
            for(int i = 0; i < LTMP.size(); i++){
                String rtsCode = null;
                ListItemInfo tmpInfo = null;
                tmpInfo = LTMP.get(i);
                rtsCode = tmpInfo.m_listItemCellInfo.m_strRTSCode;

                if(eArg.m_obj[0].equals(rtsCode)){

                    AxisPush data = null;
                    ArrayList<AxisPush> vTmpData = null;
                    if(eArg.m_obj[1] != null){
                        vTmpData = (ArrayList<AxisPush>)eArg.m_obj[1];
                    }
                    // PUSH 데이터가 여러개 쌓인 경우
                    if(vTmpData != null && vTmpData.size() > 0){
                        data = vTmpData.get(vTmpData.size()-1);
                        pushCellData(LTMP.get(i), data);
                    }
                    else{
                        data = (AxisPush)eArg.m_obj[2];
                        pushCellData(LTMP.get(i), data);
                    }
                }
            }
        }catch(Exception e){

        }
    }

    private void onRecvFREE(Message msg){
        // Saves the group code, closes the form views of rows of type Form and clears the adapter,
        // then drops the context and form interface. Nothing that reaches m_pFormInterface, such
        // as a late push or request, may run after this.
        axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", m_strGroupCode);

        if(m_listView != null && m_listView.getAdapter() != null)
        {
            if(m_HomeAdapter != null&&m_HomeAdapter.getList() != null){
                for(ListItemInfo info: m_HomeAdapter.getList())
                {

                    if(info.type == ListItemInfo.ItemType.Form) {
                        FormItem item = (FormItem) info.getView();
                        m_pFormInterface.m_FormInterface.closeView(item.getViewKey(), item);
                    }
                }
                m_HomeAdapter.clear();
            }
        }
        m_pContext        = null;
        m_pFormInterface  = null;
    }

    private String popData(String strValue){
        Message popMsg = new Message();
        popMsg.what = 131;
        popMsg.obj = strValue;
        m_pFormInterface.m_FormInterface.OnMessage(popMsg);

        // Returns popMsg.obj as it stands once OnMessage returns: whatever the form wrote back
        // into the message, or strValue unchanged if nothing was written.
        return (String)popMsg.obj;
    }

    public void pushData(String strKey, String strValue){
        Message pushMsg = new Message();
        pushMsg.what	= 130;
        // The key and value travel as one string, separated by a tab.
        pushMsg.obj 	= strKey+'\t'+strValue;
        m_pFormInterface.m_FormInterface.OnMessage(pushMsg);
    }

    public void requestTR(int nTrKey, String strTRCode, byte[] abData, int nRQST)
    {
        Message msg = new Message();
        msg.what	= 134;

        AxisEvents.evArgs Args = new AxisEvents.evArgs();

        // Slot 0 of the six-slot arguments is left null, and slots 1 to 5 hold the key, code,
        // data, data length and nRQST; abData must not be null because its length is read.
        Args.m_countObj = 6;
        Args.m_obj = new Object[Args.m_countObj];
        Args.m_obj[1] = nTrKey;
        Args.m_obj[2] = strTRCode;
        Args.m_obj[3] = abData;
        Args.m_obj[4] = abData.length;
        Args.m_obj[5] = nRQST;

        msg.obj 	= Args;
        m_pFormInterface.m_FormInterface.OnMessage(msg);
    }

    private void pushCellData(ListItemInfo info, AxisPush data)
    {
        // The cell info absorbs the push first, then the row view redraws from it; the view must
        // be the HomeListItem set in dispatchListTR.
        info.m_listItemCellInfo.pushData(data);
        HomeListItem listItemView = (HomeListItem)info.getView();
        listItemView.updateInfo(info.m_listItemCellInfo , true);
    }

    private void requestGroupTR()
    {
        StringBuffer sbSend = new StringBuffer();

        // The fixed-width fields are the app version (36), "L" (1), the current group code (2), 20
        // blanks and "0000" (4), 63 characters in all.
        sbSend.append(ObjectUtils.convertStringToNString(MainActivity.getActivityBridge().getHost().getAppVersion(), 36, true));
        sbSend.append(ObjectUtils.convertStringToNString("L", 1, true));
        sbSend.append(ObjectUtils.convertStringToNString(m_strGroupCode, 2, true));
        sbSend.append(ObjectUtils.convertStringToNString("", 20, true));
        sbSend.append(ObjectUtils.convertStringToNString("0000", 4, true));

        // getBytes() with no charset uses the platform default encoding.
        byte[] abSend = sbSend.toString().getBytes();

        requestTR(TRKEY_PIWO2001, TR_PIWO2001, abSend, 0);
    }


    private void requestListTR()
    {
        StringBuffer sbSend = new StringBuffer();
        String       strLogin = axLogin.sharedService().m_user;

        // The fields are "2" (1), "0" (1), the logged-in user (12) and the group code (2), 16
        // characters in all.
        sbSend.append(ObjectUtils.convertStringToNString("2", 1, true));
        sbSend.append(ObjectUtils.convertStringToNString("0", 1, true));
        sbSend.append(ObjectUtils.convertStringToNString(strLogin, 12, true));
        sbSend.append(ObjectUtils.convertStringToNString(m_strGroupCode, 2, true));

        byte[] abSend = sbSend.toString().getBytes();

        requestTR(TRKEY_PIVOHBOT, TR_PIVOHBOT, abSend, 0);
    }
}
