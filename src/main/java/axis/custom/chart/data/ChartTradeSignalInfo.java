package axis.custom.chart.data;

/**
 * 차트 매매신호 값을 담는 클래스
 */

public class ChartTradeSignalInfo {

    /**
     *종목(상품)코드
     */
    public String strCode = "";

    /**
     * 매매 구분
     */
    public String strGubn = "";

    /**
     * 신호 상태
     */
    public String strStat = "";

    /**
     * 신호 일자
     */
    public String strSdata = "";

    /**
     * 신호 시간
     */
    public String strStime = "";

    /**
     * 신호 가격
     */
    public String strSprc = "";

    /**
     * 기준가격 대비 5%상승률
     */
    public String strRisePrc5 = "";

    /**
     * 기준가격 대비 10%상승률
     */
    public String strRisePrc10 = "";

    /**
     * 기준가격 대비 15%상승률
     */
    public String strRisePrc15 = "";

    /**
     * 기준가격 대비 20%상승률
     */
    public String strRisePrc20 = "";

    /**
     * 기준가격 대비 25%상승률
     */
    public String strRisePrc25 = "";

    /**
     * 기준가격 대비 30%상승률
     */
    public String strRisePrc30 = "";

    /**
     * Like every field in this class, these start as "" rather than null. All values are held as
     * text, so numeric use needs parsing.
     */
    public String strKprc = "";

    public String strKrat = "";

    public String strCprc = "";

    /**
     * 등락율 (%)
     */
    public String strCrat = "";

    /**
     * 시작 밴드
     */
    public String strSBand = "";

    /**
     * 종료 밴드
     */
    public String strEBand = "";

    /**
     * 종료 여부
     */
    public String strEndF = "";

    /**
     * 확인 여부
     */
    public String strConF = "";

    /**
     * 거래량 여부
     */
    public String strVolF = "";
}
