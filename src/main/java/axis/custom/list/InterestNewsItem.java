/*
 * Renders one list row for a news entry in one of two layouts, chosen by field 0 of a five-field
 * string list. The constructor copies the fields into an InterestNewsInfo holder, sets the row
 * size and prepares the paints. It then optionally adds a NetworkImageView that loads a thumbnail
 * through Volley's shared image loader, and finally adds a NewsItemView child that draws all text
 * and boxes from that holder. FrameLayout draws children in the order they were added, so the
 * drawing view sits above the thumbnail. refreshThumbnail hands the stored URL back to the image
 * view for rows that have one.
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

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class InterestNewsItem extends FrameLayout
{
	private static final int TEXTCOLOR_REDCODE   = 0xFFCC605D;
	private static final int TEXTCOLOR_TITLE     = (int) AxisColor.getColor(2L);
	/**
	 * CODE_BOX_COLOR and DEFAULT_LINE_COLOR come from the same AxisColor index, so the code boxes
	 * and the divider share a colour.
	 */
	private static final int CODE_BOX_COLOR      = (int) AxisColor.getColor(47L);
	private static final int TEXTCOLOR_BLUECODE  = (int) AxisColor.getColor(49L);
	private static final int TEXTCOLOR_TIME  = (int) AxisColor.getColor(7L);
	private static final int DEFAULT_LINE_COLOR = (int) AxisColor.getColor(47L);

	private static final int PADDING             = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int CODE_PADDING        = (int) AxisLayout.sharedLayout().convertToWidth(3);
	private static final int HORIZONTAL_MARGIN   = (int) AxisLayout.sharedLayout().convertToWidth(20);
	private static final int VERTICAL_MARGIN     = (int) AxisLayout.sharedLayout().convertToHeight(8);
																																					
	private static final int ITEM_WIDTH          = (int) AxisLayout.sharedLayout().convertToWidth(540);
	private static final int ITEM_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(80);
	private static final int TITLE_TOP           = (int) AxisLayout.sharedLayout().convertToHeight(40);
	private static final int TITLE_LEFT          = (int) AxisLayout.sharedLayout().convertToWidth(10);
	private static final int TITLE_WIDTH         = (int) AxisLayout.sharedLayout().convertToWidth(500);
	private static final int TITLE_HEIGHT        = (int) AxisLayout.sharedLayout().convertToHeight(35);
	/**
	 * The title size is scaled from the layout width by ConvertPixelToLayoutPixel, while the other
	 * font sizes are converted from points.
	 */
	private static final int TITLE_FONTSIZE      = (int)ConvertPixelToLayoutPixel(21);
	private static final int TIME_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(30);
	private static final int TIME_FONTSIZE       = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	private static final int CODE_HEIGHT         = (int) AxisLayout.sharedLayout().convertToHeight(40);
	private static final int CODE_WIDTH          = (int) AxisLayout.sharedLayout().convertToWidth(100);
	private static final int CODE_FONTSIZE       = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	
	private static final int TIME_LEFT       = (int) AxisLayout.sharedLayout().convertToWidth(280);
	private static final int TIME_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(250);
	private static final int VOD_LEFT     = (int) AxisLayout.sharedLayout().convertToWidth(20);
	private static final int VOD_TOP     = (int) AxisLayout.sharedLayout().convertToHeight(10);
	private static final int VOD_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(100);
	private static final int VOD_HEIGHT      = (int) AxisLayout.sharedLayout().convertToHeight(60);
	private static final int VOD_TITLE_LEFT     = (int) AxisLayout.sharedLayout().convertToWidth(120);
	private static final int VOD_TITLE_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(400);
	private static final int DATE_LEFT     = (int) AxisLayout.sharedLayout().convertToWidth(380);
	private static final int DATE_WIDTH      = (int) AxisLayout.sharedLayout().convertToWidth(150);
		                                                                           
	/**
	 * DIVIDER_LINE_HEIGHT is used as the bottom coordinate rather than as a height. Together they
	 * give a strip from 79 to 80 base units, one unit high at the bottom of the 80-unit row.
	 */
	private static final int DIVIDER_LINE_TOP     = (int) AxisLayout.sharedLayout().convertToHeight(79);
	private static final int DIVIDER_LINE_LEFT    = 0;
	private static final int DIVIDER_LINE_WIDTH   = ITEM_WIDTH;
	private static final int DIVIDER_LINE_HEIGHT  = ITEM_HEIGHT;
	
	
	private static Paint PAINT_TEXT_TITLE = null;
	/**
	 * Unlike the other paints, this one belongs to each instance, so each row can carry its own
	 * code colour from m_nCodeColor.
	 */
	private Paint PAINT_TEXT_CODE = null;
	private static Paint PAINT_CODE_BOX = null;
	private static Paint PAINT_TEXT_TIME = null;
	private static Paint PAINT_DIVIDER_LINE = null;
	
	private InterestNewsInfo m_info = null;
	private NetworkImageView m_imageView = null;
	private int m_nCodeColor = 0;
	
	// scales a size given for the 540-wide base layout to the current layout width, enlarged by 1.2
	static public float ConvertPixelToLayoutPixel(int originPixel)
	{
		// For example, with a layout width of 1080, xRate is 2.0, so a size of 21 becomes 21 * 2.0
		// * 1.2 = 50.4. The int cast at TITLE_FONTSIZE keeps 50.
		float xRate = AxisLayout.sharedLayout().getWidth()/ 540.0f;
		
		return originPixel * xRate * 1.2f;
	}
	
	public InterestNewsItem(Context context, ArrayList<String> info)
	{
		super(context);
		m_info = new InterestNewsInfo();
		
		// A list that is too short leaves the holder with its initial values. It also skips
		// sizing, paint setup and both child views, so such a row has no drawing child.
		if(info == null || info.size() < 5) return;

        // Field 1 holds code names separated by semicolons. split drops trailing empty entries, so
        // "A;B;" gives two names, while "A;;B" keeps an empty middle entry where the draw loop
        // stops.
        m_info.m_arrCodeName = info.get(1).trim().split(";");
        // A null or empty title and a null or empty image field become empty strings. The time
        // field is only checked for null before trimming.
        if( info.get(2) != null && info.get(2).length() > 0 ) {
       	 	m_info.m_strTitle  = info.get(2).trim();	
        }
        else {
        	m_info.m_strTitle  = "";
        }

        if( info.get(3) != null ) {
       	 	m_info.m_strTime  = info.get(3).trim();	
        }
        else {
        	m_info.m_strTime  = "";
        }
        
        if( info.get(4) != null && info.get(4).length() > 0 ) {
       	 	m_info.m_strImageUrl  = info.get(4).trim();	
        }
        else {
        	m_info.m_strImageUrl  = "";
        }
        
        // Only the exact string "2" selects the thumbnail layout. Every other value draws code
        // boxes instead.
        m_info.m_bVOD = info.get(0).equals("2");
        
        // The code colour must be set before initPaint, because PAINT_TEXT_CODE takes m_nCodeColor
        // when it is created. Reversing the two would build the paint with colour 0.
        m_nCodeColor = TEXTCOLOR_BLUECODE;
        
		super.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
		initPaint();

		if(m_info.m_bVOD) addNetworkImageView();
		
		// This child is added after the thumbnail, so it is drawn over it.
		InterestNewsItem.this.addView(new NewsItemView(context));
	}
	
	private void addNetworkImageView()
	{
		m_imageView = new NetworkImageView(getContext());
		
		// The thumbnail sits 20 units in and 10 down and measures 100 by 60 in base units. It
		// therefore ends at x 120, where the thumbnail-layout title begins.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(VOD_WIDTH, VOD_HEIGHT, Gravity.LEFT | Gravity.TOP);
		param.topMargin = VOD_TOP;
		param.leftMargin = VOD_LEFT;
		m_imageView.setLayoutParams(param);
		m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		m_imageView.setVisibility(View.VISIBLE);
		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());
		
		addView(m_imageView);
	}
	
	private void initPaint()
	{
		if(PAINT_TEXT_TITLE == null)
		{
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
		}

		if(PAINT_TEXT_CODE == null)
		{
			PAINT_TEXT_CODE = new Paint();
			PAINT_TEXT_CODE.setColor(m_nCodeColor);
			PAINT_TEXT_CODE.setAntiAlias(true);
			PAINT_TEXT_CODE.setTextSize(CODE_FONTSIZE);
			PAINT_TEXT_CODE.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
		}

		if(PAINT_CODE_BOX == null)
		{
			PAINT_CODE_BOX = new Paint();
			PAINT_CODE_BOX.setColor(CODE_BOX_COLOR);
			PAINT_CODE_BOX.setAntiAlias(true);
			PAINT_CODE_BOX.setTextSize(CODE_FONTSIZE);
			PAINT_CODE_BOX.setStyle(Paint.Style.STROKE);
			PAINT_CODE_BOX.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
		}

		if(PAINT_TEXT_TIME == null)
		{
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", 1, 0));
		}
		
		if( PAINT_DIVIDER_LINE == null )
		{
			PAINT_DIVIDER_LINE = new Paint();
			PAINT_DIVIDER_LINE.setColor(DEFAULT_LINE_COLOR);
			PAINT_DIVIDER_LINE.setAntiAlias(true);
			PAINT_DIVIDER_LINE.setStrokeWidth(1);
			PAINT_DIVIDER_LINE.setStyle(Paint.Style.FILL);
		}
		
	}
	
	public void refreshThumbnail()
	{
		// Only rows built in the thumbnail layout have an image view; for any other row this
		// returns at once.
		if(m_imageView == null) return;
		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());
	}
	
	/**
	 * This child view fills the row and paints all text, the code boxes and the divider, using the
	 * enclosing item's holder and paints.
	 */
	public class NewsItemView extends View
	{
		public NewsItemView(Context context)
		{
			super(context);
			super.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		}
		
		@Override
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			// In the thumbnail layout the title sits right of the image, from x 120 with width
			// 400. The time string sits in the top band from x 380 to 530, in base units.
			if(m_info.m_bVOD)
			{
				ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle,
						VOD_TITLE_LEFT, TITLE_TOP, VOD_TITLE_WIDTH,
						TITLE_HEIGHT - 2, PADDING, 1, false);
				ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime,
						DATE_LEFT, CODE_PADDING, DATE_WIDTH,
						TIME_HEIGHT, PADDING, 2, true);
			}
			else
			{
				// up to three code boxes laid out left to right
				int positionX = - CODE_WIDTH;
				// At most three boxes are drawn. The loop stops at the end of the array or at the
				// first name that is blank after trimming, so names after a blank one are never
				// shown.
				for(int i = 0; i < m_info.m_arrCodeName.length && i < 3 && m_info.m_arrCodeName[i].trim().length() > 0; i++)
				{
					// positionX starts one CODE_WIDTH to the left, and each step adds a margin
					// plus a box width. The boxes therefore start at 20, 140 and 260 in base
					// units, each 100 wide.
					positionX += HORIZONTAL_MARGIN + CODE_WIDTH;
					// Each box spans from VERTICAL_MARGIN down to CODE_HEIGHT + CODE_PADDING -
					// VERTICAL_MARGIN, which is 8 to 35 in base units.
					canvas.drawRect(positionX, VERTICAL_MARGIN, 
									positionX + CODE_WIDTH, CODE_HEIGHT + CODE_PADDING - VERTICAL_MARGIN, PAINT_CODE_BOX);
					// The code text paint is separate from the stroked box paint and is set to
					// FILL on every pass before its text is drawn.
					PAINT_TEXT_CODE.setStyle(Paint.Style.FILL);
					ObjectUtils.drawText(canvas, PAINT_TEXT_CODE, m_info.m_arrCodeName[i].trim(),
							positionX, CODE_PADDING, CODE_WIDTH, CODE_HEIGHT, 0, 0, true);
				}
				// In the code layout the time is drawn in the top band from x 280, and the title
				// in the lower band from y 40.
				ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime,
						TIME_LEFT, CODE_PADDING, TIME_WIDTH,
						TIME_HEIGHT, PADDING, 2, true);
				ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle,
						TITLE_LEFT, TITLE_TOP, TITLE_WIDTH,
						TITLE_HEIGHT - 2, PADDING, 1, false);
			}

			// full-width divider line at the bottom of the item
			canvas.drawRect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_WIDTH,
					DIVIDER_LINE_HEIGHT, PAINT_DIVIDER_LINE);
		}
	}
	
	/**
	 * Holder whose initial values remain only when the constructor returns early; otherwise fields
	 * 1 to 4 overwrite them. The private constructor limits creation to the enclosing class.
	 */
	public class InterestNewsInfo
	{
		public boolean m_bVOD = false;
		public String m_strImageUrl = null;
		public String m_strTitle = "타이틀";
		public String m_strTime = "2014-01-20 07:07";
		public String[] m_arrCodeName = new String[] {"삼성전자", "SK하이닉스"};

		private InterestNewsInfo() {}
	}
}
