/*
 * Collects integer codes shared across the program: event ids, view and message-box kinds,
 * position and status bit flags, and option codes, plus a holder for event arguments.
 */
package axis.common;

public class AxisEvents {
	/**
	 * Bundles an object array with an integer count for passing along with an event.
	 */
	public static class evArgs {
		public Object[] m_obj;
		public int m_countObj;
	}
	public final static String ROTATEEVENT = "rotateevent"; 
	
	/**
	 * The event ids run from 129 to 161 and each of the 33 values is used once, although they are
	 * not declared in numeric order.
	 */
	public final static int evEncString = 151;
	/**
	 * Sub-mode values for evEncString rather than event ids, so they overlap other small
	 * constants.
	 */
	public final static int evEncStringEncrypt = 0;
	public final static int evEncStringDecrypt = 1;
	public final static int evSetFormListener = 150;
	public final static int evFreePush = 149;
	public final static int evSetOrder = 148;
	public final static int evSetRts = 147;
	public final static int evInvokeTR2 = 146;
	public final static int evGetUserName = 145;
	public final static int evGetUserID = 144;
	public final static int evGetFormName = 143;				//form name
	public final static int evDelValue = 142;					//field value delete
	public final static int evGetValue = 141;					//field value get
	public final static int evSetValue = 140;					//field value set
	public final static int evChangeSubForm = 139;
	public final static int evSecKeyboard = 138;
	public final static int evChangeForm = 137;
	public final static int evGetAccount = 136;
	public final static int evRunProc = 135;
	public final static int evInvokeTR = 134;
	public final static int evGetFormObject = 133;
	public final static int evCreateView = 132;
	public final static int evPopData = 131;
	public final static int evPushData = 130;
	public final static int evCloseView = 129;
	public final static int evViewRefresh = 160;
	public final static int evGetInterest = 161;

	public final static int evDelValueForUser = 157;			//field value delete for user
	public final static int evSetValueForUser = 155;			//field value set for user
	public final static int evGetValueForUser = 156;			//field value get for user
	public final static int evGetAccountInfo = 158;				//get account info.

	public final static int evCertify = 154;					//certify
	
	public final static int evSetSecObj = 153;
	public final static int evGetEncKey = 152;
	
	public final static int evAsyncTrigger = 159;
	public final static int popupVIEW = 1;					
	public final static int dialogVIEW = 2;					
	public final static int cancelDialogVIEW = 3;					

	public final static int yesnoMSGBOX = 2;
    public final static int okMSGBOX = 1;
    
    /**
     * leftPOS through bottomPOS, together with xCenterPOS and yCenterPOS, are distinct bits that
     * can be combined; for example, leftPOS|topPOS is 5. centerPOS is 0, meaning no bit is set.
     */
    public final static int centerPOS = 0;
    public final static int leftPOS = 1;
    public final static int rightPOS = 2;
    public final static int topPOS = 4;
    public final static int bottomPOS = 8;
	/**
	 * These are negative, so they are whole values that do not fit the bit scheme of the flags
	 * above.
	 */
	public final static int fullPOS = -1;
	public final static int userPOS = -2;
	
    public final static int xCenterPOS = 16;
    public final static int yCenterPOS = 32;
    
    public final static int metricsWIDTH = 1;
    public final static int metricsHEIGHT = 2;
    
    public final static int fileDEL = 1;
    public final static int groupDEL = 2;
    public final static int valueDEL = 3;
    
    public final static int shareREPO = 1;
    public final static int userREPO = 2;
    
    public final static int inTRIGGER = 1;
    public final static int outTRIGGER = 2;
    /**
     * Equals inTRIGGER|outTRIGGER, that is 1|2.
     */
    public final static int allTRIGGER = 3;    
    
    public final static int normalVIEW = 0;
    public final static int builderFORM = 1;
    public final static int customFORM = 2;
    
	/**
	 * Single-bit status flags; for example, statENC|statCA is 0x03. statNoWait sits apart at
	 * 0x1000, so bits 0x100 to 0x800 are not used here.
	 */
	public final static int statENC = 0x01;
	public final static int statCA = 0x02;
	public final static int statOOP = 0x04;
	public final static int statXPUSH = 0x08;
	public final static int statCAf = 0x10;
	public final static int statCAp = 0x20;
	public final static int statEF = 0x40;
	public final static int statCAf2 = 0x80;
	public final static int statNoWait = 0x1000;
}
