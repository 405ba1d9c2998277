package axis.custom.chart.data;

/**
 * Shared key and code table for chart queries. The *_GBN ints have the same digits as the matching
 * *_CODE strings.
 */
public class ChartTRSymbol {
    /**
     * Period codes matched by ChartTRData. They are sent as periodGubn 1 to 5, in this order.
     */
    public static final int I_DAY			= 1000;
    public static final int I_WEEK			= 1001;
    public static final int I_MONTH			= 1002;
    public static final int I_MINUTE		= 1003;
    public static final int I_TICK			= 1004;

    /**
     * The header output prefixes MSST, MSFU and MSAB are concatenated with the field codes below,
     * so "1" + CURR becomes "1023".
     */
    public static final String MSST   ="1"   ;// 주식 출력 키 접두어

    /* 수신데이터 PACKET 'KEY' Declare - TR Receive */
    public static final String DATE   ="302" ;//'현재일' or '날짜'
    public static final String STOCK_CODE   ="1301"  ; // 주식 TR CODE
    public static final String FUTURE_CODE  ="21301" ;  // 선물 TR CODE
    public static final String ABROAD_CODE  ="96301" ;  // 해외선물 TR CODE

    /**
     * ChartTRData compares its market value against these numbers. Changing them changes which
     * branch is built.
     */
    public static final int STOCK_GBN = 1301; // 주식
    public static final int FUTURE_GBN = 21301; // 국내선물
    public static final int ABROAD_GBN = 96301; // 이외해외선물

    public static final String CODX ="021" ;//'종목(상품)코드'
    public static final String CTIM ="034" ;//'체결시간'
    public static final String SIGA ="029" ;//'시가'
    public static final String KOGA ="030" ;//'고가'
    public static final String JEGA ="031" ;//'저가'
    public static final String CURR ="023" ;//'현재가'
    public static final String GVOL ="027" ;//'거래량'
    public static final String GAMT ="028" ;//'거래대금'
    public static final String DIFF ="024" ;//'전일(분,틱)대비'
    public static final String MDGA ="025" ;//'매수호가'
    public static final String MSGA ="026" ;//'매도호가'
    public static final String CVOL ="032" ;//'체결량'

    public static final String FRMS ="363" ;//'FRMS'
    public static final String ORMS ="367" ;//'ORMS'
    public static final String HNAM ="022" ;//'종목(상품)한글명'
    public static final String UDYL ="033" ;//'등락율'


    public static final String MSFU ="21"  ;// 선물 출력 키 접두어
    public static final String MSAB ="96"  ;// 해외선물 출력 키 접두어

    public static final String UPPER ="311" ;//'상한'
    public static final String LOWER ="312" ;//'하한'
    public static final String STANDARDPRICE ="313" ;//'기준가'


    //------------------------------------------------------
    //봉 심볼 정의
    //------------------------------------------------------

    //주식
    public static final String DJD_SYM ="5500" ; //'본데이터 일/주/월'
    public static final String DJT_SYM ="2500" ; //'본데이터 틱'
    public static final String DJM_SYM ="4500" ; //'본데이터 분'

    //국내선물
    public static final String DFD_SYM ="25500" ; //'본데이터 일/주/월'
    public static final String DFT_SYM ="22500" ; //'본데이터 틱'
    public static final String DFM_SYM ="24500" ; //'본데이터 분'

    //해외선물
    public static final String DAD_SYM = "97500";//본데이터 일/주/월
}
