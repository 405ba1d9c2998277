/*
 * Renders one fixed-size list row that shows a title above a time line, with an optional boxed
 * label before the title. The constructor copies a three-field string list into an InfoNoteInfo
 * holder, sizes the row for an AbsListView and makes sure the shared paints exist. onDraw then
 * reads only that holder and those paints. Field 0 chooses between the labelled layout and the
 * plain title layout, field 1 is the title and field 2 is the time text.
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

public class InfoNoteItem extends View
{
	/**
	 * This colour is used for both the outline box and the label text, since both are drawn with
	 * the one PAINT_TEXT_NOTE paint.
	 */
	private static final int TEXTCOLOR_NOTE  = 0xFFCC605D;
	private static final String NOTE_TEXT = "정보노트";
	
	private static final int TEXTCOLOR_TITLE  = (int) AxisColor.getColor(2L);
	private static final int TEXTCOLOR_TIME   = (int) AxisColor.getColor(7L);
	
	/**
	 * Sizes are given in units of the layout's 540-wide base and converted once when the class
	 * loads, so every row shares the same pixel geometry.
	 */
	private static final int PADDING             = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int HORIZONTAL_MARGIN   = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int VERTICAL_MARGIN     = (int) AxisLayout.sharedLayout().convertToHeight(10);
	
	private static final int ITEM_WIDTH          = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(90);
	private static final int TITLE_HEIGHT        = (int) AxisLayout.sharedLayout().convertToHeight(50);
	private static final int TITLE_FONTSIZE      = AxisFont.getInstance().getFontSizePixelsFromPoints(28);
	private static final int TIME_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(30);
	private static final int TIME_FONTSIZE       = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	private static final int NOTE_WIDTH          = (int) AxisLayout.sharedLayout().convertToWidth(100);
	private static final int NOTE_FONTSIZE       = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	
	private static final int TIME_LEFT       = (int) AxisLayout.sharedLayout().convertToWidth(270);
	private static final int TIME_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(270);
	
	/**
	 * These paints are static. The first row to reach initPaint builds them, and every later row
	 * reuses them unchanged.
	 */
	private static Paint PAINT_TEXT_TITLE = null;
	private static Paint PAINT_TEXT_NOTE  = null;
	private static Paint PAINT_TEXT_TIME  = null;
	
	private InfoNoteInfo m_info = null;
	
	public InfoNoteItem(Context context, ArrayList<String> info)
	{
		super(context);
		m_info = new InfoNoteInfo();
		
		// A row given fewer than three fields keeps an empty holder and returns before its layout
		// params and paints are set.
		if(info == null || info.size() < 3) return;			
		// Only the exact string "1" turns on the label layout. Any other value, such as "01" or "
		// 1", gives the plain title layout.
		if (info.get(0).equals("1")) m_info.m_bInfo = true;
		else m_info.m_bInfo = false;
		
		m_info.m_strTitle = info.get(1);
		// Each single space becomes six spaces, so a time string with one space between its two
		// parts is drawn with a much wider gap.
		m_info.m_strTime  = info.get(2).replace(" ", "      ");
		
		super.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
			
		initPaint();
	}
	
	private void initPaint()
	{
		if(PAINT_TEXT_TITLE == null)
		{
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}
		
		if(PAINT_TEXT_NOTE == null)
		{
			PAINT_TEXT_NOTE = new Paint();
			PAINT_TEXT_NOTE.setColor(TEXTCOLOR_NOTE);
			PAINT_TEXT_NOTE.setAntiAlias(true);
			PAINT_TEXT_NOTE.setTextSize(NOTE_FONTSIZE);
			PAINT_TEXT_NOTE.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
		}
		
		if(PAINT_TEXT_TIME == null)
		{
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// In the label layout the label fills the first NOTE_WIDTH of the title band. The title
		// fills the remaining ITEM_WIDTH - NOTE_WIDTH from x = NOTE_WIDTH, which in base units is
		// 0-100 for the label and 100-540 for the title.
		if(m_info.m_bInfo)
		{
			// outlined box around the note label
			PAINT_TEXT_NOTE.setStyle(Paint.Style.STROKE);
			// The outline is inset by the margins on every side, spanning 10 to 90 across and 10
			// to 40 down in base units.
			canvas.drawRect(HORIZONTAL_MARGIN, VERTICAL_MARGIN, 
							NOTE_WIDTH - HORIZONTAL_MARGIN, TITLE_HEIGHT - VERTICAL_MARGIN, PAINT_TEXT_NOTE);
			// The style must go back to FILL before the text is drawn. The same shared paint was
			// just switched to STROKE for the box and would otherwise draw hollow glyphs.
			PAINT_TEXT_NOTE.setStyle(Paint.Style.FILL);
			ObjectUtils.drawText(canvas, PAINT_TEXT_NOTE, NOTE_TEXT,
									0, 0, NOTE_WIDTH, TITLE_HEIGHT, 0, 0, false);
			ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle,
					NOTE_WIDTH, 0, ITEM_WIDTH - NOTE_WIDTH,
					TITLE_HEIGHT, PADDING, 1, false);
		}
		else
		{
			ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle,
					0, 0, ITEM_WIDTH,
					TITLE_HEIGHT, PADDING, 1, false);
		}

		// The time line is drawn in both layouts, in the band below the title from TITLE_HEIGHT to
		// TITLE_HEIGHT + TIME_HEIGHT (50 to 80 in base units). It covers the right half of the
		// row, x 270 to 540.
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime,
				TIME_LEFT, TITLE_HEIGHT, TIME_WIDTH,
				TIME_HEIGHT, PADDING, 2, true);
	}
	
	/**
	 * Holder filled by the constructor and read by onDraw. m_strTitle and m_strTime stay null when
	 * the row was built from too short a list.
	 */
	public class InfoNoteInfo
	{
		public boolean m_bInfo = false;
		public String m_strTitle = null;
		public String m_strTime = null;
	}
}
