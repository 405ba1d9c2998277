package axis.custom.chart;

import android.graphics.Rect;

/**
 * A horizontal band of the chart (the price area or one sub-indicator area). The indicators in it
 * draw the candles from GetBaseSIndex up to, not including, GetBaseEIndex into GetRectRegion.
 * ChartView sets the rectangle and the window for every region alike.
 */
public class Region
{
	private final Rect	m_rect		= new Rect();
	private int			m_nSIndex	= 0;
	private int			m_nEIndex	= 0;

	void SetRectRegion(int left, int top, int right, int bottom)
	{
		m_rect.set(left, top, right, bottom);
	}

	void SetBaseIndex(int nSIndex, int nEIndex)
	{
		m_nSIndex = nSIndex;
		m_nEIndex = nEIndex;
	}

	/** 화면에 보이는 첫 캔들의 index */
	public int GetBaseSIndex()
	{
		return m_nSIndex;
	}

	/** 화면에 보이는 마지막 캔들의 다음 index */
	public int GetBaseEIndex()
	{
		return m_nEIndex;
	}

	public Rect GetRectRegion()
	{
		return m_rect;
	}

	/** 봉 하나의 넓이 */
	public int getBongWidth()
	{
		return Calculator.GetGridWidth(m_rect, m_nEIndex - m_nSIndex);
	}
}
