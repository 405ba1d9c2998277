/*
 * Builds a video list row from four strings: thumbnail URL, title, date and play time. The
 * constructor stores them in a VODInfo holder, sizes the row and creates shared static paints. It
 * then adds a NetworkImageView for the thumbnail, followed by a VODItemView that draws the text
 * from the outer item's m_info. The image view is kept in a field so that refreshThumbnail can
 * later ask Volley's shared image loader to load the same URL again. The remaining-date and code
 * values are exposed through getters that return the holder's fields as stored.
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
import android.widget.TextView;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class VODItem extends FrameLayout {

	// VOD Item info __________________________________________

	public class VODInfo {

		public String m_strImageUrl = null;
		public String m_strTitle = null;
		public String m_strDate = null;
		public String m_strCaterogy = null;
		public String m_strRemainDate = null;
		public String m_strSCode = null;
		public String m_strPlayTime = null;

		private VODInfo() {
		}
	}

	public class VODItemView extends View {

		public VODItemView(Context context) {
			super(context);
			this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}

		/**
		 * Parses strValue as an int, so a null or non-numeric value throws NumberFormatException.
		 * A value of zero or more passes the original string with the "D-9999" pattern to
		 * ObjectUtils.stringWithFormat. A negative value returns a fixed label instead; for
		 * example, "3" is formatted and "-1" gives the label.
		 */
		public String getDate(String strValue) {
			int nLeftTime = Integer.parseInt(strValue);
			if (nLeftTime >= 0) {
				return ObjectUtils.stringWithFormat("D-9999", strValue);
			} else {
				return "구매하기";
			}

		}

		@Override
		public void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			// The title box spans x 120 to 370 over the full row height. The date sits in the top
			// half and the play time in the bottom half, each ITEM_HEIGHT / 2 tall, for example 60
			// of the 120 design units.
			ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, TITLE_LEFT, 0, TITLE_WIDTH, ITEM_HEIGHT, PADDING, 1, false);

			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strDate, DATE_LEFT, 0, DATE_WIDTH, ITEM_HEIGHT / 2, PADDING, 2, false);

			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strPlayTime, PLAY_TIME_LEFT, ITEM_HEIGHT / 2, PLAY_TIME_WIDTH, ITEM_HEIGHT / 2, PADDING, 2, false);

		}
	}

	// static values __________________________________________

	private static final int PADDING = (int) AxisLayout.sharedLayout().convertToWidth(0);

	private static final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(120);

	private static final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(27);
	private static final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

	private static final int VOD_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int VOD_TOP = (int) AxisLayout.sharedLayout().convertToHeight(10);
	private static final int VOD_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
	private static final int VOD_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(100);

	private static final int TITLE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(120);
	private static final int TITLE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(250);

	private static final int DATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(370);
	private static final int DATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(160);

	private static final int CATEGORY_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(370);
	private static final int CATEGORY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(160);

	private static final int REMAINDATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(390);
	private static final int REMAINDATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120);

	private static final int PLAY_TIME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(390);
	private static final int PLAY_TIME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(140);

	/**
	 * These static paints are shared by every row and built once by initPaint, with a null check
	 * guarding each one.
	 */
	private static Paint PAINT_RACT = null;
	private static Paint PAINT_TEXT_TITLE = null;
	private static Paint PAINT_TEXT_TIME = null;
	private static Paint PAINT_TEXT_CATEGORY = null;
	private static Paint PAINT_TEXT_REMAINDATE = null;

	private StringBuffer m_opSubjectCopy = null;
	private TextView m_pTextView = null;

	private VODInfo m_info = null;
	/**
	 * Held so that refreshThumbnail can reissue the load. It stays null when the constructor
	 * returns early.
	 */
	private NetworkImageView m_imageView = null;

	// methods __________________________________________

	public VODItem(Context context, ArrayList<String> strArrayValues) {
		super(context);

		m_info = new VODInfo();

		// Needs at least four values. Otherwise the row keeps empty info and gets no layout
		// params, paints or children.
		if (strArrayValues == null || strArrayValues.size() < 4) {
			return;
		}

		m_info.m_strImageUrl = strArrayValues.get(0);
		m_info.m_strTitle = strArrayValues.get(1);
		m_info.m_strDate = strArrayValues.get(2);
		m_info.m_strPlayTime = strArrayValues.get(3);

		this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		initPaint();

		// The image view goes in first and the text view second, so the full-size text view is
		// drawn above the thumbnail. The thumbnail still shows because the text boxes start to its
		// right, at x 120.
		addNetworkImageView();

		VODItemView view = new VODItemView(context);
		this.addView(view);

	}

	private void addNetworkImageView() {

		m_imageView = new NetworkImageView(this.getContext());
		// The thumbnail box is 100 by 100 design units at the top-left with 10-unit margins.
		// FIT_XY stretches the bitmap to fill it.
		LayoutParams params = new FrameLayout.LayoutParams(VOD_WIDTH, VOD_HEIGHT, Gravity.LEFT | Gravity.TOP);
		params.topMargin = VOD_TOP;
		params.leftMargin = VOD_LEFT;

		m_imageView.setLayoutParams(params);
		m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		m_imageView.setVisibility(View.VISIBLE);

		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());

		this.addView(m_imageView);
	}

	private void initPaint() {

		if (PAINT_TEXT_TITLE == null) {
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setARGB(255, 127, 127, 127);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		if (PAINT_TEXT_TIME == null) {
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setARGB(255, 127, 127, 127);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		if (PAINT_TEXT_CATEGORY == null) {
			PAINT_TEXT_CATEGORY = new Paint();
			PAINT_TEXT_CATEGORY.setARGB(255, 127, 127, 127);
			PAINT_TEXT_CATEGORY.setAntiAlias(true);
			PAINT_TEXT_CATEGORY.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_CATEGORY.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		if (PAINT_TEXT_REMAINDATE == null) {
			PAINT_TEXT_REMAINDATE = new Paint();
			PAINT_TEXT_REMAINDATE.setAntiAlias(true);
			PAINT_TEXT_REMAINDATE.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_REMAINDATE.setTypeface(AxisFont.getInstance().getFont("", 3, 0));
		}

		// An outline paint: STROKE style with a 1-pixel line, for edges rather than fills.
		if (PAINT_RACT == null) {
			PAINT_RACT = new Paint();
			PAINT_RACT.setStyle(Paint.Style.STROKE);
			PAINT_RACT.setStrokeWidth(1);
		}

	}

	public String getRemainDate() {
		return m_info.m_strRemainDate;
	}

	public String getSCode() {
		return m_info.m_strSCode;
	}

	/**
	 * Returns quietly when the image view was never created, which happens when the constructor
	 * got too few values. Otherwise it hands the same URL and the shared loader to the image view
	 * again.
	 */
	public void refreshThumbnail() {
		if (m_imageView == null) {
			return;
		}

		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());
	}

}
