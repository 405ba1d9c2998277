/*
 * Holds one watch-list item's values as strings for display. pushData merges a real-time update
 * into the object. It looks up each of twelve keys with AxisPush.getData and overwrites the
 * matching field only when ObjectUtils.isStringExist accepts the value, so fields missing from an
 * update keep their last value. pushData never touches the remaining fields, and toString formats
 * a subset of them for logging.
 */
package axis.custom.interest;

import axis.common.AxisPush;
import axis.form.util.ObjectUtils;

public class InterestCellInfo {
	/**
	 * These are the keys passed to AxisPush.getData, and each one feeds one field in pushData.
	 */
	private static final int RTSKEY_VARIATION = 891;  
	private static final int RTSKEY_VAL = 892;        
	private static final int RTSKEY_PER = 893;         
	private static final int RTSKEY_PBR = 894;                  

	private static final int RTSKEY_CURRENT		= 23;
	private static final int RTSKEY_DIFF		= 24;
	private static final int RTSKEY_RATE		= 33;
	private static final int RTSKEY_VOL         = 27;
	private static final int RTSKEY_OPEN        =  29;
	private static final int RTSKEY_HIGH        =  30;
	private static final int RTSKEY_LOW         =  31;
	private static final int RTSKEY_SIGN        =  39;

	/**
	 * All fields start as empty strings rather than null.
	 */
	public String m_strCode 		= "";
	public String m_strRTSCode 		= "";
	public String m_strCodeName 	= "";
	public String m_strScore 		= "";
	public String m_strScoreDiff 	= "";
	
	public String m_strCurrent 		= "";
	public String m_strDiff 		= "";
	public String m_strSign 		= "";
	public String m_strRate 		= "";
	public String m_strNewsTime 	= "";

	public String m_strDisRate 	    = "";
	public String m_strNextDisRate 	= "";
    
	public String m_strStart 		= "";
	public String m_strHigh 		= "";
	public String m_strLow 			= "";
	public String m_strUpper 		= "";
	public String m_strLower 		= "";
	public String m_strLastPrice 	= "";
	public String m_strVolume 		= "";
	public String m_strValue 		= "";
    public String m_strFGVol 		= "";
    public String m_strKGVol 		= "";
    
	public String m_strTradeFlag 	= "";
	public String m_strTPredict 	= "";
	public String m_strFPredict 	= "";
	public String m_strIntensity 	= "";
	public String m_strVariation    = "";
	public String m_strNStockPrice 	= "";
	public String m_strNProfit 		= "";
	public String m_strChartData 	= "";

	public String m_strPBR        =   "";
	public String m_strPER	      =   "";
	public String m_strROE	      =   "";
	public String m_strROA	      =   "";
	
	/**
	 * Leaves every field at its empty default.
	 */
	public InterestCellInfo() {
		
	}
	
	public void pushData(AxisPush objPush) {
		// Each value is fetched twice, once for the check and once for the assignment, so an
		// update that carries only the current price changes m_strCurrent alone.
		if(ObjectUtils.isStringExist(objPush.getData((RTSKEY_CURRENT)))) m_strCurrent = objPush.getData((RTSKEY_CURRENT));
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_DIFF))) m_strDiff = objPush.getData(RTSKEY_DIFF);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_RATE))) m_strRate = objPush.getData(RTSKEY_RATE);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_VOL))) m_strVolume = objPush.getData(RTSKEY_VOL);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_OPEN))) m_strStart = objPush.getData(RTSKEY_OPEN);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_HIGH))) m_strHigh = objPush.getData(RTSKEY_HIGH);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_LOW))) m_strLow = objPush.getData(RTSKEY_LOW);
		if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_SIGN))) m_strSign = objPush.getData(RTSKEY_SIGN);
        
        // The check-then-assign rule repeats here, so a value that isStringExist rejects never
        // erases a value already held.
        if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_VARIATION))) m_strVariation = objPush.getData(RTSKEY_VARIATION);
        if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_VAL))) m_strValue = objPush.getData(RTSKEY_VAL);
        if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_PER))) m_strPER = objPush.getData(RTSKEY_PER);
        if(ObjectUtils.isStringExist(objPush.getData(RTSKEY_PBR))) m_strPBR = objPush.getData(RTSKEY_PBR);

		
	}

    public String toString() {
        // The end label prints m_strCurrent again because the argument list passes it twice.
        return String.format("codeName:[%s] rtsCode:[%s] code:[%s] current:[%s] diff:[%s] sign:[%s] rate:[%s] start:[%s] high:[%s] low:[%s] end:[%s] Upper:[%s] Lower:[%s] LastPrice:[%s]",
                m_strCodeName, m_strRTSCode, m_strCode, m_strCurrent, m_strDiff, m_strSign, m_strRate, m_strStart, m_strHigh, m_strLow, m_strCurrent, m_strUpper, m_strLower, m_strLastPrice);
    }
}
