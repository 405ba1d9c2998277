/*
 * Builds a list row from three strings: a thumbnail URL, a title and a date. The row is a
 * FrameLayout with two children. A TradeStrategyView draws the title and date from the outer
 * item's m_info using shared static paints. A NetworkImageView, added afterwards at the left,
 * loads the thumbnail through Volley's shared image loader. Because the image view is added
 * second, it sits above the full-size text view, whose text boxes start to the right of the image.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class TradeStrategyItem extends FrameLayout {

	// info __________________________________________

	public class TradeStrategyInfo {

		public String m_strImageUrl = null;
		public String m_strTitle = null;
		public String m_strDate = null;

		private TradeStrategyInfo() {
		}
	}

	/**
	 * This is an inner (non-static) view, so when drawing it reads the enclosing item's m_info and
	 * the class's static paints.
	 */
	public class TradeStrategyView extends View {

		public TradeStrategyView(Context context) {
			super(context);
			this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			// In design units, the title box spans x 120 to 390 and the date box spans x 380 to
			// 530. Both cover the full row height, with no padding.
			ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, TITLE_LEFT, 0, TITLE_WIDTH, ITEM_HEIGHT, PADDING, 1, false);

			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strDate, DATE_LEFT, 0, DATE_WIDTH, ITEM_HEIGHT, PADDING, 2, false);
		}

	}

	// static values __________________________________________

	private static final int TEXTCOLOR = 0xFF888888;

	private static final int PADDING = (int) AxisLayout.sharedLayout().convertToWidth(0);

	private static final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(90);

	private static final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(30);
	private static final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(26);

	private static final int VOD_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int VOD_TOP = (int) AxisLayout.sharedLayout().convertToHeight(10);
	private static final int VOD_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
	private static final int VOD_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(60);

	private static final int TITLE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(120);
	private static final int TITLE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(270);

	private static final int DATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(380);
	private static final int DATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(150);

	/**
	 * These paints are static, so one pair serves every row; initPaint builds them lazily.
	 */
	private static Paint PAINT_TEXT_TITLE = null;
	private static Paint PAINT_TEXT_TIME = null;

	private TradeStrategyInfo m_info = null;

	// methods __________________________________________

	public TradeStrategyItem(Context context, ArrayList<String> strArrayValues) {
		super(context);

		m_info = new TradeStrategyInfo();

		// With fewer than three values, the item gets no layout params, paints or children, so it
		// draws nothing.
		if (strArrayValues == null || strArrayValues.size() < 3) {
			return;
		}

		m_info.m_strImageUrl = strArrayValues.get(0);
		// A non-null URL is trimmed, and anything after the first ".gif" is dropped. For example,
		// "a/b.gif?x=1" has ".gif" at index 3, so substring(0, 7) keeps "a/b.gif".
		if (m_info.m_strImageUrl != null) {
			m_info.m_strImageUrl = m_info.m_strImageUrl.trim();

			// drop anything after the ".gif" extension
			if (m_info.m_strImageUrl.contains(".gif")) {

				int nIndex = m_info.m_strImageUrl.indexOf(".gif");
				m_info.m_strImageUrl = m_info.m_strImageUrl.substring(0, nIndex + 4);
			}

		}
		m_info.m_strTitle = strArrayValues.get(1);
		m_info.m_strDate = strArrayValues.get(2);

		this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		initPaint();

		// Adding the text view first means the image view, added next, is drawn above it.
		TradeStrategyView view = new TradeStrategyView(context);
		this.addView(view);

		addNetworkImageView();
	}

	private void addNetworkImageView() {

		NetworkImageView imageView = new NetworkImageView(this.getContext());
		// The image box is 100 by 60 design units, pinned to the top-left with 10-unit margins.
		// FIT_XY stretches the bitmap to fill the box regardless of its aspect ratio.
		LayoutParams params = new FrameLayout.LayoutParams(VOD_WIDTH, VOD_HEIGHT, Gravity.LEFT | Gravity.TOP);
		params.topMargin = VOD_TOP;
		params.leftMargin = VOD_LEFT;

		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setVisibility(View.VISIBLE);

		imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());

		this.addView(imageView);
	}

	private void initPaint() {

		if (PAINT_TEXT_TITLE == null) {
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		if (PAINT_TEXT_TIME == null) {
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

	}

}
