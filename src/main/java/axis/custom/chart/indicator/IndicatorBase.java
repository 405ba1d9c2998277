package axis.custom.chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartGoldenCrossInfo;
import axis.custom.chart.data.ChartTradeSignalInfo;

/** @brief		Indicator 기반 클래스 */
public abstract class IndicatorBase
{
    /**
     * DestroyIndicator sets this to null. After that, any method that reads the region throws.
     */
    public Region m_pRegion;  //!< Region 객체
    public boolean m_isJisuType;

    public int m_nRealTimePeriod;                           //!< 기간

    /**
     * Height in pixels reserved above the plot. Subclasses subtract it from the region height when
     * scaling values.
     */
    public int m_LegendHeight = 25;                     //!< 차트 텍스트 크기
    public double m_nMax;                               //!< 값 범위 최대값
    public double m_nMin;                               //!< 값 범위 최소값

    public float m_fBasicPrice = -1; // 기준가 종가
    public float m_fCurrPrice = -1;
    public int m_nSign = 3;          // 양,음,보합
    public float m_fDiffPer = -100;
    public float m_fLower = -1;
    public float m_fUpper = -1;


    public int m_iStartIndex ;                 // 그리드 시작 index
    /**
     * Stays -1 until SetCandleData is called; the no-argument constructor leaves it at 0 and the
     * region at null.
     */
    public int m_iCandleCount;                 // 그리드 개수

    public boolean m_bSignalAdd = false;

    public CandleData[] m_pCandleData = null;                    //!< CandleData 배열 (분,일,주,월)
    public ChartTradeSignalInfo m_ChartSignalData = null ;

    public ChartGoldenCrossInfo[] m_arrGoldenCrossData = null;

    public CandleData[] m_pDayCandleData = null;                 //!< CandleData 배열 (일)
    public CandleData[] m_pWeekCandleData = null;                //!< CandleData 배열 (주)
    public CandleData[] m_pMonthCandleData = null;               //!< CandleData 배열 (월)
    public CandleData[] m_pMinuteCandleData = null;              //!< CandleData 배열 (분)

    public Context m_pContext = null;

    /** 생성자 */
    public IndicatorBase(Region pRegion)
    {
        m_isJisuType = false;
        m_pRegion = pRegion;
        m_iStartIndex = 0;
        m_iCandleCount = -1;
    }

    public IndicatorBase()
    {

    }

    /**
     * @brief		Indicator 메모리 해제
     * @warning		외부에서 해제하지 말 것
     */
    public void DestroyIndicator()
    {
        m_pRegion = null;
    }

    /** @brief		인디케이터의 차트를 그리기위한 수치를 계산 */
    public void Calculate()
    {

    }

    /** @brief		m_nMax, m_nMin 계산 */
    public void CalculateMaxMin()
    {
        // The base class has no data range. Subclasses override this to fill both bounds.
        m_nMax = 0.0;
        m_nMin = 0.0;
    }

    /**
     * @brief		차트 그리기
     * @param		pCanvas		Canvas 객체
     */
    public void DrawGraph(Canvas pCanvas)
    {
    }

    /**
     * @brief		Region을 다시 그려야할 때 호출
     * @details		Region의 크기가 바뀌거나 공간의 위치가 변경되었을 때 호출된다. 이 함수
     *		효율적인 렌더링을 위해 필요한 내용을 다시 계산한다
     */
    public void Resize()
    {

    }

    /**
     * @brief		틱, 구분자 그리기
     * @param		pCanvas		Canvas 객체
     */
    public void DrawTick(Canvas pCanvas)
    {
    }

    /**
     * @brief		주기 설정
     * @param		nPeriod			주가판독 기간
     */
    public void SetPeriod(int nPeriod)
    {
        m_nRealTimePeriod = nPeriod;
    }

    /**
     * @brief		m_nMax, m_nMin을 강제 설정
     * @param		nMax			최대값
     * @param		nMin			최소값
     */
    public void SetMaxMin(double nMax, double nMin)
    {
        m_nMax = nMax;
        m_nMin = nMin;
    }

    /**
     * @brief		텍스트 크기 설정
     * @param		nResolution		텍스트 크기
     */
    public void SetResolution(int nResolution)
    {
        m_LegendHeight = nResolution;
    }

    /**
     * @brief		Candle 데이터 설정
     * @param		pData			Candle 객체 배열
     * @param		nIndex			배열길이
     */
    public void SetCandleData(CandleData[] pData, int nIndex)
    {
        m_pCandleData = pData;

        // The count is stored as given and is not checked against pData.length.
        m_iCandleCount = nIndex;
    }

    public float[] GetArrData()
    {
        return null;
    }

    public void SetIndicatorIndex(float[] floatArr)
    {

    }

    public void SetPaintLine(Paint p)
    {

    }

    /** @brief		차트의 최대값 반환 */
    public double GetMax()
    {
        return m_nMax;
    }

    /** @brief		차트의 최소값 반환 */
    public double GetMin()
    {
        return m_nMin;
    }

    public Paint GetPaint()
    {
        return null;
    }

    public void SetIndicatorColor(int[] mIndicatorColor)
    {

    }

    public void setIndicatorChartLine(ChartTradeSignalInfo chartSignalData)
    {
        this.m_ChartSignalData = chartSignalData;
    }

    public void setIndicatorGCData(ChartGoldenCrossInfo[] mChartGCInfos)
    {
        this.m_arrGoldenCrossData = mChartGCInfos;
    }

    public ChartTradeSignalInfo getIndicatorChartLine()
    {
        return this.m_ChartSignalData;
    }

    /** @brief	지수차트이름 반환 */
    public String GetIndicatorName()
    {
        return "";
    }

    /** @brief	지수차트의 코드를 반환 */
    public String GetIndicatorId()
    {
        return "";
    }

    /** @brief	CandleData 주식 분 차트 */
    public void SetMinuteCandleData(CandleData[] candleData)
    {
        m_pMinuteCandleData = candleData;
    }

    /** @brief	CandleData 주식 일 차트 */
    public void SetDayCandleData(CandleData[] candleData)
    {
        m_pDayCandleData = candleData;
    }

    /** @brief	CandleData 주식 주 차트 */
    public void SetWeekCandleData(CandleData[] candleData)
    {
        m_pWeekCandleData = candleData;
    }

    /** @brief	CandleData 주식 월 차트 */
    public void SetMonthCandleData(CandleData[] candleData)
    {
        m_pMonthCandleData = candleData;
    }

    /** @brief	CandleData 데이타를 null로 초기화함 */
    public void SetClearCandlerData()
    {
        m_pDayCandleData = null;
        m_pWeekCandleData = null;
        m_pMonthCandleData = null;
    }

    /** @brief	지수차트 조회 */
    public void SetJiSuType(boolean isJisu)
    {
        m_isJisuType = isJisu;
    }

    public void setBasicPrice(float basicPrice, float currPrice)
    {
        m_fBasicPrice = basicPrice;
        m_fCurrPrice = currPrice;

        // The sign is 2 when the current price is above the basic price, 4 when below, and 3 when
        // equal.
        if(m_fCurrPrice > m_fBasicPrice)
            m_nSign = 2;
        else if(m_fCurrPrice < m_fBasicPrice)
            m_nSign = 4;
        else
            m_nSign = 3;

        // Percentage change; for example, a basic price of 1000 and a current price of 1050 give
        // 5. A basic price of 0 gives an infinite or NaN value, because float division does not
        // throw.
        m_fDiffPer = ((m_fCurrPrice - m_fBasicPrice) / m_fBasicPrice) * 100;

    }

    public void setUpperLowerPrice(float upper, float lower)
    {
        m_fUpper = upper;
        m_fLower = lower;
    }

    public void setBasicPrice(float basicPrice, float diff, int sign)
    {
        // This overload stores the price as the current price and leaves m_fBasicPrice unchanged.
        // diff is stored as it is passed, with no recomputation.
        m_fCurrPrice = basicPrice;
        m_fDiffPer = diff;
        // The codes 49, 43 and 50 map to 2, and 52, 45 and 53 map to 4. Every other code maps to
        // 3.
        switch(sign)
        {
            case 49:
            case 43:
            case 50:
            {
                m_nSign = 2;
            }
            break;

            case 52:
            case 45:
            case 53:
            {
                m_nSign = 4;
            }
            break;

            default: // 보합
            {
                m_nSign = 3;
            }
            break;
        }
    }

    /** @brief	nIndex번째 캔들의 x 좌표 (화면에 보이는 캔들 칸의 가운데) */
    public int GetXPosition(int nIndex)
    {
        Rect r = m_pRegion.GetRectRegion();
        int nCount = Math.max(1, m_pRegion.GetBaseEIndex() - m_pRegion.GetBaseSIndex());
        return r.left + r.width() * (nIndex - m_pRegion.GetBaseSIndex()) / nCount + Calculator.GetGridWidth(r, nCount) / 2;
    }

    /** @brief	값의 y 좌표 (m_nMin ~ m_nMax, 범례 아래) */
    public float GetYPosition(double dValue)
    {
        Rect r = m_pRegion.GetRectRegion();
        return (float) (r.bottom - (dValue - m_nMin) * (r.height() - m_LegendHeight) / (m_nMax - m_nMin));
    }

    /** @brief	표시 그리기: 1은 저가 아래에 paintUp, -1은 고가 위에 paintDown, 0은 없음 */
    public void DrawMarks(Canvas pCanvas, int[] arrMark, Paint paintUp, Paint paintDown)
    {
        if (arrMark == null) return;
        for (int i = m_pRegion.GetBaseSIndex(); i < m_pRegion.GetBaseEIndex() && i < arrMark.length; i++)
        {
            if (arrMark[i] > 0) pCanvas.drawCircle(GetXPosition(i), GetYPosition(m_pCandleData[i].m_nLow) + 8, 4, paintUp);
            else if (arrMark[i] < 0) pCanvas.drawCircle(GetXPosition(i), GetYPosition(m_pCandleData[i].m_nHigh) - 8, 4, paintDown);
        }
    }

    public void setSignalAddSetting(boolean isAdd)
    {
        m_bSignalAdd = isAdd;
    }

}
