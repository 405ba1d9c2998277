/*
 * Builds the request packet for a chart data query and reads the paging fields back out of its
 * reply. getOOPTRData joins, in order: the input key (TR code, 0x7F, item code, 0x13); the summary
 * output keys, each ended by 0x13; a '?'-led candle symbol with the fixed-width grid header from
 * getTRGrid; the grid field keys, each ended by 0x0A; and a closing 0x13. Every builder branches
 * on m_gbn against ChartTRSymbol's GBN values and on m_trGbn against its I_ period values, so both
 * must be set through a constructor first. checkNextTREnd, getPageData and getNextTrData read the
 * end flag, page key and next key from a reply for building the following page's request.
 */
package axis.custom.chart.data;

import core.net.tran.packet.util.ByteUtil;
import axis.custom.chart.Util;
import axis.form.customs.ChartComponent.gridHGraph;

import app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChartTRData {
    /**
     * Log tag for getOOPTRData's debug output, taken from the runtime class name.
     */
    private String TAG = getClass().getName();

    public static final int STOCK_GBN = 0; // 주식
    public static final int FUTURE_GBN = 1; // 국내선물
    public static final int ABROAD_GBN = 2; // 이외해외선물

    /**
     * Market type. The builders compare it with ChartTRSymbol.STOCK_GBN (1301), FUTURE_GBN (21301)
     * and ABROAD_GBN (96301). The default 0 matches none of them, so the input, both key lists and
     * the candle symbol all come out empty.
     */
    private int m_gbn = 0;
    private String m_strCode = null;
    /**
     * Period type, one of ChartTRSymbol.I_DAY through I_TICK (1000 to 1004). It picks the candle
     * symbol, the grid field list and dunit.
     */
    private int m_trGbn = 0;
    /**
     * Sent as the four-digit lgap value after the mapping in getTRGrid.
     */
    private int m_nRealTimePeriod = 0;
    /**
     * Continuation key from the previous reply. Empty asks for the first page, and non-empty
     * switches getTRGrid to next-page mode. It must not be null, because getTRGrid calls length()
     * on it.
     */
    private String m_strNextKey = "";

    /**
     * Copied as a single byte into option1, the adjusted-price field, of the grid request.
     */
    private byte m_bAdjustedPrice = (byte) '!';   // 수정 주가 구분

    /**
     * True sends '!' in option2. False sends '"'.
     */
    private boolean m_bTRData = true;
    private String m_strRTSCode = "";
    /**
     * Page key from the previous reply, fitted to 4 bytes in getOOPTRData.
     */
    private String m_bDataPageKey = "";
    /**
     * Rows requested per query, sent as six digits: 500 becomes "000500".
     */
    private int m_nTRDataCount = 500;

    /**
     * Reused across calls and cleared before each fill, so repeated getOOPTRData calls do not pile
     * up duplicate keys.
     */
    private ArrayList<String> m_arrOutput;

    /**
     * Reused the same way as m_arrOutput, for the per-row grid field keys.
     */
    private ArrayList<String> m_arrGridOutput;

    /**
     * Takes effect only when getOOPTRData next builds the grid header, so call it before that.
     */
    public void setDataSendCount(int nDataSendCount) {
        m_nTRDataCount = nDataSendCount;
    }

    /**
     * Each key is the market prefix ("1", "21" or "96") followed by a field code, so the stock
     * item code key is "1" + "021" = "1021". Every key is followed by 0x13, giving one terminator
     * per key. An unmatched m_gbn yields an empty string.
     */
    private String getOutputString() {

        if (m_arrOutput == null)
            m_arrOutput = new ArrayList<String>();

        m_arrOutput.clear();

        if (m_gbn == ChartTRSymbol.STOCK_GBN) {
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.CODX);   // 종목코드
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.HNAM);   // 종목명
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.SIGA); // 시가
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.KOGA);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.JEGA);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.CURR);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.GVOL);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.GAMT);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.UPPER);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.LOWER);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.STANDARDPRICE);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.UDYL);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.DIFF);
            m_arrOutput.add(ChartTRSymbol.MSST + ChartTRSymbol.CURR);

        } else if (m_gbn == ChartTRSymbol.FUTURE_GBN) {
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.CODX);   // 종목코드
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.HNAM);   // 종목명
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.SIGA); // 시가
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.KOGA);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.JEGA);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.CURR);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.GVOL);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.GAMT);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.UPPER);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.LOWER);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.STANDARDPRICE);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.UDYL);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.DIFF);
            m_arrOutput.add(ChartTRSymbol.MSFU + ChartTRSymbol.CURR);

        } else if (m_gbn == ChartTRSymbol.ABROAD_GBN) {
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.CODX);   // 종목코드
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.HNAM);   // 종목명
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.SIGA); // 시가
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.KOGA);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.JEGA);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.CURR);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.GVOL);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.GAMT);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.UPPER);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.LOWER);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.STANDARDPRICE);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.UDYL);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.DIFF);
            m_arrOutput.add(ChartTRSymbol.MSAB + ChartTRSymbol.CURR);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("");

        for (int i = 0; i < m_arrOutput.size(); i++) {
            sb.append(String.format("%s%c", m_arrOutput.get(i), (char) 0x13));
        }

        return sb.toString();
    }

    /**
     * Names the item to query as TR code, 0x7F, item code, 0x13. For stock code ABC this gives
     * "1301", 0x7F, "ABC", 0x13. If m_gbn matches but m_strCode is null, %s writes the text
     * "null". If no branch matches, the result is empty.
     */
    private String getInputString() {
        StringBuffer tempBuffer = new StringBuffer();

        if (m_gbn == ChartTRSymbol.STOCK_GBN)
            tempBuffer.append(String.format("%s%c%s%c", ChartTRSymbol.STOCK_CODE, 0x7F, this.m_strCode, 0x13));
        else if (m_gbn == ChartTRSymbol.FUTURE_GBN)
            tempBuffer.append(String.format("%s%c%s%c", ChartTRSymbol.FUTURE_CODE, 0x7F, this.m_strCode, 0x13));
        else if (m_gbn == ChartTRSymbol.ABROAD_GBN)
            tempBuffer.append(String.format("%s%c%s%c", ChartTRSymbol.ABROAD_CODE, 0x7F, this.m_strCode, 0x13));

        return tempBuffer.toString();
    }

    /**
     * Day, week and month share one symbol per market (5500 for stock, 25500 for futures). Minute
     * and tick have their own symbols. Overseas futures has only the daily symbol, so minute or
     * tick there returns empty, as does any unmatched m_gbn or m_trGbn.
     */
    private String getBongSysmbol() {
        String strBongSymbol = "";
        switch (m_gbn) {
            case ChartTRSymbol.STOCK_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY : strBongSymbol = ChartTRSymbol.DJD_SYM; break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH : strBongSymbol = ChartTRSymbol.DJD_SYM; break;
                    case ChartTRSymbol.I_MINUTE : strBongSymbol = ChartTRSymbol.DJM_SYM; break;
                    case ChartTRSymbol.I_TICK : strBongSymbol = ChartTRSymbol.DJT_SYM; break;
                }
                break;
            case ChartTRSymbol.FUTURE_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY : strBongSymbol = ChartTRSymbol.DFD_SYM; break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH : strBongSymbol = ChartTRSymbol.DFD_SYM; break;
                    case ChartTRSymbol.I_MINUTE : strBongSymbol = ChartTRSymbol.DFM_SYM; break;
                    case ChartTRSymbol.I_TICK : strBongSymbol = ChartTRSymbol.DFT_SYM; break;
                }
                break;
            case ChartTRSymbol.ABROAD_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY : strBongSymbol = ChartTRSymbol.DAD_SYM; break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH : strBongSymbol = ChartTRSymbol.DAD_SYM; break;
                }
                break;
        }

        return strBongSymbol;
    }

    /**
     * Unlike getOutputString, these codes carry no market prefix and are separated by 0x0A rather
     * than 0x13. Stock day rows lack the time field that stock week and month rows include. Minute
     * and tick rows carry trade volume (CVOL) in place of daily volume (GVOL). Overseas futures
     * minute or tick has no case, so the list stays empty.
     */
    private String getGridOutputString() {
        if (m_arrGridOutput == null)
            m_arrGridOutput = new ArrayList<String>();

        // Clearing here keeps the list to the current m_gbn and m_trGbn only.
        m_arrGridOutput.clear();

        switch (m_gbn) {
            case ChartTRSymbol.STOCK_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        m_arrGridOutput.add(ChartTRSymbol.FRMS);
                        m_arrGridOutput.add(ChartTRSymbol.ORMS);
                        break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        m_arrGridOutput.add(ChartTRSymbol.FRMS);
                        m_arrGridOutput.add(ChartTRSymbol.ORMS);
                        break;
                    case ChartTRSymbol.I_MINUTE :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.CVOL);
                        break;
                    case ChartTRSymbol.I_TICK :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.CVOL);
                        break;
                }
                break;
            case ChartTRSymbol.FUTURE_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        m_arrGridOutput.add(ChartTRSymbol.GAMT);
                        break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        m_arrGridOutput.add(ChartTRSymbol.GAMT);
                        break;
                    case ChartTRSymbol.I_MINUTE :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.CVOL);
                        break;
                    case ChartTRSymbol.I_TICK :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.CTIM);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.CVOL);
                        break;
                }
                break;
            case ChartTRSymbol.ABROAD_GBN :
                switch (m_trGbn) {
                    case ChartTRSymbol.I_DAY :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        break;
                    case ChartTRSymbol.I_WEEK :
                    case ChartTRSymbol.I_MONTH :
                        m_arrGridOutput.add(ChartTRSymbol.DATE);
                        m_arrGridOutput.add(ChartTRSymbol.SIGA);
                        m_arrGridOutput.add(ChartTRSymbol.KOGA);
                        m_arrGridOutput.add(ChartTRSymbol.JEGA);
                        m_arrGridOutput.add(ChartTRSymbol.CURR);
                        m_arrGridOutput.add(ChartTRSymbol.GVOL);
                        break;
                }
                break;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("");

        for (int i = 0; i < m_arrGridOutput.size(); i++) {
            sb.append(String.format("%s%c", m_arrGridOutput.get(i), (char) 0x0A));
        }

        return sb.toString();
    }

    /**
     * Fills the fixed-width grid request header. Field widths come from gridHGraph, so values are
     * fitted with toFixedBytes.
     */
    private gridHGraph getTRGrid(int nRealTimePeriod, String strNextKey, byte bAdjustedPrice, byte[] bDataPageKey) {
        gridHGraph stInfo = new gridHGraph();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        // pday always receives "00000000". The formatted date is used only for its length, which
        // is 8 for the yyyyMMdd pattern.
        stInfo.pday = ByteUtil.toFixedBytes("00000000", simpleDateFormat.format(calendar.getTime()).length());

        // 수신 개수
        String strDataSendCount = String.format("%06d", m_nTRDataCount);

        // Fitted to the width of the header's count field. With the default count of 500, this
        // writes "000500".
        stInfo.count = ByteUtil.toFixedBytes(strDataSendCount, stInfo.count.length);

        stInfo.dkey[0] = 1; // 요청구분
        stInfo.dindex[0] = 1; // 연속조회구분

        // 저장 주기
        String nStoreCycle = String.format("%04d", 10);
        stInfo.lgap = ByteUtil.toFixedBytes(nStoreCycle, stInfo.lgap.length);

        // Taken from the caller, which passes m_bAdjustedPrice.
        stInfo.option1[0] = bAdjustedPrice;   // 수정 주가 구분

        if (m_bTRData)
            stInfo.option2[0] = '!';
        else
            stInfo.option2[0] = '\"';


        // A non-empty next key makes this a continuation request. xpos gets statNEXT and ikey gets
        // 'B'. page takes the 4-byte key prepared in getOOPTRData, and save takes the next key
        // fitted to 80 bytes. These are the same widths that getPageData and getNextTrData read
        // from a reply.
        if (strNextKey.length() != 0) {
            stInfo.xpos[0] = gridHGraph.statNEXT;
            stInfo.ikey[0]	= 'B';

            stInfo.page = bDataPageKey;
            stInfo.save = ByteUtil.toFixedBytes(strNextKey, 80);

        } else {
            stInfo.count = ByteUtil.toFixedBytes(strDataSendCount, stInfo.count.length);
        }

        // Maps the period into lgap. Periods of 366 and up count from 1, so 366 gives "0001" and
        // 400 gives "0035". Periods below 361 are sent as they are, so 30 gives "0030". Periods
        // 361 through 365 send "0000".
        if (nRealTimePeriod >= 366) {
            String strTrCount = String.format("%04d", nRealTimePeriod - 366 + 1);
            stInfo.lgap = ByteUtil.toFixedBytes(strTrCount, stInfo.lgap.length);
        } else if (nRealTimePeriod < 361) {
            String strTrCount = String.format("%04d", nRealTimePeriod);
            stInfo.lgap = ByteUtil.toFixedBytes(strTrCount, stInfo.lgap.length);
        } else
        {
            String strTrCount = String.format("%04d", 0);
            stInfo.lgap = ByteUtil.toFixedBytes(strTrCount, stInfo.lgap.length);
        }

        // Day through tick map to 1 to 5. Any other m_trGbn leaves dunit at its gridHGraph
        // default (day).
        switch (m_trGbn) {
            case ChartTRSymbol.I_DAY: stInfo.dunit[0] = 1; break;
            case ChartTRSymbol.I_WEEK: stInfo.dunit[0] = 2; break;
            case ChartTRSymbol.I_MONTH: stInfo.dunit[0] = 3; break;
            case ChartTRSymbol.I_MINUTE: stInfo.dunit[0] = 4; break;
            case ChartTRSymbol.I_TICK: stInfo.dunit[0] = 5; break;
        }

        return stInfo;
    }

    /**
     * Reports whether the reply has no further page, which is marked by '@' at byte 51 of the
     * default-charset encoding. A reply shorter than 52 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean checkNextTREnd(String strData) {
        byte[] aData = strData.getBytes();
        if (aData[51] == '@') {
            return true;
        }
        return false;
    }

    /**
     * Extracts the continuation key from offsets 56 to 136, the 80 bytes after the page key, to be
     * passed back as strNextKey. Returns null after printing the stack trace if Util.GetString
     * throws UnsupportedEncodingException.
     */
    public String getNextTrData(String strData) {
        String nextKey = null;
        byte[] aData = strData.getBytes();

        try {
            nextKey = Util.GetString(aData, 56, 80 + 56, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return nextKey;
    }

    /**
     * Extracts the page key from offsets 52 to 56, the 4 bytes right after the end flag, to be
     * passed back as bDataPageKey. Returns null on UnsupportedEncodingException.
     */
    public String getPageData(String strData) {
        byte[] aData = strData.getBytes();
        String strPageData = null;
        try {
            strPageData = Util.GetString(aData, 52, 56, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strPageData;
    }

    /**
     * Both the request and the replies parsed above go through String.getBytes with the platform
     * default charset, so offsets and widths are counted in that encoding.
     */
    public byte[] getOOPTRData() {
        StringBuffer sbTR = new StringBuffer();

        //INPU
        sbTR.append("");
        sbTR.append(getInputString());
        sbTR.append(getOutputString());

        //CTOS
        byte[] bDataPageKey = ByteUtil.toFixedBytes(m_bDataPageKey, 4);

        gridHGraph stTR = getTRGrid(m_nRealTimePeriod, m_strNextKey, m_bAdjustedPrice, bDataPageKey);
        // The grid section starts with '?' and the candle symbol, then 0x7F and the header text
        // from getGridH. An empty symbol still emits '?' followed directly by 0x7F.
        sbTR.append(String.format("?%s%c%s", getBongSysmbol(), 0x7f, stTR.getGridH()));

        sbTR.append(getGridOutputString());
        // Closes the grid section after the last field's 0x0A terminator.
        sbTR.append((char) 0x13);

        // The logged text includes the raw 0x13, 0x7F and 0x0A separators.
        Logger.debug(TAG, "@@ getOOPTRData : " + sbTR.toString());
        return sbTR.toString().getBytes();
    }

    /**
     * Leaves m_gbn and m_trGbn at 0, which match no ChartTRSymbol value. getOOPTRData then yields
     * only the '?' section, with an empty symbol and field list, and the closing 0x13.
     */
    public ChartTRData() {
    }

    /**
     * First-page request. The next key and page key keep their empty defaults, so getTRGrid skips
     * next-page mode, and the period stays 0, which is sent as "0000".
     */
    public ChartTRData(int gbn, String strCode, int trGbn) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
    }

    /**
     * The real-time period stays 0, which is sent as "0000" in lgap.
     */
    public ChartTRData(int gbn, String strCode, int trGbn, String strNextKey, String bDataPageKey) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
        m_strNextKey = strNextKey;
        m_bDataPageKey = bDataPageKey;
    }

    /**
     * Same as the five-argument form, plus the real-time period that getTRGrid maps into lgap.
     */
    public ChartTRData(int gbn, String strCode, int trGbn, int nRealTimePeriod, String strNextKey, String bDataPageKey) {
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
        m_nRealTimePeriod = nRealTimePeriod;
        m_strNextKey = strNextKey;
        m_bDataPageKey = bDataPageKey;
    }
}
