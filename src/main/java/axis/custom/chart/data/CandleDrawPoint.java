/*
 * Pairs a date string with a flag marking the point as a sell.
 */
package axis.custom.chart.data;

public class CandleDrawPoint {

    public boolean isSell = false;
    public String date;

    public CandleDrawPoint(boolean isSell, String date) {

        this.isSell = isSell;
        this.date = date;
    }
}
