/*
 * Builds a fixed-width request header string: the constructor sets default text for every field,
 * SetRowCount may replace the row count, and getGridHi joins the fields in declaration order.
 */
package axis.custom.header;

import axis.form.util.ObjectUtils;

public class gridHIn { 
	
	/**
	 * Matches the widths noted beside the fields: 2+4+1+1+1+16+1+4+80 = 110.
	 */
	public static int LENGTH = 110;
    static public String keyDefault = "0";
    static public String keyNext = "2";
    static public String keyScroll = "4";
    
    public String visible = "";			/*  L(2)    */
    public String rows = "";				/*  L(4)    */
    public String type = "";			    /*  L(1)    */	
    public String dir = "";                /*  L(1)    */ 			
    public String sort = "";			    /*  L(1)    */        		
    public String symbol = "";    			/*  L(16)   */        	
    public String key = "";			    /*  L(1)   */      	
    public String page = "";			    /*  L(4)   */
    public String save= "";			/*  L(80)   */	

   
    public gridHIn()
    {
    	visible = "20"; rows = "0020"; type ="1"; dir = "1"; sort ="0"; 
    	symbol = ObjectUtils.convertStringToNString( " ", 16, true);
    	key = keyDefault; 
    	page = "0000";
    	save = ObjectUtils.convertStringToNString( " ", 80, true);
    }
    
    public void SetRowCount(int rowCount)
    {
    	// Zero-pads to four digits, so 20 becomes "0020"; counts above 9999 give more digits and
    	// lengthen the record.
    	rows = String.format("%04d", rowCount);
    }
    
    public String getGridHi() {
        // The append order fixes each field's position, so it must follow the width comments.
        StringBuffer sbf = new StringBuffer();

        sbf.append(visible);
        sbf.append(rows);
        sbf.append(type);
        sbf.append(dir);
        sbf.append(sort);
        sbf.append(symbol);
        sbf.append(key);
        sbf.append(page);
        sbf.append(save);

        return sbf.toString();
    }

}
