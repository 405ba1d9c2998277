/*
 * Holds one stock row's quote fields as strings and merges real-time push updates into them. The
 * constructor sets every string to empty, m_nIndex to 0 and m_nType to 1, so fields read before
 * any data arrives are empty rather than null until assigned. pushData reads a fixed set of
 * numbered fields from an AxisPush and copies a field only when ObjectUtils.isStringExist accepts
 * the pushed value, leaving the rest of the snapshot as it was. toString formats a subset of the
 * fields into one line.
 */
package axis.custom.list.base;

import axis.common.AxisPush;
import axis.form.util.ObjectUtils;

public class ListItemCellInfo 
{
	/**
	 * Numeric field keys passed to AxisPush.getData; pushData maps each key it reads onto one
	 * member below.
	 */
	private  final int RTSKEY_CURRENT		=	23;		//종목의 현재가
	private final int RTSKEY_DIFF            =    24;     //전일대비 (부호미추가 13자리)
	private final int RTSKEY_RATE            =    33;     //전일대비율
	
	private final int RTSKEY_OPEN            =    29;     //시가
	private final int RTSKEY_HIGH            =    30;     //고가
	private final int RTSKEY_LOW             =    31;     //저가
	
	private final int RTSKEY_SIGN            =    39;     //등락부호(1:상승,2:상한,3:보합,4:하락,5:하한)
	private final int RTSKEY_VOL             =    27;     //거래량
	private final int RTSKEY_VARIATION       =    891;    //전일대비.상하한가기준
	private final int RTSKEY_VAL             =    892;    //거래대금(원)
	private final int RTSKEY_PER             =    893;    //PER
	private final int RTSKEY_PBR             =    894;    //PBR
	
	
    public String m_strCode;        //종목코드
    public String m_strRTSCode;     //RTS종목코드
    public String m_strCodeName;    //종목명

    public String m_strCurrent;     //현재가
    public String m_strDiff;        //전일대비
    public String m_strJyga;		//전일종가
    public String m_strShga;		//상한가
    public String m_strHhga;		//하한가
    public String m_strCggd;		//체결강도
    public String m_strGrjg;		//괴리가
    public String m_strPbrv;		//PBR?
    public String m_strPerv;		//PER?
    public String m_strRoev;		//ROE?
    public String m_strRoav;		//ROA?
    public String m_strKqty;		//매수잔량
    public String m_strWqty;		//매도잔량
    public String m_strSign;        //등락구분
    public String m_strRate;        //등락율
    public String m_strStart;       //시가
    public String m_strHigh;        //고가
    public String m_strLow;         //저가

    public String m_strLastPrice;   //녹화파일 재상될 때 직전가격
    public String m_strVolume;      //거래량
    public String m_strValue;       //거래대금
    public String m_strDate;		//당일
    public String m_strSprc;
    public String m_strKort;
    public String m_strAlmn;
    public String m_strGubn;
    public int    m_nIndex;
    public int    m_nType;          //0:지수 1:KOSPI 2:KOSDAQ

    //외국인/기관 순매수
    public String m_strForeignState;
    public String m_strOrganState;
    public String m_strShortStrength;
    
    //외국계증권 매매현황
    public String m_strAstro;	
 
    public ListItemCellInfo()
    {
    	m_strCode			= "";
    	m_strRTSCode		= "";
    	m_strCodeName		= "";
    	m_strCurrent		= "";	//현재가
    	m_strDiff			= "";	//전일대비
    	m_strJyga			= "";	//전일종가
    	m_strShga			= "";	//상한가
    	m_strHhga			= "";	//하한가
    	m_strCggd			= "";	//체결강도
    	m_strGrjg			= "";	//괴리가
    	m_strPbrv			= "";	//PBR?
    	m_strPerv			= "";	//PER?
    	m_strRoev			= "";	//ROE?
    	m_strRoav			= "";	//ROA?
    	m_strKqty			= "";	//매수잔량
    	m_strWqty			= "";	//매도잔량
    	
    	m_strSign			= "";
    	m_strRate			= "";
    	m_strStart			= "";
    	m_strHigh			= "";
    	m_strLow			= "";
    	m_strLastPrice		= "";
    	m_strVolume			= "";
    	m_strValue			= "";
    	m_strDate			= "";
    	m_strSprc			= "";
    	m_strKort			= "";
    	m_strAlmn			= "";
    	m_strGubn			= "";
    	m_nIndex            = 0;
    	// The default type is 1, not 0, so a new cell counts as the second kind in the m_nType
    	// legend until it is set otherwise.
    	m_nType             = 1;

    	//외국인/기관 순매수
    	m_strForeignState     = "";
        m_strOrganState       = "";
        m_strShortStrength	  = "";
        
        //외국계증권 매매현황
        m_strAstro            = "";
    }
    
    /**
     * _axisPush is dereferenced without a check, so it must not be null. Each key is fetched
     * twice, once for the test and once for the assignment.
     */
    public void pushData( AxisPush _axisPush )
    {
    	// This is a partial update. For example, a push carrying only the current price and the
    	// volume changes m_strCurrent and m_strVolume and keeps the previous open, high, low,
    	// sign, diff, rate and value.
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_CURRENT ))) 	//현재가
    		this.m_strCurrent			= _axisPush.getData( RTSKEY_CURRENT );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_DIFF )))		//전일대비
    		this.m_strDiff				= _axisPush.getData( RTSKEY_DIFF );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_RATE ))) 	//전일대비율
    		this.m_strRate				= _axisPush.getData( RTSKEY_RATE );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_VOL ))) 		//거래량
    		this.m_strVolume			= _axisPush.getData( RTSKEY_VOL );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_OPEN ))) 	//시가
    		this.m_strStart				= _axisPush.getData( RTSKEY_OPEN );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_HIGH ))) 	//고가
    		this.m_strHigh				= _axisPush.getData( RTSKEY_HIGH );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_LOW ))) 		//저가
    		this.m_strLow				= _axisPush.getData( RTSKEY_LOW );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_SIGN ))) 	//등락부호
    		this.m_strSign				= _axisPush.getData( RTSKEY_SIGN );
    	
    	if(ObjectUtils.isStringExist(_axisPush.getData( RTSKEY_VAL ))) 		//거래대금
    		this.m_strValue				= _axisPush.getData( RTSKEY_VAL );
    }
    
    /**
     * High, low, volume and trading value are left out of this string; it shows identification,
     * price, sign, rate, open and the foreign, organ and short-strength fields.
     */
    public String toString()
    {
    	return String.format("codeName:[%s] rtsCode:[%s] code:[%s] current:[%s] diff:[%s] sign:[%s] rate:[%s] start:[%s] foreing:[%s] organ:[%s] shortStrength:[%s]", m_strCodeName, m_strRTSCode, m_strCode, m_strCurrent, m_strDiff, m_strSign, m_strRate, m_strStart, m_strForeignState, m_strOrganState, m_strShortStrength);
    }
 
}
