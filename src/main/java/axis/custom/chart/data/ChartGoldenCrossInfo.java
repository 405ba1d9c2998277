/*
 * Plain holder of four string fields, each starting empty rather than null.
 */
package axis.custom.chart.data;

public class ChartGoldenCrossInfo {

    public String strMark = "";
    public String strDate = "";
    public String strJgga = "";
    public String strHigh = "";

    public ChartGoldenCrossInfo() {
        strMark = "";
        strDate = "";
        strJgga = "";
        strHigh = "";
    }
}
