/*
 * Builds a fixed-size white footer row for a list and, for one list type, fills it with add and
 * edit controls that open full-screen popup views. All positions are design-unit values turned
 * into pixels through AxisLayout as the instance's fields are set. Field setup runs after
 * super(context) and before the rest of the constructor, so every Rect and the event listener
 * already exist when initialize is called. Taps reach one shared listener, which tells the buttons
 * apart by reference and attaches a popup by id through the screen bridge host. pushData forwards
 * a tab-joined command and payload to the owning form's interface.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;

import kr.co.cyvero.victorystock.main.MainActivity;

public class ListFooterView extends FrameLayout {
	private final int FONTSIZE = 25;
	private final int FONTCOLOR = (int) AxisColor.getColor(5);
	private final String EDIT_IMAGE = "btn_interest_edit.png";

	private final String ADD_TEXT = "+ 관심종목추가";
	private final String EDIT_TEXT = "편집";
	private final String DETAIL_TEXT = "더보기 >";
	private final String TYPE_RECENT = "0";
	private final String TYPE_INTEREST = "2";
	private final String TYPE_DOUBLE_DRAG = "2";
	private final String TYPE_DOUBLE_SELL = "3";

	/**
	 * Public so callers can size the row; the constructor applies both as AbsListView layout
	 * parameters, the type a list expects for its rows.
	 */
	public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			540);

	public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			75);

	private final int ADD_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			20);
	private final int ADD_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			10);
	private final int ADD_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			180);
	private final int ADD_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			40);
	/**
	 * Each rect is built from separately converted and truncated parts, so right equals converted
	 * left plus converted width; at a 1:1 scale ADD_RECT would be (10,20)-(190,60).
	 */
	private final Rect ADD_RECT = new Rect(ADD_LEFT, ADD_TOP, ADD_LEFT
			+ ADD_WIDTH, ADD_TOP + ADD_HEIGHT);
	
	private final int ADD_HOME_BUTTON_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			10);
	private final int ADD_HOME_BUTTON_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			10);
	private final int ADD_HOME_BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			200);
	private final int ADD_HOME_BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			50);
	/**
	 * The tap area is larger than the add label itself: at 1:1 it spans (10,10)-(210,60),
	 * enclosing ADD_RECT's (10,20)-(190,60), so taps just outside the text still land on the
	 * button.
	 */
	private final Rect ADD_HOME_BUTTON_RECT = new Rect(ADD_HOME_BUTTON_LEFT, ADD_HOME_BUTTON_TOP, ADD_HOME_BUTTON_LEFT
			+ ADD_HOME_BUTTON_WIDTH, ADD_HOME_BUTTON_TOP + ADD_HOME_BUTTON_HEIGHT);
	
	private final int ADD_BUTTON_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			15);
	private final int ADD_BUTTON_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			55);
	private final int ADD_BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			190);
	private final int ADD_BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			60);
	private final Rect ADD_BUTTON_RECT = new Rect(ADD_BUTTON_LEFT, ADD_BUTTON_TOP, ADD_BUTTON_LEFT
			+ ADD_BUTTON_WIDTH, ADD_BUTTON_TOP + ADD_BUTTON_HEIGHT);

	private final int EDIT_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			20);
	private final int EDIT_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			467);
	private final int EDIT_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			60);
	private final int EDIT_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			40);
	private final Rect EDIT_RECT = new Rect(EDIT_LEFT, EDIT_TOP, EDIT_LEFT
			+ EDIT_WIDTH, EDIT_TOP + EDIT_HEIGHT);
	

	private final int EDIT_IMG_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			29);
	private final int EDIT_IMG_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			440);
	private final int EDIT_IMG_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			22);
	private final int EDIT_IMG_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			22);
	private final Rect EDIT_IMG_RECT = new Rect(EDIT_IMG_LEFT, EDIT_IMG_TOP, EDIT_IMG_LEFT
			+ EDIT_IMG_WIDTH, EDIT_IMG_TOP + EDIT_IMG_HEIGHT);

	private final int EDIT_HOME_BUTTON_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			10);
	private final int EDIT_HOME_BUTTON_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			440);
	private final int EDIT_HOME_BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			90);
	private final int EDIT_HOME_BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			50);
	/**
	 * At 1:1 this spans x 440..530, covering both the edit icon (440..462) and the edit label
	 * (467..527), so one button serves both.
	 */
	private final Rect EDIT_HOME_BUTTON_RECT = new Rect(EDIT_HOME_BUTTON_LEFT, EDIT_HOME_BUTTON_TOP, EDIT_HOME_BUTTON_LEFT
			+ EDIT_HOME_BUTTON_WIDTH, EDIT_HOME_BUTTON_TOP + EDIT_HOME_BUTTON_HEIGHT);

	private final int EDIT_BUTTON_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			15);
	private final int EDIT_BUTTON_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			295);
	private final int EDIT_BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			190);
	private final int EDIT_BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			60);
	private final Rect EDIT_BUTTON_RECT = new Rect(EDIT_BUTTON_LEFT, EDIT_BUTTON_TOP, EDIT_BUTTON_LEFT
			+ EDIT_BUTTON_WIDTH, EDIT_BUTTON_TOP + EDIT_BUTTON_HEIGHT);


	private final int DETAIL_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			20);
	private final int DETAIL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			440);
	private final int DETAIL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			80);
	private final int DETAIL_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			40);
	private final Rect DETAIL_RECT = new Rect(DETAIL_LEFT, DETAIL_TOP, DETAIL_LEFT
			+ DETAIL_WIDTH, DETAIL_TOP + DETAIL_HEIGHT);
	
	private final int DETAIL_BUTTON_TOP = (int) AxisLayout.sharedLayout().convertToHeight(
			10);
	private final int DETAIL_BUTTON_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(
			420);
	private final int DETAIL_BUTTON_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(
			100);
	private final int DETAIL_BUTTON_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(
			50);
	private final Rect DETAIL_BUTTON_RECT = new Rect(DETAIL_BUTTON_LEFT, DETAIL_BUTTON_TOP, DETAIL_BUTTON_LEFT
			+ DETAIL_BUTTON_WIDTH, DETAIL_BUTTON_TOP + DETAIL_BUTTON_HEIGHT);

	private final int DIVIDER_LINE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT = 0;
	private final int DIVIDER_LINE_WIDTH = ITEM_WIDTH;
	private final int DIVIDER_LINE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(1);
	/**
	 * Sits on the last converted row: top 74 plus height 1 reaches the 75-unit row height, giving
	 * a full-width line along the bottom edge.
	 */
	private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT,
			DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH,
			DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT);
	private AxisFormInterface m_Interface = null;
	private Context m_context = null;
	private axLabel m_lbAddCode = null;
	private axLabel m_lbEdit = null;
	private axLabel m_lbDetail = null;
	private axButton m_btAdd = null;
	private axButton m_btEdit = null;
	private axButton m_btDetail = null;
	private axLabel m_lbLine = null;
	private axImageView m_ivEdit = null;
	private String m_strType = TYPE_RECENT;
	private String m_SelecteID = TYPE_RECENT;

	/**
	 * strType must be non-null because initialize calls equals on it; Interface is only used
	 * later, by pushData.
	 */
	public ListFooterView(Context context, AxisFormInterface Interface,
			String strType) {
		super(context);
		m_context = context;
		this.m_Interface = Interface;
		m_strType = strType;
		setBackgroundColor(Color.WHITE);
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH,
				ITEM_HEIGHT));
		// Runs after setLayoutParams and after all field initializers, so the rects and
		// m_objectListener used inside are already set.
		initialize(strType);
	}

	private void createPopUp(String id) {
		int width = (int) AxisLayout.sharedLayout().convertToWidth(540);
		int height = (int) AxisLayout.sharedLayout().convertToHeight(923);
		Rect mPopRect = new Rect(0, 0, width, height);
		// The popup rect starts at the origin and covers 540 by 923 design units; the id selects
		// which view the host attaches, and the last argument is passed through as given.
		MainActivity.getScreenBridge().getHost().attachView(id, mPopRect, -2);
	}

	private void initialize(String strType) {
		// The divider label is created for every type but only added to the view tree in the
		// branch below; its paint argument 47 is non-zero, so makeLabel applies it.
		m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", FONTSIZE,
				(int) AxisColor.getColor(5), 2, null, null,
				47,
				2);

		// Compared by value with "2"; any other type, including the default "0", leaves the footer
		// as an empty white row with no children.
		if (strType.equals(TYPE_INTEREST)) {
			m_SelecteID = "1";
			m_lbAddCode = makeLabel(ADD_RECT, ADD_TEXT, FONTSIZE,
					FONTCOLOR, 1, null, null, 0, 1);
			m_lbEdit = makeLabel(EDIT_RECT, EDIT_TEXT, FONTSIZE,
					FONTCOLOR, 1, null, null, 0, 1);
			m_ivEdit = makeImageView(EDIT_IMG_RECT, EDIT_IMAGE,
					1);
			// Both buttons have no text and a null back image; they act as hit areas over the
			// labels and icon, differing only in data alignment.
			m_btAdd = makeButton(null, "", 0, ADD_HOME_BUTTON_RECT, null);
			m_btEdit = makeButton(null, "", 2, EDIT_HOME_BUTTON_RECT, null);
			// Without these listeners, taps on the buttons would not reach OnObject and no popup
			// would open.
			m_btAdd.setOnObjectEventListener(m_objectListener);
			m_btEdit.setOnObjectEventListener(m_objectListener);
			this.addView(m_lbAddCode.getView());
			this.addView(m_lbEdit.getView());
			this.addView(m_ivEdit.getView());
			// Order matters in a FrameLayout: children added later draw on top and get touches
			// first, so the buttons sit above the labels and icon, and the divider is added last.
			this.addView(m_btAdd.getView());
			this.addView(m_btEdit.getView());
			this.addView(m_lbLine.getView());
		}
	}

	/**
	 * Wraps a layout properties object into an axButton; the same Rect is stored in the properties
	 * and passed to the constructor, and font size and style are fixed at 27 and 3 for every
	 * button.
	 */
	private axButton makeButton(String backImage, String strText,
			int dataAlignment, Rect rect, String htsUrl) {
		fmProperties.foLayoutProperties  prop = new fmProperties.foLayoutProperties();
		prop.m_properties = 3;
		prop.m_backImage = backImage;
		prop.m_data = strText;
		prop.m_textColor = 1;
		prop.m_dataAlignment = dataAlignment;
		prop.m_fontSize = 27;
		prop.m_fontStyle = 3;
		prop.m_rect = rect;
		// The htsUrl argument is stored in m_Margin rather than in an image or URL field; both
		// callers here pass null.
		prop.m_Margin = htsUrl; 
		return new axButton(m_context, prop, rect);
	}

	private axImageView makeImageView(Rect rect, String image, int Visible) {
		fmProperties.foLayoutProperties  prop = new fmProperties.foLayoutProperties();

		// The visibility flag is OR-ed with 2, so a Visible of 1 gives properties 3.
		prop.m_properties = Visible | 2;
		prop.m_backImage = image;
		prop.m_rect = rect;
		return new axImageView(m_context, prop, rect);
	}

	private axLabel makeLabel(Rect rect, String strText, int fontSize,
			int textColor, int dataAlignment, String indexName,
			String htsUrl, int paintLabel, int Visible) {
		fmProperties.foLayoutProperties  prop = new fmProperties.foLayoutProperties();

		// With Visible 1 the flags become 0x803, with Visible 2 they become 0x802; alpha is fixed
		// at 100 for every label.
		prop.m_properties = Visible | 0x800
				| 2;

		prop.m_rect = rect;
		prop.m_fontSize = fontSize;
		prop.m_fontStyle = 3;
		prop.m_dataAlignment = dataAlignment;
		prop.m_textColor = textColor;
		prop.m_alpha = 100;
		prop.m_data = strText;
		prop.m_Margin = indexName;

		// Zero means no paint color, so the property keeps its default; among the labels built
		// here only the divider gets an explicit color.
		if (paintLabel != 0)
			prop.m_paintColor = paintLabel;

		prop.m_backImage = htsUrl;

		return new axLabel(m_context, prop, rect);
	}

	/**
	 * Shared by both buttons; as a field initializer it is assigned before the constructor body
	 * runs, which is what lets initialize register it.
	 */
	private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {

		@Override
		public Message OnObject(Message message, Object sender) {
			// Senders are matched by reference; events from any other object fall through and
			// nothing is attached.
			if(sender == m_btAdd){
				createPopUp("TM040001");
			}else if(sender == m_btEdit){
				createPopUp("TM040010");
			}
			// Returns null whichever sender fired.
			return null;
		}
		// The remaining callbacks do nothing or return fixed defaults (false, 0, null).
		public void changeLayout(int which, Rect rect) {
		}
		@Override
		public boolean getWait() {
			return false;
		}
		@Override
		public int createView(Rect rect, ViewGroup parent) {
			return 0;
		}
		@Override
		public boolean attachForm(int channel, String arg) {
			return false;
		}
		@Override
		public void closeView(int which, ViewGroup parent) {
		}
		@Override
		public Object getObject(String id) {
			return null;
		}
		
	};
	/**
	 * Both m_Interface and its m_FormInterface must be non-null here, or the call throws a
	 * NullPointerException; the message code 0x82 is the same for every push.
	 */
	public void pushData(String cmd, String data) {
		Message msg = new Message();
		msg.what = 0x82;
		// Command and payload are joined with a tab, e.g. cmd "A" and data "B" give A, a tab, then
		// B; a null argument becomes the text "null".
		msg.obj = cmd + "\t" + data;
		m_Interface.m_FormInterface.OnMessage(msg);
	}
}
