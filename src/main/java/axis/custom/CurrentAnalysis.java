/*
 * Shows a text block over the form at a fixed scaled position and fills it from a run-method call.
 * initialize wraps a two-line TextView in a FrameLayout and adds it to the form view. A
 * "setAlalysisData" method event replaces its text. A release event drops the context and
 * form-interface references. The form, stream and push events are accepted but do nothing.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;

public class CurrentAnalysis implements piAxisFormListener {

    private AxisFormInterface m_pFormInterface;
    private ViewGroup         m_viewForm;
    private Context           m_pContext;
    private TextView m_tvContent ;

    /**
     * Design units are scaled to screen pixels through AxisLayout. Field initializers run before
     * the constructor body, so these values are ready by the time initialize uses them.
     */
    private final int FLAYOUT_LEFTMARGIN = (int)AxisLayout.sharedLayout().convertToWidth(377);	// 좌측
    private final int FLAYOUT_TOPMARGIN = (int)AxisLayout.sharedLayout().convertToHeight(120);	// 상측
    private final int FLAYOUT_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(151);
    private final int FLAYOUT_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(58);

    //region Initialize
    public CurrentAnalysis(Context pContext, AxisFormInterface pInterface) {
        m_pContext = pContext;
        m_pFormInterface = pInterface;
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    private void initialize() {
        m_viewForm = (ViewGroup) m_pFormInterface.m_FormInterface.getFormView();
        FrameLayout layout = new FrameLayout(m_pContext);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FLAYOUT_WIDTH, FLAYOUT_HEIGHT));
        layout.setX(FLAYOUT_LEFTMARGIN);
        layout.setY(FLAYOUT_TOPMARGIN);

        // 현재 분석 내용
        m_tvContent = new TextView(m_pContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FLAYOUT_WIDTH,FLAYOUT_HEIGHT);
        m_tvContent.setLayoutParams(lp);
        m_tvContent.setTextColor((int) AxisColor.getColor(1L));
        m_tvContent.setLineSpacing(0, 1.12F);
        // Text is limited to two lines with an end ellipsis, which is why line breaks in the data
        // are turned into spaces before display.
        m_tvContent.setMaxLines(2);
        m_tvContent.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(5));
        m_tvContent.setEllipsize(TextUtils.TruncateAt.END);
        m_viewForm.addView(layout);
        layout.addView(m_tvContent);

    }
    //endregion

    //region Overrides
    private void on_recvSTREAM(byte[] pPacket, int nRqID, int nTrKey) {
    }

    private void on_recvFMEVENT(Message pMsg) {
    }

    private void on_recvPUSH(Message pMsg) {
    }

    private void on_recvFREE(Message pMsg) {
        // Clears only the context and interface references; the text view stays attached to the
        // form.
        m_pContext = null;
        m_pFormInterface = null;
    }

    private void on_recvRUNMETHOD(Message pMsg) {
        AxisEvents.evArgs evt = (AxisEvents.evArgs) pMsg.obj;            // argument of event handler

        //region RunMethod Event
        Object[] obj = evt.m_obj;
        // obj[1] is cast to String, so a non-String parameter throws ClassCastException.
        String strMethodName = (String)obj[0]; // method name
        String strMethodParam = (String)obj[1];    // method parameter
        //endregion

        if (strMethodName.equals("setAlalysisData")) {

            // Newlines become spaces so that a break in the data does not use up one of the two
            // visible lines.
            strMethodParam = strMethodParam.replace("\n", " ");
            m_tvContent.setText(strMethodParam);
        }
    }
    //endregion

    //region piAxisFormListener
    @Override
    public void onRecv(int nMsgID, Message pMsg) {
        switch (nMsgID) {
            case 3: // 폼 이벤트
                on_recvFMEVENT(pMsg);
                break;

            case 1: // 스트림 수신
                on_recvSTREAM((byte[]) pMsg.obj, pMsg.arg1, pMsg.arg2);
                break;

            case 4: // 메소드 실행
                on_recvRUNMETHOD(pMsg);
                break;

            case 2: // 푸시
                on_recvPUSH(pMsg);
                break;

            case 5: // 해제
                on_recvFREE(pMsg);
                break;
        }
    }
    //endregion
}
