/*
 * Draws one news row in a list as a single custom view. The constructor copies a title, date and
 * time from a string list into a NewsInfo holder, sizes the row and sets up paints that every row
 * shares. onDraw then paints the title on top and the date and time beneath it. The layout of that
 * lower line depends on the length of the time string, which is fixed once at construction.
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

public class NewsItem extends View {

	// news info __________________________________________

	public class NewsInfo {

		public boolean m_bOfficial = false;
		public String m_strTitle = null;
		public String m_strDate = null;
		public String m_strTime = null;

	}

	// static values __________________________________________

	private static final int TEXTCOLOR_TITLE = 0xFF444444;

	private static final int TEXTCOLOR_TIME = 0xFF888888;

	/**
	 * Sizes are given in design units and scaled to the screen by AxisLayout once, when the class
	 * loads. Widths use the width scale and heights use the height scale.
	 */
	private static final int PADDING = (int) AxisLayout.sharedLayout().convertToWidth(10);

	private static final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(90);

	private static final int TITLE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(50);
	private static final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(28);

	private static final int TIME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30);
	private static final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

	private static final int DATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(280);
	private static final int DATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(150);

	private static final int TIME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(420);
	private static final int TIME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120);

	private static final int DATEOFFICIAL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(390);
	private static final int DATEOFFICIAL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(160);

	private static Paint PAINT_TEXT_TITLE = null;

	private static Paint PAINT_TEXT_TIME = null;

	private NewsInfo m_newsInfo = null;

	// methods __________________________________________
	public NewsItem(Context context, ArrayList<String> strArrayValues) {
		super(context);

		m_newsInfo = new NewsInfo();

		// With fewer than three values, every info field keeps its default, and the layout params
		// and paint setup are skipped.
		if (strArrayValues == null || strArrayValues.size() < 3) {
			return;
		}

		m_newsInfo.m_strTitle = strArrayValues.get(0);
		m_newsInfo.m_strDate = strArrayValues.get(1);
		m_newsInfo.m_strTime = strArrayValues.get(2);

		// A time string longer than eight characters marks an official item. For example, a
		// 5-character time gives false and a 16-character one gives true. When true, onDraw
		// replaces the separate date and time boxes with one wider box that holds only the time
		// string.
		m_newsInfo.m_bOfficial = (m_newsInfo.m_strTime.length() > 8) ? true : false;

		this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		initPaint();
	}

	private void initPaint() {

		// Each paint is built only while it is still null, so the first row to reach here
		// configures it and later rows reuse the same static object.
		if (PAINT_TEXT_TITLE == null) {
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		if (PAINT_TEXT_TIME == null) {
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The title fills the full row width in the top strip, TITLE_HEIGHT tall. The lower line
		// starts at y = TITLE_HEIGHT and is TIME_HEIGHT tall.
		ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_newsInfo.m_strTitle, 0, 0, ITEM_WIDTH, TITLE_HEIGHT, PADDING, 1, false);

		if (m_newsInfo.m_bOfficial) {
			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_newsInfo.m_strTime, DATEOFFICIAL_LEFT, TITLE_HEIGHT, DATEOFFICIAL_WIDTH, TIME_HEIGHT, PADDING, 1, true);

		} else {
			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_newsInfo.m_strDate, DATE_LEFT, TITLE_HEIGHT, DATE_WIDTH, TIME_HEIGHT, PADDING, 1, true);
			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_newsInfo.m_strTime, TIME_LEFT, TITLE_HEIGHT, TIME_WIDTH, TIME_HEIGHT, PADDING, 1, true);
		}

	}

}
