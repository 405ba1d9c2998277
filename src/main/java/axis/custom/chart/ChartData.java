/*
 * Holds one instrument's candle series and its quote text fields, and folds live trades into that
 * series. Callers load history with setCandleData or setBeforeCandleData and choose a period with
 * setRealTimePeriod. They then pass each trade to upDateCandleDate, which starts a ten-slot buffer
 * when the series is empty and otherwise hands the trade to the tick, day/week/month or minute
 * updater according to the period code. All updaters share m_arrCandleData, m_nCount (candles in
 * use) and m_nBufferCount (the capacity they check), and the tick and minute updaters reallocate
 * and copy when the next candle would not fit.
 */
package axis.custom.chart;

/**
 * 차트데이터 클래스
 */
public class ChartData
{
	
	private	String					m_strKind				= "", m_strName = "", m_strCurrentPrice = "", m_strBeforePriceDiff = "", m_strRatio = "";						// 차트 종목 정보
	private	String					m_strExchangeVolume		= "", m_strExchangePrice = "";																		// 체결 거래량,체결가
	private	byte					m_byteBeforeSign		= 0;
	private	byte					m_byteBusinessType		= '1';																								// 현제 장 상태 정보
	
	/**
	 * m_nCount is the number of candles in use, m_nBufferCount is the capacity the tick and minute
	 * updaters compare against before appending, and m_nTickCount counts trades merged into the
	 * last candle of a tick chart.
	 */
	private	int						m_nCount				= 0, m_nTickCount = 0, m_nBufferCount = 0;																			// 캔들 데이터 카운트
	
	/**
	 * Can be longer than m_nCount; only the first m_nCount entries are live candles, and the slots
	 * after them are preallocated empty objects.
	 */
	private	CandleData[]			m_arrCandleData			= null;
	/**
	 * Period code as in ChartSymbol: 365 means 30 seconds, 361 to 363 mean day, week and month,
	 * 366 and above mean tick charts, and other values mean minutes; the default is the day code.
	 */
	private	int						m_nRealTimePeriod		= 361;
	
	/**
	 * Base time for the minute updater while fewer than two candles exist; it is set from the
	 * first live trade.
	 */
	private	String					m_startTime				= "";
	
	/**
	 * No reset of m_nBufferCount is needed, because the next upDateCandleDate call sees a zero
	 * count and builds a new ten-slot buffer.
	 */
	public void ClearChartData()
	{
		m_arrCandleData = new CandleData[0];
		m_nCount = 0;
	}
	
	public String GetBeforePriceDiff()
	{
		return m_strBeforePriceDiff;
	}
	
	public byte GetBeforeSign()
	{
		return m_byteBeforeSign;
	}
	
	public byte GetBusinessType()
	{
		return m_byteBusinessType;
	}
	
	/**
	 * Returns the internal array itself, and its length can exceed getCandleCount.
	 */
	public CandleData[] GetCandleData()
	{
		return m_arrCandleData;
	}
	
	public String GetCurrentPrice()
	{
		return m_strCurrentPrice;
	}
	
	public String GetExchangePirce()
	{
		return m_strExchangePrice;
	}
	
	public String GetExchangeVolume()
	{
		return m_strExchangeVolume;
	}
	
	public String GetKind()
	{
		return m_strKind;
	}
	
	public String GetName()
	{
		return m_strName;
	}
	
	public String GetRatio()
	{
		return m_strRatio;
	}
	
	public int getCandleCount()
	{
		return m_nCount;
	}
	
	/**
	 * 차트 리얼 타임 정보
	 * 1~365 : minute(1~365(30초))
	 * 366~ : tick(1~)
	 * 
	 * @return 1~365 : minute(1~365(30초)), 366~ : tick(1~)
	 */
	public int getRealTimePeriod()
	{
		return m_nRealTimePeriod;
	}
	
	/**
	 * Prepends older candles, so every existing candle moves up by quoteData.length positions,
	 * while the count grows by nCount. Setting the capacity equal to the count makes the next
	 * appended live candle reallocate.
	 */
	public void setBeforeCandleData( CandleData[] quoteData, int nCount )
	{
		CandleData[] tmp = new CandleData[quoteData.length + m_arrCandleData.length];
		
		System.arraycopy(quoteData, 0, tmp, 0, quoteData.length);
		System.arraycopy(m_arrCandleData, 0, tmp, quoteData.length, m_arrCandleData.length);
		
		m_arrCandleData = tmp;
		
		m_nCount += nCount;
		m_nBufferCount = m_nCount;
	}
	
	/**
	 * 계산된 블럭 데이타를 캔들 데이터에 반영하는 함수
	 * 
	 * @param cd	계산된 블럭 데이타가 있는 CandleData 배열
	 * @param nCount	CandlaData 갯수
	 */
	public void setCandleBlockData( CandleData[] cd, int nCount )
	{
		// Both arrays must hold at least nCount candles; only m_nBlock is copied, and every other
		// field of the stored candles is kept.
		for( int i = 0; i < nCount; i++ )
		{
			m_arrCandleData[i].m_nBlock = cd[i].m_nBlock;
		}
		
		// The count is replaced, not added to, so any candles beyond nCount drop out of use.
		m_nCount = nCount;
		m_nBufferCount = m_nCount;
		
	}
	
	public void setCandleData( CandleData[] quoteData, int nCount )
	{
		// Keeps the caller's array by reference; capacity equal to the count forces a reallocation
		// on the first live candle appended afterwards.
		m_arrCandleData = quoteData;
		m_nCount = nCount;
		m_nBufferCount = m_nCount;
	}
	
	/**
	 * 차트 리얼 타임 정보 변경
	 * 1~365 : minute(1~365(30초))
	 * 366~ : tick(1~)
	 * 
	 * @param nRealTimePeriod 1~365 : minute(1~365), 366~ : tick(1~)
	 */
	public void setRealTimePeriod( int nRealTimePeriod )
	{
		m_nRealTimePeriod = nRealTimePeriod;
		// TICK의 주기를 구한다. 366 = 1TICK
		if( m_nRealTimePeriod >= 366 )
		{
			// Trades per candle is the period minus 365, so 366 gives 1 and 370 gives 5. Setting
			// the counter to that full value makes the next tick on an existing series open a new
			// candle instead of merging.
			m_nTickCount = m_nRealTimePeriod - 366 + 1;
		}
	}
	
	/**
	 * 실시간 데이터로 캔들 데이터를 갱신한다.
	 * 
	 * @param strTime 시간
	 * @param m_nOpen 현재가
	 * @param m_nVolume 거래량
	 */
	public void upDateCandleDate( String strTime, float m_nOpen, float m_nVolume )
	{
		if( m_nRealTimePeriod < 1 && m_nRealTimePeriod > 365 ) { return; }
		
		// On an empty series the trade becomes the first candle, with open, high, low and close
		// all equal to its price.
		if( m_nCount == 0 )
		{
			// 배열 크기 조정
			m_nBufferCount = 10;
			m_arrCandleData = new CandleData[m_nBufferCount];
			for( int i = 0; i < m_nBufferCount; i++ )
			{
				m_arrCandleData[i] = new CandleData();
			}
			
			m_arrCandleData[m_nCount].m_nOpen = m_nOpen;
			m_arrCandleData[m_nCount].m_nHigh = m_nOpen;
			m_arrCandleData[m_nCount].m_nLow = m_nOpen;
			m_arrCandleData[m_nCount].m_nClose = m_nOpen;
			m_arrCandleData[m_nCount].m_nVolume = m_nVolume;
			
			m_arrCandleData[m_nCount].m_strTime = strTime;
			// Keeps the first four characters of strTime plus "00"; strTime needs at least four
			// characters, or substring throws.
			m_startTime = ""+strTime.substring(0, 4)+"00";
			
			m_nCount = 1;
			// The counter starts at 1 because this trade is already in the candle, so N trades per
			// candle means N-1 more are merged.
			m_nTickCount = 1;
			return;
		}
		
		if( m_nRealTimePeriod >= 366 )
		{
			// TICK 차트
			upDateTickWithTime( strTime, m_nOpen, m_nVolume );
			return;
		}
		
		// Codes 361 to 363 update the last candle in place; every other code, including 365 for 30
		// seconds, goes to the minute updater.
		switch( m_nRealTimePeriod )
		{
			case ChartSymbol.PERIOD_DAY:
			case ChartSymbol.PERIOD_WEEK:
			case ChartSymbol.PERIOD_MONTH:
				upDateDayWithTime( strTime, m_nOpen, m_nVolume );
				break;
			default:
				upDateMinuteWithTime( strTime, m_nOpen, m_nVolume );
				break;
		}
	}
	
	/**
	 * Updates only the last candle and never appends: close and time take the new values, and high
	 * and low widen to include the price.
	 */
	public void upDateDayWithTime( String strTime, float m_nClose, float m_nVolume )
	{
		m_arrCandleData[m_nCount - 1].m_nClose = m_nClose;
		m_arrCandleData[m_nCount - 1].m_strTime = strTime;
		
		if( m_nClose > m_arrCandleData[m_nCount - 1].m_nHigh )
		{
			// 고가 분석
			m_arrCandleData[m_nCount - 1].m_nHigh = m_nClose;
		}
		if( m_nClose < m_arrCandleData[m_nCount - 1].m_nLow )
		{
			// 저가 분석
			m_arrCandleData[m_nCount - 1].m_nLow = m_nClose;
		}
		
		// Week and month candles accumulate each trade's volume, a day candle takes the passed
		// volume as its total, and a negative volume zeroes the candle's volume.
		if( m_nVolume >= 0 )
		{
			if( m_nRealTimePeriod == ChartSymbol.PERIOD_WEEK || m_nRealTimePeriod == ChartSymbol.PERIOD_MONTH )
			{
				// 거래량을 더한다.
				m_arrCandleData[m_nCount - 1].m_nVolume = m_arrCandleData[m_nCount - 1].m_nVolume + m_nVolume;
			}
			else
			{
				// 거래량을 변경한다.
				m_arrCandleData[m_nCount - 1].m_nVolume = m_nVolume;
			}
		}
		else
		{
			m_arrCandleData[m_nCount - 1].m_nVolume = 0;
		}
	}
	
	public void upDateMinuteWithTime( String strTime, float m_nClose, float m_nVolume )
	{
		
		String startT = "";
		
		// Elapsed time is measured from the next-to-last candle's time, or from m_startTime while
		// there are fewer than two candles.
		if( m_nCount < 2 )
		{
			startT = m_startTime;
		}
		else
		{
			startT = m_arrCandleData[m_nCount-2].m_strTime;
			// A four-character time gets "00" appended so that both operands of the subtraction
			// have the same form.
			if( startT.length() == 4 )
			{
				startT += "00";
			}
		}
		
		int time = Util.ToSecondTime( strTime ) - Util.ToSecondTime( startT );
		int min;
		
		if( m_nRealTimePeriod == ChartSymbol.PERIOD_30SECOND )
		{
			min = 30;
		}
		else
		{
			min = m_nRealTimePeriod * 60;
		}
		
		// The last candle spans up to 2*min after startT, so the trade merges while time <= 2*min.
		// With min 60, time 90 gives 60 >= 30 and merges, while time 210 gives 60 >= 150, which is
		// false, so new candles are added.
		if( min >= time - min )
		{
			m_arrCandleData[m_nCount - 1].m_nClose = m_nClose;
			if( m_nClose > m_arrCandleData[m_nCount - 1].m_nHigh ) m_arrCandleData[m_nCount - 1].m_nHigh = m_nClose;
			if( m_nClose < m_arrCandleData[m_nCount - 1].m_nLow ) m_arrCandleData[m_nCount - 1].m_nLow = m_nClose;
			
			if( m_nVolume >= 0 ) m_arrCandleData[m_nCount - 1].m_nVolume += m_nVolume;
		}
		else
		{
			// Here time - min exceeds min, so at least one candle is added; with time 210 and min
			// 60, this gives 150 / 60 = 2.
			int nAddCount = (time - min) / min;
			if( m_nBufferCount < m_nCount + nAddCount )
			{
				// Grows to twice the needed count and fills every slot with a new CandleData,
				// because the loop below writes into existing objects.
				m_nBufferCount = (m_nCount + nAddCount) * 2;
				CandleData[] tmp = new CandleData[m_nBufferCount];
				for( int i = 0; i < m_nBufferCount; i++ )
				{
					tmp[i] = new CandleData();
				}
				
				if( m_arrCandleData != null )
				{
					System.arraycopy(m_arrCandleData, 0, tmp, 0, m_nCount);
				}
				else
				{
					return;
				}
				
				m_arrCandleData = tmp;
			}
			
			// i = 0 restamps the current last candle as startT + min, and each later i fills the
			// slot m_nCount + i - 1 with time startT + min*(i+1). With time 210 and min 60, the
			// slots get startT+60, a gap at startT+120, and the trade's candle at startT+180.
			for( int i = 0; i < nAddCount + 1; i++ )
			{
				String strCTime = Util.ToHourTime( (Util.ToSecondTime( startT )) + (min * (i + 1)) );
				m_arrCandleData[m_nCount + i - 1].m_strTime = strCTime;
				if( i != 0 )
				{
					if( nAddCount == i )
					{
						// The final slot opens at the trade price, and its volume is set only when
						// the volume is positive.
						m_arrCandleData[m_nCount + i - 1].m_strDate = m_arrCandleData[m_nCount + i - 2].m_strDate;
						m_arrCandleData[m_nCount + i - 1].m_nClose = m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nHigh = m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nLow = m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nOpen = m_nClose;
						if( m_nVolume > 0 )
							m_arrCandleData[m_nCount + i - 1].m_nVolume = m_nVolume;
					}
					else
					{
						// Gap candles repeat the previous close as a flat candle with zero volume
						// and the previous date.
						m_arrCandleData[m_nCount + i - 1].m_strDate = m_arrCandleData[m_nCount + i - 2].m_strDate;
						m_arrCandleData[m_nCount + i - 1].m_nClose = m_arrCandleData[m_nCount + i - 2].m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nHigh = m_arrCandleData[m_nCount + i - 2].m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nLow = m_arrCandleData[m_nCount + i - 2].m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nOpen = m_arrCandleData[m_nCount + i - 2].m_nClose;
						m_arrCandleData[m_nCount + i - 1].m_nVolume = 0;
					}
				}
			}
			m_nCount += nAddCount;
		}
	}
	
	public void upDateTickWithTime( String strTime, float m_nClose, float m_nVolume )
	{
		int m_nTick = m_nRealTimePeriod - 366 + 1;
		
		// With period 368 (three trades per candle), counters 1 and 2 merge and rise to 3. The
		// next trade sees 3 < 3 as false, resets the counter and opens a new candle.
		if( m_nTickCount < m_nTick )
		{
			m_arrCandleData[m_nCount - 1].m_strTime = strTime;
			m_arrCandleData[m_nCount - 1].m_nClose = m_nClose;
			if( m_nClose > m_arrCandleData[m_nCount - 1].m_nHigh )
			{
				// 고가 분석
				m_arrCandleData[m_nCount - 1].m_nHigh = m_nClose;
			}
			if( m_nClose < m_arrCandleData[m_nCount - 1].m_nLow )
			{
				// 저가 분석
				m_arrCandleData[m_nCount - 1].m_nLow = m_nClose;
			}
			
			if( m_nVolume >= 0 )
			{
				m_arrCandleData[m_nCount - 1].m_nVolume += m_nVolume;
			}
			m_nTickCount++;
		}
		else
		{
			m_nTickCount = 1;
			
			// Capacity doubles only when it equals the count exactly, and fresh objects fill the
			// new slots because the code below writes into them.
			if( m_nBufferCount == m_nCount )
			{
				m_nBufferCount = m_nCount * 2;
				
				CandleData[] tmp = new CandleData[m_nBufferCount];
				for( int i = 0; i < m_nBufferCount; i++ )
				{
					tmp[i] = new CandleData();
				}
				System.arraycopy(m_arrCandleData, 0, tmp, 0, m_nCount);
				m_arrCandleData = tmp;
			}
			
			// 새로 추가해야 한다.
			m_arrCandleData[m_nCount].m_strDate = m_arrCandleData[m_nCount - 1].m_strDate;
			// The new candle copies the previous candle's date, and its volume stays untouched
			// when the trade's volume is negative.
			m_arrCandleData[m_nCount].m_strTime = strTime;
			m_arrCandleData[m_nCount].m_nOpen = m_nClose;
			m_arrCandleData[m_nCount].m_nHigh = m_nClose;
			m_arrCandleData[m_nCount].m_nLow = m_nClose;
			m_arrCandleData[m_nCount].m_nClose = m_nClose;
			if( m_nVolume >= 0 )
			{
				m_arrCandleData[m_nCount].m_nVolume = m_nVolume;
			}
			m_nCount++;
		}
	}
}
