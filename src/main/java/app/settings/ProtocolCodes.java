/*
 * Holds shared protocol constants: request code strings, mode numbers 1 to 6, string yes/no flags,
 * integer status values and a -1 sentinel.
 */
package app.settings;

public class ProtocolCodes 
{
	public static final String CODE_MOGLBX = "PIMOGLBX";
	public static final String CODE_D      = "D";
	
	public  static final int MODE_1 = 1;
	public  static final int MODE_2 = 2;
	public  static final int MODE_3 = 3;
	public  static final int MODE_4 = 4;
	public  static final int MODE_5 = 5;
	public  static final int MODE_6 = 6;
	
	//protocol 구분코드
	public static final String CODE_WOMVER = "PIWOMVER";
	public static final String CODE_VOUUID = "PIVOUUID";
	public static final String CODE_LOGON  = "VSLOGON";
	public static final String CODE_SBCLUD = "PISBCLUD"; 

	public static final String CODE_VOMPOP = "PIVOMPOP";
	public static final String CODE_VORDER = "PIVORDER";  
	public static final String CODE_VOINFO = "PIVOINFO";
	public static final String CODE_WORSTR = "PIWORSTR";
	
	public static final String PREFIX_VSA = "vsa";
	/**
	 * Holds the same string as PREFIX_VSA, so a comparison by value cannot tell the two apart.
	 */
	public static final String PREFIX_VSA_ALT = "vsa";
	
	/**
	 * YES and NO are strings while the status values are ints, so the two sets are compared in
	 * different ways. NONE (-1) is distinct from STATUS_FAIL (0).
	 */
	public static final String YES = "1";
	public static final String NO  = "0";
	public static final int    NONE = -1;
	
	public static final int STATUS_OK   = 1;
	public static final int STATUS_FAIL = 0;
	
	public static final String CODE_ORGID = "PIXORGID";
	public static final String CODE_PCNT = "PIXOPCNT";   
}
