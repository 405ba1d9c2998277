/*
 * Renders one fixed-size list row with a title band above a line of three smaller texts. The
 * constructor takes a four-field string list in the order title, name, date, time and stores it in
 * a StrategyInfo holder. It then sizes the row and builds the two shared paints. onDraw draws from
 * the holder and those paints alone.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public class InvestStrategyItem extends View
{
	/**
	 * Both colours here are fixed ARGB values rather than AxisColor lookups.
	 */
	private static final int TEXTCOLOR_TIME   = 0xFF888888;
	private static final int TEXTCOLOR_TITLE  = 0xFF444444;
	
	private static final int PADDING         = (int) AxisLayout.sharedLayout().convertToWidth(10);
	
	private static final int ITEM_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT     = (int) AxisLayout.sharedLayout().convertToHeight(90);
	private static final int TITLE_HEIGHT    = (int) AxisLayout.sharedLayout().convertToHeight(50);
	private static final int TITLE_FONTSIZE  = AxisFont.getInstance().getFontSizePixelsFromPoints(28);
	private static final int TIME_HEIGHT     = (int) AxisLayout.sharedLayout().convertToHeight(30);
	private static final int TIME_FONTSIZE   = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

	/**
	 * The second-line columns in base units are name 0-290, date 280-430 and time 420-540.
	 */
	private static final int NAME_WIDTH		 = (int) AxisLayout.sharedLayout().convertToWidth(290);
	private static final int DATE_LEFT		   = (int) AxisLayout.sharedLayout().convertToWidth(280);
	private static final int DATE_WIDTH        = (int) AxisLayout.sharedLayout().convertToWidth(150);
	private static final int TIME_LEFT        = (int) AxisLayout.sharedLayout().convertToWidth(420);
	private static final int TIME_WIDTH        = (int) AxisLayout.sharedLayout().convertToWidth(120);
	
	/**
	 * These paints are shared by all rows and created by the first constructor that runs. The
	 * name, date and time texts all use the time paint.
	 */
	private static Paint PAINT_TEXT_TITLE = null;
	private static Paint PAINT_TEXT_TIME  = null;
	
	private StrategyInfo m_info = null;
	
	public InvestStrategyItem(Context context, ArrayList<String> info)
	{
		super(context);
		m_info = new StrategyInfo();
		
		// With fewer than four fields the holder stays all null, and the row returns before sizing
		// and paint setup.
		if(info == null || info.size() < 4) return;
		m_info.m_strTitle  = info.get(0);
		m_info.m_strName   = info.get(1);
		m_info.m_strDate   = info.get(2);
		m_info.m_strTime   = info.get(3);
		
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
		// The title fills the full width of the top band, 0 to 50 in base units. The three smaller
		// texts share the band below it, 50 to 80.
		ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle,
								0, 0, ITEM_WIDTH, TITLE_HEIGHT, PADDING, 1, false);
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strName,
				0, TITLE_HEIGHT, NAME_WIDTH, TIME_HEIGHT, PADDING, 1, false);
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strDate,
				DATE_LEFT, TITLE_HEIGHT, DATE_WIDTH, TIME_HEIGHT, PADDING, 1, true);
		ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime,
				TIME_LEFT, TITLE_HEIGHT, TIME_WIDTH, TIME_HEIGHT, PADDING, 1, true);
	}
	
	
	/**
	 * Holder written once by the constructor and read by onDraw.
	 */
	public class StrategyInfo
	{
		public String m_strTitle = null;
		public String m_strName  = null;
		public String m_strDate  = null;
		public String m_strTime  = null;
	}
}
