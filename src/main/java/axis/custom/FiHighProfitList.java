/*
 * Shows a profit-ranked list in a ListView filled from a single request. The constructor registers
 * the listeners, builds the list and adapter, and sends the request at once. A stream reply with
 * key 0x30 is passed to a Handler, whose dispatchList parses fixed-width MS949 records into
 * HighProfitListInfo objects and hands them to the adapter in one call. A release event frees the
 * adapter; the other events do nothing.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.HighProfit.HighProfitListAdapter;
import axis.custom.HighProfit.HighProfitListInfo;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 수익률 상위 리스트
 */
public class FiHighProfitList implements piAxisFormListener {

    private ViewGroup m_viewForm;
    private Context m_pContext = null;
    private AxisFormInterface m_pFormInterface = null;

    // 테이블 데이터 요청 값
    private final String TR_PIVOHTOP = "PIVOHTOP";
    /**
     * 0x30 is 48. It is sent as the request ID and checked against the stream key in onRecvSTREAM.
     */
    private final int TRKEY_PIVOHTOP = 0x30;   // 수익률 상위 요청


    private ListView            m_pListView;            // 기본 리스트 뷰
    private HighProfitListAdapter  m_adapter;           //  어댑터

    private final int LIST_WIDTH = // 테이블 넓이
            (int) AxisLayout.sharedLayout().convertToWidth(
                    540);
    private final int LIST_HEIGHT = // 테이블 높이
            (int) AxisLayout.sharedLayout().convertToHeight(270);
    private final int List_TOPMARGIN = (int) AxisLayout
            .sharedLayout().convertToHeight(70);



    public FiHighProfitList(Context pContext, AxisFormInterface pInterface) {

        m_pContext = pContext;
        m_pFormInterface = pInterface;
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    private void initialize() {

        m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();

        //리스트 뷰 생성
        createListView();

        // 기본(default) 데이터 요청
        requestList();
    }

    private void createListView() {
        m_adapter = new HighProfitListAdapter(m_pContext, m_pFormInterface);

        m_pListView = new ListView(m_pContext);
        m_pListView.setBackgroundColor(AxisColor.getARGB(0xF1));
        m_pListView.setDivider(null);
        m_pListView.setDividerHeight(0);
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(LIST_WIDTH, LIST_HEIGHT);
        l.topMargin = List_TOPMARGIN;
        m_pListView.setLayoutParams(l);
        m_pListView.setAdapter(m_adapter);
        // Index 0 makes the list the first child of the form, so the other form views draw on top
        // of it.
        m_viewForm.addView(m_pListView, 0);
    }

    private ArrayList<HighProfitListInfo> m_aryInfo = null;

    private void dispatchList(Message msg)
    {
        // A fresh list is built for each reply. The adapter receives it only after every record
        // has parsed; if parsing throws, the catch block skips setDataList and the adapter keeps
        // showing the previous data.
        m_aryInfo = new ArrayList<HighProfitListInfo>();

        try {
            byte[] bytes = (byte[]) msg.obj;

            int    addPos = 0;
            String strTemp = null;

            // The count comes first as 4 bytes, followed by records of 86 bytes each
            // (12+12+40+9+9+2+1+1). A count of 2 needs 4 + 2×86 = 176 bytes.
            strTemp = getSubByteToString(bytes, addPos, 4);
            int count = Integer.parseInt(strTemp.trim());
            addPos += 4;

            for (int i = 0; i < count; i++) {

                HighProfitListInfo info = new HighProfitListInfo();

                // 매매구분
                strTemp = getSubByteToString(bytes, addPos, 12).trim();
                addPos += 12;
                // A blank field leaves that member of info at its default value.
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_rCod = strTemp;
                }

                // 종목코드
                strTemp = getSubByteToString(bytes, addPos, 12).trim();
                addPos += 12;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_code = strTemp;
                }

                // 종목명
                strTemp = getSubByteToString(bytes, addPos, 40).trim();
                addPos += 40;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_hName = strTemp;
                }
                System.out.println("tester - 종목명 :" + strTemp);

                // 매수가격
                strTemp = getSubByteToString(bytes, addPos, 9).trim();
                addPos += 9;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_sprc = strTemp;
                }

                // 현재가
                strTemp = getSubByteToString(bytes, addPos, 9).trim();
                addPos += 9;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_kort = strTemp;
                }

                // 상승률
                strTemp = getSubByteToString(bytes, addPos, 2).trim();
                addPos += 2;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_Almn = strTemp;
                }

                // 상승하락 구분
                strTemp = getSubByteToString(bytes, addPos, 1).trim();
                addPos += 1;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_Astr = strTemp;
                }

                // 기준그래프
                strTemp = getSubByteToString(bytes, addPos, 1).trim();
                addPos += 1;
                if (strTemp != null && strTemp.length() > 0) {
                    info.m_csts = strTemp;
                }

                // The record is added even when every field was blank.
                m_aryInfo.add(info);
            }
            m_adapter.setDataList(m_aryInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSubByteToString(byte[] bytes, int start, int size) {

        // Returns null if the slice runs past the array or the size is below 1. For example,
        // length 100, start 90, size 12 gives 102 > 100, so null. A later trim on that null
        // throws, and the exception is caught in dispatchList.
        if((bytes.length < (start+size)) || size < 1)
            return null;

        byte[] retByte = new byte[size];

        for(int i = start; i < (start+size); i++)
            retByte[i-start] = bytes[i];

        try {
            // The slice is decoded as MS949, so Korean names of up to 40 bytes come through
            // intact.
            return new String(retByte, "MS949");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onRecvSTREAM(byte[] pPacket, int nRqID, int nTrKey) {

        Message message = new Message();
        // Only replies with the list key are forwarded. The packet travels as obj, so it is parsed
        // on the handler's thread.
        if(nTrKey==TRKEY_PIVOHTOP) {
            message.obj = pPacket;
            message.what = TRKEY_PIVOHTOP;
            m_pHandler.sendMessage(message);
        }
    }



    private Handler m_pHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case TRKEY_PIVOHTOP:
                    dispatchList(msg);
                    break;
            }
        }
    };

    private void onRecvFMEVENT(Message pMsg) {}
    private void onRecvPUSH(Message pMsg) {}
    private void onRecvFREE(Message pMsg) {
        // Release hands cleanup to the adapter; the list view and this object's references are
        // left as they are.
        m_adapter.free();
    }
    private void onRecvRUNMETHOD(Message pMsg) {

    }


    /**
     * RQST - 수익률 상위 요청
     */
    private void requestList() {

        StringBuffer strBuffer = new StringBuffer();
        // The whole request packet is a one-character field built from "1".
        strBuffer.append(ObjectUtils.convertStringToNString("1", 1, true));
        requestTR(TRKEY_PIVOHTOP, TR_PIVOHTOP, strBuffer.toString().getBytes(), 0);
    }

    @Override
    public void onRecv(int nMsgID, Message pMsg) {
        switch (nMsgID) {
            case 3: // 폼 이벤트
                onRecvFMEVENT(pMsg);
                break;
            case 1: // 스트림 수신
                onRecvSTREAM((byte[]) pMsg.obj, pMsg.arg1, pMsg.arg2);
                break;
            case 4: // 메소드 실행
                onRecvRUNMETHOD(pMsg);
                break;
            case 2: // 푸시
                onRecvPUSH(pMsg);
                break;
            case 5: // 해제
                onRecvFREE(pMsg);
                break;
        }
    }



    public void requestTR(int nRqID, String strTR, byte[] pPacket, int nOption) {
        Message message = new Message();
        // Same envelope as ChartTradeSignal.requestTR: slots 1 to 5 hold the key, TR name, packet,
        // length and option, while slot 0 is left unset.
        message.what = 134;

        AxisEvents.evArgs evp = new AxisEvents.evArgs();
        evp.m_countObj = 6;
        evp.m_obj = new Object[6];
        evp.m_obj[1] = nRqID;
        evp.m_obj[2] = strTR;
        evp.m_obj[3] = pPacket;
        evp.m_obj[4] = pPacket.length;
        evp.m_obj[5] = nOption;

        message.obj = evp;

        m_pFormInterface.m_FormInterface.OnMessage(message);
    }
}
