package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Form controller for the broadcast time table: it fills the grid from PIWOPSCH replies and sends
 * a new request on construction, on each date step and on each tab change.
 */
public class NewsTimeTable implements piAxisFormListener{

	/**
	 * dispatchTR handles only replies carrying this key and drops every other one.
	 */
	private static final int TRKEY_NEWS_LIST 			= 153;
	
	private static final String TR_NEWS_TIMETABLE			= "PIWOPSCH";

	
	private static final String OBJNAME_TAB_GUBN 			= "tabGubn";
	private static final String OBJNAME_GRIDEX_TIMETABLE 	= "gxTimeTable";
	private static final String OBJNAME_LABEL_DATE 			= "lbDate";
	private static final String OBJNAME_BUTTON_LEFTDATE 	= "btnLeftDate";
	private static final String OBJNAME_BUTTON_RIGHTDATE 	= "btnRightDate";

	
	private AxisFormInterface mFormInterface 	= null;

	/**
	 * @brief 위젯 객체 
	 */
	private axTab m_tbGubn 						= null;		// 전체, 속보 
	private axGridEx gxTimeTable 				= null;		// 방송시간 목록 
	private axLabel lbDate 						= null; 
	
	private GregorianCalendar mCal = null;
	
	/**
	 * @brief 메타 정보 
	 * <br>	날짜를 출력하기 위하여 연, 월, 일, 요일을 구하여 문자열 출력에 사용한다. 
	 */
	private int 	mYear 						= 0;
	/**
	 * Year, month, day and weekday are kept in these fields and stepped by hand in
	 * showNext/showPrev; mCal is read only for month lengths.
	 */
	private int 	mMonth 						= 0;
	private int 	mDay 						= 0;
	private int 	mDayOfWeek 					= 0;
	private String  mStrTimeGubn				= null;		// 시간구분(00:전체, 10:속보) 
	private String	mSearchDay					= null;		// 조회일자 
	
	/**
	 * @brief TR 요청 메시지 핸들러
	 */
	private Handler mHandler 					= null;

	
	/**
	 * @brief 생성자 
	 * <br> 
	 * 이벤트 리스너를 추가한다. 
	 * @param pContext
	 * @param pInterface
	 * @see
	 */
	public NewsTimeTable(Context pContext, AxisFormInterface pInterface){
		this.mFormInterface = pInterface;
		this.mFormInterface.m_Listener = this;
		
		/**
		 * @brief 이벤트 리스너 추가 
		 */
		this.mFormInterface.setListener("FMEVENT_LISTENER");
		// The form field names used by getObject and setFormEvent below must match the constants
		// above.
		this.mFormInterface.setListener("STREAM_LISTENER");
		this.mFormInterface.setListener("RUNMETHOD_LISTENER");
		
		/**
		 * @brief 폼 위젯 객체를 구하고 폼 이벤트를 등록한다. 
		 */
		m_tbGubn 	= (axTab) this.mFormInterface.m_FormInterface.getObject(OBJNAME_TAB_GUBN);
		gxTimeTable = (axGridEx) this.mFormInterface.m_FormInterface.getObject(OBJNAME_GRIDEX_TIMETABLE);
		lbDate 		= (axLabel) this.mFormInterface.m_FormInterface.getObject(OBJNAME_LABEL_DATE);
		this.mFormInterface.m_FormInterface.setFormEvent(OBJNAME_TAB_GUBN, 101);
		this.mFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_LEFTDATE, 101);
		this.mFormInterface.m_FormInterface.setFormEvent(OBJNAME_BUTTON_RIGHTDATE, 101);
		
		/**
		 * @brief  객체 초기화
		 */
		initializeObjects();
		
		/**
		 * @brief 메시지 핸들러 초기화 
		 */
		initializeHandler();
		
		/**
		 * @brief 폼에 표시할 날짜 정보를 구한다. [년,월,일,요일] 
		 */
		getDate();
		
		/**
		 * @brief 날짜 정보를 화면에 표시하고 조회일자를 설정한다. 
		 */
		setDateString();
		
		/**
		 * @brief 속보 방송 목록 요청 
		 */
		requestNewsTR();
		
	}
	
	/**
	 * @brief 전체, 속보 방송시간 클릭시 이벤트 
	 * <br> 
	 * 
	 * @return void
	 * @param 
	 * @see
	 */
	private void changeTime() {
		/**
		 * @code
		 * id : 전체(id:1), 속보(id:2)
		 * @endcode
		 */
		if(m_tbGubn.lu_getid() == 1)
		{
			changeTime(true);
		}
		else
		{
			changeTime(false);
		}
	}

	/**
	 * @brief TR 수신 핸들러 
	 * <br> 
	 * TR을 처리한다. TR key에 따라 적절한 TR 핸들러를 호출한다. 
	 * @param stream 수신 데이터 
	 * @param type TR 코드 
	 * @param trkey TR Key
	 * @return void
	 * @see
	 */
	private void dispatchTR(byte[] stream, int type, int trkey){
		if(trkey == TRKEY_NEWS_LIST)
		{
			dispatchNewList(stream, type);
		}
	}

	/**
	 * @brief 방송시간 목록 수신 처리 
	 * <br> 
	 * 
	 * @return void
	 * @param stream 수신 데이터 
	 * @param type TR 코드 
	 * @see
	 */
	private void dispatchNewList(byte[] stream, int type){
		try 
		{ 
			if(stream == null || stream.length <1)
			{
				return;
			}
			
			/**
			 * @code
			 * 19-4 : 전체레코드건수 
			 * 23-  : 레코드 목록 
			 * @endcode
			 */
			String strCount = getSubByteToString(stream, 19, 4).trim(); 
			// On a reply shorter than 23 bytes the helper returns null and trim throws, as does
			// parseInt on non-digits; the catch below absorbs both and the grid is left as it was.
			int nCount = Integer.parseInt(strCount);
			
			if(nCount == 0)
			{
				// A zero count empties the grid and then leaves through the catch.
				gxTimeTable.clear();
				gxTimeTable.refresh();
				throw new Exception();
			}
			
			int nLoc = 23;
			
			/**
			 * @brief 
			 */
			String strTime 		= null;		// 방송시간 
			String strCaption 	= null; 	// 캡션 
			
			gxTimeTable.clear();
			
			// Each record is 5+5+100+80+120+120 = 430 bytes, so record n starts at 23 + 430*n
			// (record 2 starts at 883).
			for(int nRow=0; nRow<nCount; nRow++)
			{
				/**
				 * @code
				5		방송시간
				5		(skip)
				100		캡션
				20 * 4	IP
				120		stopbody
				120		body
				 * @endcode
				 */
				strTime 		= getSubByteToString(stream, nLoc, 1 * 5).trim();
				nLoc = nLoc + (1 * 5);
				
				// This skips the second 5-byte field, which is not shown.
				nLoc = nLoc + (1 * 5);
				
				strCaption 		= getSubByteToString(stream, nLoc, 1 * 100).trim();
				nLoc = nLoc + (1 * 100);
				
				// IP, stopbody, body 는 사용하지 않는다.
				nLoc = nLoc + (1 * 80);
				nLoc = nLoc + (1 * 120);
				nLoc = nLoc + (1 * 120);

				gxTimeTable.setItemData(strTime, 	nRow, 0, false);
				gxTimeTable.setItemData(strCaption, nRow, 1, false);
				
			}
			
			/**
			 * @brief 방송시간 그리드를 갱신한다.   
			 */
			gxTimeTable.refresh();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @brief 오늘 년, 월, 일, 요일 정보를 구한다. 
	 * <br> 
	 * 폼에서 날짜 정보를 표시하기 위해 사용된다. 
	 * @return void
	 * @see
	 */
	private void getDate() {
		/**
		 * @brief 오늘 년, 월, 일, 요일 정보를 구한다. 
		 */
		mYear 		= mCal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so +1 gives 1..12.
		mMonth 		= mCal.get(Calendar.MONTH) + 1;
		mDay 		= mCal.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs Sunday=1..Saturday=7; after -1 Monday is 1 and Sunday is 0, which is
		// remapped to 7 below.
		mDayOfWeek 	= mCal.get(Calendar.DAY_OF_WEEK) - 1;		// 오늘요일(1:월요일, 2:화요일, ---,7:일요일)
		if(mDayOfWeek == 0){
			mDayOfWeek = 7;		// 일요일
		}
	}
	
	/**
	 * @brief 바이트 문자열 추출 
	 * <br> 
	 * 
	 * @return String
	 * @param ptr 데이터 
	 * @param nSubStart 구간시작위치 
	 * @param nSize 구간크기 
	 * @see
	 */
	private String getSubByteToString(byte[] ptr, int nSubStart, int nSize)
	{
		// This returns null when the range runs past the end or the size is below 1, so callers
		// that call trim() must be inside a try.
		int nLen = ptr.length;
		if(nLen < (nSubStart+nSize) || nSize < 1)
		{
			return null;
		}
		
		byte[] szRet = new byte[nSize];
		for(int i=nSubStart; i<nSubStart+nSize; i++)
		{
			szRet[i-nSubStart] = ptr[i];
		}
		
		try {
			// Fields are decoded as MS949, the Korean code page.
			return new String(szRet, "MS949");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * @brief 메시지 처리 핸들러 초기화 
	 * <br> 
	 * 메시지 처리 핸들러를 초기화하고 TR 요청 메시지를 폼 인터페이스로 전달한다.   
	 * @return void
	 * @see
	 */
	private void initializeHandler(){
		// The no-argument Handler binds to the Looper of the constructing thread, so TR requests
		// are handed to OnMessage on that thread.
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				/**
				 * @code
				 * 1. TR 요청 메시지만 처리한다. 
				 * @endcode
				 */
				case 134:
					mFormInterface.m_FormInterface.OnMessage(msg);
					break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * @brief 필요한 객체 초기화 
	 * <br> 
	 * 달력을 생성하고 탭 선택에 따라 시간구분을 설정한다.   
	 * @return void
	 * @see
	 */
	private void initializeObjects(){
		
		// ----------------------------------------------------------------------------------------
		// TIME 구분 
		// ----------------------------------------------------------------------------------------
		mCal = new GregorianCalendar(Locale.KOREA);
		mCal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		
		// The starting time division follows the tab selected when the form opens: id 1 sends
		// "00", any other id sends "10".
		if(m_tbGubn.lu_getid() == 1){
			mStrTimeGubn  = "00";		// 00:전체
		}
		else{
			mStrTimeGubn  = "10";		// 10:속보
		}
	}
	
	/**
	 * @brief 속보 화면 데이터 조회 
	 * <br> 
	 * 조회일자 + 구분을 설정하여 속보 목록을 TR로 요청한다. 
	 * @return void
	 * @see
	 */
	private void requestNewsTR(){
		/**
		 * @brief PIWOPSCH
		 * <br>
		 * 0-2 : 시간구분(00:전체, 10:속보) 
		 * 2-8 : 조회일자(yyyymmdd) 
		 */
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectUtils.convertStringToNString(mStrTimeGubn, 2, true));	// 0-2 : 시간구분(00:전체, 10:속보) 
		sb.append(ObjectUtils.convertStringToNString(mSearchDay,   8, true));	// 2-8 : 조회일자(yyyymmdd) 
		// The body is 10 bytes: 2 for the division and 8 for the date. Both are ASCII digits, so
		// the default charset of getBytes() does not change them.
		byte[] stream = sb.toString().getBytes();
		
		requestTR(TRKEY_NEWS_LIST, TR_NEWS_TIMETABLE, stream, 0);
	}
	
	/**
	 * @brief 속보 날짜 정보를 화면에 표시한다. 
	 * <br> 
	 * 
	 * @return void
	 * @see
	 */
	private void setDateString(){
		/**
		 * @brief 요일 문자열 추출 
		 */
		String day = null;
		switch (mDayOfWeek)
		{
		case 1: // 월요일
			day = "월"; 
			break;
		case 2: // 화요일
			day = "화"; 
			break;
		case 3: // 수요일
			day = "수"; 
			break;
		case 4: // 목요일
			day = "목"; 
			break;
		case 5: // 금요일
			day = "금"; 
			break;
		case 6: // 토요일
			day = "토"; 
			break;
		case 7: // 일요일
			day = "일"; 
			break;
		}
		
		/**
		 * @brief 날짜 정보를 화면에 표시 
		 */
		lbDate.lu_settext(mYear + "-" + mMonth + "-" + mDay + "-" + day);
		
		/**
		 * @brief 조회일자 설정 
		 */
		String strDay = String.format("%02d",mDay);
		String strMonth = String.format("%02d",mMonth);
		mSearchDay = new StringBuilder().append(mYear).append(strMonth).append(strDay).toString();
		
	}
	
	/**
	 * @brief formIntreface 인터페이스 리스너 
	 * <br> 
	 * 
	 * @return void
	 * @param what 메시지 코드 
	 * @param msg 메시지 데이터 
	 * @see
	 */
	@Override
	public void onRecv(int what, Message msg) {
		switch (what)
		{
		case 1:		// TR 수신
			// arg1 is passed as the TR type and arg2 as the TR key.
			dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
			break;
		case 3:		// 폼 객체 이벤트
			AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
			/**
			 * @brief [이전]클릭시 조회일자를 -1 한다. 
			 */
			if(args.m_obj[0].equals(OBJNAME_BUTTON_LEFTDATE))
			{
				showPrev();
			}
			/**
			 * @brief [다음]클릭시 조회일자를 +1 한다. 
			 */
			else if(args.m_obj[0].equals(OBJNAME_BUTTON_RIGHTDATE))
			{
				showNext();
			}
			/**
			 * @brief [전체, 속보] TAB 클릭시 
			 */
			else if(args.m_obj[0].equals(OBJNAME_TAB_GUBN))
			{
				changeTime();
			}
			break;
		case 5:		// 폼 종료
			releaseObjects();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This runs on form close. Afterwards mHandler and mCal are null, so no date step or request
	 * may follow.
	 */
	private void releaseObjects() {
		m_tbGubn      = null;
		mCal          = null;
		mFormInterface = null;
		mHandler      = null;
		mStrTimeGubn  = null;
		mSearchDay    = null;
	}
	
	
	/**
	 * @brief TR 요청 처리 
	 * <br> 
	 * TRKEY, TR, stream, type 을 정의하여 핸들러에 메시지를 전송한다. 
	 * @param trkey 		COMMHEADER TR key
	 * @param tr 			TR 코드 
	 * @param stream 		전문 데이터 
	 * @param type 			전송지  
	 * @return void
	 * @see
	 */
	public void requestTR(int trkey, String tr, byte[] stream, int type)
	{
		/**
		 * @brief axis message 
		 */
		Message msg = new Message();
		// This must equal the case value in mHandler, or the request is never forwarded.
		msg.what = 134;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		// Slot 0 stays empty; slots 1-5 carry key, TR code, body, body length and type.
		args.m_countObj = 6;
		args.m_obj = new Object[6];
		args.m_obj[1] = trkey;
		args.m_obj[2] = tr;
		args.m_obj[3] = stream;
		args.m_obj[4] = stream.length;
		args.m_obj[5] = type;
		
		msg.obj = args;
		
		/**
		 * @brief 메시지 핸들러 처리 
		 */
		mHandler.sendMessage(msg);
	}
	
	

	/**
	 * @brief 조회일자 다음으로 이동 
	 * <br> 
	 * @return void
	 * @see
	 */
	public void showNext(){
		
		// On the last day of the month the date moves to day 1 of the next month; December rolls
		// over to January of the next year.
		mCal.set(mYear, mMonth - 1, 1);
		if(mDay == mCal.getActualMaximum(Calendar.DAY_OF_MONTH)){
			mDay = 1;
			if(mMonth == 12){
				mMonth = 1;
				mYear = mYear + 1;
			}
			else{
				mMonth = mMonth + 1;
			}
		}
		else{
			mDay++;
		}
		// The weekday cycles 1..7 independently of the calendar; Sunday (7) wraps to Monday (1).
		if(mDayOfWeek == 7){
			mDayOfWeek = 1;
		}
		else{
			mDayOfWeek++;
		}
		
		/**
		 * @brief 날짜 정보를 화면에 표시한다. 
		 */
		setDateString();
		
		/**
		 * @brief 뉴스 목록을 요청한다. 
		 */
		requestNewsTR();
	}
	
	/**
	 * @brief 조회일자 이전 날짜정보 표시 
	 * <br> 
	 * 
	 * @return void
	 * @see
	 */
	public void showPrev(){
		if(mDay == 1){
			// 전월의 마지막 날짜를 구한다.
			mCal.set(mYear, mMonth - 2, 1);
			mDay = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
			if(mMonth == 1){
				mMonth = 12;
				mYear = mYear - 1;
			}
			else{
				mMonth = mMonth - 1;
			}
		}
		else{
			mDay--;
		}
		// Monday (1) wraps back to Sunday (7).
		if(mDayOfWeek == 1){
			mDayOfWeek = 7;
		}
		else{
			mDayOfWeek--;
		}
		
		/**
		 * @brief 속보 날짜를 화면에 표시한다. 
		 */
		setDateString();
		
		/**
		 * @brief 속보 목록을 요청한다. 
		 */
		requestNewsTR();
	}
	
	/**
	 * @brief 방송시간 변경시 
	 * <br> 
	 * 전체 또는 속보 선택시 해당 전문을 타입으로 추가하여 속보 목록을 요청한다. 
	 * @param alltimes
	 * @return void
	 * @see
	 */
	private void changeTime(boolean alltimes)
	{
		if(alltimes){
			mStrTimeGubn  = "00";		// 00:전체
		}
		else{
			mStrTimeGubn  = "10";		// 10:속보
		}
		
		/**
		 * @brief 시간대 전문 요청 
		 */
		requestNewsTR();
	}

}
