/*
 * Shows a scrolling list of strategy entries on the form and loads them page by page through the
 * PIDOTMI3 request. The constructor registers this object as the form listener, builds the list
 * and sends the first request. A reply reaches onRecv and then onRecvSTREAM, and dispatchDataTR
 * parses its fixed-width MS949 bytes into StrategyItemInfo rows. The parsed batch is posted to
 * m_pHandler, which appends it to m_arrDataList on the handler's thread and refreshes
 * StrategyAdapter. Scrolling to the bottom posts MSG_NEXT_TR, which copies the paging fields of
 * the last reply header into the request header and asks for the next page.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

import app.util.AppUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 *
 * 전략 리스트를 보여주는 가변형 리스트뷰입니다.
 * 
 */
public class StrategyListView implements piAxisFormListener{
	//디자인 데이터
	private static final int COLOR_TEXT 			= AxisColor.getARGB(2);
	private static final int COLOR_TITLE 			= AxisColor.getARGB(167);
	private static final int COLOR_DIVIDER 			= AxisColor.getARGB(55);
	
	private static final int FONT_SIZE_TEXT			= AxisFont.getInstance().getFontSizePixelsFromPoints(26);
	private static final int MARGIN_SIDE			= (int)AxisLayout.sharedLayout().convertToWidth(15);
	private static final int MARGIN_TOP_BOTTOM		= (int)AxisLayout.sharedLayout().convertToHeight(15);
	private static final int MARGIN_TOP_TEXT		= (int)AxisLayout.sharedLayout().convertToHeight(5);

	//유저구분 이미지
	private static final int USER_GUBN_IMG_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(340);
	private static final int USER_GUBN_IMG_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(250);
	private static final int USER_GUBN_IMG_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(100);
	private static final int USER_GUBN_IMG_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(200);
	
	private Context						m_pContext				= null;
	private AxisFormInterface			m_pFormInterface		= null;
	private ViewGroup					m_vgForm				= null;
	
	private ScrollView 					m_svScroll				= null;			//스크롤뷰
	
	private ListView 					m_lvListView 			= null;		//리스트뷰 
	private StrategyAdapter 				m_pAdapter 				= null;	
	
	private ArrayList<StrategyItemInfo>	m_arrDataList			= null;		//데이터 array	
	
	private gridHIn                     m_pGridHIn              = null;
	private	gridHOut					m_pGridHOut				= null;	
	private int							m_nListLastIndex		= 0;
	private boolean						m_bIsPlusUser			= false;		//무료인지 Plus인지
	private boolean						m_bIsFirstDrawing = true;
	
	private final int TRKEY_PIDOTMI3 = 1;
	
	private final int KEY_NEXT_STATE = 66;
    private final int MSG_SET_DATA = 1;
    private final int MSG_NEXT_TR = 2;
    private final String TR_PIDOTMI3 = "PIDOTMI3";
    

    public StrategyListView( Context _pContext, AxisFormInterface _pFormInterface ) {
		m_pContext = _pContext;
		m_pFormInterface = _pFormInterface;
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		
		initialize();
		requestDataTR();	// 조회시작 
	}

    /**
     * 받은 데이터 리스트로 구성
     * @param _pData
     */
    private void dispatchDataTR(byte[] _pData){	    	
    	// Parses one reply. The first two bytes hold the user type, then comes a gridHOut header,
    	// then a row count and fixed-width rows. The rows are built into a new list rather than
    	// m_arrDataList, because the shared list is changed only on the handler.
    	StrategyItemInfo		pItemInfo           = null;		//아이템 정보
    	ArrayList<StrategyItemInfo>	arrNewList	= new ArrayList<StrategyItemInfo>();
    
    	
    	// A user-type code of "19" marks a Plus user; any other value clears the flag, so the
    	// free-user image may be added.
    	if (AppUtils.decodeMs949(_pData, 0, 2).trim().equals("19"))
    		m_bIsPlusUser = true;
    	else
    		m_bIsPlusUser = false;
		
		// The header is kept in m_pGridHOut because MSG_NEXT_TR later reads its stat, page and
		// save fields.
		byte[]					pHeaderData = AppUtils.copyRange(_pData, 2, 2 + gridHOut.LENGTH);								// header data
		m_pGridHOut    = new gridHOut(pHeaderData);
		
		byte[]					pListData    = AppUtils.copyRange(_pData, gridHOut.LENGTH, _pData.length);
		
		// An empty body returns before posting anything, so the list and the image are left
		// unchanged.
		if(pListData == null || pListData.length < 1) return;
		
		// Strategy 리스트 작성
		int nRowCount = Integer.parseInt(AppUtils.decodeMs949(pListData, 2, 4).trim());
		// Rows start at offset 6, after the count read from offsets 2 to 5. Each row is 24 + 128 +
		// 1024 = 1176 bytes, so row 0 starts at 6 and row 1 at 1182. Field values are trimmed, so
		// blank padding becomes an empty string.
		int nPos = 6;		
		
		for(int i=0; i<nRowCount; i++) {
			pItemInfo = new StrategyItemInfo();
			pItemInfo.strDate		= AppUtils.decodeMs949(pListData, nPos, 24).trim();			// 날짜
			nPos += 24;
							
			pItemInfo.strTitle		= AppUtils.decodeMs949(pListData, nPos, 128).trim();			// 제목
			nPos += 128;
			
			pItemInfo.strText		= AppUtils.decodeMs949(pListData, nPos, 1024).trim();			// 내용
			nPos += 1024;						
			
			arrNewList.add(pItemInfo);
			
		}																
		
		// The handler receives the parsed batch as the message object and appends it to any rows
		// already shown.
		m_pHandler.sendMessage(m_pHandler.obtainMessage(MSG_SET_DATA, arrNewList));
    }
    
    // Handler
    private Handler m_pHandler = new Handler() {
        // Both messages run here in the order they were posted. Adding rows and requesting the
        // next page therefore never overlap, and both touch adapter state on a single thread.
        public void handleMessage(Message _msg) {
             
        	switch( _msg.what ){
        	case MSG_SET_DATA:
        		// Rows are appended rather than replaced, so each page adds to the ones already
        		// loaded.
        		m_arrDataList.addAll((ArrayList<StrategyItemInfo>)_msg.obj);
        		m_pAdapter.notifyDataSetChanged();
        		
        		// The image is added once, on the first data arrival for a free user before
        		// m_bIsFirstDrawing is cleared.
        		if (!m_bIsPlusUser && m_bIsFirstDrawing)				//초기에 유저타입 확인하고 free면 이미지 추가
        		{
        			// The image rectangle is placed at the fixed scaled offsets and sizes from the
        			// constants above.
        			Rect		pRect			= new Rect();
    				axLabel		pUserGubnImg	= null;
    				
    				pRect.left		= USER_GUBN_IMG_LEFT;
    				pRect.top		= USER_GUBN_IMG_TOP;
    				pRect.right		= pRect.left + USER_GUBN_IMG_WIDTH;
    				pRect.bottom	= pRect.top + USER_GUBN_IMG_HEIGHT;					
    				pUserGubnImg 	= makeLabel(pRect, "", 0, 0, (int)AxisColor.getColor(1L), 0, null, "img_006.png", 0);
    				// Index 1 places the image just above the view at index 0 of the form's view
    				// group.
    				m_vgForm.addView(pUserGubnImg.getView(), 1);    								
    				m_bIsFirstDrawing = false;
        		}
        		
				break;
			case MSG_NEXT_TR:
				// Clearing the flag here means no image is added once a next page has been
				// requested, even if it was never shown.
				m_bIsFirstDrawing = false;			
			
				// Another page is requested only when the last header's stat equals
				// KEY_NEXT_STATE. Otherwise scrolling to the end does nothing. m_pGridHOut must
				// already hold a reply, which is true once a page exists to scroll.
				if(m_pGridHOut.stat == KEY_NEXT_STATE) {
					m_pGridHIn.page = AppUtils.decodeMs949(m_pGridHOut.page, 0, m_pGridHOut.page.length); //리스트뷰(TR)에 붙여주기 위해 값보존
					m_pGridHIn.save = AppUtils.decodeMs949(m_pGridHOut.save, 0, m_pGridHOut.save.length);
					
					// Key "2" replaces the initial "0" and is sent together with the copied page
					// and save values.
					m_pGridHIn.key = "2";
					requestDataTR();
				}
				break;
        	}
        	
        	
          
        }
	};
	
    /**
     * Takes the form's view as the container, builds a full-size transparent list with no selector
     * highlight and a 1-pixel divider, and sets the request header to its starting values.
     */
    private void initialize() {
    	// m_vgForm 초기화
		m_vgForm	= (ViewGroup)m_pFormInterface.m_FormInterface.getFormView();

		FrameLayout.LayoutParams pLP;
		pLP	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
		
		m_lvListView = new ListView(m_pContext);
		m_lvListView.setAnimationCacheEnabled(false);
		m_lvListView.setScrollingCacheEnabled(false);
		m_lvListView.setLayoutParams(pLP);
		m_lvListView.setBackgroundColor(Color.TRANSPARENT);
		m_lvListView.setSelector(new ColorDrawable(AxisColor.getARGB(0)));
		m_lvListView.setDivider(new ColorDrawable(COLOR_DIVIDER));
		m_lvListView.setDividerHeight(1);
		m_lvListView.setFocusable(false);
		m_lvListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The next page is requested once, when the last visible row reaches the end of
				// the data. Example: first=10, visible=5 and total=15 with a last index of 14
				// posts MSG_NEXT_TR. A later callback with the same numbers finds m_nListLastIndex
				// already at 15 and does not post again.
				if (firstVisibleItem+visibleItemCount == totalItemCount && m_nListLastIndex != firstVisibleItem+visibleItemCount)
					if (visibleItemCount < totalItemCount) {
						//next TR 함수 콜
						m_pHandler.sendEmptyMessage(MSG_NEXT_TR);
					}
				
				// Stores the end position for the duplicate check above.
				if (m_nListLastIndex != firstVisibleItem + visibleItemCount)
					m_nListLastIndex = firstVisibleItem + visibleItemCount;
			}
		});				
				
		m_arrDataList	= new ArrayList<StrategyItemInfo>();
		
		m_pAdapter = new StrategyAdapter();
		
		if(m_lvListView != null)
			m_lvListView.setAdapter(m_pAdapter);	
			
		if(m_pGridHIn == null)
			m_pGridHIn = new gridHIn();

		if(m_pGridHIn != null)
		{
			// The first request sends key, page and save as "0". MSG_NEXT_TR changes them for
			// later pages.
			m_pGridHIn.key  = "0";
			m_pGridHIn.page = "0";
			m_pGridHIn.save = "0";
		}				
        
		m_vgForm.addView(m_lvListView);
    }    
    
    
    /**
     * Wraps the given rectangle, text, colours, margin and background image in layout properties
     * and builds an axLabel from them. The font style is fixed at 3 and alpha at 100.
     */
    private axLabel makeLabel(Rect m_rect, String m_data,
            int m_fontSize, 
            int m_textColor,
            int m_paintColor, 
            int m_dataAlignment,
            String m_Margin, String m_backImage,
            int m_nProperties) {
			fmProperties.foLayoutProperties m_foLayoutProperties = new fmProperties.foLayoutProperties();
			
			// The caller's property bits are combined with 0x800 and 2, so those two bits are
			// always set.
			m_foLayoutProperties.m_properties	= m_nProperties | 0x800 | 2;
			m_foLayoutProperties.m_rect			= m_rect;
			m_foLayoutProperties.m_fontSize		= m_fontSize;
			m_foLayoutProperties.m_fontStyle	= 3;
			
			m_foLayoutProperties.m_dataAlignment= m_dataAlignment;
			m_foLayoutProperties.m_textColor	= m_textColor;
			m_foLayoutProperties.m_alpha		= 100;
			m_foLayoutProperties.m_paintColor	= m_paintColor;
			
			m_foLayoutProperties.m_data 		= m_data;	
			m_foLayoutProperties.m_Margin 		= m_Margin;
			m_foLayoutProperties.m_backImage	= m_backImage;
			
			return new axLabel( m_pContext, m_foLayoutProperties, m_rect);
    }
    
    /**
     *
     * 리스트뷰 아이템 정보
     */
    public class StrategyItemInfo{
    	public String	strDate;				/** 날짜	*/
    	public String	strTitle;				/** 제목 */
    	public String	strText;				/** 텍스트 */ 
    	
    	/**
    	 * Fields start as empty strings, so a row with no parsed data still has non-null values.
    	 */
    	private StrategyItemInfo(){
    		strDate			= "";
    		strTitle		= "";
    		strText			= "";    		
    	}
    }
    
    
    /**
     *
     * 리스트 뷰 아이템 view
     */
    public class StrategyItemView extends LinearLayout{					
    	
		/**
		 * Builds a vertical block from the row at _nRow in m_arrDataList. Blank date, title or
		 * text fields are left out, so a row can show anywhere from none to all three lines.
		 */
		public StrategyItemView(Context _pContext, int _nRow) {
			super(_pContext);
			
			this.setOrientation(LinearLayout.VERTICAL);
			
			String		strDate			= m_arrDataList.get(_nRow).strDate;
			String		strTitle		= m_arrDataList.get(_nRow).strTitle;
			String		strText			= m_arrDataList.get(_nRow).strText;
			
			TextView	pDate			= new TextView(_pContext);
			TextView	pTitle			= new TextView(_pContext);
			TextView	pText			= new TextView(_pContext);
			LayoutParams pLP 			= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
			pDate.setLayoutParams(pLP);
			pTitle.setLayoutParams(pLP);
			pText.setLayoutParams(pLP);			
						
			if (strDate == null || strDate.trim().length() == 0)
				{}
			else {
				pDate.setText(strDate);
				pDate.setTypeface(null, Typeface.BOLD);
				pDate.setTextColor(COLOR_TEXT);
				pDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEXT);
				// Only the date line gets the larger top margin, so it separates one entry from
				// the one above. The title and text lines use the smaller MARGIN_TOP_TEXT.
				pDate.setPadding(MARGIN_SIDE, MARGIN_TOP_BOTTOM, MARGIN_SIDE, 0);
				this.addView(pDate);
				}
			
			if (strTitle == null || strTitle.trim().length() == 0)
				{}
			else {
				pTitle.setText(strTitle);
				pTitle.setTypeface(null, Typeface.BOLD);
				pTitle.setTextColor(COLOR_TITLE);
				pTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEXT);
				pTitle.setPadding(MARGIN_SIDE, MARGIN_TOP_TEXT, MARGIN_SIDE, 0);
				this.addView(pTitle);
				}
			
			if (strText == null || strText.trim().length() == 0)
				{}
			else {
				pText.setText(strText);				
				pText.setTextColor(COLOR_TEXT);
				pText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEXT);
				pText.setPadding(MARGIN_SIDE, MARGIN_TOP_TEXT, MARGIN_SIDE, MARGIN_TOP_TEXT);
				// The body text may wrap onto as many as 100 lines, so long entries grow the row
				// instead of being cut to one line.
				pText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				pText.setSingleLine(false);
				pText.setMaxLines(100);
				this.addView(pText);
				}
						
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas); 
		}
    }
    
    /**
     * Reads m_arrDataList directly, so its count follows each batch the handler appends.
     */
    public class StrategyAdapter extends BaseAdapter{
    	
    	private StrategyAdapter(){
    	}
    	
		@Override
		public int getCount() {
			return m_arrDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_arrDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			
			if(m_arrDataList == null)
				return null;

			// A new item view is built on every call and convertView is ignored. Each row's views
			// therefore match that row's fields exactly.
			return new StrategyItemView(m_pContext, position);
		}		
    	
    }

    @Override
    public void onRecv( int _nCmd, Message _msg ) {
        switch( _nCmd ) {
        case 3 : onRecvFMEVENT( _msg );        break;	// FMEVENT
        case 1 : onRecvSTREAM( (byte[])_msg.obj,_msg.arg1,_msg.arg2 );   break;	// STREAM
        case 4 : onRecvRUNMETHOD( _msg );      break;	// RUNMETHOD
        case 5 : onRecvFREE( _msg );           break;	// FREE
        case 2 : onRecvPUSH( _msg );           break;	// PUSH
        }
    }

    private void onRecvFMEVENT( Message _msg ) {
    }

    /**
     * Only data ID 1 holds list data. Other stream IDs are ignored.
     */
    private void onRecvSTREAM( byte[] _data,int _nServiceID,int _nDataID ) {
        switch( _nDataID ) {
        case 1:   // 조회데이터 수신
        	dispatchDataTR( _data );
        	break;
        }
    }

    private void onRecvRUNMETHOD( Message _msg ) {
        AxisEvents.evArgs       args  = (AxisEvents.evArgs)_msg.obj;

        // The form can restart the query by calling the method "requestDataTR" by name. This sends
        // a request with the header's current key, page and save values.
        if( args.m_obj[0].equals( "requestDataTR" ))
        	requestDataTR( );
    }

    /**
     * Clears the headers, context and form interface. After this, no further requests can be
     * built.
     */
    private void onRecvFREE( Message _msg ) {
        if( m_pGridHIn != null ) m_pGridHIn = null;

        if( m_pGridHOut != null ) m_pGridHOut = null;
		m_pContext = null;
		m_pFormInterface = null;
    }

    private void onRecvPUSH( Message _msg ) {
    }
    
    private void requestDataTR( )
    {
		// The request body is a one-character "0" prefix followed by the current header string
		// from m_pGridHIn.
		StringBuffer		sbGridOut	= new StringBuffer();
		sbGridOut.append(ObjectUtils.convertStringToNString( "0",1,true));
		sbGridOut.append( m_pGridHIn.getGridHi() );
    	
		// The request is encoded in MS949.
		byte[]	data		= sbGridOut.toString().getBytes(Charset.forName("MS949"));
		 
		requestTR(TRKEY_PIDOTMI3, TR_PIDOTMI3, data, 0);
    }
    
    /**
     * Packs the request into a message with code 134 and hands it to the form. Argument slots 1 to
     * 5 hold the key, code, data, data length and next key. Slot 0 is left unset.
     */
    public void requestTR(int _nTrKey, String _strCode, byte[] _data, int _nNextKey) {
		Message message = new Message();						
		message.what = 134;
			
		AxisEvents.evArgs	args	= new AxisEvents.evArgs();
		args.m_countObj	= 6;
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[1] = _nTrKey;
		args.m_obj[2] = _strCode;
		args.m_obj[3] = _data;
		args.m_obj[4] = _data.length;
		args.m_obj[5] = _nNextKey;
		
		message.obj = args;

		m_pFormInterface.m_FormInterface.OnMessage( message );		
	}
    
}
