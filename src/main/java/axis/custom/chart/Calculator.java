package axis.custom.chart;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Chart arithmetic shared by the indicators. Every series it returns has the input's length, with
 * ChartSymbol.CHART_UNUSED where the value is not defined (the leading entries before a full
 * period); null means the series cannot be computed at all (no data or a period below 1).
 */
public class Calculator
{
	/**
	 * Width of one candle body when nCount candles share the rectangle: four fifths of a slot, at
	 * least 1 pixel. Candle i is drawn from its slot's left edge, so the gap falls on the right.
	 */
	public static int GetGridWidth(Rect rect, int nCount)
	{
		if (nCount <= 0) return rect.width();
		return Math.max(1, rect.width() * 4 / (nCount * 5));
	}

	/** 종가 단순 이동평균 */
	public static float[] MoveAverage(CandleData[] arrCandle, int nPeriod)
	{
		return MoveAverage(closes(arrCandle), nPeriod);
	}

	/** 단순 이동평균: a window holding an unused value stays unused */
	public static float[] MoveAverage(float[] arrData, int nPeriod)
	{
		if (arrData == null || arrData.length == 0 || nPeriod < 1) return null;

		float[] arrResult = new float[arrData.length];
		int nRun = 0;	// defined values in a row up to i
		for (int i = 0; i < arrData.length; i++)
		{
			if (arrData[i] == ChartSymbol.CHART_UNUSED) nRun = 0;
			else nRun++;

			if (nRun < nPeriod)
			{
				arrResult[i] = ChartSymbol.CHART_UNUSED;
				continue;
			}
			double dSum = 0;
			for (int k = i - nPeriod + 1; k <= i; k++) dSum += arrData[k];
			arrResult[i] = (float) (dSum / nPeriod);
		}
		return arrResult;
	}

	/** 종가 지수 이동평균 */
	public static float[] ExpoMoveAverage(CandleData[] arrCandle, int nPeriod)
	{
		return ExpoMoveAverage(closes(arrCandle), nPeriod);
	}

	/**
	 * 지수 이동평균: starts with the simple average of the first nPeriod defined values, then
	 * ema += 2 / (nPeriod + 1) * (value - ema). Unused values are skipped.
	 */
	public static float[] ExpoMoveAverage(float[] arrData, int nPeriod)
	{
		if (arrData == null || arrData.length == 0 || nPeriod < 1) return null;

		float[] arrResult = new float[arrData.length];
		double dAlpha = 2.0 / (nPeriod + 1);
		double dEma = 0;
		int nCount = 0;
		for (int i = 0; i < arrData.length; i++)
		{
			arrResult[i] = ChartSymbol.CHART_UNUSED;
			if (arrData[i] == ChartSymbol.CHART_UNUSED) continue;

			nCount++;
			if (nCount < nPeriod)
			{
				dEma += arrData[i];
				continue;
			}
			if (nCount == nPeriod) dEma = (dEma + arrData[i]) / nPeriod;
			else dEma += dAlpha * (arrData[i] - dEma);
			arrResult[i] = (float) dEma;
		}
		return arrResult;
	}

	/** 거래량 단순 이동평균 */
	public static float[] VolumeMoveAverage(CandleData[] arrCandle, int nPeriod)
	{
		if (arrCandle == null) return null;
		float[] arrVolume = new float[arrCandle.length];
		for (int i = 0; i < arrCandle.length; i++)
			arrVolume[i] = arrCandle[i] == null ? ChartSymbol.CHART_UNUSED : arrCandle[i].m_nVolume;
		return MoveAverage(arrVolume, nPeriod);
	}

	/**
	 * Groups day candles (oldest first) into week candles (weeks from Monday) and month candles
	 * (by the "yyyyMM" of the date). Each group opens at its first day's open, closes at its last
	 * day's close, spans their high and low, sums their volume and carries its last day's date.
	 */
	public static void ConvertDayCandleToMonthCandle(ArrayList<CandleData> arrWeek, ArrayList<CandleData> arrMonth, CandleData[] arrDay)
	{
		if (arrDay == null) return;

		String strWeek = null, strMonth = null;
		for (CandleData day : arrDay)
		{
			if (day == null || day.m_strDate == null || day.m_strDate.length() < 8) continue;

			String strKey = weekKey(day.m_strDate);
			if (arrWeek != null && strKey != null)
			{
				if (!strKey.equals(strWeek)) arrWeek.add(copy(day));
				else merge(arrWeek.get(arrWeek.size() - 1), day);
				strWeek = strKey;
			}

			strKey = day.m_strDate.substring(0, 6);
			if (arrMonth != null)
			{
				if (!strKey.equals(strMonth)) arrMonth.add(copy(day));
				else merge(arrMonth.get(arrMonth.size() - 1), day);
				strMonth = strKey;
			}
		}
	}

	private static float[] closes(CandleData[] arrCandle)
	{
		if (arrCandle == null) return null;
		float[] arrClose = new float[arrCandle.length];
		for (int i = 0; i < arrCandle.length; i++)
			arrClose[i] = arrCandle[i] == null ? ChartSymbol.CHART_UNUSED : arrCandle[i].m_nClose;
		return arrClose;
	}

	/** The date of the Monday of the date's week, or null if the date is not yyyyMMdd digits. */
	private static String weekKey(String strDate)
	{
		try
		{
			Calendar cal = new GregorianCalendar(Integer.parseInt(strDate.substring(0, 4)),
					Integer.parseInt(strDate.substring(4, 6)) - 1, Integer.parseInt(strDate.substring(6, 8)));
			cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			return String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static CandleData copy(CandleData day)
	{
		CandleData cd = new CandleData();
		cd.m_nOpen = day.m_nOpen;
		cd.m_nHigh = day.m_nHigh;
		cd.m_nLow = day.m_nLow;
		cd.m_nClose = day.m_nClose;
		cd.m_nVolume = day.m_nVolume;
		cd.m_strDate = day.m_strDate;
		return cd;
	}

	private static void merge(CandleData cd, CandleData day)
	{
		cd.m_nHigh = Math.max(cd.m_nHigh, day.m_nHigh);
		cd.m_nLow = Math.min(cd.m_nLow, day.m_nLow);
		cd.m_nClose = day.m_nClose;
		cd.m_nVolume += day.m_nVolume;
		cd.m_strDate = day.m_strDate;
	}
}
