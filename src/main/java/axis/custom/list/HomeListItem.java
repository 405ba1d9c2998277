/*
 * Builds one fixed-size list row out of form output cells, each placed by a rectangle given in
 * design units and scaled through the shared AxisLayout. The constructor stores its arguments,
 * sets the row's size, creates the cells for the row type, then fills them through updateInfo.
 * Type 0 gets name, current, diff, rate and volume cells; any other type gets date, name, extract,
 * profit, an icon label and an alarm cell; both get a divider line. updateInfo and setData push a
 * ListItemCellInfo into whichever cells exist, and getObject reaches other form objects by a
 * message to the form interface.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.AxisFormInterface;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.define.AxisForm;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

public class HomeListItem extends FrameLayout 
{	
	private final int ITEM_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(540);   
	private final int ITEM_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);
	
	private final int NAME_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int NAME_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(10);      
	private final int NAME_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(140);     
	private final int NAME_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	/**
	 * Each rect is left, top, left+width, top+height of scaled values; with an identity scale
	 * NAME_RECT would be (10, 0, 150, 90), spanning the full 90-unit row height.
	 */
	private final Rect NAME_RECT		= new Rect(NAME_LEFT,NAME_TOP,NAME_LEFT+NAME_WIDTH,NAME_TOP+NAME_HEIGHT);
	
	private final int CURR_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int CURR_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(155);      
	private final int CURR_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(110);     
	private final int CURR_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect CURR_RECT		= new Rect(CURR_LEFT,CURR_TOP,CURR_LEFT+CURR_WIDTH,CURR_TOP+CURR_HEIGHT);
	
	/**
	 * DIFF and RATE share one column as two stacked rows: diff covers heights 12 to 50, rate 40 to
	 * 85, so the two boxes overlap by 10 design units.
	 */
	private final int DIFF_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(12);         
	private final int DIFF_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(304);      
	private final int DIFF_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(82);     
	private final int DIFF_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(38);       
	private final Rect DIFF_RECT		= new Rect(DIFF_LEFT,DIFF_TOP,DIFF_LEFT+DIFF_WIDTH,DIFF_TOP+DIFF_HEIGHT);
	
	private final int RATE_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(40);         
	private final int RATE_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(275);      
	private final int RATE_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(111);     
	private final int RATE_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(45);       
	private final Rect RATE_RECT		= new Rect(RATE_LEFT,RATE_TOP,RATE_LEFT+RATE_WIDTH,RATE_TOP+RATE_HEIGHT);
	
	private final int VOL_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int VOL_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(402);      
	private final int VOL_WIDTH			= (int)AxisLayout.sharedLayout().convertToWidth(128);     
	private final int VOL_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect VOL_RECT			= new Rect(VOL_LEFT,VOL_TOP,VOL_LEFT+VOL_WIDTH,VOL_TOP+VOL_HEIGHT);
	
	private final int DATE_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int DATE_LEFT			= (int)AxisLayout.sharedLayout().convertToWidth(10);      
	private final int DATE_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(57);     
	private final int DATE_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect DATE_RECT		= new Rect(DATE_LEFT,DATE_TOP,DATE_LEFT+DATE_WIDTH,DATE_TOP+DATE_HEIGHT);
	
	private final int NAME_TOP2			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int NAME_LEFT2		= (int)AxisLayout.sharedLayout().convertToWidth(77);      
	private final int NAME_WIDTH2		= (int)AxisLayout.sharedLayout().convertToWidth(119);     
	private final int NAME_HEIGHT2		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect NAME_RECT2		= new Rect(NAME_LEFT2,NAME_TOP2,NAME_LEFT2+NAME_WIDTH2,NAME_TOP2+NAME_HEIGHT2);
	
	private final int EXTRA_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int EXTRA_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(216);      
	private final int EXTRA_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(110);     
	private final int EXTRA_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect EXTRA_RECT		= new Rect(EXTRA_LEFT,EXTRA_TOP,EXTRA_LEFT+EXTRA_WIDTH,EXTRA_TOP+EXTRA_HEIGHT);
	
	private final int PROFIT_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);         
	private final int PROFIT_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(346);      
	private final int PROFIT_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(111);     
	private final int PROFIT_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(90);       
	private final Rect PROFIT_RECT		= new Rect(PROFIT_LEFT,PROFIT_TOP,PROFIT_LEFT+PROFIT_WIDTH,PROFIT_TOP+PROFIT_HEIGHT);
	
	/**
	 * The icon (478 to 530 across) and the alarm cell (488 to 540) overlap horizontally, so the
	 * alarm text sits over the icon area.
	 */
	private final int IMAGE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(25);         
	private final int IMAGE_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(478);      
	private final int IMAGE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(52);     
	private final int IMAGE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(43);       
	private final Rect IMAGE_RECT	= new Rect(IMAGE_LEFT,IMAGE_TOP,IMAGE_LEFT+IMAGE_WIDTH,IMAGE_TOP+IMAGE_HEIGHT);
					
	private final int ALARM_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(24);         
	private final int ALARM_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(488);      
	private final int ALARM_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(52);     
	private final int ALARM_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(38);       
	private final Rect ALARM_RECT	= new Rect(ALARM_LEFT,ALARM_TOP,ALARM_LEFT+ALARM_WIDTH,ALARM_TOP+ALARM_HEIGHT);
	
	/**
	 * Top 89 plus height 1 ends at 90, the row height, so the divider is the last unit of the row
	 * across the full 540 width.
	 */
	private final int DIVIDER_LINE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(89);
	private final int DIVIDER_LINE_LEFT		= 0;
	private final int DIVIDER_LINE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int DIVIDER_LINE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect DIVIDER_LINE_RECT	= new Rect(DIVIDER_LINE_LEFT,DIVIDER_LINE_TOP,DIVIDER_LINE_LEFT+DIVIDER_LINE_WIDTH,DIVIDER_LINE_TOP+DIVIDER_LINE_HEIGHT);
	
	private final String DEFAULT_MARGIN	= "2,2,2,2";
	
	/**
	 * BLACK_COLOR and EQUAL_COLOR read the same AxisColor index and so hold the same color;
	 * UP_COLOR and DOWN_COLOR are used only by makeOutput for cells that are not fixed-color.
	 */
	private int BLACK_COLOR		= (int)AxisColor.getColor(242L);   
	private int EQUAL_COLOR		= (int)AxisColor.getColor(242L);  
	private int UP_COLOR		= (int)AxisColor.getColor(245L);  
	private int DOWN_COLOR		= (int)AxisColor.getColor(246L);

	private Context m_pContext					= null;
	private ListItemCellInfo m_cellInfo			= null;
	private AxisFormInterface m_pFormInterface	= null;
	/**
	 * 0 selects the quote layout; every other value selects the second layout, both here and in
	 * updateInfo.
	 */
	private int m_nType							= 0;
	/**
	 * Passed to closeView and to getObject; free closes the view only when this is positive.
	 */
	private int m_nFormKey						= 0;
	
	/**
	 * Only the cells of the chosen layout are created; the others stay null, which is why setData
	 * checks each one.
	 */
	private axOutput m_opName		= null;
	private axOutput m_opCurr		= null;
	private axOutput m_opDiff		= null;
	private axOutput m_opRate		= null;
	private axOutput m_opGvol		= null;
	private axOutput m_opDate		= null;
	private axOutput m_opExtract	= null;
	private axOutput m_opProfit		= null;
	private axOutput m_opAlarm		= null;
	private axLabel m_lbImage		= null;
	private axLabel m_lbLine		= null;
	
	private String m_strCode		= "";
	 
    public HomeListItem(Context context, AxisFormInterface pFormInterface, ListItemCellInfo info,int nType) 
    {        
    	super(context);
    	m_pContext			= context;
    	m_pFormInterface	= pFormInterface;
    	m_cellInfo			= info;
    	m_nType				= nType;
    	
    	initialize();
    	updateInfo(info, false);
    }
    
    private void createListItem()
    {
    	if(m_nType == 0)
    	{
    		// Name cells pass isFixedColor true, so their up and down colors both stay
    		// BLACK_COLOR, while price cells such as m_opCurr get UP_COLOR and DOWN_COLOR.
    		m_opName = makeOutput(NAME_RECT, 26, 3, 0L, 0L, 1, null, DEFAULT_MARGIN, 0L, BLACK_COLOR, false, true, false);
    		m_opCurr = makeOutput(CURR_RECT, 29, 3, 65L, 32L, 2, null, DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, true);
    		m_opDiff = makeOutput(DIFF_RECT, 26, 3, 65L, 64L, 1, null, DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, true);
    		m_opRate = makeOutput(RATE_RECT, 24, 3, 64L, 32L, 2, "0%", DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, false);
    		m_opGvol = makeOutput(VOL_RECT, 26, 3, 65L, 16L, 2, null, DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, true);
    		
    		this.addView(m_opName.getView());
    		this.addView(m_opCurr.getView());
    		this.addView(m_opDiff.getView());
    		this.addView(m_opRate.getView());
    		this.addView(m_opGvol.getView());
    	}
    	else
    	{
    		m_opDate	= makeOutput(DATE_RECT, 23, 3, 0L, 0L, 1, "99/99", DEFAULT_MARGIN, 0L, BLACK_COLOR, true, true, false);
    		m_opName	= makeOutput(NAME_RECT2, 25, 3, 0L, 0L, 1, null, DEFAULT_MARGIN, 0L, BLACK_COLOR, false, true, false);
    		m_opExtract	= makeOutput(EXTRA_RECT, 24, 3, 65L, 32L, 2, null, DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, true);
    		m_opProfit	= makeOutput(PROFIT_RECT, 24, 3, 65L, 32L, 2, "0%", DEFAULT_MARGIN, 0L, EQUAL_COLOR, true, false, true);
    		m_lbImage	= makeLabel(IMAGE_RECT, "", 0, (int)AxisColor.getColor(242L), 2, null, "icon_alarm_g.png", 2);
    		m_opAlarm	= makeOutput(ALARM_RECT, 18, 3, 0L, 0L, 0, null, DEFAULT_MARGIN, 0L, BLACK_COLOR, false, true, false);
    		
    		this.addView(m_opDate.getView());
    		this.addView(m_opName.getView());
    		this.addView(m_opExtract.getView());
    		this.addView(m_opProfit.getView());
    		this.addView(m_lbImage.getView());
    		this.addView(m_opAlarm.getView());
    	}
    	
    	// The divider is added last for both types, and a FrameLayout draws children in add order,
    	// so the line is painted over anything reaching its strip.
    	m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", 0, (int)AxisColor.getColor(242L), 2, null, null, 2);
    	this.addView(m_lbLine.getView());
    }
    
    private void initialize()
    {
    	// AbsListView.LayoutParams lets the row be handed to a list view directly; the size is set
    	// before the child cells are created.
    	this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH,ITEM_HEIGHT));
    	createListItem();
    }
    
    /**
     * The alpha argument is ORed into the property flags rather than stored as m_alpha, which is
     * always 100; font style and paint color are fixed regardless of the arguments.
     */
    private axLabel makeLabel(Rect rect, String data, int fontSize, int fontColor, int align, String margin, String bgImage, int alpha)
	{
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();	
				
		prop.m_properties		= (alpha | 0x800 | 2);											
		prop.m_rect				= rect;																	
		prop.m_fontSize			= fontSize;																				
		prop.m_fontStyle		= 3;																			
		prop.m_dataAlignment	= align;																					
		prop.m_textColor		= fontColor;	
		prop.m_alpha			= 100;
		prop.m_paintColor		= 54L;
		prop.m_data				= data;
		prop.m_Margin			= margin;
		prop.m_backImage		= bgImage;
		
		return new axLabel(m_pContext, prop, rect);
	}
	
	/**
	 * Starts from base flags 2 and ORs in 0x800 when isFrame is set; isBlink adds a blink style
	 * and blink paint color, so only cells created with isBlink true get them.
	 */
	private axOutput makeOutput(Rect rect, int fontSize, int fontStyle, long attribute, long subAttribute, int align, String editFormat, String margin, long paintColor, long fontColor, boolean isFrame, boolean isFixedColor, boolean isBlink)
	{
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();	
		
		prop.m_properties		= 2L;				 										
		prop.m_subAttribute		= 65536L;	
		
		if(isFrame)
		{
			prop.m_properties	= (2L | 0x800L);
		}
		
		if(isBlink)
		{
			prop.m_blinkStyle	= 1;
			prop.m_bPaintColor	= 5L;
		}
		
		prop.m_rect				= rect;																	
		prop.m_fontSize			= fontSize;																				
		prop.m_fontStyle		= fontStyle;																			
		
		prop.m_attribute 		= attribute;															
		prop.m_subAttribute 	= subAttribute;												
		prop.m_editFormat 		= editFormat;														
		prop.m_dataAlignment	= align;																					
		prop.m_textColor 		= fontColor;	
		
		// A fixed-color output keeps its text color for rises and falls
		prop.m_upColor			= (isFixedColor == true) ? fontColor : UP_COLOR;
		prop.m_downColor		= (isFixedColor == true) ? fontColor : DOWN_COLOR;
		
		prop.m_paintColor 		= paintColor;	
		prop.m_Margin			= margin;
		
		return new axOutput(m_pContext, prop, rect);
	}
	
	/**
	 * Asks the form interface to close the view registered under m_nFormKey, passing this row as
	 * the owner.
	 */
	public void free()
	{
		if(m_nFormKey > 0) {
			m_pFormInterface.m_FormInterface.closeView(m_nFormKey, this);
		}
	}
	
    public ListItemCellInfo getInfo()
    {
    	return m_cellInfo;
    }
    
    /**
     * Sends a synchronous message with code 133, the query name in obj and the form key in arg1,
     * then reads msg.obj back; the result is returned only if the handler left an AxisForm there,
     * so an untouched query string or null yields null.
     */
    public Object getObject(String sQuery, int nFormKey)
	{
		Message msg	= new Message();
		
		msg.what = 133;
		msg.obj = sQuery;
		msg.arg1 = nFormKey;
		
		m_pFormInterface.m_FormInterface.OnMessage(msg);
		Object obj = msg.obj;
		if(obj != null)
		{
			if(obj instanceof AxisForm) {
				return obj;
			}
		}
		
		return null;
	}
    
    /**
     * Writes the current cell info into each existing cell with lu_setdata; the null checks let
     * this run on either row type, though only type-0 cells are covered.
     */
    public void setData()
    {
    	if(m_opName != null)
    	{
    		m_opName.lu_setdata(m_cellInfo.m_strCodeName);
    	}
    	
    	if(m_opCurr != null)
    	{
    		m_opCurr.lu_setdata(m_cellInfo.m_strCurrent);
    	}
    	
    	if(m_opDiff != null)
    	{
    		m_opDiff.lu_setdata(m_cellInfo.m_strDiff);
    	}
    	
    	if(m_opRate != null)
    	{
    		m_opRate.lu_setdata(m_cellInfo.m_strRate);
    	}
    	
    	if(m_opGvol != null)
    	{
    		m_opGvol.lu_setdata(m_cellInfo.m_strVolume);
    	}
    	
    	
    	// Looks up the form object named op_rtsCode for this row's form key and, when one is
    	// found, writes the info's RTS code into it.
    	axOutput pop = (axOutput)getObject("op_rtsCode", m_nFormKey);
    	if(pop != null)
    	{
    		pop.lu_setdata(m_cellInfo.m_strRTSCode);
    	}
    }
    
    /**
     * A null code leaves the previous info and displayed values untouched.
     */
    public void updateInfo(ListItemCellInfo info, boolean isUpdate)
    {
    	if(info.m_strCode == null)
    	{
    		return;
    	}
    	
    	m_cellInfo = null;
    	m_cellInfo = info;
    	
    	// Branches on the same m_nType as createListItem, so every cell dereferenced here was
    	// created; name and date cells pass false as the second argument, the value cells true.
    	if(m_nType == 0)
    	{
	    	m_opName.setData(info.m_strCodeName, false);
	    	m_opRate.setData(info.m_strRate, true);
	    	m_opCurr.setData(info.m_strCurrent, true);
	    	m_opDiff.setData(info.m_strDiff, true);
	    	m_opGvol.setData(info.m_strVolume, true);
    	}
    	else
    	{
    		m_opDate.setData(info.m_strDate, false);
    		m_opName.setData(info.m_strCodeName, false);
    		m_opExtract.setData(info.m_strSprc, true);
    		m_opProfit.setData(info.m_strKort, true);
    		m_opAlarm.setData(info.m_strAlmn, true);
    	}
    }
}
