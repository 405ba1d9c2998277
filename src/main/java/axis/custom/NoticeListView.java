package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.header.gridHIn;
import axis.custom.header.gridHOut;
import axis.form.objects.axBox;
import axis.form.objects.axGridEx;
import axis.form.util.ObjectUtils;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * axis.custom
 *
 * NoticeListView.java
 * NoticeListView 컴포넌트
 * </pre>
 * 
 */
public class NoticeListView implements piAxisFormListener {
	/**
	 * @brief 사용된 TR 
	 * <br> PIVOGLST : 공지사항 
	 */
	private static final String	TR_NOTICE         = "PIVOGLST";
	/**
	 * onRecv rewrites msg.what to this value, so it must match the case in m_pHandler.
	 */
	private static final int 	HANDLER_KEY_DISPATCH_NOTICE_TR	= 1;
	private static final int	TRKEY_NOTICE 					= 1;

	private static final String BOX_LINE 		= "boxLine";
	private static final String GRID_IMPORTANT 	= "gxImportant";
	private static final String GRID_LIST 		= "gxList";
	
	/**
	 * @brief Core Inteface
	 */
	private AxisFormInterface m_pInterface = null ;
	
	/**
	 * @brief 폼 위젯 객체 
	 */
	private axBox m_boxLine;
	private axGridEx m_gxImportant;		// 중요 공지 
	private axGridEx m_gxList;			// 일반 공지
	
	
	/**
	 * @brief 그리드 관련 변수 
	 */
	private String m_strPage = null;		// 다음버튼 클릭한 페이지 위치 정보 
	private gridHIn  m_pGridHIn  = null;	// Grid 전문용 구조체(IN) 
	private gridHOut m_pGridHOut = null;	// Grid 전문용 구조체(OUT)
	
	/**
	 * Created at field initialisation, so it is bound to the constructing thread's Looper; TR
	 * replies are reposted here so that parsing and grid layout run on that thread.
	 */
	private Handler m_pHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
			case HANDLER_KEY_DISPATCH_NOTICE_TR: 
				dispatchNoticeTR((byte[])msg.obj, msg.arg1, msg.arg2);
				// Sizes are in design units: the important grid is rows*60 high. The line sits at
				// rows*60-3 and the list starts one pixel below it. Two important rows give a
				// height of 120 and a line at 117.
				m_gxImportant.setRect(new Rect( 0, 
						 0, 
						 (int)AxisLayout.sharedLayout().convertToWidth(540),
						 (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount()*60)
						 ));
				
				m_gxList.setRect(new Rect( 0, 
						 (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount()*60-3) + 1,
						 (int)AxisLayout.sharedLayout().convertToWidth(540), 
						 (int)AxisLayout.sharedLayout().convertToHeight(668)
						 ));
				
				m_boxLine.setRect(new Rect( 0, 
						 (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount()*60-3),
						 (int)AxisLayout.sharedLayout().convertToWidth(540), 
						 (int)AxisLayout.sharedLayout().convertToHeight(m_gxImportant.getValidRowCount()*60-3) + 1
						 ));
				
				// This keeps the one-pixel line drawn above the edges of both grids.
				m_boxLine.getView().bringToFront();
				m_gxImportant.refresh();
				m_gxList.refresh();

				break;
			}
			
			return false;
		}
	});
	
	
	public NoticeListView(Context context, AxisFormInterface pInterface) {
		m_pInterface = pInterface;
		m_pInterface.m_Listener = this;
		
		m_pInterface.setListener("FMEVENT_LISTENER");
		m_pInterface.setListener("STREAM_LISTENER");
		m_pInterface.setListener("RUNMETHOD_LISTENER");

		/**
		 * @brief 초기화 
		 */
		initialize();
	}

	/**
	 * This copies the range [nStart, nEnd). A negative length or a range past the end of src
	 * throws, and dispatchNoticeTR's try catches it.
	 */
	private byte[] AllocMemCopy(byte[] src, int nStart, int nEnd){
		byte[] res = null;
		int nLen = nEnd - nStart;
		
		res = new byte[nLen];
		for(int i=0; i<nLen; i++){
			res[i] = src[nStart + i];
		}
		
		return res;
	}
	
	private void dispatchNoticeTR(byte[] ptr, int count, int trkey){
		try
		{
			/**
			 * @code
			 * 0-1	:nxtYn[N]--다음데이터존재여부
			 * 1-1	:nxtOpt[2]--다음데이터요청구분(2 Top, 1 Next)
			 * 2-1	:errYn[N]--업무오류
			 * 3-1	:msgTp[1]--메시지구분, 메시지코드, 메시지
			 * 4-6	:gridHi[6]--다음데이터포인터
			 * 10-14	:rsvd[14]
			 * 24		:gridData[100*46]
			 * @endcode
			 */
			boolean bNext = !ObjectUtils.isEmpty(m_strPage); 
			
			int nLoc = 0;
			byte[] stream = null;
			
			// The first gridHOut.LENGTH bytes are the grid header; the rest starts with a 4-byte
			// record count.
			stream = AllocMemCopy(ptr, nLoc, nLoc + gridHOut.LENGTH);
			m_pGridHOut = new gridHOut(stream);

			nLoc = nLoc + gridHOut.LENGTH;
			
			stream = AllocMemCopy(ptr, nLoc, ptr.length);
			
			int nCount = 0;	// 조회된 레코드 갯수 
			
			// The body is empty when the reply holds only the header.
			if(stream == null || stream.length <1)
			{
				return;
			}
			
			String strCount = getSubByteToString(stream, 0, 4).trim();	// TR로 조회된 레코드 갯수 
			int t_nCount = Integer.parseInt(strCount);
			
			// --------------------------------------------------------------------------------------------
			// 기존에 리스트에 조회된 레코드 갯수를 구한다. 
			// --------------------------------------------------------------------------------------------
			nCount = 0;
			
			if(bNext)
			{
				nCount = m_gxList.getValidRowCount();
			}
			
			// --------------------------------------------------------------------------------------------
			// 조회된 레코드를 중요, 일반 그리드에 기입한다. 
			// --------------------------------------------------------------------------------------------
			nLoc = 4;		// 레코드 건수(4) 다음 위치 
			
			// --------------------------------------------------------------------------------------------
			// 각 그리드별 위치 index 구한다. 
			// --------------------------------------------------------------------------------------------
			int nRowLIST     = m_gxList.getValidRowCount(); 	// 일반 그리드 지정 위치  
			int nRowIMPORTANT= m_gxImportant.getValidRowCount(); 	// 중요 그리드 지정 위치  
			
			int nRow = nRowLIST; 	// 일반 그리드 지정 위치 
			
			axGridEx pGrid = null; 
			// This always runs t_nCount times; nCount only shifts the index range. Rows are placed
			// by the two per-grid counters, which start after each grid's existing rows.
			for(int i = nCount; i < t_nCount + nCount; i++){
				
				// The flag byte is read twice: here to choose the grid and below as column 0. nLoc
				// advances past it only once.
				String strImportant = getSubByteToString(stream, nLoc, 1);
				// A null here (data ended early) throws; rows written so far stay, and the handler
				// still lays out and refreshes the grids.
				if(strImportant.equals("Y"))
				{
					pGrid = m_gxImportant; 
				}
				else
				{
					pGrid = m_gxList;
					
					nRow     = nRowLIST; 	// 일반 그리드 지정 위치 
				}
				
				if(strImportant.equals("Y"))
					nRow = nRowIMPORTANT; // 중요 그리드 지정 위치  
				
				
				// Each record is 1+8+6+80 = 95 bytes, so record k starts at 4 + 95k in the body
				// (k=2 starts at 194).
				String strBmbj   = getSubByteToString(stream, nLoc, 1);
				nLoc = nLoc + 1;
				
				String strRegDate = getSubByteToString(stream, nLoc, 8);
				nLoc = nLoc + 8;
				
				String strRegTime = getSubByteToString(stream, nLoc, 6);
				nLoc = nLoc + 6;
				
				pGrid.setItemData(strBmbj  , nRow, 0, false);							// 중요 
				pGrid.setItemData(strRegDate, nRow, 2, false);							// 등록일 
				pGrid.setItemData(strRegTime, nRow, 3, false);							// 등록시간 
				
				// Only the title is trimmed; date and time are stored as received.
				String strTitle  = getSubByteToString(stream, nLoc, 80).trim();
				nLoc = nLoc + 80;
				
				pGrid.setItemData(strTitle , nRow, 1, false);							// 제목 
				
				// Only the chosen grid's counter advances, so "Y" rows and other rows each fill
				// their own grid contiguously.
				if(strImportant.equals("Y")){
					nRowIMPORTANT++;
				}
				else
				{
					nRowLIST++;
				}
			}
			
			
			// ------------------------------------------------------------------------------------
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private String getSubByteToString(byte[] ptr, int nSubStart, int nSize)
	{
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
			return new String(szRet, "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}


	private void initialize() {
		
		m_boxLine = (axBox)m_pInterface.m_FormInterface.getObject(BOX_LINE);
		m_gxImportant = (axGridEx)m_pInterface.m_FormInterface.getObject(GRID_IMPORTANT);
		m_gxList = (axGridEx)m_pInterface.m_FormInterface.getObject(GRID_LIST);
		
		/**
		 * @brief 전문 구조체 생성 
		 * <br> 
		 * TR 발송을 위한 전문 구조체를 생성한다. 
		 */
		if(m_pGridHIn == null)
		{
			m_pGridHIn = new gridHIn();
		}
		
		/**
		 * @brief 전문 구조체 초기화 
		 */
		if(m_pGridHIn != null)
		{
			/**
			 * @code
			 * RecNo  : [3] --->화면에서 보여지는 Table의 Record 갯수
			 * Direct : [1] --->0:Front[첫페이지], 1:Next[다음페이지]
			 * RowKey : [6] --->필요시
			 * ButtonName : [?] --->각화면에서 사용되는 버튼명 (거래번호와 상관없음)
			 * i.e) [다음페이지 버튼] :1  [검색버튼]: 2  * [비고정의 임시범위]
			 * @endcode
			 */
			m_pGridHIn.key = "0";  // 0:null로 보냄
			m_pGridHIn.page = "0"; // 0:null
			m_pGridHIn.save = "0";
		}
		
		/**
		 * @brief 공지사항 요청
		 */
		requestTR();
	}


	private void requestTR(){
		/**
		 * @code
		 * 전문용 구조체(IN)
		 * class gridHIn { String key; //:   '0' 다음데이터 Key String page;//:   '0' Page nos
		 * //refer String save;//:   '0' 세이브개수
		 * 
		 * String dir;//:   '1' 다음/이전 gubun 예) 1:Next, 2: Previous
		 * @endcode
		 */
		StringBuffer sb = new StringBuffer();
		// The request body is the 1-byte condition followed by the grid header text.
		sb.append("0"); // 조회조건 :: 0:기본
		// dir is reset on every request, before getGridHi serialises it.
		m_pGridHIn.dir = "2"; // 1:Next, 2:prev
		sb.append(m_pGridHIn.getGridHi());
		byte[] stream = sb.toString().getBytes();
		
		
		Message msg = new Message();
		msg.what = 134;
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		args.m_obj = new Object[6];
		args.m_obj[1] = TRKEY_NOTICE;
		args.m_obj[2] = TR_NOTICE;
		args.m_obj[3] = stream;
		args.m_obj[4] = stream.length;
		args.m_obj[5] = 0;
		
		msg.obj = args;

		// This calls OnMessage directly on the calling thread, not through a handler.
		m_pInterface.m_FormInterface.OnMessage(msg);
	}

	@Override
	public void onRecv(int what, Message msg) {
		switch (what)
		{
		case 1:		// TR 수신
			// A copy of the incoming message is posted with msg.what replaced by the handler key,
			// keeping obj, arg1 and arg2 for dispatchNoticeTR.
			msg.what = HANDLER_KEY_DISPATCH_NOTICE_TR;
			m_pHandler.sendMessage(Message.obtain(msg));
			break;
		case 4:
			AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
			if(args.m_obj[0].equals("requestNextTR"))
			{
				
			}
			break;
		case 5:		// 폼 종료
			m_pHandler.removeCallbacksAndMessages(null);
			m_boxLine = null;
			m_gxImportant = null;
			m_gxList = null;
			
			m_pGridHIn  = null;	
			m_pGridHOut = null;
			m_pHandler = null;	
			m_pInterface = null;
			m_strPage = null;
			break;
		default:
			break;
		}
		
	
	}
	
}
