/*
 * Integer codes for chart periods, shared as constants.
 */
package axis.custom.chart.data;

public class ChartPeriod {

    public final static int CHART_PERIOD_DAY = 0;
    public final static int CHART_PERIOD_WEEK = 1;
    public final static int CHART_PERIOD_MONTH = 2;

    /**
     * Minute codes are 100 plus the minute count, so 115 stands for 15 minutes.
     */
    public final static int CHART_PERIOD_MINUTE_1 = 101;
    public final static int CHART_PERIOD_MINUTE_3 = 103;
    public final static int CHART_PERIOD_MINUTE_5 = 105;
    public final static int CHART_PERIOD_MINUTE_10 = 110;
    public final static int CHART_PERIOD_MINUTE_15 = 115;
    public final static int CHART_PERIOD_MINUTE_30 = 130;
    public final static int CHART_PERIOD_MINUTE_60 = 160;
    public final static int CHART_PERIOD_MINUTE_90 = 190;

    /**
     * Tick codes follow the same rule from 200, so 230 stands for a count of 30.
     */
    public final static int CHART_PERIOD_TICK_1 = 201;
    public final static int CHART_PERIOD_TICK_3 = 203;
    public final static int CHART_PERIOD_TICK_5 = 205;
    public final static int CHART_PERIOD_TICK_10 = 210;
    public final static int CHART_PERIOD_TICK_15 = 215;
    public final static int CHART_PERIOD_TICK_30 = 230;
    public final static int CHART_PERIOD_TICK_60 = 260;
    public final static int CHART_PERIOD_TICK_90 = 290;
}
