package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import axis.custom.chart.CandleData;
import axis.custom.chart.ChartSymbol;
import axis.custom.chart.Region;

/**
 * 더블차트: the candles doubled once, twice or three times (variants 1-3: 2, 4 or 8 candles, counted
 * back from the newest, folded into one with the first open, the last close and their high and
 * low), drawn over the candles as boxes from high to low with the body between open and close.
 */
public class IndicatorDouble extends IndicatorBase
{
	private final Paint m_paintLine, m_paintBody;
	private final int m_nVariant, m_nFold;
	private CandleData[] m_arrFold;		// per candle, the fold it belongs to

	public IndicatorDouble(Region r, Paint line, int nVariant)
	{
		super(r);
		m_paintLine = line;
		m_paintLine.setStyle(Paint.Style.STROKE);
		m_paintBody = new Paint(line);
		m_paintBody.setStyle(Paint.Style.FILL);
		m_paintBody.setAlpha(0x40);
		m_nVariant = nVariant;
		m_nFold = 1 << nVariant;
	}

	@Override
	public void Calculate()
	{
		m_arrFold = null;
		if (m_pCandleData == null) return;
		m_arrFold = new CandleData[m_pCandleData.length];
		for (int nEnd = m_pCandleData.length - 1; nEnd >= 0; nEnd -= m_nFold)
		{
			CandleData fold = new CandleData();
			int nStart = Math.max(0, nEnd - m_nFold + 1);
			fold.m_nOpen = m_pCandleData[nStart].m_nOpen;
			fold.m_nClose = m_pCandleData[nEnd].m_nClose;
			fold.m_nHigh = m_pCandleData[nStart].m_nHigh;
			fold.m_nLow = m_pCandleData[nStart].m_nLow;
			for (int i = nStart; i <= nEnd; i++)
			{
				fold.m_nHigh = Math.max(fold.m_nHigh, m_pCandleData[i].m_nHigh);
				fold.m_nLow = Math.min(fold.m_nLow, m_pCandleData[i].m_nLow);
				m_arrFold[i] = fold;
			}
		}
	}

	@Override
	public void CalculateMaxMin()
	{
		m_nMax = m_nMin = ChartSymbol.CHART_UNUSED;
		if (m_arrFold == null || m_pRegion.GetBaseEIndex() <= m_pRegion.GetBaseSIndex()) return;
		m_nMax = -Double.MAX_VALUE;
		m_nMin = Double.MAX_VALUE;
		for (int i = m_pRegion.GetBaseSIndex(); i < m_pRegion.GetBaseEIndex(); i++)
		{
			m_nMax = Math.max(m_nMax, m_arrFold[i].m_nHigh);
			m_nMin = Math.min(m_nMin, m_arrFold[i].m_nLow);
		}
	}

	@Override
	public void DrawGraph(Canvas g)
	{
		if (m_arrFold == null) return;
		int nHalf = m_pRegion.getBongWidth() / 2 + 1;
		for (int i = m_pRegion.GetBaseSIndex(); i < m_pRegion.GetBaseEIndex(); i++)
		{
			CandleData fold = m_arrFold[i];
			if (i + 1 < m_pRegion.GetBaseEIndex() && m_arrFold[i + 1] == fold) continue;
			int nFirst = i;
			while (nFirst > m_pRegion.GetBaseSIndex() && m_arrFold[nFirst - 1] == fold) nFirst--;
			float fLeft = GetXPosition(nFirst) - nHalf, fRight = GetXPosition(i) + nHalf;
			g.drawRect(fLeft, GetYPosition(fold.m_nHigh), fRight, GetYPosition(fold.m_nLow), m_paintLine);
			g.drawRect(fLeft, GetYPosition(Math.max(fold.m_nOpen, fold.m_nClose)), fRight, GetYPosition(Math.min(fold.m_nOpen, fold.m_nClose)) + 1, m_paintBody);
		}
	}

	@Override
	public Paint GetPaint()
	{
		return m_paintLine;
	}

	@Override
	public String GetIndicatorId()
	{
		return String.valueOf(42 + m_nVariant);
	}

	@Override
	public String GetIndicatorName()
	{
		return m_nVariant == 1 ? "더블차트" : "더블차트" + m_nVariant;
	}
}
