/*
 * Line indicator that keeps all calculation and drawing from IndicatorLine and only supplies its
 * own identifier and display name.
 */
package axis.custom.chart.indicator;

import android.graphics.Paint;

import axis.custom.chart.Region;

public class IndicatorMAAutoBox extends IndicatorLine
{

	public IndicatorMAAutoBox(Region region, Paint line, Paint text, Paint filledPaint)
	{
		super(region, line, text, filledPaint);
	}
	
	@Override
	public String GetIndicatorId()
	{
		return "48";
	}
	@Override
	public String GetIndicatorName()
	{
		return "이평박스";
	}

}
