/*
 * Describes one watch-list group: its code, name and code count, lists of codes and real-time
 * codes, and a map of per-code cell data. The collections stay null until assigned.
 */
package axis.custom.interest;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestGroupInfo {
	public String m_strGroupCode 					= "";
	public String m_strSeqn 						= "";				
	public String m_strGroupName 					= "";
	public int m_nCodeCount 						= 0;
	public ArrayList<String>  m_arrCodeList 		= null;
	public ArrayList<String>  m_arrRTSCodeList 		= null;
    public HashMap<String,InterestCellInfo> m_hashCellData = null;
public String toString() {
    return "InterestGroupInfo GroupCode [" + m_strGroupCode + "] GroupName [" + m_strGroupName + "] CodeCount [" + m_nCodeCount + "]";
}
    public InterestGroupInfo() {
		
	}
}
