/*
 * Fetches trade-signal and golden-cross data for a code and feeds them to a signal chart and to
 * form scripts. A "requestTR" run-method event sends both requests with the same code. Their
 * stream replies come back through onRecv and are routed by TR key to two fixed-width MS949
 * parsers, which store their results in two shared fields. The trade-signal parser also posts two
 * messages to a Handler, which passes the signal state and line prices to form scripts. A later
 * "initialIndicator" event hands both stored results to the chart, but only once both replies have
 * been parsed.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import axis.common.AxisEvents;
import axis.custom.chart.data.ChartGoldenCrossInfo;
import axis.custom.chart.data.ChartTradeSignalInfo;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxChartTradeSignal;
import axis.form.util.ObjectUtils;

import app.util.AppUtils;

/**
 * 매매신호차트
 *
 * @see piAxisFormListener
 */
public class ChartTradeSignal implements piAxisFormListener {

    private Context m_pContext = null;
    private AxisFormInterface m_Interface = null;

    // 매매신호정보 정보
    private ChartTradeSignalInfo m_InfoTradeSignalData = null;

    // 골든크로스 정보
    private ChartGoldenCrossInfo[] m_arrInfoGolenCross = null;

    // 매매신호차트 오브젝트
    private AxChartTradeSignal m_objSignalChart = null;

    // 매매신호 TR명
    private static final String TR_TRADE_SIGNAL = "PIVOALMX";

    // 매매신호 데이터 요청 키
    private static final int TRKEY_TRADE_SIGNAL = 1;

    // 골든크로스 TR명
    private static final String TR_GOLDEN_CROSS = "PIVOGC52";

    // 골든크로스 데이터 요청 키
    private static final int TRKEY_GOLDEN_CROSS = 2;

    // 핸들러 키
    private static final int HANDLER_KEY_CHANGE_STATE = 1 << 4;
    /**
     * Equals 17, one above HANDLER_KEY_CHANGE_STATE (16), so handleMessage can tell the two
     * message kinds apart.
     */
    private static final int HANDLER_KEY_SET_INFO     = 1 << 4 | 1;

    /**
     * The no-argument Handler attaches to the Looper of the thread that builds this object, so
     * both runScript calls run there, in the order the messages were sent.
     */
    private Handler m_pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For this key, obj is the text "ConF\tVolF", two Y/N flags joined by a tab, for
            // example "Y\tN".
            if (msg.what == HANDLER_KEY_CHANGE_STATE) {
                // 매매신호 상태 (추세변환알림, 거대거래량 발생알림)
                String strSignal = msg.obj.toString();
                m_Interface.m_FormInterface.runScript("setSignalState", strSignal);

            } else if (msg.what == HANDLER_KEY_SET_INFO){
                String strInfo = msg.obj.toString();
                m_Interface.m_FormInterface.runScript("setLineInfo", strInfo);
            }

        }
    };

    //region Initialize
    public ChartTradeSignal(Context pContext, AxisFormInterface pInterface) {
        m_pContext = pContext;
        m_Interface = pInterface;
        // Registers this object as the receiver; onRecv acts only on message IDs 1 (stream) and 4
        // (method run) and ignores the push events it also registers for.
        m_Interface.m_Listener = this;
        m_Interface.setListener("STREAM_LISTENER");
        m_Interface.setListener("RUNMETHOD_LISTENER");
        m_Interface.setListener("PUSH_LISTENER");

        //Initialize
        initialize();
    }

    private void initialize() {
        // Looks up the chart by its form object name; if it is not found, the field stays null and
        // initializeIndicator returns without doing anything.
        m_objSignalChart = (AxChartTradeSignal)m_Interface.m_FormInterface.getObject("ctSignalChart");
    }

    public ChartTradeSignalInfo getChartSignalData() {
        return m_InfoTradeSignalData;
    }


    //region IndicatorChart
    /**
     * 초기화 인디케이터
     */
    private void initializeIndicator() {

        // Returns silently until both replies have been parsed and the chart exists, so an
        // "initialIndicator" sent too early has no effect and must be sent again.
        if (   m_InfoTradeSignalData == null
            || m_objSignalChart == null
            || m_arrInfoGolenCross == null)
            return;

        m_objSignalChart.setIndicatorData(m_InfoTradeSignalData);
        m_objSignalChart.setGoldenCrossData(m_arrInfoGolenCross);
    }
    //endregion


    //region TR
    private void lu_requestTR(String strCode) {
        // The request packet is just the code's bytes in the platform default charset; the TR key
        // passed as nRqID is the constant dispatchTR later compares with the stream message's
        // arg2.
        requestTR(TRKEY_TRADE_SIGNAL, TR_TRADE_SIGNAL, strCode.getBytes(),0);
    }

    private void lu_requestGoldenTR(String strCode) {
        requestTR(TRKEY_GOLDEN_CROSS, TR_GOLDEN_CROSS, strCode.getBytes(),0);
    }

    /**
     * TR조회결과
     * @param pPacket
     * @param nRqID
     * @param nTrKey
     */
    private void dispatchTR(byte[] pPacket, int nRqID, int nTrKey) {
        // Keys other than the two TR keys are ignored.
        switch (nTrKey) {
            case TRKEY_TRADE_SIGNAL:
                dispatchTradeDataTR(pPacket);
                break;

            case TRKEY_GOLDEN_CROSS:
                dispatchGoldenDataTR(pPacket);
                break;
        }
    }

    /**
     * 매매신호 데이터
     * @param pPacket
     */
    private void dispatchTradeDataTR(byte[] pPacket) {

        // Fixed layout, 145 bytes: code 12, Gubn 1, Stat 2, date 8, time 6, close 9, six rise
        // prices of 9 each (bytes 38 to 91), low 9, low ratio 7, high 9, high ratio 7, start band
        // 9, end band 9, then three one-byte Y/N flags at bytes 142, 143 and 144.
        int nOffset = 0;
        // A new object replaces the old one on every reply, so getChartSignalData returns the most
        // recently parsed data.
        m_InfoTradeSignalData = new ChartTradeSignalInfo();

        // 종목코드
        m_InfoTradeSignalData.strCode = AppUtils.decodeMs949(pPacket, nOffset, 12).trim();
        nOffset += 12;

        m_InfoTradeSignalData.strGubn = AppUtils.decodeMs949(pPacket, nOffset, 1).trim(); // 구분
        nOffset += 1;

        m_InfoTradeSignalData.strStat = AppUtils.decodeMs949(pPacket, nOffset, 2).trim(); // 상태
        nOffset += 2;

        m_InfoTradeSignalData.strSdata = AppUtils.decodeMs949(pPacket, nOffset, 8).trim(); // 날짜
        nOffset += 8;

        m_InfoTradeSignalData.strStime = AppUtils.decodeMs949(pPacket, nOffset, 6).trim();// 시간
        nOffset += 6;

        m_InfoTradeSignalData.strSprc = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 종가
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc5 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 5단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc10 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 10단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc15 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 15단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc20 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 20단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc25 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 25단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strRisePrc30 = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 30단계 상승예상가격
        nOffset += 9;

        m_InfoTradeSignalData.strKprc = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 저점
        nOffset += 9;

        m_InfoTradeSignalData.strKrat = AppUtils.decodeMs949(pPacket, nOffset, 7).trim(); // 저점비율
        nOffset += 7;

        m_InfoTradeSignalData.strCprc = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 고점
        nOffset += 9;

        m_InfoTradeSignalData.strCrat = AppUtils.decodeMs949(pPacket, nOffset, 7).trim(); // 고점비율
        nOffset += 7;

        m_InfoTradeSignalData.strSBand = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 시작값
        nOffset += 9;

        m_InfoTradeSignalData.strEBand = AppUtils.decodeMs949(pPacket, nOffset, 9).trim(); // 끝값
        nOffset += 9;

        m_InfoTradeSignalData.strEndF = AppUtils.decodeMs949(pPacket, nOffset, 1).trim(); // 상/하 채널 발생여부(Y or N)
        nOffset += 1;

        m_InfoTradeSignalData.strConF = AppUtils.decodeMs949(pPacket, nOffset, 1).trim(); // 추세변환알림(Y or N)
        nOffset += 1;

        m_InfoTradeSignalData.strVolF = AppUtils.decodeMs949(pPacket, nOffset, 1).trim(); // 거대거래량 발생알림(Y or N)
        nOffset += 1;

        // 신호 상태 설정
        Message message = new Message();
        message.what = HANDLER_KEY_CHANGE_STATE;
        message.obj = m_InfoTradeSignalData.strConF + "\t" + m_InfoTradeSignalData.strVolF;
        // Queued before the line info, so setSignalState runs before setLineInfo on the handler
        // thread.
        m_pHandler.sendMessage(message);


        // A value such as "000012300" is parsed to 12300 before comma formatting. A blank field
        // leaves an empty slot. A non-integer value throws NumberFormatException, and then no line
        // info is sent. The lower band is handled the same way.
        StringBuilder strBuilder = new StringBuilder();
        // 현재가
        if (m_InfoTradeSignalData.strSprc.trim().length() > 0)
            strBuilder.append(ObjectUtils.makeCommaFormat(Integer.toString(Integer.parseInt(m_InfoTradeSignalData.strSprc))));
        else
            strBuilder.append("");

        // The script reads the fields by position. Their order is close, lower band (SBand), upper
        // band (EBand), high, low, which is not the order they have in the packet.
        strBuilder.append("||");

        // 하한선
        if (m_InfoTradeSignalData.strSBand.trim().length() > 0)
            strBuilder.append(ObjectUtils.makeCommaFormat(Integer.toString(Integer.parseInt(m_InfoTradeSignalData.strSBand))));
        else
            strBuilder.append("");

        strBuilder.append("||");

        // 상한선
        if (m_InfoTradeSignalData.strEBand.trim().length() > 0)
            strBuilder.append(ObjectUtils.makeCommaFormat(Integer.toString(Integer.parseInt(m_InfoTradeSignalData.strEBand))));
        else
            strBuilder.append("");

        strBuilder.append("||");

        // 고점
        if (m_InfoTradeSignalData.strCprc.trim().length() > 0)
            strBuilder.append(ObjectUtils.makeCommaFormat(Integer.toString(Integer.parseInt(m_InfoTradeSignalData.strCprc))));
        else
            strBuilder.append("");

        strBuilder.append("||");

        // 저점
        if (m_InfoTradeSignalData.strKprc.trim().length() > 0)
            strBuilder.append(ObjectUtils.makeCommaFormat(Integer.toString(Integer.parseInt(m_InfoTradeSignalData.strKprc))));
        else
            strBuilder.append("");

        // Every field ends with "||", for example "12,300||11,000||13,500||14,000||10,500||", and
        // an empty field gives "||||".
        strBuilder.append("||");

        // 라인 정보
        Message message1 = new Message();
        Log.d("devuser", "m_InfoTradeSignalData[" + strBuilder.toString() + "]");
        message1.what = HANDLER_KEY_SET_INFO;
        message1.obj = strBuilder.toString();
        m_pHandler.sendMessage(message1);
    }

    /**
     * 골든크로스 데이터
     * @param pPacket
     */
    private void dispatchGoldenDataTR(byte[] pPacket) {
        // Layout: a 4-byte count followed by that many 27-byte records (mark 1, date 8, Jgga 9,
        // High 9). A count of "0003" reads 4 + 3×27 = 85 bytes. Unlike the trade fields, these
        // record fields are kept without trimming.
        int nDataCount = 0;
        int nOffList   = 0;

        // 리스트 개수
        nDataCount = Integer.parseInt(AppUtils.decodeMs949(pPacket, nOffList, 4).trim());
        nOffList += 4;
        // The array is replaced before the loop fills it. A non-numeric count throws before this
        // line and keeps the previous array.
        m_arrInfoGolenCross = new ChartGoldenCrossInfo[nDataCount];

        // 리스트 건수만큼 루프를 돌면서 처리한다
        for (int i = 0; i < nDataCount; i++) {

            ChartGoldenCrossInfo stGoldenInfo = new ChartGoldenCrossInfo();

            stGoldenInfo.strMark = AppUtils.decodeMs949(pPacket, nOffList, 1);
            nOffList += 1;

            stGoldenInfo.strDate = AppUtils.decodeMs949(pPacket, nOffList, 8);
            nOffList += 8;

            stGoldenInfo.strJgga = AppUtils.decodeMs949(pPacket, nOffList, 9);
            nOffList += 9;

            stGoldenInfo.strHigh = AppUtils.decodeMs949(pPacket, nOffList, 9);
            nOffList += 9;

            m_arrInfoGolenCross[i] = stGoldenInfo;
        }
    }

    /**
     * TR조회 요청
     */
    public void requestTR(int nRqID, String strTR, byte[] pPacket, int nOption) {
        // Wraps the request in an evArgs with six slots: slot 1 holds the key, 2 the TR name, 3
        // the packet, 4 its length and 5 the option, while slot 0 is left unset. The form
        // interface then receives it as message 134.
        Message message = new Message();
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

        m_Interface.m_FormInterface.OnMessage(message);
    }
    //endregion
    //endregion



    //region piAxisFormListener
    /**
     * onRecv
     * @param nMsgID
     * @param pMsg
     */
    @Override
    public void onRecv(int nMsgID, Message pMsg) {
        switch (nMsgID) {
            case 1: // 스트림 수신
                // For stream replies, arg2 carries the TR key used for routing, and obj carries
                // the raw packet.
                dispatchTR((byte[]) pMsg.obj, pMsg.arg1, pMsg.arg2);
                break;

            case 4: // 메소드 실행
                AxisEvents.evArgs evt = (AxisEvents.evArgs) pMsg.obj;			// argument of event handler
                // obj[0] is the method name and obj[1] the code; "requestTR" sends the
                // trade-signal request first, then the golden-cross request.
                if(evt.m_obj[0].equals("requestTR")) {
                    lu_requestTR(evt.m_obj[1].toString());
                    lu_requestGoldenTR(evt.m_obj[1].toString());

                } else if(evt.m_obj[0].equals("initialIndicator")) {
                    initializeIndicator();
                }
                break;
        }
    }
    //endregion
}
