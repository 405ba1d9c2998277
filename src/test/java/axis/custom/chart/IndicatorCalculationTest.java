package axis.custom.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.custom.chart.indicator.IndicatorLDependentMA;
import axis.custom.chart.indicator.IndicatorMA;
import axis.custom.chart.indicator.IndicatorMACD;
import axis.custom.chart.indicator.IndicatorOBV;
import axis.custom.chart.indicator.IndicatorRainBow;

/** Moving average, MACD with its signal line, OBV and the rainbow's scale, computed as the chart engine has them. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorCalculationTest {

    private static final float U = ChartSymbol.CHART_UNUSED;

    private static CandleData[] candles(float[] closes, float[] volumes) {
        CandleData[] arr = new CandleData[closes.length];
        for (int i = 0; i < closes.length; i++) {
            arr[i] = new CandleData();
            arr[i].m_nOpen = arr[i].m_nHigh = arr[i].m_nLow = arr[i].m_nClose = closes[i];
            arr[i].m_nVolume = volumes == null ? 0 : volumes[i];
        }
        return arr;
    }

    @Test
    public void movingAverageOfCloses() {
        IndicatorMA ma = new IndicatorMA(new Region(), new Paint(), new Paint(), new Paint(), 5);
        ma.SetCandleData(candles(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, null), 10);
        ma.Calculate();
        assertArrayEquals(new float[] { U, U, U, U, 3, 4, 5, 6, 7, 8 }, ma.GetArrData(), 1e-4f);
    }

    @Test
    public void macdAndSignalLine() {
        // EMA seeded with the simple average: period 3 over 1, 2, 3, 10 gives 2, then 2 + (10 - 2) / 2
        assertArrayEquals(new float[] { U, U, 2, 6 }, Calculator.ExpoMoveAverage(new float[] { 1, 2, 3, 10 }, 3), 1e-4f);

        // On closes rising by 1 an EMA(n) lags (n - 1) / 2 behind, so MACD(12, 26) is 13 / 2 - 11 / 2 = 7
        // from the 26th candle on, and its 9-period signal from the 34th.
        float[] closes = new float[40];
        for (int i = 0; i < closes.length; i++) closes[i] = 100 + i;
        CandleData[] arr = candles(closes, null);
        IndicatorMACD macd = new IndicatorMACD(new Region(), new Paint(), new Paint(), new Paint(), 12, 26);
        IndicatorLDependentMA signal = new IndicatorLDependentMA(new Region(), new Paint(), new Paint(), new Paint(), "Signal", macd, 9);
        macd.SetCandleData(arr, arr.length);
        signal.SetCandleData(arr, arr.length);
        macd.Calculate();
        signal.Calculate();

        float[] expMacd = new float[40], expSignal = new float[40];
        for (int i = 0; i < 40; i++) {
            expMacd[i] = i < 25 ? U : 7;
            expSignal[i] = i < 33 ? U : 7;
        }
        assertArrayEquals(expMacd, macd.GetArrData(), 1e-3f);
        assertArrayEquals(expSignal, signal.GetArrData(), 1e-3f);
    }

    @Test
    public void rainbowScaleCoversItsLongestLineBeforeAndAfterDrawing() {
        // Closes 1..100, window 60..99, lines MA20..MA59: the lowest point is MA59 at 60, the mean of 3..61.
        float[] closes = new float[100];
        for (int i = 0; i < closes.length; i++) closes[i] = i + 1;
        Region region = new Region();
        region.SetRectRegion(0, 0, 400, 300);
        region.SetBaseIndex(60, 100);
        IndicatorRainBow rainbow = new IndicatorRainBow(region, new Paint(), new Paint(), new Paint(), 20, 1, 40);
        rainbow.SetCandleData(candles(closes, null), closes.length);
        rainbow.Calculate();
        rainbow.CalculateMaxMin();
        assertEquals(32, rainbow.GetMin(), 1e-3);
        assertEquals(90.5, rainbow.GetMax(), 1e-3);
        rainbow.DrawGraph(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        rainbow.CalculateMaxMin();
        assertEquals(32, rainbow.GetMin(), 1e-3);
    }

    @Test
    public void onBalanceVolume() {
        IndicatorOBV obv = new IndicatorOBV(new Region(), new Paint(), new Paint(), new Paint());
        obv.SetCandleData(candles(new float[] { 10, 11, 11, 9, 12 }, new float[] { 100, 200, 300, 400, 500 }), 5);
        obv.Calculate();
        assertArrayEquals(new float[] { U, 200, 200, -200, 300 }, obv.GetArrData(), 1e-4f);
    }
}
