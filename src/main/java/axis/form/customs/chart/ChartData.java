/*
 * Holds one chart point: a date string, an estimate flag and a value.
 */
package axis.form.customs.chart;

public class ChartData
{
	public String m_strDate = "";
	public boolean m_bEstimate = false;
	public double m_dVal = 0.0;
}
