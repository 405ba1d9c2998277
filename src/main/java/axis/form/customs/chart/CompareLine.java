/*
 * Draws one comparison series as a line over a plot rectangle, with optional gradient dots at each
 * point and labelled tick lines in a side label column. Values arrive through receiveChartData and
 * the vertical range through setMaxMin. calculate turns each value into a y offset and an x at the
 * centre of an equal-width slot, passing the sentinels 1e20 (no value) and -1e20 (stop) through
 * unchanged. drawChart and drawTick only read those cached lists and the stored range, so
 * calculate or setMaxMin must run after the data or rectangle changes and before drawing.
 */
package axis.form.customs.chart;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class CompareLine implements ChartIndicator {

	/**
	 * Plot area held by reference; setRectWidth moves its right edge in place, so the caller's
	 * rectangle changes too.
	 */
	private RectF m_pRect;
	/**
	 * Label column for tick text; when the plot starts at or right of its right edge, labels are
	 * right-aligned in it and grid lines are drawn.
	 */
	private RectF m_pLeftRect;
	private boolean m_bMain;
	private int m_nIndex;

	private String m_strCode;

	private ArrayList<ChartData> m_pData;
	/**
	 * Y offsets from calculate, one per data item in the same order; a missing value keeps 1e20 so
	 * the line can break there.
	 */
	private ArrayList<Double> m_pYPosition;
	/**
	 * Slot-centre x coordinates, matched by index to the y offsets.
	 */
	private ArrayList<Float> m_pXPosition;
	private Paint m_pChartPaint;
	private String m_pTickFormat;

	/**
	 * drawTick draws nothing while max is -1e20 or min is 1e20.
	 */
	private double m_dMax;
	private double m_dMin;

	private boolean m_bDrawCircle;
	private float m_fLineWidth;
	private float m_fCircleRadius;
	/**
	 * Gradient colours for the point dots; drawChart pairs them with three stops, and
	 * RadialGradient needs equal-length colour and stop arrays, so three colours are expected.
	 */
	private int m_arrCircleColor[];
	/**
	 * -1 means negative tick labels get no separate colour, so opaque white (also -1 as an int)
	 * cannot be chosen.
	 */
	private int m_nMinusColor = -1;
	/**
	 * Plot width divided by the point count; zero until calculate has run.
	 */
	private float m_pBongWidth;

	public CompareLine(String pCode, RectF pLeftRect, RectF pRect, int nIndex, boolean bMain, boolean bDrawCircle, int nColor) {
		this.m_strCode = pCode;
		this.m_pLeftRect = pLeftRect;
		this.m_pRect = pRect;
		this.m_bMain = bMain;
		this.m_bDrawCircle = bDrawCircle;
		this.m_nIndex = nIndex;

		m_fLineWidth = 3.5f;
		// The "주가" code gets the thinner 1.5 line, and setChartPeriod keeps that rule.
		if(m_strCode.equals("주가")){
			m_fLineWidth = 1.5f;
		}
		m_fCircleRadius = 3.5f;

		m_pData = new ArrayList<ChartData>();
		m_pYPosition = new ArrayList<Double>();
		m_pXPosition = new ArrayList<Float>();

		m_pChartPaint = new Paint();
		m_pChartPaint.setColor(nColor);
		m_pChartPaint.setAntiAlias(true);
	}

	 @Override
	 public void drawTick(Canvas canvas) {
	        if(m_dMax == -1e20 || m_dMin == 1e20)
	            return;

	        double nStep = 200000;
	        double dStepLine = 1000;

	        double diff = m_dMax - m_dMin;

	        // 값 범위에 따른 눈금 간격
	        if ((diff) < 0.5) {
	            nStep = 0.07;
	        }else if((diff) < 1.0) {
	            nStep = 0.15;
	        }else if((diff) < 2.0) {
	            nStep = 0.3;
	        }else if((diff) < 5.0) {
	            nStep = 0.5;
	        }else if((diff) < 10.0) {
	            nStep = 1;
	        }else if((diff) < 50.0) {
	            nStep = 5;
	        }else if((diff) < 200.0) {
	            nStep = 20;
	        }else if((diff) < 500.0) {
	            nStep = 50;
	        }else if((diff) < 2000.0) {
	            nStep = 200;
	        }else if((diff) < 5000.0) {
	            nStep = 500;
	        }else if((diff) < 20000.0) {
	            nStep = 2000;
	        }else if((diff) < 50000.0) {
	            nStep = 5000;
	        }else if((diff) < 200000.0) {
	            nStep = 20000;
	        }else if((diff) < 500000.0) {
	            nStep = 50000;
	        }else if((diff) < 2000000.0) {
	            nStep = 200000;
	        }else if((diff) < 5000000.0) {
	            nStep = 500000;
	        }else if((diff) < 20000000.0) {
	            nStep = 1000000;
	        }else if((diff) < 50000000.0) {
	            nStep = 5000000;
	        }else if((diff) < 200000000.0) {
	            nStep = 10000000;
	        }else if((diff) < 500000000.0) {
	            nStep = 50000000;
	        }else if((diff) < 2000000000.0) {
	            nStep = 100000000;
	        }else {
	            nStep = 500000000;
	        }

	        // 최소값 크기에 따른 눈금 간격
	        if (m_dMin < 5) {
	            dStepLine = 0.005;
	        } else if (m_dMin < 10) {
	            dStepLine = 0.01;
	        } else if (m_dMin < 100) {
	            dStepLine = 0.1;
	        } else if (m_dMin < 1000) {
	            dStepLine = 1;
	        } else if (m_dMin < 5000) {
	            dStepLine = 5;
	        } else if (m_dMin < 10000) {
	            dStepLine = 10;
	        } else if (m_dMin < 50000) {
	            dStepLine = 50;
	        } else if (m_dMin < 100000) {
	            dStepLine = 100;
	        } else if (m_dMin < 500000) {
	            dStepLine = 500;
	        } else {
	            dStepLine = 1000;
	        }

	        // The grid step is the larger of the range-based and minimum-based steps; a range of
	        // 1000 to 1300 gives 50 from the range and 5 from the minimum, so 50.
	        dStepLine = Math.max(dStepLine, nStep);

	        int nStepCount;

	        // Grid steps across the range, at least 1; range 300 with step 50 gives 6.
	        int nLineStepCount = (int)Math.ceil(Math.abs(m_dMax - m_dMin) / dStepLine);

	        if(Math.abs(m_dMax - m_dMin) <= dStepLine)
	            nLineStepCount = 1;

	        Paint p = new Paint();
	        p.setColor(0xff666666);
	        p.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(14));
	        p.setTypeface(Typeface.create(AxisFont.getInstance().getFont("", 3, 0), Typeface.BOLD));

	        p.setAntiAlias(true);

	        int nFntAscent = (int)Math.ceil(p.ascent());
	        int nFntHeight =  (int)Math.ceil(p.descent()) - nFntAscent;

	        // Rows that fit in the plot height when each label takes 1.5 font heights; this is
	        // zero for a very short plot.
	        nStepCount = (int)Math.round(m_pRect.height() / (nFntHeight * 1.5));

	        // 표시 가능한 줄 수보다 눈금이 많으면 간격을 넓힘
	        if(nLineStepCount > nStepCount) {
	            // The step multiplier is rounded up at its leading digit. For example, 45 ticks
	            // over 10 rows gives a multiplier of 5, and 250 over 10 gives 25, which becomes 30.
	            double nTmpStep = 1;
	            // With no rows the multiplier stays 1.
	            if(nStepCount != 0)
	                nTmpStep = Math.ceil((double)nLineStepCount / nStepCount);
	            int nLog = (int)Math.log10(nTmpStep);
	            nTmpStep = (int)Math.ceil(nTmpStep / Math.pow(10, nLog));
	            nTmpStep = (int)(nTmpStep * Math.pow(10, nLog));
	            dStepLine =  dStepLine * nTmpStep;
	        }

	        double dLogMin = m_dMin;
	        // Starts at the multiple of the step nearest the minimum, cut to a whole number by the
	        // int casts; min 1234 with step 5 gives floor(247.3) * 5 = 1235.
	        double dStepValue = (int)Math.floor((int)Math.floor((dLogMin + dStepLine / 2) / dStepLine) * dStepLine);

	        p.setTextAlign(android.graphics.Paint.Align.LEFT);

	        Paint pLine = new Paint();
	        pLine.setColor(AxisColor.getARGB(105));
	        pLine.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(1));
	        pLine.setAntiAlias(true);

	        Boolean bFirstVal = true;

	        while (dStepValue < m_dMax) {
	            // Values at or below the minimum are skipped, so the first label lies strictly
	            // inside the range.
	            if(dStepValue > m_dMin) {
	                if(bFirstVal)
	                    bFirstVal = false;
	            }else {
	                dStepValue += dStepLine;
	                continue;
	            }

	            String sPrice;
	            // The format receives a double, so it must take a floating conversion such as
	            // %.2f.
	            if(m_pTickFormat != null)
	                sPrice = String.format(m_pTickFormat, dStepValue);
	            else
	                sPrice = String.format("%.0f", dStepValue);

	            String sStepValue = "";
	            // Other codes go through FormatComma, which leaves values with a decimal point
	            // without commas.
	            if(m_strCode.equals("주가")){
	                sStepValue = ObjectUtils.makeCommaFormat(sPrice);
	            }else {
	                sStepValue = FormatComma(sPrice);
	            }

	            // The check is on the formatted text, so any label holding a minus sign gets the
	            // negative colour when one is set.
	            if (  sStepValue.contains("-") && m_nMinusColor != -1) {
	                p.setColor(m_nMinusColor);
	            } else {
	                p.setColor(0xff666666);
	            }

	            Rect bounds = new Rect();
	            p.getTextBounds(sStepValue, 0, sStepValue.length(), bounds);

	            double dYPosition = getConvertPosition(dStepValue);

	            // Labels whose bottom would fall below the plot height, that lie wholly above y 0,
	            // or whose top would pass the plot top are skipped, not clipped.
	            if(dYPosition + Math.ceil(bounds.height()) - m_pRect.top > m_pRect.height()) {
	                dStepValue += dStepLine;
	                continue;
	            }

	            if(dYPosition + Math.ceil(bounds.height()) < 0) {
	                dStepValue += dStepLine;
	                continue;
	            }

	            if(dYPosition - bounds.height()/2 < m_pRect.top) {
	                dStepValue = dStepValue + dStepLine;
	                continue;
	            }

	            int nWidth = bounds.width();

	            // Text is right-aligned 10 layout units left of x equal to the column width, and
	            // the grid line spans the plot from there; adding half the text height to the
	            // baseline centres the label on the tick.
	            if(m_pRect.left >= m_pLeftRect.right) {
	                canvas.drawText(sStepValue, m_pLeftRect.width() - (nWidth + AxisLayout.sharedLayout().convertToWidth(10)), (float) dYPosition + bounds.height() / 2, p);
	                canvas.drawLine(m_pLeftRect.width(), (float) dYPosition, m_pLeftRect.width() + m_pRect.width(), (float) dYPosition, pLine);
	            }else {
	                canvas.drawText(sStepValue, m_pLeftRect.left + AxisLayout.sharedLayout().convertToWidth(10), (float) dYPosition + bounds.height() / 2, p);
	            }

	            dStepValue += dStepLine;
	        }
	    }

	@Override
	public void calculate() {
		// With no data the old cached positions are kept.
		if(m_pData == null || m_pData.size() < 1)
			return;

		if(m_pYPosition != null)
			m_pYPosition.clear();
		else
			m_pYPosition = new ArrayList<Double>();

		for(int i = 0; i < m_pData.size(); i++) {			
			if(m_pData.get(i).m_dVal == 1e20) {
				m_pYPosition.add(m_pData.get(i).m_dVal);
				continue;
			}

			double dConVertPosition = getConvertPosition(m_pData.get(i).m_dVal);
			m_pYPosition.add(new Double(dConVertPosition));
		}			

		// Each point gets an equal slot: a 300-wide plot with 10 points gives width 30 and centres
		// at left+15, left+45 and so on.
		m_pBongWidth = m_pRect.width() / m_pYPosition.size();

		if(m_pXPosition != null)
			m_pXPosition.clear();
		else
			m_pXPosition = new ArrayList<Float>();

		m_pXPosition.add(((m_pRect.left + (float)(m_pBongWidth / 2.0))));

		for(int i = 1; i < m_pYPosition.size(); i++) {
			float fXPosition = m_pRect.left + (i * m_pBongWidth) + (m_pBongWidth / 2.0f);
			if(m_pYPosition.get(i - 1) == null)
				break;

			m_pXPosition.add(fXPosition);
		}
	}

	@Override
	public double getConvertPosition(double dValue) {
		double dYPosition = 0.0;

		// Sentinels pass through so callers can still test for them after conversion.
		if(dValue == -1e20 || dValue == 1e20)
			return dValue;

		// Max, Min 이 같은 경우: 둘 다 0 이면 하단, 아니면 중앙
		if(m_dMax == m_dMin){
			if (m_dMax == 0) {
				return (m_pRect.height());
			} else {
				return (m_pRect.height() / 2);
			}
		}

		// Linear map with max at 0 and min at the plot height, measured from 0 and not from the
		// rect top; for min 100, max 200, height 400, value 150 gives 400 - 50 * 400 / 100 = 200.
		if(dValue == 0) {
			double dTmp = m_pRect.height();
			dYPosition = dTmp - ((dValue - m_dMin) * m_pRect.height() / (m_dMax - m_dMin));
		}else {
			double dTmp = m_pRect.height();
			dYPosition = dTmp - ((dValue - m_dMin) * m_pRect.height() / (m_dMax - m_dMin));
		}

		return dYPosition;
	}

	@Override
	public int getChartIndex() {
		return m_nIndex;
	}

	@Override
	public ArrayList<Float> getXPositions() {
		return m_pXPosition;
	}

	@Override
	public void receiveChartData(ArrayList<ChartData> pDate, String sType, boolean bCalculate) {
		// The previously held list is emptied before the new one is kept by reference, so passing
		// the same list again would empty it; pass a new list each time.
		if(m_pData != null && m_pData.size() > 0)
			m_pData.clear();

		this.m_pData = pDate;

		// With bCalculate false, positions keep their old values until calculate or setMaxMin
		// runs.
		if(bCalculate)
			calculate();
	}

	@Override
	public void drawChart(Canvas canvas) {
		if(m_pYPosition == null || m_pYPosition.size() < 1)
			return;

		if(m_pXPosition == null || m_pXPosition.size() < 1)
			return;

		Path path = new Path();

		int nFirst = 0;

		// Leading gaps are skipped so the path starts at the first real value; if every entry is a
		// gap nothing is drawn.
		for(nFirst = 0; nFirst < m_pYPosition.size(); nFirst++) {
			if(m_pYPosition.get(nFirst) == 1e20)
				continue;

			break;
		}

		if(nFirst >= m_pYPosition.size() || nFirst >= m_pXPosition.size())
			return;

		float fNyPrevX = m_pXPosition.get(nFirst), fNyX = 0;
		path.moveTo(m_pXPosition.get(nFirst), m_pYPosition.get(nFirst).floatValue());

		for(int i = nFirst + 1; i < m_pYPosition.size(); i++) {
			// A shorter x or data list returns before stroking, so neither line nor dots appear.
			if(m_pXPosition.size() <= i || m_pXPosition.get(i) == null || this.m_pData.size() <= i || this.m_pData.get(i) == null)
				return;

			fNyX = m_pXPosition.get(i);

			if(m_pYPosition.get(i - 1) == null)
				return;

			// 값이 없는 지점(1e20)은 곡선을 잇지 않고 건너뜀
			if(m_pYPosition.get(i) != 1e20) {
				// -1e20 ends the line for good, and a zero value at the last point is left off.
				if(m_pYPosition.get(i) == -1e20) {
					break;
				}
				if(i == m_pYPosition.size() - 1 && this.m_pData.get(i).m_dVal == 0.0)
					break;

				// After a gap the path restarts without joining; otherwise quadTo uses the
				// previous point as its control point, which gives a straight segment between the
				// two points.
				if(m_pYPosition.get(i - 1) == 1e20)
					path.moveTo(fNyX, m_pYPosition.get(i).floatValue());
				else
					path.quadTo(fNyPrevX, m_pYPosition.get(i - 1).floatValue(), fNyX, m_pYPosition.get(i).floatValue());
			}

			fNyPrevX = fNyX;
		}

		m_pChartPaint.setStyle(Paint.Style.STROKE);
		// Clears the gradient left from an earlier dot pass so the line uses the flat colour.
		m_pChartPaint.setShader(null);
		m_pChartPaint.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(m_fLineWidth));
		canvas.drawPath(path, m_pChartPaint);

		if(m_bDrawCircle && m_arrCircleColor != null) {
			// Stops for the three dot colours: centre, 30% of the 4-unit gradient radius, and
			// edge.
			float fArrCircleStop[] = { 0.0f, 0.3f, 1.0f };

			m_pChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			for(int i = 0; i < m_pXPosition.size(); i++) {
				if(m_pYPosition.size() <= i || m_pYPosition.get(i) == null || m_pXPosition.size() <= i || m_pXPosition.get(i) == null) 
					break;

				// Same stop rules as the line: -1e20 or a trailing zero value ends dot drawing.
				if(m_pYPosition.get(i) == -1e20){
					return;
				}

				if(i == m_pYPosition.size() - 1 && this.m_pData.get(i).m_dVal == 0.0)
					return;

				RadialGradient mRadialGradient = new RadialGradient(
						m_pXPosition.get(i),
						m_pYPosition.get(i).floatValue(),
						AxisLayout.sharedLayout().convertToWidth(4),
						m_arrCircleColor, 
						fArrCircleStop,
						Shader.TileMode.CLAMP);

				m_pChartPaint.setShader(mRadialGradient);

				canvas.drawCircle(m_pXPosition.get(i), m_pYPosition.get(i).floatValue(),	AxisLayout.sharedLayout().convertToWidth(m_fCircleRadius), m_pChartPaint);
			}
		}
	}

	@Override
	public boolean isMain() {
		return m_bMain;
	}

	@Override
	public void setMaxMin(double dMax, double dMin) {
		// Positions depend on the range, so they are recomputed at once; this expects data already
		// received.
		this.m_dMax = dMax;
		this.m_dMin = dMin;

		calculate();
	}

	@Override
	public void setTickFormat(String sFormat) {
		m_pTickFormat = sFormat;
	}

		/**
		 * Inserts thousands commas into a whole-number string, keeping a leading minus and one
		 * trailing non-digit suffix. Empty input gives empty output; strings of at most three
		 * characters or holding a dot return unchanged. The suffix step treats any non-digit as
		 * the final character: one character is cut from the end and the last non-digit found is
		 * appended.
		 */
		public String FormatComma(String strNum)
		{
			if(strNum.equals(""))
				return "";
			
			if(strNum.length()<=3)
			{
				return strNum;
			}
			if(strNum.indexOf('.') != -1)
				return strNum;
			int j,cnt,reval_flag=0;
			String reval_str="";
			StringBuffer str_buf=new StringBuffer();
			boolean flag=false;

			if(strNum.charAt(0) == '-')
			{
				flag=true;
				strNum=strNum.substring(1);
			}
			for(int i=0; i< strNum.length();i++)
			{
				if(isNumber(strNum.charAt(i)) == false)
				{
					reval_str=String.format("%c",strNum.charAt(i));
					reval_flag=1;
				}
			}
			strNum=strNum.substring(0,strNum.length()-reval_flag);
			str_buf.append("");
			// cnt is the digit count before the first comma, and a comma follows index i when
			// (i+1)%3 equals cnt; "1234567" gives cnt 1 and 1,234,567, while "123456" gives cnt 0
			// and 123,456.
			cnt=strNum.length()%3;
			
			for(int i=0;i<strNum.length();i++)
			{
				j=i+1;
				if(j%3==cnt && i!=strNum.length()-1)
				{
					str_buf.append(strNum.charAt(i));
					str_buf.append(",");
				}
				else
				{
					str_buf.append(strNum.charAt(i));
				}
			}

			if(reval_flag==1)
			{
				str_buf.append(reval_str);
			}
			if(flag)
			{
				return "-"+str_buf.toString();
			}
			else
			{
				return str_buf.toString();
			}

		}

		public boolean isNumber(char c)
		{
			if('0'<=c && '9'>=c)
			{
				return true;
			}
			return false;
		}

	@Override
	public void free() {
		// The data list was adopted by reference, so clearing it also empties the caller's list.
		// Afterwards calculate and drawChart return early on the null lists, and a second free
		// throws NullPointerException.
		m_pData.clear();
		m_pData = null;

		m_pXPosition.clear();
		m_pXPosition = null;

		m_pYPosition.clear();
		m_pYPosition = null;

		m_pChartPaint = null;
	}


	public void setRectWidth(float fWidth) {

		// Positions are not refreshed here; call calculate or setMaxMin afterwards.
		m_pRect.right =  m_pRect.left + fWidth;
	}

	@SuppressLint("UseValueOf")
	public void setCircleColor(int arrcolor[]) {
		m_arrCircleColor = arrcolor;
	}

	@Override
	public void setMinusTickColor(int nColor){
		m_nMinusColor = nColor;
	}

	public Double getXPosByIndex(int nIndex) {
		// Returns null when the index is past the end; nIndex is expected to be zero or more.
		if(m_pXPosition == null || m_pXPosition.size() <= nIndex || m_pXPosition.get(nIndex) == null)
			return null;

		return m_pXPosition.get(nIndex).doubleValue();
	}

	public float getBongWidth(){
		return m_pBongWidth;
	}

	public String getCode(){
		return m_strCode;
	}

	public void setChartPeriod(String sPeriod) {
		// Period "0" uses 3.5 for dots and line, any other period uses 2.3 dots and a 2.5 line,
		// and the "주가" code keeps 1.5 in both; a null period throws NullPointerException, and the
		// new sizes apply from the next draw.
		if(sPeriod.equals("0")) {
			m_fCircleRadius = 3.5f;
			m_fLineWidth = 3.5f;
			if(m_strCode.equals("주가")){
				m_fLineWidth = 1.5f;
			}
		}else {
			m_fCircleRadius = 2.3f;
			m_fLineWidth = 2.5f;
			if(m_strCode.equals("주가")){
				m_fLineWidth = 1.5f;
			}
		}
	}
}
