/*
 * Shows a pageable list of received alarm messages in a form's "ctList" object, with per-row
 * detail popups and deletion, by sending JSON requests through the host's handlePush and reacting
 * to replies in onRecv. Row data lives in the shared GridDataManager singleton: the adapter reads
 * it, lu_clear empties it, and replies refill it before a "whatPushList" reply triggers a refresh.
 * A Handler created in initialize serializes delayed work: next-page loads, delete requests and
 * the end of the popup guard. Two flags, m_bSend and m_bPopup, drop repeated list and popup
 * requests while one is pending. Command 5 in onRecv releases every reference and pending message.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxListView;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;
import axis.services.login.axLogin;

import app.settings.AlertMessage;
import app.settings.GridDataManager;
import app.bridge.ActivityBridge;

import kr.co.cyvero.victorystock.R;
import kr.co.cyvero.victorystock.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiveView implements piAxisFormListener {
	
	private Context m_pContext = null;
	private ActivityBridge m_pMainInterface = null;
	private AxisFormInterface m_pFormInterface = null;
	private AxListView m_pList = null;
	private AlarmReceiveAdapter m_pAdapter = null;
	private Typeface m_pTypeFace = null;
	private Handler m_pHandler = null;
	
	/**
	 * Form object name looked up in the constructor; when the form has no object by this name, no
	 * adapter is created and the list-dependent calls are skipped.
	 */
	public final static String OBJNAME_LIST_LIST = "ctList";
	
	// Event keys
	private final static int HANDLER_KEY_CREATE_VIEW = 1;
	/**
	 * Message codes handled by the Handler built in initialize; each selects one branch of its
	 * handleMessage.
	 */
	private final static int HANDLER_KEY_LIST_SEARCH_FIRST_SEND = 2;
	private final static int HANDLER_KEY_LIST_SEARCH_NEXT_SEND = 3;
	private final static int HANDLER_KEY_POPUP = 5;
	private final static int HANDLER_KEY_POPUP_COMPLETE = 6;
	private final static int HANDLER_KEY_DELETE = 7;

	// Font
	private final static String FONT_NAME = "";
	
	// Layout Properties
	private final static int DATE_LAYOUT_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(35.0f);
	/**
	 * Pixel sizes computed once, when the class is initialized, from design units: widths go
	 * through convertToWidth and heights through convertToHeight, so they keep the layout scale in
	 * effect at that moment.
	 */
	private final static int DATE_LINE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(1.0f);
	private final static int NAME_LAYOUT_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(54.0f);
	private final static int NAME_LAYOUT_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(15.0f);
	private final static int NAME_LAYOUT_RIGHT = (int)AxisLayout.sharedLayout().convertToWidth(15.0f);
	private final static int DATE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(15.0f);
	private final static int DATE_RIGHT = (int)AxisLayout.sharedLayout().convertToWidth(15.0f);
	private final static int NAME_LINE_HEIGHT= (int)AxisLayout.sharedLayout().convertToHeight(1.0f);
	private final static int GUBN_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(30.0f);
	private final static int GUBN_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30.0f);
	private final static int ICON_SISE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(37.0f);
	private final static int ICON_SISE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(37.0f);
	private final static int NAME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(10.0f);
	private final static int NAME_RIGHT = (int)AxisLayout.sharedLayout().convertToWidth(10.0f);
	private final static int NAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(280.0f);
	private final static int TIME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(60.0f);

	// Text
	private final static int FONT_SIZE_DATE = AxisFont.getInstance().getFontSizePixelsFromPoints(24);
	/**
	 * Pixel text sizes converted from points; the date header and the time label both use the
	 * 20-point size.
	 */
	private final static int FONT_SIZE_NAME = AxisFont.getInstance().getFontSizePixelsFromPoints(24);
	private final static int FONT_SIZE_NAME_TIME = AxisFont.getInstance().getFontSizePixelsFromPoints(20);
	
	// Flags
	private boolean m_bSend = false;
	/**
	 * True from a popup request until a detail reply arrives or the POPUP_COMPLETE message fires
	 * one second later; onPopup ignores taps while it is set.
	 */
	private boolean m_bPopup = false;
	
	/**
	 * Paging cursor sent as "continueKey": empty for the first page, otherwise copied from
	 * GridDataManager before each next-page request.
	 */
	private String m_strContinueKey = "";
	
	/**
	 * Registers this object as the form's listener, binds the adapter to the list, cancels the
	 * host's pending notification and immediately asks for the first page, so replies arrive
	 * through onRecv.
	 */
	public AlarmReceiveView(Context pContext, AxisFormInterface pFormInterface) {
		m_pContext = pContext;
		m_pMainInterface = MainActivity.getActivityBridge();
		
		m_pFormInterface = pFormInterface;

		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");

		// The adapter exists only when this lookup succeeds; lu_clear and lu_refresh check for
		// null, but isAlarmEmpty does not.
		m_pList = (AxListView)m_pFormInterface.m_FormInterface.getObject(OBJNAME_LIST_LIST);
		if ( m_pList != null) {
			m_pAdapter = new AlarmReceiveAdapter();
			m_pList.lu_setAdapter(m_pAdapter);
		}
		
		// Both the bridge and its host are checked, because the bridge may not be ready when the
		// view is built.
		if(MainActivity.getActivityBridge()!=null && MainActivity.getActivityBridge().getHost()!=null){
			MainActivity.getActivityBridge().getHost().cancelNotification();
		}
		
		// Creates the handler and typeface before the first request, because getView posts paging
		// messages to m_pHandler and item views use m_pTypeFace.
		initialize();
		lu_requestTR_ListSearchFirst();
	}
	
	/**
	 * Schedules POPUP_COMPLETE one second later, so the popup guard lifts even if no detail reply
	 * comes back.
	 */
	private void dispatchTR_Popup(byte result[]) {
		m_pHandler.sendEmptyMessageDelayed(HANDLER_KEY_POPUP_COMPLETE, 1000);
	}
	
	private void getObjects() {
	}
	
	private void initialize() {
		// Looks up the named font, then re-creates it with the NORMAL style to get the typeface
		// given to item text.
		m_pTypeFace = AxisFont.getInstance().getFont(FONT_NAME, Typeface.NORMAL, 0);
		m_pTypeFace = Typeface.create(m_pTypeFace, Typeface.NORMAL);
		
		// A Handler built with no Looper argument runs on the thread that called the constructor,
		// so all delayed work below runs there in posting order.
		m_pHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ( msg.what == HANDLER_KEY_CREATE_VIEW)
					getObjects();
				else if ( msg.what == HANDLER_KEY_LIST_SEARCH_FIRST_SEND) {
					// Clears the in-flight flag first, so this path reloads the first page even
					// while an earlier list request is pending.
					m_bSend = false;
					lu_requestTR_ListSearchFirst();
				}
				else if ( msg.what == HANDLER_KEY_LIST_SEARCH_NEXT_SEND)
					lu_requestTR_ListSearchNext();
				else if ( msg.what == HANDLER_KEY_POPUP)
					dispatchTR_Popup((byte[])msg.obj);
				else if ( msg.what == HANDLER_KEY_POPUP_COMPLETE)
					m_bPopup = false;
				else if ( msg.what == HANDLER_KEY_DELETE)
					lu_requestTR_Delete();
			}
		};
	}
	
	/**
	 * Triggered by a row's delete button: sends every item currently marked selected in
	 * GridDataManager as one delete request with command 7; the "whatPushDelete" reply then
	 * reloads from the first page.
	 */
	private void lu_requestTR_Delete()
	{
		try {
			boolean b = false;
			int nIdx;
			int nTotalChecked;

			nTotalChecked = 0;
			// Counting stops once 100 selected items are found; this count only decides whether
			// anything is sent.
			for ( nIdx = 0; nIdx < GridDataManager.getInstance().getItemCount() && nTotalChecked < 100; nIdx++) {
				AlertMessage item = GridDataManager.getInstance().getItem(nIdx);
				if ( item.isSelected())
					nTotalChecked++;
			}
			
			// With nothing selected, no request goes out; m_bSend is set to false on both
			// branches.
			if ( nTotalChecked < 1) {
				b = false;
				m_bSend = b;
				return;			
			}
			else
				m_bSend = b;
			
			JSONObject body = new JSONObject();
			body.put("registrationInGubn", "D");
			body.put("userID", axLogin.sharedService().m_user);
			body.put("uniqueUserID", m_pMainInterface.getHost().getAppVersion());
			
			JSONArray array = new JSONArray();
			// Gathers the search key of each non-null selected item into the "searchKey" array, in
			// list order.
			for ( nIdx = 0; nIdx < GridDataManager.getInstance().getItemCount() && nTotalChecked < 100; nIdx++) {
				AlertMessage item = GridDataManager.getInstance().getItem(nIdx);
				if ( item != null) {
					if ( item.isSelected())
						array.put(item.getSearchKey());
				}
			}

			body.put("searchKey", array);
			
			m_pMainInterface.getHost().handlePush(7, body.toString(), "");
			
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by the first-page and next-page paths; they differ only in m_strContinueKey. Setting
	 * m_bSend before sending makes both callers drop further calls until a "whatPushList" or
	 * "whatError" reply clears it.
	 */
	private void lu_requestTR_ListSearch()
	{
		try {
			
			m_bSend = true;
			
			JSONObject body = new JSONObject();
			body.put("registrationInGubn", "L");
			body.put("userID", axLogin.sharedService().m_user);
			body.put("uniqueUserID", m_pMainInterface.getHost().getAppVersion());
			body.put("continueKey", m_strContinueKey);
			
			// Command 4 to the host carries the list request with the "L" marker; the page itself
			// comes back through GridDataManager.
			m_pMainInterface.getHost().handlePush(4, body.toString(), "");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	private void lu_requestTR_ListSearchFirst()
	{
		// m_bSend stays true from the moment a list request is sent until its page arrives
		// (whatPushList); the first-page handler message and lu_requestTR_Delete clear it too.
		if ( m_bSend) return;
		
		// Empties the list view and GridDataManager before asking, so the reply's page starts a
		// fresh list rather than appending.
		lu_clear();
		m_strContinueKey = "";
		lu_requestTR_ListSearch();
	}

	private void lu_requestTR_ListSearchNext()
	{
		if ( m_bSend) return;
		
		// Unlike the first-page path, this does not clear the list, so the reply's rows follow the
		// ones already shown.
		m_strContinueKey = GridDataManager.getInstance().getContinueKey();
		lu_requestTR_ListSearch();
	}
	
	/**
	 * Asks for one alarm's detail with the "S" marker and command 6; the search key goes both in
	 * the body and as handlePush's third argument. Unlike the list and delete requests, no user ID
	 * is sent.
	 */
	private void lu_requestTR_Popup(String strSearchKey)
	{			
		try {
			JSONObject body = new JSONObject();
			body.put("registrationInGubn", "S");
			body.put("uniqueUserID", m_pMainInterface.getHost().getAppVersion());
			body.put("searchKey", strSearchKey);
			
			m_pMainInterface.getHost().handlePush(6, body.toString(), strSearchKey);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	
	/**************
	 * Alarm 받은 항목이 없는 경우 메시지 보여줌. 
	 */
	private final String ALARM_LABEL_EMPTY = "lbEmpty";
	private axLabel m_lbEmptyAlarm = null;
	

	/**
	 * This needs m_pAdapter, which exists only when the form holds the "ctList" object. The label
	 * is visible exactly when no items are held.
	 */
	public void isAlarmEmpty(){
		// The label is looked up again on every call rather than cached once.
		m_lbEmptyAlarm = (axLabel)m_pFormInterface.m_FormInterface.getObject(ALARM_LABEL_EMPTY);
		m_lbEmptyAlarm.lu_setvisible(m_pAdapter.getCount() == 0);
	}
	
	
	
	/**************
	 * 변수명 : m_pAdapter
	 * 설명 
	 * 1. getCount		: GridDataManager에서 각 의 아이템 항목 개수 가져옴.
	 * 2. getItem		: 각 아이템 항목 가져옴.
	 * 3. getItemID		: 항목 id 가져옴.
	 * 4. getView		: 각 항목 간의 operation 정의 
	 * 
	 * local class 변수명 : AlarmReceiveItemView
	 * 설명 
	 * 각 항목에 대한 layout 정의 
	 * Field			:	각 항목의 배경색, font, 크기등의 기본 디자인 setting하기 위한 변수들
	 * AlarmReceiveItemView	:	Item view 초기화 및 화면 구성(Data 보여줌.)
	 * make*		:	각 항목별로 실제 적용되는 디자인 설정 법 정의
	 * Listener		:	Item view 내부, 즉 전체 항목 중에서 하나를 지칭, 해당 항목에 대한 클릭시 Operation 정의 
	 * setData		:	알람 받은 항목 보여줌. 
	 */
	
	public class AlarmReceiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter holds no rows of its own; every count and item comes from
			// GridDataManager, so changes there show after notifyDataSetChanged.
			return GridDataManager.getInstance().getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return GridDataManager.getInstance().getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position; //id is position in this case
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built only when the list has no recycled view to offer; a recycled
			// view is rebound with setData, keeping the message type it was built with.
			if ( convertView == null) {
				AlertMessage item = GridDataManager.getInstance().getItem(position);
				if ( item != null) {
					convertView = new AlarmReceiveItemView(m_pContext, position, item.getMsgType());
					convertView.setTag(item);
				}
				
			} else
				((AlarmReceiveItemView)convertView).setData(position);

			// Infinite scroll: when the last row is drawn and GridDataManager reports more, a
			// next-page request is posted 100 ms later. With 20 rows, drawing position 19 posts
			// it; repeated posts while that page is pending are dropped by the m_bSend check.
			// position > 0 excludes a one-row list.
			if ( position > 0 && position == (GridDataManager.getInstance().getItemCount()-1)) {
				if(GridDataManager.getInstance().hasMore()){
					m_pHandler.sendEmptyMessageDelayed(HANDLER_KEY_LIST_SEARCH_NEXT_SEND, 100);
				}
			}
			
			return convertView;
		}
	};

	/**
	 * One list row: a vertical stack of a date header band, a thin line, the main row (icon, name,
	 * time, delete button) and a second line.
	 */
	public class AlarmReceiveItemView extends LinearLayout  {
		public LinearLayout m_pDateLayout = null;
		public LinearLayout m_pDateLineLayout = null;
		public LinearLayout m_pNameLayout = null;
		public LinearLayout m_pNameLineLayout = null;
		private TextView m_tvDateHeader = null;
		private ImageView m_ivSiseIcon = null;
		private TextView m_tvName = null;
		private TextView m_tvTime = null;
		private axButton m_btDel = null;
		
		/**
		 * The make calls run in a fixed order: the container layouts first, because later calls
		 * add their views to m_pDateLayout and m_pNameLayout.
		 */
		public AlarmReceiveItemView(Context context, int position, String msgType) {
			super(context);

			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
	        setBackgroundColor(Color.TRANSPARENT);
	        setOrientation(LinearLayout.VERTICAL);
	        
	        makeDateLayout(context);
	        makeDateLineLayout(context);
	        makeNameLayout(context);
	        makeNameLineLayout(context);
	        makeDateHeader(context);
	        // Children of the main row appear left to right in the order added: icon, name, time,
	        // delete button.
	        makeSiseIcon(context, msgType);
	        makeName(context);
	        makeTime(context);
	        makeDel(context);
	        // Fills the new row from GridDataManager and stores the item as the view's tag.
	        setData(position);
		}
		
		/**
		 * Builds an axButton from a form layout property set. The rect's right edge is initX +
		 * width, but its bottom is height itself, so the height comes out right only when initY is
		 * 0, as in makeDel.
		 */
		private axButton makeButton(int initX, int initY, int width, int height, String backImage, String hoverBackImage, String name, String text) {
			fmProperties.foLayoutProperties m_LayoutProp = new fmProperties.foLayoutProperties();

			Rect rect = new Rect(initX, initY, width + initX, height);
			m_LayoutProp.m_alpha = 100;
			m_LayoutProp.m_sdHome = AxisEnvironments.sdHomePath;
			m_LayoutProp.m_properties = 3L;
			m_LayoutProp.m_rect = rect;
			m_LayoutProp.m_backImage = backImage;
			
			m_LayoutProp.m_name = name;			
			m_LayoutProp.m_Margin = "0,0,0,0";
			return new axButton(m_pContext, m_LayoutProp, rect);
		}
		
		private void makeDateHeader(Context context) {
			m_tvDateHeader = new TextView(context);
			// Fills the date band minus left and right margins, with text vertically centered and
			// left-aligned.
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 19.0f);
			imageLP.setMargins(DATE_LEFT, 0, DATE_RIGHT, 0);
			m_tvDateHeader.setLayoutParams(imageLP);
			m_tvDateHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			m_tvDateHeader.setBackgroundColor(Color.TRANSPARENT);
			// The visible background is the light grey rgb(245, 245, 245), the same as the date
			// band behind it.
			m_tvDateHeader.setBackgroundColor(Color.rgb(245, 245, 245));
			m_tvDateHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NAME_TIME);
			m_tvDateHeader.setTextColor((int)AxisColor.getColor(7));
			m_tvDateHeader.setTypeface(null, Typeface.BOLD);
			
			m_pDateLayout.addView(m_tvDateHeader);
		}
		
		private void makeDateLayout(Context context) {
			m_pDateLayout = new LinearLayout(context);
			// Fixed band height of 35 design units; setData hides it with GONE when the item has
			// no subtitle.
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DATE_LAYOUT_HEIGHT, 19.0f);
			m_pDateLayout.setLayoutParams(imageLP);
			m_pDateLayout.setPadding(0, 0, 0, 0);
			m_pDateLayout.setGravity(Gravity.CENTER);
			m_pDateLayout.setBackgroundColor(Color.TRANSPARENT);
			m_pDateLayout.setBackgroundColor(Color.rgb(245, 245, 245));
			addView(m_pDateLayout);
			
		}
		
		private void makeDateLineLayout(Context context) {
			m_pDateLineLayout = new LinearLayout(context);
			
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DATE_LINE_HEIGHT,19.0f);
			imageLP.setMargins(0, 0, 0, 0);
			m_pDateLineLayout.setLayoutParams(imageLP);

			// One-unit-high grey divider under the date band, shown and hidden together with it.
			m_pDateLineLayout.setBackgroundColor(Color.rgb(0xb5, 0xbc, 0xb2));
			
			addView(m_pDateLineLayout);
		}
		
		private void makeDel(Context context) {
			// A 30 by 30 unit button with the bt_close1.png image, placed at the right end of the
			// main row.
			m_btDel = makeButton(0, 0, GUBN_WIDTH, GUBN_HEIGHT, "bt_close1.png", "", "", "");
			m_btDel.setOnObjectEventListener(new AxisForm.OnObjectEventListener(){
				public Object getObject(String objName)  {return null;};
				public int createView(Rect rect, ViewGroup parent) {return 0;}
				@Override	public boolean getWait() { return false; }
				public void changeLayout(int width, Rect orgRect) {}
				@Override public void closeView(int viewId, ViewGroup parent) {}
				@Override public boolean attachForm(int viewId, String formName) {return false;}

				// Event 101 marks this row's item selected, then posts HANDLER_KEY_DELETE 100 ms
				// later; the delete request sends every selected item, not only this one.
				public Message OnObject(Message msg, Object object) {
					
		            switch(msg.what) {
		            case 101:
		            	Message msg2 = new Message();
		            	msg2.what = HANDLER_KEY_DELETE;
		            	
		            	onCheck(true);
		            	m_pHandler.sendMessageDelayed(msg2, 100);
		            	break;
		            default:
		            	break;
		            }
					return null;
				} 
			});	
			m_pNameLayout.addView(m_btDel.getView());
		}
		
		/**
		 * Returns an ImageView of a fixed pixel size whose image is stretched with FIT_XY to fill
		 * it.
		 */
		private ImageView makeImageView(Context context, int margin_left, int margin_right, int width, int height) {
			ImageView iv = new ImageView(context);
			FrameLayout.LayoutParams imageLP = new FrameLayout.LayoutParams(width, height);
			imageLP.setMargins(0, 0, 0, 0);
			iv.setLayoutParams(imageLP);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}
		
		private void makeName(Context context) {
			m_tvName = new TextView(context);
			// Fixed width of 280 units; long labels stay on one line and are cut with an ellipsis
			// at the end.
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(NAME_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT, 19.0f);
			imageLP.setMargins(NAME_LEFT, 0, NAME_RIGHT, 0);
			m_tvName.setLayoutParams(imageLP);
			m_tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			m_tvName.setBackgroundColor(Color.TRANSPARENT);
			m_tvName.setTypeface(m_pTypeFace);
			m_tvName.setEllipsize(TextUtils.TruncateAt.END);
			m_tvName.setSingleLine();
			m_tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NAME);
			// Passing null with BOLD selects the platform default typeface in bold, replacing the
			// m_pTypeFace set just above; the time label does the same.
			m_tvName.setTypeface(null, Typeface.BOLD);
			m_tvName.setTextColor((int)AxisColor.getColor(121));
			
			m_pNameLayout.addView(m_tvName);
		}
		
		private void makeNameLayout(Context context) {
			m_pNameLayout = new LinearLayout(context);
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NAME_LAYOUT_HEIGHT, 19.0f);
			m_pNameLayout.setLayoutParams(imageLP);
			m_pNameLayout.setPadding(NAME_LAYOUT_LEFT, 0, NAME_LAYOUT_RIGHT, 0);
			m_pNameLayout.setGravity(Gravity.CENTER);
			// The selector drawable gives the main row its pressed-state feedback; tapping it
			// opens the detail popup.
			m_pNameLayout.setBackgroundResource(R.drawable.item_selector);
			
			m_pNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPopup();
				}
			});
			addView(m_pNameLayout);
		}

		private void makeNameLineLayout(Context context) {
			m_pNameLineLayout = new LinearLayout(context);
			
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NAME_LINE_HEIGHT, 19.0f);
			imageLP.setMargins(0, 0, 0, 0);
			m_pNameLineLayout.setLayoutParams(imageLP);

			// Light grey one-unit divider closing the row.
			m_pNameLineLayout.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
			
			addView(m_pNameLineLayout);
		}
		
		private void makeSiseIcon(Context context, String strGubn) {
			m_ivSiseIcon = makeImageView(context, 0, 0, ICON_SISE_WIDTH, ICON_SISE_HEIGHT);
			m_ivSiseIcon.setVisibility(View.VISIBLE);

			m_pNameLayout.addView(m_ivSiseIcon);
		}

		private void makeTime(Context context) {
			m_tvTime = new TextView(context);
			// A fixed 60-unit slot with centered text for the HH:MM time.
			LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(TIME_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT, 19.0f);
			imageLP.setMargins(0, 0, 0, 0);
			m_tvTime.setLayoutParams(imageLP);
			m_tvTime.setGravity(Gravity.CENTER);
			m_tvTime.setBackgroundColor(Color.TRANSPARENT);
			m_tvTime.setTypeface(m_pTypeFace);
			m_tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NAME_TIME);
			m_tvTime.setTypeface(null, Typeface.BOLD);
			m_tvTime.setTextColor((int)AxisColor.getColor(7));
			
			m_pNameLayout.addView(m_tvTime);
		}
		
		public void onCheck(boolean isChecked) {
			
			// Acts on the item stored as the tag by setData, so on a recycled view it marks the
			// item currently shown, not the one the view was built for.
			AlertMessage pAlert = (AlertMessage)getTag();
			if (pAlert == null) return;
			
			pAlert.setSelected( isChecked ? true : false);
			
		}
		
		public void onPopup() {
			
			// Sets m_bPopup before sending the request so a second tap is ignored, then posts
			// HANDLER_KEY_POPUP, which clears the flag one second later unless a detail reply
			// clears it first.
			if (m_bPopup) return;
			
			AlertMessage pAlert = (AlertMessage)getTag();
			if (pAlert == null) return;

			m_bPopup = true;
			
			lu_requestTR_Popup(pAlert.getSearchKey());
			m_pHandler.sendEmptyMessage(HANDLER_KEY_POPUP);
		}
		
		public void setData(int position) {
			
			AlertMessage pAlert = GridDataManager.getInstance().getItem(position);
			if (pAlert == null) return;
			
			// The date band shows only for a subtitle that is non-blank after trimming: "  " hides
			// it, while "Today" shows it.
			if ( pAlert.getSubtitle() != null && pAlert.getSubtitle().trim().length() > 0) {
				m_pDateLayout.setVisibility(View.VISIBLE);
				m_pDateLineLayout.setVisibility(View.VISIBLE);
				m_tvDateHeader.setText(pAlert.getSubtitle());
			}
			else {
				m_pDateLayout.setVisibility(View.GONE);
				m_pDateLineLayout.setVisibility(View.GONE);
				m_tvDateHeader.setText("");
			}

			m_ivSiseIcon.setImageDrawable(axImageManager.getImageVolatile(getContext(), AxisEnvironments.sdHomePath, pAlert.getIcon()));
			m_tvName.setText(pAlert.buildLabel());
			// Takes the first four characters of the time as hours and minutes: "093015" becomes
			// "09:30". The time string must have at least four characters.
			m_tvTime.setText(String.format("%s:%s", pAlert.getTime().substring(0, 2), pAlert.getTime().substring(2, 4)));

			// Keeps the tag in step with the bound position, so onCheck and onPopup act on what
			// the row shows.
			setTag(pAlert);
		}
	}

	/**
	 * Clears the list view, the shared GridDataManager and then the adapter, in that order, so the
	 * next layout pass sees an empty data set.
	 */
	public void lu_clear() {
		if ( m_pList != null)
			m_pList.clear();
		
		GridDataManager.getInstance().clear();
		if ( m_pAdapter != null)
			m_pAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Redraws from GridDataManager and then updates the empty-list label.
	 */
	public void lu_refresh() {
		if ( m_pAdapter != null)
			m_pAdapter.notifyDataSetChanged();
		
		// 항목이 없으면 빈 목록 안내 표시
		isAlarmEmpty();
	}

	@Override
	public void onRecv(int cmd, Message msg) {
		// Command 4 carries an event whose first argument is the event kind and whose second, for
		// "onAnyTime", names the reply type.
		if ( cmd == 4) {
			
			AxisEvents.evArgs e = (AxisEvents.evArgs)msg.obj;

			if( e.m_obj[0].equals("refresh")) {
				lu_refresh();
			}
			else if (e.m_obj[0].equals("onAnyTime")) {//패킷을 받을때
				if (e.m_obj[1].equals("whatPushList")) {
					// The page has arrived, so the next page may be asked for.
					m_bSend = false;
					lu_refresh();
					
				} else if (e.m_obj[1].equals("whatPushListDetail")) {
					m_bPopup = false;
				}
				else if (e.m_obj[1].equals("whatPushDetail")) {
					m_bPopup = false;
				}
				else if (e.m_obj[1].equals("whatPushDelete")) {
					// After a delete reply, the list reloads from the first page, which clears the
					// old rows first.
					lu_requestTR_ListSearchFirst();
				}
				else if (e.m_obj[1].equals("whatError")) {
					// An error reply clears the in-flight flag, so scrolling to the end can ask
					// for the page again.
					m_bSend = false;
				}
			}
		}
		else if ( cmd == 5) {
			// 참조 해제
			m_pContext = null;
			// Command 5 releases every reference and drops pending handler messages, so delayed
			// paging, delete or popup-complete work does not run afterwards; any later call that
			// uses these fields would hit null.
			m_pMainInterface = null;
			m_pFormInterface = null;
			m_pList = null;
			m_pAdapter = null;
			m_pTypeFace = null;
			if ( m_pHandler != null)
				m_pHandler.removeCallbacksAndMessages(null);
			m_pHandler = null;
		}
	}

}
