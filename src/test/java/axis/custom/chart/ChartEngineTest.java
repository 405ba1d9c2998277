package axis.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import axis.custom.chart.data.ChartTRData;
import axis.custom.chart.data.ChartTradeSignalInfo;

/** The chart engine's paging, realtime candles and the paging keys of the chart TR. */
@RunWith(RobolectricTestRunner.class)
public class ChartEngineTest {

    private int m_nPageRequests = 0;

    /** n candles from the given day on, stepping nStepDays calendar days, rising by 10 each. */
    private static CandleData[] candles(int n, GregorianCalendar from, int nStepDays) {
        CandleData[] arr = new CandleData[n];
        for (int i = 0; i < n; i++) {
            arr[i] = new CandleData();
            arr[i].m_strDate = String.format("%04d%02d%02d", from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DATE));
            arr[i].m_nOpen = 1000 + i * 10;
            arr[i].m_nClose = arr[i].m_nOpen + 5;
            arr[i].m_nHigh = arr[i].m_nClose + 5;
            arr[i].m_nLow = arr[i].m_nOpen - 5;
            arr[i].m_nVolume = 1000;
            from.add(Calendar.DATE, nStepDays);
        }
        return arr;
    }

    private ChartView chart() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        chart.initMainBoundsWithMACount(3, true);
        chart.addIndicator(KindIndicator.LINE_TRADE_SIGNAL);
        chart.setChartEventListener(new ChartEventDelivery() {
            @Override
            public void ChartScrollingEnd() {
                m_nPageRequests++;
            }
        });
        chart.layout(0, 0, 600, 400);
        return chart;
    }

    private static void drag(ChartView chart, float dx) {
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 200, 0));
    }

    @Test
    public void olderPageIsAskedForWhenTheDragReachesTheOldestCandle() {
        ChartView chart = chart();
        CandleData[] page = candles(100, new GregorianCalendar(2024, 0, 1), 1);
        CandleData[] rows = new CandleData[101];
        System.arraycopy(page, 0, rows, 0, 100);     // a reply row that parsed to nothing leaves a null slot
        chart.setHiddenIndexTo(40);
        chart.receiveCandleData(rows);
        ChartTradeSignalInfo info = new ChartTradeSignalInfo();
        info.strSprc = "1500";
        chart.setIndicatorData(info);
        chart.setBasicPrice(2005, 0.5f, '2');
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

        // 60 candles show; moving 20 of them back does not reach the first candle
        float slot = (600 - 100) / 60f;
        drag(chart, slot * 20.5f);
        assertEquals(0, m_nPageRequests);
        drag(chart, slot * 30);
        assertEquals(1, m_nPageRequests);

        // the older page goes in front and the window stays on the candles it showed
        chart.receiveBeforeCandleData(candles(50, new GregorianCalendar(2023, 8, 1), 1));
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        drag(chart, slot * 30);
        assertEquals(1, m_nPageRequests);
        drag(chart, slot * 30);
        assertEquals(2, m_nPageRequests);
    }

    @Test
    public void realtimeTradeUpdatesTheLastCandle() {
        // day candles: the pushed volume is the day's total
        ChartView day = chart();
        CandleData[] days = candles(30, new GregorianCalendar(2024, 0, 1), 1);
        day.receiveCandleData(days);
        day.realTimeDataWithTime("101500", 1400, 5000);
        CandleData last = days[29];
        assertEquals(1400, last.m_nClose, 0);
        assertEquals(1400, last.m_nHigh, 0);
        assertEquals(5000, last.m_nVolume, 0);

        // week candles: each pushed trade volume adds to the week
        ChartView week = chart();
        CandleData[] weeks = candles(30, new GregorianCalendar(2024, 0, 5), 7);
        week.receiveCandleData(weeks);
        week.realTimeDataWithTime("101500", 1200, 300);
        assertEquals(1300, weeks[29].m_nVolume, 0);
        assertEquals(1200, weeks[29].m_nClose, 0);
    }

    @Test
    public void pagingKeysOfAReplyGoBackInTheNextRequest() {
        // the reply's grid header: byte 51 the status ('@' on the last page), 52-55 page key, 56-135 next key
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < 51; i++) header.append('0');
        header.append((char) 0x02).append("P007");
        String next = "20240105" + "NEXTKEY";
        header.append(next);
        while (header.length() < 136) header.append(' ');

        ChartTRData reply = new ChartTRData();
        assertFalse(reply.checkNextTREnd(header.toString()));
        assertTrue(reply.checkNextTREnd(header.substring(0, 51) + "@" + header.substring(52)));
        String pageKey = reply.getPageData(header.toString());
        String nextKey = reply.getNextTrData(header.toString());
        assertEquals("P007", pageKey);
        assertEquals(next, nextKey.trim());

        String request = new String(new ChartTRData(1301, "005930", 1000, nextKey, pageKey).getOOPTRData());
        int at = request.indexOf("?5500" + (char) 0x7f) + 6;
        String sent = request.substring(at, at + 136);
        assertEquals((char) 0x02, sent.charAt(51));
        assertEquals(header.substring(52, 136), sent.substring(52, 136));
    }
}
