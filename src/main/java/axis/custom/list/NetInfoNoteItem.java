/*
 * Draws one list row for a note item: up to three boxed code names across the top, a time at the
 * top right and a title in the band below. The constructor reads a list of at least three strings
 * (comma-separated code names, title, time) into an ItemInfo, then makes sure the shared text
 * paints exist. The three Paint objects are static: the first instance creates them and every
 * later one reuses them. onDraw changes the code paint's style on each use.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class NetInfoNoteItem extends View {
	 /**
	  * Static, so every row shares them; initPaint fills each one only while it is still null.
	  */
	 private static Paint PAINT_TEXT_TITLE = null;
	 private static Paint PAINT_TEXT_TIME = null;
     private static Paint PAINT_TEXT_CODE = null;
     
     private static final int TEXTCOLOR_CODE = 0xFF22446A;
     private static final int TEXTCOLOR_TITLE = (int)AxisColor.getColor(2);
	 private static final int TEXTCOLOR_TIME = (int)AxisColor.getColor(7);
	
     private static final int PADDING = (int)AxisLayout.sharedLayout().convertToWidth(10);
     private static final int HORIZONTAL_MARGIN = (int)AxisLayout.sharedLayout().convertToWidth(10);
	 private static final int VERTICAL_MARGIN = (int)AxisLayout.sharedLayout().convertToHeight(3); 
        
	 private static final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	 private static final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(90);
	
	 private static final int TITLE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(50);
	 private static final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(28);
	
	 private static final int TIME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);
	 private static final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	 
	 private static final int CODE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);	
     private static final int CODE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(100);
     private static final int CODE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
 
     private static final int TIME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(290);
     private static final int TIME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(250);
    
     private ItemInfo m_info = null;

     public NetInfoNoteItem(Context context , ArrayList<String> arrCenterItem){
          super(context);
          m_info = new ItemInfo();    
          // Returning early keeps ItemInfo's placeholder values and skips setLayoutParams, but the
          // paints are still initialised so onDraw can use them.
          if(arrCenterItem == null || arrCenterItem.size() < 3){
              initPaint();
              return;   	  
          }
                    
          // Element 0 must be non-null, unlike elements 1 and 2, which are checked. split drops
          // trailing empty strings but keeps inner ones, so "A,,B" gives ["A","","B"] and onDraw
          // shows only A, while "" gives [""] and shows no box.
          m_info.m_arrCodeName = arrCenterItem.get(0).trim().split(",");
	  
          // The null and length check happen before trimming, so a title made only of spaces still
          // ends up as an empty string.
          if(arrCenterItem.get(1) != null && arrCenterItem.get(1).length() > 0){
	  	    m_info.m_strTitle = arrCenterItem.get(1).trim();
	  	} else {
	  		m_info.m_strTitle = "";	  		
	  	}
          
          m_info.m_strTime = (arrCenterItem.get(2) != null)? arrCenterItem.get(2).trim() :  ""; 	  
          
          setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
          initPaint();
     }

     private void initPaint(){
          if(PAINT_TEXT_TITLE == null){
        	  PAINT_TEXT_TITLE = new Paint();
        	  PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
        	  PAINT_TEXT_TITLE.setAntiAlias(true);
        	  PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
        	  PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
          }
          if(PAINT_TEXT_CODE == null){
        	  PAINT_TEXT_CODE = new Paint();
   	       	  PAINT_TEXT_CODE.setColor(TEXTCOLOR_CODE);
   	       	  PAINT_TEXT_CODE.setAntiAlias(true);
   	      	  PAINT_TEXT_CODE.setTextSize(CODE_FONTSIZE);
   	      	  PAINT_TEXT_CODE.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
        }
          if(PAINT_TEXT_TIME == null){
        	  PAINT_TEXT_TIME = new Paint();
   	       	  PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
   	       	  PAINT_TEXT_TIME.setAntiAlias(true);
   	      	  PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
   	      	  PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
          }
     }
     
     
     @Override
     public void onDraw(Canvas canvas){
          super.onDraw(canvas);
          
          // Starting one box width to the left makes the first pass land at HORIZONTAL_MARGIN; at
          // 1:1 scale the boxes start at x 10, 120 and 230.
          int incX = -CODE_WIDTH;
          for(int i=0; i<m_info.m_arrCodeName.length; i++){
        	  // At most three codes are drawn, whatever the array length.
        	  if(i >= 3) break;
        	  incX += (HORIZONTAL_MARGIN + CODE_WIDTH); 
             
        	  // stop at the first empty code name
        	  if(m_info.m_arrCodeName[i].trim().length() <= 0) break;

        	  // The same static paint draws both outline and text, so the style is set to STROKE
        	  // for the box and back to FILL before the text on every pass.
        	  PAINT_TEXT_CODE.setStyle(Paint.Style.STROKE);
              // At 1:1 the box runs from y 3 to 27, inset by VERTICAL_MARGIN inside the 30-unit
              // code band.
              canvas.drawRect(incX, VERTICAL_MARGIN, incX + CODE_WIDTH, CODE_HEIGHT-VERTICAL_MARGIN, PAINT_TEXT_CODE);
              PAINT_TEXT_CODE.setStyle(Paint.Style.FILL);
              ObjectUtils.drawText(canvas, PAINT_TEXT_CODE, m_info.m_arrCodeName[i] , incX, 0, CODE_WIDTH, CODE_HEIGHT, 0,  0, true);                           
          }        
          // The time shares the top band with the codes, from TIME_LEFT across TIME_WIDTH; the
          // title takes the band below, starting at y TIME_HEIGHT across the full row width.
          ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime , TIME_LEFT, 0, TIME_WIDTH, TIME_HEIGHT, PADDING, 2, true);
          ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle , 0, TIME_HEIGHT, ITEM_WIDTH, TITLE_HEIGHT, PADDING, 1, false);
     }

     /**
      * Holds the parsed strings that onDraw reads; as an inner class with a private constructor it
      * is only created by NetInfoNoteItem, one per row.
      */
     public class ItemInfo{
          public String m_strTitle = "타이틀";
          public String m_strTime = "2014-01-20 07:07";
          public String[] m_arrCodeName = {"삼성전자" , "SK하이닉스"};

          private ItemInfo() {}
     }
}
