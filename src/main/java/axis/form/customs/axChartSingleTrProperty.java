/*
 * Holds the keys of one chart query, the chart kind in m_nMajorKey and the index in m_nCodeIndex.
 * It keeps an f_2 built from the one passed in and the code string read from it. Static helpers
 * compose a name string from code and type, format today's date and parse numeric text leniently.
 */
package axis.form.customs;

import d.b.a.a.a.i.f_2;
import d.b.a.a.b.g.b_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class axChartSingleTrProperty {

	public static final int HANDLER_KEY_TR_SEND = 100;
	public static final int HANDLER_KEY_TR_RECEIVE = 200;

	public class TrSymbol {
		public static final char gridSEP = 0x09;
		public static final char subSEP = 0x13;
		public static final char lfCHAR = 0x0a;
		public static final char crCHAR = 0x0d;
		public static final char gnCHAR = 0x7f;
	}

	public int m_nMajorKey;
	public int m_nCodeIndex; // 조회된 차트 정보를 사용할 고유 값

	// 차트 종류
	public static final int MAJOR_KEY_CHART_DAILY_CANDLE = 100;
	public static final int MAJOR_KEY_CHART_DAY = 101;
	public static final int MAJOR_KEY_CHART_MINI = 102;
	public static final int MAJOR_KEY_CHART_MULTI_BAR = 103;
	public static final int MAJOR_KEY_CHART_PI = 104;
	public static final int MAJOR_KEY_CHART_POWER_SIGNAL = 105;
	public static final int MAJOR_KEY_CHART_SIGNAL = 106;
	public static final int MAJOR_KEY_CHART_SIMPLE_LINE = 107;

	// 조회차트 속성값
	public f_2 m_pCdp;



	// 현재 요청된 차트서비스에 대한 종목코드
	public String strCode;

	public axChartSingleTrProperty(int major_key, int nCodeIndex, f_2 val) {
		m_nMajorKey = major_key;
		m_nCodeIndex = nCodeIndex;
		// A new f_2 is built from val rather than keeping val itself; strCode is read from its
		// field a once, so reassigning that field later does not update strCode.
		m_pCdp = new f_2(val);
		strCode = m_pCdp.a;

	}


	public static String getCurrentDay() {
		Calendar mCal = Calendar.getInstance();
		// Formats the date in the device's default time zone as eight digits: year, then month,
		// then day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(mCal.getTime());
	}


	// 현재연결된 TR 받았을 때의 map chart_serivce_name = trcode + type
	// chartservice name 화면에 표시하는게 아님
	public static String makeTRMapName(b_2 pCDF) {
		StringBuffer buf = new StringBuffer();
		buf.append("OOP_");
		String strCode = pCDF.a;
		// Order matters: a false flag gives CUSTOM_STOCK_ whatever the code length. Otherwise six
		// characters give STOCK_, eight characters pick FUTURE_ or OPTION_ by the first character,
		// and other lengths give INDEX_. An eight-character code starting with any other character
		// adds no segment.
		if (pCDF.f == false) {
			buf.append("CUSTOM_STOCK_");
		}
		else if (strCode.length() == 6) {
			buf.append("STOCK_");
		}
		else if (strCode.length() == 8) {
			switch (strCode.charAt(0)) {
			case '1':
				buf.append("FUTURE_");
				break;
			case '2':
				buf.append("OPTION_");
				break;
			case '3':
				buf.append("OPTION_");
				break;
			case '4':
				buf.append("FUTURE_");
				break;
			}
		} else
			buf.append("INDEX_");

		int ChartType = pCDF.b;
		// Example: a six-character code with the flag true and type 361 gives OOP_STOCK_DAY; types
		// below 361, and 364 and 365, fall through to MINUTE.
		if (ChartType == 361)
			buf.append("DAY");
		else if (ChartType == 362)
			buf.append("WEEK");
		else if (ChartType == 363)
			buf.append("MONTH");
		else if (ChartType >= 366)
			buf.append("TICK");
		else
			buf.append("MINUTE");

		return buf.toString();
	}


	public static double parseDouble(String data)
	{
		double rtnVal = 0;

		try
		{
			// Null, blank and unparseable text all yield 0; a parse failure only prints its stack
			// trace.
			if (data != null && data.trim().length() > 0) {
				rtnVal = Double.parseDouble(data.trim());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return rtnVal;
	}

	public static double parseDoubleDeletePlusMinus(String data)
	{
		double rtnVal = 0;

		try
		{
			if (data != null && data.trim().length() > 0) {
				// Removes every plus and minus sign, not just a leading one, so -12.5 gives 12.5.
				data = data.replace("+", "");
				data = data.replace("-", "");
				rtnVal = Double.parseDouble(data.trim());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return rtnVal;
	}

	public static float parseFloat(String data)
	{
		float rtnVal = 0;

		try
		{
			if (data != null && data.trim().length() > 0) {
				// Strips signs the same way as parseDoubleDeletePlusMinus, so -3 gives 3.
				data = data.replace("+", "");
				data = data.replace("-", "");
				rtnVal = Float.parseFloat(data.trim());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return rtnVal;
	}


	public f_2 getChartDataProperty() {
		return m_pCdp;
	}

	public int getCodeIndex() {
		return m_nCodeIndex;
	}

	public int getMajorKey() {
		return m_nMajorKey;
	}

}
