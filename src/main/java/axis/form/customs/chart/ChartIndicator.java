/*
 * Declares what a chart indicator provides: it takes ChartData lists with a reference date,
 * computes from them, and accepts a max/min range. It draws ticks and the chart on an Android
 * Canvas, and it reports its X positions and an index.
 */
package axis.form.customs.chart;

import android.graphics.Canvas;

import java.util.ArrayList;

public interface ChartIndicator
{
	public static final double CHART_UNUSED = -1E20;
	public static final double CHART_UNUSED2 = 1E20;

	public boolean isMain();
	public void setMaxMin(double max, double min);
	public void receiveChartData(ArrayList<ChartData> chartData, String strStdDate, boolean bExcellent);
	public void calculate();
	public void drawTick(Canvas canvas);
	public void drawChart(Canvas canvas);
	public double getConvertPosition(double m_dPosition);
	public ArrayList<Float> getXPositions();
	public int getChartIndex();
	public void setTickFormat(String strFormat);
	public void setMinusTickColor(int scolor);
	public void free();
}
