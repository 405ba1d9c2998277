/*
 * Lays out a column of notice labels inside a scroll view that replaces the contents of the box
 * named BOX0's parent. initialize only builds the scroll view, sized to BOX0, and the frame inside
 * it. Nothing is shown until a RUNMETHOD "setNoticeText" message supplies tab-separated text. Each
 * piece goes to the label ctNotice1, ctNotice2 and so on. Each label's height is set from its line
 * count, and every label below a grown one is shifted down by the accumulated change in
 * m_nModifyYpos. The bxSpace box is then placed after them.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxRichEdit;
import axis.form.objects.axBox;

public class WithDrawView implements piAxisFormListener{
	private final String	BOX_NAME					= "BOX0";
	private final String	BOX_SPACE_NAME				= "bxSpace";
	private final String	LABEL_NOTICE_NAME			= "ctNotice";
	
	private final int		LABEL_DEFAULT_LINE_HEIGHT	= 30;
	private ViewGroup 		m_vgRoot 					= null;
	private Context			m_pContext					= null;
	private AxisFormInterface		m_pFormInterface	= null;
	
	private ScrollView 		m_scrollView				= null;
	private FrameLayout 	m_fLayout					= null;
	private int 			m_nModifyYpos 				= 0;
	
	/**
	 * 연결되어질 axBox를 선정한다.
	 * @param _pFormInterface	Form Interface
	 */
	public WithDrawView( Context _pContext, AxisFormInterface _pFormInterface ) {
		m_pContext = _pContext;
		m_pFormInterface = _pFormInterface;
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener("FMEVENT_LISTENER");
		m_pFormInterface.setListener("STREAM_LISTENER");
		m_pFormInterface.setListener("RUNMETHOD_LISTENER");
		
		initialize();
	}
	
	 /**
	  * Returns a rectangle moved down by _nTop whose height is the line count times 30, scaled.
	  * Example: "a\nb" has 2 lines, so the height is convertToHeight(60). An empty string still
	  * counts as one line. Because _nTop is evaluated before m_nModifyYpos grows, a label moves
	  * only by the growth of the labels above it.
	  */
	 private Rect getObjectRect(Rect _pSrcRect, int _nTop, String _strMessage) {
		int nLineCount = _strMessage.split("\n").length;
		int nHeight = (int)AxisLayout.sharedLayout().convertToHeight(nLineCount * LABEL_DEFAULT_LINE_HEIGHT);
		
		// The height difference is added to m_nModifyYpos so later objects are pushed down. It is
		// reset at the start of each setNoticeText.
		if (nHeight - _pSrcRect.height() != 0)
			m_nModifyYpos = m_nModifyYpos + (nHeight - _pSrcRect.height());
			
		return (new Rect(_pSrcRect.left, _pSrcRect.top + _nTop, _pSrcRect.right, _pSrcRect.top + _nTop + nHeight));
	}
	
	/** 
	 * 배경판과 스크롤뷰 등을 생성하고 그에 맞는 하위 뷰들을 성성한다.
	 */
	public void initialize() {
		
		axBox				pBox			= (axBox)m_pFormInterface.m_FormInterface.getObject(BOX_NAME);
		Rect				pRect			= pBox.getRect(false);
		
		
		m_scrollView	= new ScrollView(m_pContext);
		FrameLayout.LayoutParams		pLP	= new FrameLayout.LayoutParams(pRect.width(), pRect.height());
		m_scrollView.setLayoutParams(pLP);
		m_scrollView.setBackgroundColor(Color.TRANSPARENT);
		m_scrollView.setVerticalFadingEdgeEnabled(false);
		m_scrollView.setVerticalScrollBarEnabled(false);
		
		// BOX0's parent is kept as the root, because setNoticeText replaces all of that parent's
		// children with the scroll view.
		m_vgRoot = (ViewGroup)pBox.getView().getParent();
		
		// FrameLayout
		m_fLayout	= new FrameLayout(m_pContext);
		FrameLayout.LayoutParams		pLPFrame	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_fLayout.setLayoutParams(pLPFrame);
		m_fLayout.setBackgroundColor(Color.TRANSPARENT);
		
		m_scrollView.addView(m_fLayout);
	
	}

	@Override
	public void onRecv(int _nCmd, Message _msg) {
		switch(_nCmd) {
		case 4 :	// RUNMETHOD
			AxisEvents.evArgs			args		= (AxisEvents.evArgs)_msg.obj;
			//"유의사항"+"\t"+"받으면 안돼는종목"+"\t"+"아카데미 과정에서 받은 종목"+"\t"+"전담매니저를 통한 추천으로 받은 종목"
        	String[]		strNotice	= null;
        	
        	// Any non-null string in slot 1 is split on tabs. The pieces map in order to
        	// ctNotice1, ctNotice2 and so on.
        	if((String)args.m_obj[1] != null)
        		strNotice	= ((String)args.m_obj[1]).split("\t");
        	
	    	if (args.m_obj[0].equals("setNoticeText")) {
	    		if (m_vgRoot != null && m_scrollView != null && m_pFormInterface != null && m_fLayout != null) {
	    			// Clearing the root and the frame first means a repeated setNoticeText can add
	    			// the same scroll view and labels again without them already having a parent.
	    			m_vgRoot.removeAllViews();
	    			m_fLayout.removeAllViews();
	    			m_nModifyYpos = 0;
	    			m_vgRoot.addView(m_scrollView);
	    			Rect				pRect	= new Rect(0,0,0,0);
	    			
	    			for (int i=1; strNotice != null && i<=strNotice.length; i++) {
	    				String				strObjectName	= LABEL_NOTICE_NAME + i;
	    				AxRichEdit			pLabel			= (AxRichEdit)m_pFormInterface.m_FormInterface.getObject(strObjectName);
	    				
	    				if(strNotice != null && strNotice.length >= i) {	    					
	    					// A missing label is skipped, so later pieces still go to their own
	    					// numbered labels.
	    					if(pLabel == null) continue;
	    					pRect = pLabel.getRect(false);
	    					
	    					
	    					pLabel.setRect(getObjectRect(pRect, m_nModifyYpos, strNotice[i-1]));
	    					
	    					// A blank piece still resizes and moves its label, but the label's
	    					// existing text is kept.
	    					if (strNotice[i-1].trim().length() > 0)
	    						pLabel.lu_settext(strNotice[i-1]);
	    				}
	    				
	    				if(pLabel != null)
	    				{
							m_fLayout.addView(pLabel.getView());
	    				}
	    			}
	    			
	    			axBox			pBox			= (axBox)m_pFormInterface.m_FormInterface.getObject(BOX_SPACE_NAME);
	    			
	    			if (pBox != null) {
	    				// The spacer keeps its one-line height and sits below the labels, moved by
	    				// their total growth.
	    				pBox.setRect(getObjectRect(pBox.getRect(false), m_nModifyYpos, ""));
	    				m_fLayout.addView(pBox.getView());
	    			}
	    			
	    		
	    		}
	    	}
			break;
		case 5 :	// FREE
			// Once FREE clears the form interface, later setNoticeText calls fail the null check
			// and do nothing.
			m_pContext = null;
			m_pFormInterface = null;
			break;
		}
	}

}
