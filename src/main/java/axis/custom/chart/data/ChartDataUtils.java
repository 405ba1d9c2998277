/*
 * Static helpers over CandleData arrays: finding the most recent closing-price peak, locating a
 * point or month by date string, copying a candle list into an array, and reading a month's open
 * or the closes before it. The three month helpers share one search, which picks the first candle
 * whose date contains the first six characters of the given date.
 */
package axis.custom.chart.data;

import java.util.ArrayList;

public class ChartDataUtils {

    /**
     * 직전 캔들부터 거슬러 올라가며 종가 기준으로 찾은 가장 최근 고점을 return.
     */
    public static float GetExceed(axis.custom.chart.CandleData[] datas, int curr) {

        float nearValue = 0;

        if (curr < 3)
            return 0f;

        // Scans back from curr - 1 and stops at the first candle whose close beats both
        // neighbours. The lowest middle candle checked is index 2, and with no peak the result is
        // 0. Example: closes 10, 12, 11 at indexes 3, 4, 5 with curr 6 return 12.
        for (int index = curr-1; index > 2; index--) {
            // 3개중 가운데가 가장 크면 고점으로 판단.
            if (datas[index].m_nClose < datas[index-1].m_nClose
                    && datas[index-1].m_nClose > datas[index-2].m_nClose) {
                nearValue = datas[index-1].m_nClose;
                break;
            }
        }
        return nearValue;
    }

    /**
     * 날짜와 같은 point index return
     */
    public static int checkPointIndex(ArrayList<CandleDrawPoint> array, String standardDate) {

        for (int index = 0; index < array.size(); index++) {
            // Returns the first match; each element's date must be non-null because equals is
            // called on it.
            if (array.get(index).date.equals(standardDate))
                return index;
        }
        return -1;
    }

    public static axis.custom.chart.CandleData[] getArrayListToCandles(ArrayList<axis.custom.chart.CandleData> array) {

        if (array == null)
            return null;

        // Copies open, high, low, close, date, time and volume into new CandleData objects, so the
        // array holds no instances from the list.
        axis.custom.chart.CandleData[] candles = new axis.custom.chart.CandleData[array.size()];

        for (int index = 0; index < array.size(); index++) {
            candles[index] = new axis.custom.chart.CandleData();
            candles[index].m_nOpen = array.get(index).m_nOpen;
            candles[index].m_nHigh = array.get(index).m_nHigh;
            candles[index].m_nLow = array.get(index).m_nLow;
            candles[index].m_nClose = array.get(index).m_nClose;
            candles[index].m_strDate = array.get(index).m_strDate;
            candles[index].m_strTime = array.get(index).m_strTime;
            candles[index].m_nVolume = array.get(index).m_nVolume;
        }
        return candles;
    }

    /**
     * 날짜로부터 월 차트 index
     */
    public static int getMonthIndex(axis.custom.chart.CandleData[] candles, String date) {

        int index = 0;

        String month = date.substring(0, 6);

        for (int i=0; i < candles.length; i++) {

            // Uses contains rather than startsWith; with no match the index stays 0, the same
            // result as a match at the first candle.
            if (candles[i].m_strDate.contains(month)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 날짜로부터 월시가
     */
    public static float getMonthOpen(axis.custom.chart.CandleData[] candles, String date) {

        int index = 0;

        String month = date.substring(0, 6);

        for (int i=0; i < candles.length; i++) {

            if (candles[i].m_strDate.contains(month)) {
                index = i;
                break;
            }
        }
        // With no matching month this reads the first candle's open.
        return candles[index].m_nOpen;
    }

    /**
     * 해당 월 index 이전 prev개 캔들의 m_nClose 합계
     */
    public static float getPrevMonth(axis.custom.chart.CandleData[] candles, String date, int prev) {

        float value = 0f;

        int index = 0;

        String month = date.substring(0, 6);

        for (int i=0; i < candles.length; i++) {

            if (candles[i].m_strDate.contains(month)) {
                index = i;
                break;
            }
        }
        // Sums only when at least prev candles come before the month; otherwise the result is 0.
        // Example: index 5 and prev 3 sum the closes at 4, 3 and 2.
        if (index > prev-1) {
            for (int i=index-1; i >= index - prev; i--) {
                value = value + candles[i].m_nClose;
            }
        }
        return value;
    }
}
