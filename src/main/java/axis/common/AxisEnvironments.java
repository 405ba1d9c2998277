/*
 * Holds process-wide settings as static fields, plus a lookup that turns a one-character change
 * code into a display symbol. setEnvironment creates the single instance on its first call, which
 * fills the default symbol map, and then applies any non-null overrides.
 */
package axis.common;

import java.util.HashMap;

public class AxisEnvironments 
{ 	
	public static int certifyType = 0;
	public static final int certPKI = 0;
	public static final int certFIDO = 1;
	public static final int certBKCN = 2;
	
	public static final int keyTypeUserName = 1;
	public static final int keyTypeUserId = 2;
	
	public static int saveKeyType = keyTypeUserName;
	public static String charsetName = "MS949";	
	public static String sdHomePath = "WinixMobile";	
	public static boolean mapInMemory = true;
	public static boolean reconnect = false;
	public static boolean constructEx = false;
	public static boolean multiLanguage = false;
	public static boolean SecurityKeypad = true;
	public static boolean dexLoad = false;
	public static String ImageDpi = null;	
	
	private static AxisEnvironments m_singleton = null;
    private static HashMap<String,String> m_contrastInfo = null;

	public final static String subFormPath = "form";
	public final static String subImagePath = "images";
	public final static String subTabPath = "tab";
	public final static String subTrLayoutPath = "trlayout";
	
	private AxisEnvironments() { 

		m_contrastInfo = new HashMap<String,String>();
		m_contrastInfo.put("1", "\u2191");
		m_contrastInfo.put("2", "\u25B2");
		m_contrastInfo.put("+", "\u25B2");
		m_contrastInfo.put("3", " ");
		m_contrastInfo.put("0", " ");
		m_contrastInfo.put("4", "\u2193");
		m_contrastInfo.put("5", "\u25BC");
		m_contrastInfo.put("-", "\u25BC");
	}
	
    /**
     * The map exists only once setEnvironment has run. For example, '+' yields the up triangle,
     * '-' yields the down triangle, and an unmapped code such as '9' yields an empty string.
     */
    public static String getContrast(char value) {
    	String str = m_contrastInfo.get(String.format("%c", value));
    	if(str != null) {
    		return str;
    	}
    	return "";
    }

	public static AxisEnvironments setEnvironment(
			String sdHome, String charset,
			HashMap<String,String> colors ) { 
		
		if(m_singleton==null) m_singleton = new AxisEnvironments(); 
		if(sdHome!=null) sdHomePath = sdHome;
		if(charset!=null) charsetName = charset;
		// The colors replace the whole map, defaults included, with a shallow copy, so later
		// changes to the caller's map are not seen here.
		if(colors!=null) {
			m_contrastInfo = null;
			m_contrastInfo = (HashMap<String,String>) colors.clone();
		}
		return m_singleton; 
	}
}
