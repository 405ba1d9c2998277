/*
 * Runs an AI chart form. It binds the form's chart widget, period buttons, minute and tick combos,
 * and hidden edit fields by name. It restores saved display settings and indicator toggles from
 * axRepository, then reacts to button taps and to named script commands. All methods share
 * m_nChartPeriod and fifteen option counters. A toggle change runs a setChartNN method that adds
 * or removes one indicator id on the chart, may change which candle sets setTrfficTR asks for, and
 * then saves the tab-joined option string under a key picked by ChartSaveKey.getSaveView().
 * Construction wires the buttons, applies settings (which fixes the period and requests data), and
 * only then parses the saved options. After that, onRecv handles script commands (id 4) and
 * teardown (id 5).
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.common.util.axRepository;
import axis.custom.chart.data.ChartSaveKey;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxAIChartView;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;

import app.util.Logger;
import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;

import kr.co.cyvero.victorystock.main.MainActivity;

/**
 * AI Chart View
 */
public class ChartView implements piAxisFormListener {
    /**
     * Log tag for every Logger.debug call in this class; it holds the runtime class name.
     */
    private String TAG = getClass().getName();
    private Context                   m_pContext   = null;
    /**
     * Chart widget looked up as form object "AIChart". Almost every method calls into it. setFree
     * sets it to null, so no chart method may run after the form sends id 5.
     */
    private AxAIChartView             m_pChartView = null;
    /**
     * Form bridge passed to the constructor. Its m_FormInterface gives object lookup, view
     * creation, scripts and messages. Its m_Listener is pointed back at this instance.
     */
    private AxisFormInterface         m_Interface  = null;

    // 히든 컨트롤폼
    private   axEdit m_etCode, m_etGbn;
    /**
     * Buttons 01 to 04 select periods 0, 1, 2 and 290. Buttons 05 and 06 switch between the block
     * and major chart setups. Button 08 toggles the cross line. There is no button 07.
     */
    private axButton m_btnChart01, m_btnChart02, m_btnChart03, m_btnChart04;
    private axButton m_btnChart05, m_btnChart06, m_btnChart08;
    private axImageView m_ivScrollLeft, m_ivScrollRight;
    /**
     * Minute and tick combos. Only their face image and text colour are handled here; a period
     * picked in them arrives through the refreshMinuteChart and refreshTickChart commands.
     */
    private   axCombo m_btnTick, m_btnMinute;
    private   axImageView m_imageTick, m_imageMinute;

    /**
     * Current period code. It is 0, 1 or 2 for buttons 01 to 03. Minute periods are 100 plus the
     * refreshMinuteChart code (e.g. "30" gives 130). Tick periods are 200 plus the
     * refreshTickChart code (e.g. "90" gives 290). It stays -1 only until setSettings loads the
     * saved value during construction.
     */
    private int     m_nChartPeriod   = -1;
    /**
     * Option counters, one per toggle, saved in order by makeOptionCode. Counter 1 cycles 0..2 on
     * tick periods and 0..1 otherwise. Counter 2 cycles 0..2, counters 3 and 6 cycle 0..3, and all
     * others cycle 0..1.
     */
    private int     m_nChartOption1   = 0;
    private int     m_nChartOption2   = 0;
    private int     m_nChartOption3   = 0;
    private int     m_nChartOption4   = 0;
    private int     m_nChartOption5   = 0;
    private int     m_nChartOption6   = 0;
    private int     m_nChartOption7   = 0;
    private int     m_nChartOption8   = 0;
    private int     m_nChartOption9   = 0;
    private int     m_nChartOption10   = 0;
    private int     m_nChartOption11   = 0;
    private int     m_nChartOption12   = 0;
    private int     m_nChartOption13   = 0;
    private int     m_nChartOption14   = 0;
    private int     m_nChartOption15   = 0;
    /**
     * Cross-line on/off state. setSettings loads it from the per-view saved value, and button 08
     * flips it.
     */
    private boolean m_bCross         = false;

    /**
     * Layout sizes in design units, scaled to pixels once per instance by AxisLayout. Only
     * setButtons uses them; the *_LAND ones serve the "L" wizard key.
     */
    private final int SCROLL_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(750);
    private final int SCROLL_WIDTH_SMALL		= (int)AxisLayout.sharedLayout().convertToWidth(510);
    private final int SCROLL_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(185);
    private final int SCROLL_TOP_CURRENT		= (int)AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(5);
    private final int SCROLL_LEFT_CURRENT		= (int)AxisLayout.sharedLayout().convertToWidth(5);
    private final int SCROLL_WIDTH_LAND		= (int)AxisLayout.sharedLayout().convertToWidth(835);
    private final int SCROLL_TOP_LAND		= (int)AxisLayout.sharedLayout().convertToHeight(65);
    private final int SCROLL_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(50);
    private final int SCROLL_HEIGHT_LAND		= (int)AxisLayout.sharedLayout().convertToHeight(60);
    private final int BUTTON_WIDTH_LAND		= (int)AxisLayout.sharedLayout().convertToWidth(835);
    private final int BUTTON_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(510);
    private final int BUTTON_WIDTH_4	= (int)AxisLayout.sharedLayout().convertToWidth(700);
    private final int BUTTON_WIDTH_5	= (int)AxisLayout.sharedLayout().convertToWidth(950);
    private final int BUTTON_WIDTH_6	= (int)AxisLayout.sharedLayout().convertToWidth(1100);
    private final int BUTTON_HEIGHT_LAND		= (int)AxisLayout.sharedLayout().convertToHeight(55);
    private final int BUTTON_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(55);

    // 버튼 뷰
    private HorizontalScrollView m_pScrollView    = null;
    private LinearLayout         m_pLinearView    = null;
    private       int                  m_pScrollViewKey;

    // 리소스 파일
    private final String IMAGE_MINTICK_DN = "btn_mintickarrow_dn.png";
    private final String IMAGE_MINTICK    = "btn_mintickarrow.png";


    // 생성자
    public ChartView(Context context, AxisFormInterface pInterface)
    {
        // The context is kept for repository paths, toasts and image loading.
        m_pContext   = context;
        m_Interface  = pInterface;
        // This instance is registered as the form interface's listener so that onRecv is called
        // back. This has to happen before initialize, because initialize starts chart requests.
        m_Interface.m_Listener = this;

        // The string names the listener kind the form should route to this object. It is passed
        // through as given.
        pInterface.setListener("RUNMETHOD_LISTENER");

        // Binds controls, applies saved settings and options, and sends the first data request.
        initialize();
    }

    /**
     * 버튼설정
     */
    private void setButtons() {
        // The wizard variable picks the layout. "L" uses the *_LAND sizes. "C" and "T", then "J",
        // then anything else each choose position margins. A null key is tested only in the first
        // condition.
        String key = MainActivity.getActivityBridge().getHost().getWizardVar("CHART_VIEW_GBN");

        // The labels come from a fixed string of seven names, so buttonCount is always 7 here.
        // String.split never returns null, which makes the default of 7 and the null check moot.
        String buttonStr = "신호등|더블차트|합격불합격|포캐스팅|이평박스|MBC|월일동";
        String[] buttons = buttonStr.split("\\|");

        int buttonCount = 7;
        if(buttons != null) buttonCount = buttons.length;

        FrameLayout.LayoutParams param;
        Rect rect;
        if(key != null && key.equals("L")) {
            param = new FrameLayout.LayoutParams(SCROLL_WIDTH_LAND, SCROLL_HEIGHT_LAND);
            param.leftMargin = SCROLL_LEFT;
            param.topMargin = SCROLL_TOP_LAND;

            // With seven labels, the "L" branch always takes this case and uses the full landscape
            // width.
            if(buttonCount == 6 || buttonCount == 7){
                rect = new Rect(0, 0, BUTTON_WIDTH_LAND, BUTTON_HEIGHT_LAND);
            } else{
                // Width grows at 140 design units per button. For example, five buttons give
                // convertToWidth(700).
                int nWidth = (int)AxisLayout.sharedLayout().convertToWidth(140*buttonCount);
                rect = new Rect(0, 0, nWidth, BUTTON_HEIGHT);
            }

            m_pScrollView = new HorizontalScrollView(m_pContext);
            m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
            m_pScrollView.setLayoutParams(param);
            // The container is added to the form's root view first and then registered with
            // createView. The returned key is what setFree later passes to closeView.
            ViewGroup viewGroup = (ViewGroup)m_Interface.m_FormInterface.getFormView();
            viewGroup.addView(m_pScrollView);
            m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pScrollView);
        } else{
            // The "C"/"T" and "J" branches set identical parameters: the smaller top margin
            // SCROLL_TOP_CURRENT. Any other key gets SCROLL_TOP.
            if(key.equals("C")
                    || key.equals("T")){
                param = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                param.leftMargin = SCROLL_LEFT_CURRENT;
                param.topMargin = SCROLL_TOP_CURRENT;
                param.rightMargin = 0;
            } else if(key.equals("J")){
                param = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                param.leftMargin = SCROLL_LEFT_CURRENT;
                param.topMargin = SCROLL_TOP_CURRENT;
                param.rightMargin = 0;
            } else{
                param = new FrameLayout.LayoutParams(SCROLL_WIDTH, SCROLL_HEIGHT);
                param.leftMargin = SCROLL_LEFT;
                param.topMargin = SCROLL_TOP;
                param.rightMargin = 0;
            }

            // Fewer than four buttons fit without scrolling. A plain LinearLayout narrowed to
            // SCROLL_WIDTH_SMALL is used, and m_pScrollView stays null so the scroll-bar lines
            // below are skipped.
            if(buttonCount < 4) {
                m_pLinearView = new LinearLayout(m_pContext);
                m_pLinearView.setBackgroundColor(Color.TRANSPARENT);
                param.width = SCROLL_WIDTH_SMALL;
                m_pLinearView.setLayoutParams(param);

                rect = new Rect(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT);
                ViewGroup viewGroup = (ViewGroup)m_Interface.m_FormInterface.getFormView();
                viewGroup.addView(m_pLinearView);
                m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pLinearView);
            } else{
                // The content width steps with the count. Four and six share BUTTON_WIDTH_4, and
                // five and seven share BUTTON_WIDTH_5. With the fixed seven labels, the result is
                // BUTTON_WIDTH_5.
                switch (buttonCount) {
                    case 4: {
                        rect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    }
                    case 5: {
                        rect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;
                    }
                    case 6: {
                        rect = new Rect(0, 0, BUTTON_WIDTH_4, BUTTON_HEIGHT);
                        break;
                    }
                    case 7: {
                        rect = new Rect(0, 0, BUTTON_WIDTH_5, BUTTON_HEIGHT);
                        break;
                    }
                    default: {
                        // For counts above seven, the width is 150 units per button plus one spare
                        // slot. For example, eight buttons give convertToWidth(1350).
                        int nWidth = (int)AxisLayout.sharedLayout().convertToWidth(150*(buttonCount+1));
                        rect = new Rect(0, 0, nWidth, BUTTON_HEIGHT);
                        break;
                    }
                }

                m_pScrollView = new HorizontalScrollView(m_pContext);
                m_pScrollView.setBackgroundColor(Color.TRANSPARENT);
                m_pScrollView.setLayoutParams(param);
                ViewGroup viewGroup = (ViewGroup)m_Interface.m_FormInterface.getFormView();
                viewGroup.addView(m_pScrollView);
                m_pScrollViewKey = m_Interface.m_FormInterface.createView(rect, m_pScrollView);
            }
        }
        // Scroll bars are hidden on the horizontal scroll view. The linear view needs no such
        // call.
        if(m_pScrollView != null) {
            m_pScrollView.setVerticalScrollBarEnabled(false);
            m_pScrollView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * 차트 버튼 요청정보
     */
    private String getChartButtons() {
        // Returns the saved option string for the current view type. When nothing is saved yet,
        // the current counters are encoded and stored first. During construction those counters
        // are all 0, so the stored default is fifteen "0" values each followed by a tab.
        String btnChart = ChartSaveKey.getChartButtonKey(m_pContext);
        if(btnChart == null) {
            btnChart = this.makeOptionCode();
            this.setChartButtons(btnChart);
        }
        return btnChart;
    }

    /**
     * 크로스 요청정보
     */
    private String getCross(String chartID) {
        // Reads the cross flag saved for view type P, C, J or T. A missing value is initialised to
        // "N" in the repository, but this call still returns null, which setSettings treats as
        // off. Any other type returns null and writes nothing.
        String cross = null;
        switch(chartID) {
            case "P":
                cross = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS");
                if(cross == null) {
                    axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", "N");
                }
                break;
            case "C":
                cross = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT");
                if(cross == null) {
                    axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", "N");
                }
                break;
            case "J":
                cross = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU");
                if(cross == null) {
                    axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", "N");
                }
                break;
            case "T":
                cross = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE");
                if(cross == null) {
                    axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", "N");
                }
                break;
        }
        return cross;
    }

    /**
     * 초기화 설정
     */
    private void initialize() {
        // Controls are fetched by their form names and cast. Each name must exist in the form with
        // the matching widget type, or a cast or the listener setup below fails.
        m_pChartView = (AxAIChartView)m_Interface.m_FormInterface.getObject("AIChart");
        m_etCode     = (axEdit)m_Interface.m_FormInterface.getObject("etCode");
        m_etGbn     = (axEdit)m_Interface.m_FormInterface.getObject("etGbn");

        m_btnChart01  = (axButton)m_Interface.m_FormInterface.getObject("btnChart01");
        m_btnChart02  = (axButton)m_Interface.m_FormInterface.getObject("btnChart02");
        m_btnChart03  = (axButton)m_Interface.m_FormInterface.getObject("btnChart03");
        m_btnChart04  = (axButton)m_Interface.m_FormInterface.getObject("btnChart04");
        m_btnChart05  = (axButton)m_Interface.m_FormInterface.getObject("btnChart05");
        m_btnChart06  = (axButton)m_Interface.m_FormInterface.getObject("btnChart06");
        m_btnChart08  = (axButton)m_Interface.m_FormInterface.getObject("btnChart08");
        m_btnMinute    = (axCombo) m_Interface.m_FormInterface.getObject("cbMinute");
        m_btnTick      = (axCombo)m_Interface.m_FormInterface.getObject("cbTick");
        m_imageMinute  = (axImageView)m_Interface.m_FormInterface.getObject("iv_min_arrow");
        m_imageTick    = (axImageView)m_Interface.m_FormInterface.getObject("iv_tick_arrow");
        // 차트 버튼 이벤트 설정
        m_btnChart01.setOnObjectEventListener(m_objectListener);
        m_btnChart02.setOnObjectEventListener(m_objectListener);
        m_btnChart03.setOnObjectEventListener(m_objectListener);
        m_btnChart04.setOnObjectEventListener(m_objectListener);
        m_btnChart05.setOnObjectEventListener(m_objectListener);
        // Button 05 starts in the pressed look and 06 in the normal one. The two are swapped later
        // by taps in m_objectListener.
        m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
        m_btnChart05.setTextColor(AxisColor.getARGB(1));

        m_btnChart06.setOnObjectEventListener(m_objectListener);
        m_btnChart06.lu_setimage("btn_chart1.9.png");
        m_btnChart08.setOnObjectEventListener(m_objectListener);

        // Order matters. setSettings loads m_nChartPeriod and sends the first request.
        // initializeChartButtons then reads that period in setChart01 and setTrfficTR to decide
        // how option 1 is applied.
        setSettings();
        initializeChartButtons();

        // When the hidden type label reads "Jisu", the block indicator is turned off after the
        // saved settings were applied. This overrides any saved block value for this form.
        axLabel lbType = (axLabel)m_Interface.m_FormInterface.getObject("lbType");
        String strType = lbType.lu_gettext();
        if(strType != null && strType.equals("Jisu")) {
            setBlockChart("N");
        }
    }

    /**
     * 버튼 설정
     */
    private void initializeChartButtons() {
        // The saved string must hold at least fifteen tab-separated integers. Fewer entries throw
        // ArrayIndexOutOfBoundsException, and a non-numeric entry throws NumberFormatException.
        // The trailing tab gives no extra element, because split drops trailing empty strings.
        String btnStr = getChartButtons();
        String[] buttons = btnStr.split("\t");

        m_nChartOption1   = Integer.valueOf(buttons[0]);
        m_nChartOption2   = Integer.valueOf(buttons[1]);
        m_nChartOption3   = Integer.valueOf(buttons[2]);
        m_nChartOption4   = Integer.valueOf(buttons[3]);
        m_nChartOption5   = Integer.valueOf(buttons[4]);
        m_nChartOption6   = Integer.valueOf(buttons[5]);
        m_nChartOption7   = Integer.valueOf(buttons[6]);
        m_nChartOption8   = Integer.valueOf(buttons[7]);
        m_nChartOption9   = Integer.valueOf(buttons[8]);
        m_nChartOption10   = Integer.valueOf(buttons[9]);
        m_nChartOption11   = Integer.valueOf(buttons[10]);
        m_nChartOption12   = Integer.valueOf(buttons[11]);
        m_nChartOption13   = Integer.valueOf(buttons[12]);
        m_nChartOption14   = Integer.valueOf(buttons[13]);
        m_nChartOption15   = Integer.valueOf(buttons[14]);

        // Each counter is pushed to the chart in turn, so the restored options are rebuilt on a
        // freshly loaded chart.
        this.setChart01();
        this.setChart02();
        this.setChart03();
        this.setChart04();
        this.setChart05();
        this.setChart06();
        this.setChart07();
        this.setChart08();
        this.setChart09();
        this.setChart10();
        this.setChart11();
        this.setChart12();
        this.setChart13();
        this.setChart14();
        this.setChart15();

        // 트래픽 TR 요청 설정
        this.setTrfficTR();

        // 버튼 info 업데이트
        this.setChartButtons(this.makeOptionCode());

    }

    /**
     * 버튼 설정정보 인코딩
     */
    private String makeOptionCode() {
        // Joins the fifteen counters in field order, each followed by a tab. For example, option 1
        // at 1 and all others at 0 gives "1\t0\t0\t…\t0\t". initializeChartButtons reads back
        // exactly this shape.
        return m_nChartOption1+"\t"+m_nChartOption2+"\t"+m_nChartOption3+"\t"+m_nChartOption4+"\t"+
                m_nChartOption5+"\t"+m_nChartOption6+"\t"+m_nChartOption7+"\t"+m_nChartOption8+"\t"+
        m_nChartOption9+"\t"+m_nChartOption10+"\t"+m_nChartOption11+"\t"+m_nChartOption12+"\t"+
        m_nChartOption13+"\t"+m_nChartOption14+"\t"+m_nChartOption15+"\t";
    }

    /**
     * 데이터처리
     */
    private String popData(String rqName)
    {
        // The request name travels in msg.obj with what = 131 through the form's OnMessage. The
        // result is whatever obj holds afterwards, so this relies on the handler replacing it
        // before returning. If it is not replaced, the request name itself comes back.
        Message msg = new Message();

        msg.what = 131;
        msg.obj  = rqName;

        m_Interface.m_FormInterface.OnMessage(msg);

        return (String)msg.obj;
    }

    /**
     * 옵션변경 시 호출
     */
    private void restartChartTR() {
        // The hidden gbn field picks the request type: "1" for futures, "2" for abroad, and
        // anything else, including null, for the regular request. Each is sent with the code from
        // the hidden code field.
        String strGbn = m_etGbn.lu_getdata();
        if(strGbn != null && strGbn.equals("1")) {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        } else if(strGbn != null && strGbn.equals("2")) {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        } else {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * 배경색 설정
     */
    private void setBackColor(String strData) {
        // "Y" calls setChangeChartColor(false) and any other value calls it with true. The choice
        // is saved as "Y" or "N", so null is stored as "N".
        if(strData != null && strData.equals("Y")) {
            m_pChartView.setChangeChartColor(false);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "Y");
        } else {
            m_pChartView.setChangeChartColor(true);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR", "N");
        }
    }

    /**
     * 블록 인디케이터 설정
     */
    private void setBlockChart(String strData) {
        // Unlike the other setting helpers, this one only changes the chart and saves nothing.
        if(strData != null && strData.equals("Y")) {
            m_pChartView.setBlockChangeIndicator(true);

        } else {
            m_pChartView.setBlockChangeIndicator(false);
        }
    }

    /**
     * 버튼 요청정보 set
     */
    private void setChartButtons(String strValue) {
        // Saves the option string under the key for the current view type. A type other than P, C,
        // J or T saves nothing.
        Logger.debug(TAG, "@@ setChartButtons : "+strValue);
        String type = ChartSaveKey.getSaveView();

        if(type.equals("P")){
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS", strValue);
        } else if(type.equals("C")){
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_CURRENT", strValue);
        } else if(type.equals("J")){
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_JISU", strValue);
        } else if(type.equals("T")){
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_BUTTONS_FUTURE", strValue);
        }
    }

    /**
     * 차트 인디케이터 설정
     */
    private void setChartIndicator(String buttonId) {
        // The button id arrives as the data of a clickChart command. An unknown id changes
        // nothing, but the unchanged option string is still saved at the end.
        switch(buttonId) {
            case "Button1":
                // On tick periods (201 and above), option 1 cycles 0→1→2→0. The counter is
                // incremented first and wraps when it becomes a multiple of 3; for example, 2
                // becomes 3 and 3 % 3 is 0, so it goes back to 0.
                if (m_nChartPeriod >= 201) {
                    m_nChartOption1 = (++m_nChartOption1 % 3 == 0)?0:m_nChartOption1;
                    setChart01();
                    setTrfficTR();

                    // Candle requests change when the indicator turns on, so the chart data is
                    // requested again.
                    if (m_nChartOption1 >= 1) {
                        restartChartTR();
                    }
                } else {
                    // On other periods, option 1 toggles 0↔1. A value of 2 restored from a tick
                    // period becomes 3, which is odd, so it lands on 1 rather than 0.
                    m_nChartOption1 = (++m_nChartOption1 % 2 == 0)?0:1;
                    setChart01();
                    setTrfficTR();

                    if (m_nChartOption1 == 1) {
                        restartChartTR();
                    }
                }
                break;
            case "Button2":
                // Option 2 cycles 0→1→2→0. setChart02 relies on this order to swap the two ids in
                // turn.
                m_nChartOption2 = (++m_nChartOption2 == 3)?0:m_nChartOption2;
                setChart02();
                break;
            case "Button3":
                m_nChartOption3 = (++m_nChartOption3 == 4)?0:m_nChartOption3;
                setChart03();
                break;
            case "Button4":
                m_nChartOption4 = (++m_nChartOption4 == 2)?0:m_nChartOption4;
                setChart04();
                break;
            case "Button5":
                // Turning the option on needs period 130. Turning it off is always allowed because
                // a counter of 1 passes the test. This on-only guard is repeated for buttons 7 to
                // 15.
                if(m_nChartPeriod == 130 || m_nChartOption5 == 1) {
                    m_nChartOption5 = (++m_nChartOption5 == 2)? 0:m_nChartOption5;
                    setChart05();
                } else {
                    // Refused taps only show a toast. The counter stays as it was.
                    Toast.makeText(m_pContext, "30분 봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button6":
                m_nChartOption6 = (++m_nChartOption6 == 4)?0:m_nChartOption6;
                setChart06();
                break;
            case "Button7":
                if(m_nChartPeriod == 0 || m_nChartOption7 == 1) {
                    m_nChartOption7 = (++m_nChartOption7 == 2)? 0:m_nChartOption7;
                    setChart07();
                    setTrfficTR();

                    if(m_nChartOption7 == 1) {
                        restartChartTR();
                    }
                } else {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button8":
                // Paid-only features read USER_PAID_TYPE from preferences. Only the string "1"
                // passes, and null or any other value shows the paid-user toast.
                String strPaid8 = PrefDefaults.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ User strPaid: "+strPaid8);
                if(strPaid8 != null && strPaid8.equals("1")) {
                    // Allowed on the day period 0 or any minute period 101 to 190. For example,
                    // 130 passes and 201 is refused.
                    if(m_nChartPeriod == 0 || (m_nChartPeriod >= 101 && m_nChartPeriod <= 190) || m_nChartOption8 == 1) {
                        m_nChartOption8 = (++m_nChartOption8 == 2)?0:m_nChartOption8;
                        setChart08();
                        setTrfficTR();

                        // Data is requested again only when the option turns on at a minute
                        // period. At period 0 the chart is redrawn without a new request.
                        if(m_nChartOption8 == 1 && m_nChartPeriod >= 101 && m_nChartPeriod <= 190) {
                            restartChartTR();
                        }
                    } else {
                        Toast.makeText(m_pContext, "일봉, 분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 포캐스팅 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button9":
                String strPaid9 = PrefDefaults.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ User strPaid: "+strPaid9);
                if(strPaid9 != null && strPaid9.equals("1")) {
                    // This toggle can be turned on only at period 2.
                    if(m_nChartPeriod == 2 || m_nChartOption9 == 1) {
                        m_nChartOption9 = (++m_nChartOption9 == 2)?0:m_nChartOption9;
                        setChart09();
                    } else {
                        Toast.makeText(m_pContext, "월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 MBC 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button10":
                // This toggle can be turned on at period 0 or period 2.
                if(m_nChartPeriod == 0 || m_nChartPeriod == 2 || m_nChartOption10 == 1) {
                    m_nChartOption10 = (++m_nChartOption10 == 2)?0:m_nChartOption10;
                    setChart10();
                } else {
                    Toast.makeText(m_pContext, "일봉, 월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button11":
                m_nChartOption11 = (++m_nChartOption11 == 2)?0:m_nChartOption11;
                setChart11();
                break;
            case "Button12":
                if(m_nChartPeriod == 0 || m_nChartOption12 == 1) {
                    m_nChartOption12 = (++m_nChartOption12 == 2)?0:m_nChartOption12;
                    setChart12();
                } else {
                    Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button15":
                String strPaid15 = PrefDefaults.getValue(m_pContext, "USER_INFO", "USER_PAID_TYPE");
                Logger.debug(TAG, "@@ 월일동 strPaid: "+strPaid15);
                Logger.debug(TAG, "@@ 월일동 m_nChartOption15: "+m_nChartOption15);
                if(strPaid15 != null && strPaid15.equals("1")) {
                    // Like Button7, this toggle needs period 0 to turn on and requests data again
                    // once enabled. setTrfficTR then adds month candles.
                    if(m_nChartPeriod == 0 || m_nChartOption15 == 1) {
                        m_nChartOption15 = (++m_nChartOption15 == 2)?0:m_nChartOption15;
                        setChart15();
                        setTrfficTR();
                        if(m_nChartOption15 == 1){
                            restartChartTR();
                        }
                    } else {
                        Toast.makeText(m_pContext, "일봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(m_pContext, "유료사용자만 월일동 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button13":
                String strGbn13 = m_etGbn.lu_getdata();
                // Needs gbn "1" together with period 130. A null gbn fails the test, so only
                // turning the option off is possible then.
                if((strGbn13 != null && strGbn13.equals("1") && m_nChartPeriod == 130) || m_nChartOption13 == 1) {
                    m_nChartOption13 = (++m_nChartOption13 == 2)?0:m_nChartOption13;
                    setChart13();
                } else {
                    Toast.makeText(m_pContext, "선물 30분봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
            case "Button14":
                String strGbn14 = m_etGbn.lu_getdata();
                // Needs any gbn other than "0" together with period 2. A null gbn is refused just
                // like "0".
                if((strGbn14 != null && !strGbn14.equals("0") && m_nChartPeriod == 2) || m_nChartOption14 == 1) {
                    m_nChartOption14 = (++m_nChartOption14 == 2)?0:m_nChartOption14;
                    setChart14();
                } else {
                    Toast.makeText(m_pContext, "코스피 지수, 코스닥 지수, 해외지수 월봉에서만 사용 가능합니다", Toast.LENGTH_LONG).show();
                }
                break;
        }

        // 버튼 info 업데이트
        this.setChartButtons(this.makeOptionCode());
    }

    private void setChart01() {
        // On tick periods, option 1 has three states. 0 removes id "40". 1 adds it with the tick
        // setting off. 2 switches the tick setting on and adds the id only if checkSiganl reports
        // it absent.
        if(m_nChartPeriod >= 201){
            switch(m_nChartOption1) {
                case 0:
                    m_pChartView.setRemoveMainIndicator("40");
                    break;
                case 1:
                    m_pChartView.setAddIndicator("40");
                    m_pChartView.setChangeSignalIndicatorTickSetting(false);
                    break;
                case 2:
                    if(!m_pChartView.checkSiganl()) {
                        m_pChartView.setAddIndicator("40");
                    }
                    m_pChartView.setChangeSignalIndicatorTickSetting(true);
                    break;
            }
        }else {
            // Off tick periods, only 0 and 1 act. Value 2 does nothing here; setTrfficTR resets it
            // to 0 afterwards.
            switch (m_nChartOption1) {
                case 0:
                    m_pChartView.setRemoveMainIndicator("40");
                    break;
                case 1: {
                    m_pChartView.setAddIndicator("40");
                }
            }
        }
    }

    private void setChart02() {
        // The states assume the previous one in the cycle. 1 adds "41", 2 swaps "41" for "42", and
        // 0 removes "42". A restored 2 therefore only removes "41" and adds "42" on a fresh chart.
        switch(m_nChartOption2) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("42");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("41");
                break;
            }
            case 2: {
                m_pChartView.setRemoveMainIndicator("41");
                m_pChartView.setAddIndicator("42");
                break;
            }
        }
    }

    private void setChart03() {
        // Same chained pattern over three ids. 1 adds "43", 2 swaps it for "44", 3 swaps that for
        // "45", and 0 removes "45".
        switch(m_nChartOption3) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("45");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("43");
                break;
            }
            case 2: {
                m_pChartView.setRemoveMainIndicator("43");
                m_pChartView.setAddIndicator("44");
                break;
            }
            case 3: {
                m_pChartView.setRemoveMainIndicator("44");
                m_pChartView.setAddIndicator("45");
                break;
            }
        }
    }

    /**
     * A single-id toggle: 0 removes "46" and 1 adds it. setChart05 and setChart07 to setChart15
     * follow the same shape with their own ids.
     */
    private void setChart04() {
        switch(m_nChartOption4) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("46");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("46");
                break;
            }
        }
    }

    private void setChart05() {
        switch(m_nChartOption5) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("47");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("47");
                break;
            }
        }
    }

    private void setChart06() {
        // All four states use id "48" and differ in the box-event mode. States 2 and 3 remove and
        // re-add the id so the chart rebuilds it with mode 1 or 2.
        switch(m_nChartOption6) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(false, 0);
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 0);
                break;
            }
            case 2: {
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 1);
                break;
            }
            case 3: {
                m_pChartView.setRemoveMainIndicator("48");
                m_pChartView.setAddIndicator("48");
                m_pChartView.setClickBtnMAAutoBoxEvent(true, 2);
                break;
            }
        }
    }

    /**
     * Toggles id "50". setTrfficTR adds week and month candles when this is on at period 0.
     */
    private void setChart07() {
        switch(m_nChartOption7) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("50");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("50");
                break;
            }
        }
    }

    /**
     * Toggles id "51". setTrfficTR adds day candles when this is on at a minute period.
     */
    private void setChart08() {
        switch(m_nChartOption8) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("51");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("51");
                break;
            }
        }
    }

    /**
     * Toggles id "52". Button9 allows turning it on only at period 2 for paid users.
     */
    private void setChart09() {
        switch(m_nChartOption9) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("52");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("52");
                break;
            }
        }
    }

    /**
     * Toggles id "53". Button10 allows turning it on at periods 0 and 2.
     */
    private void setChart10() {
        switch(m_nChartOption10) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("53");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("53");
                break;
            }
        }
    }

    /**
     * Toggles id "54". Button11 has no period or paid check.
     */
    private void setChart11() {
        switch(m_nChartOption11) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("54");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("54");
                break;
            }
        }
    }

    /**
     * Toggles id "55". Button12 allows turning it on only at period 0.
     */
    private void setChart12() {
        switch(m_nChartOption12) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("55");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("55");
                break;
            }
        }
    }

    /**
     * Toggles id "56". Button13 allows turning it on only for futures at period 130.
     */
    private void setChart13() {
        switch(m_nChartOption13) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("56");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("56");
                break;
            }
        }
    }

    /**
     * Toggles id "57". Button14 allows turning it on only at period 2 when gbn is not "0".
     */
    private void setChart14() {
        switch(m_nChartOption14) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("57");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("57");
                break;
            }
        }
    }

    /**
     * Toggles id "58". setTrfficTR adds month candles when this is on at period 0.
     */
    private void setChart15() {
        switch(m_nChartOption15) {
            case 0: {
                m_pChartView.setRemoveMainIndicator("58");
                break;
            }
            case 1: {
                m_pChartView.setAddIndicator("58");
                break;
            }
        }
    }

    /**
     * 크로스라인 set
     */
    private void setCross(String type, String strData) {

        // A null value is saved as "N". Types other than P, C, J and T are ignored.
        if(strData == null) strData = "N";

        if(type.equals("P")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS", strData);
        } else if(type.equals("C")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_CURRENT", strData);
        } else if(type.equals("J")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_JISU", strData);
        } else if(type.equals("T")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_CROSS_FUTURE", strData);
        }
    }

    /**
     * 외인
     */
    private void setForeginerChart(String strData) {
        // "Y" turns the foreigner indicator on and anything else turns it off. Either way the
        // choice is saved as "Y" or "N".
        if(strData != null && strData.equals("Y")) {
            m_pChartView.setForegChangeIndicator(true);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "Y");
        } else {
            m_pChartView.setForegChangeIndicator(false);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG", "N");
        }
    }

    /**
     * Teardown for the id 5 message. The chart reference is dropped and whichever container
     * setButtons made is closed with its saved key. If neither exists, nothing is closed.
     */
    private void setFree() {
        m_pChartView = null;

        if(m_pScrollView != null) {
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pScrollView);
        }
        if(m_pLinearView != null) {
            m_Interface.m_FormInterface.closeView(m_pScrollViewKey, m_pLinearView);
        }
    }

    /**
     * major 차트 설정
     */
    private void setMajorChart() {
        // Resets the chart to the major layout with block off and the foreigner, organ, main-bong
        // and volume indicators on. Callers run setSettings next, so the saved volume, foreigner
        // and organ choices are re-applied on top.
        m_pChartView.resetChart();
        m_pChartView.setBlockChart(false);
        m_pChartView.setForegChangeIndicator(true);
        m_pChartView.setOraganChangeIndicator(true);
        m_pChartView.setMainBongChangeIndicator(true);
        m_pChartView.setChangeIndicator(true, false);
    }

    /**
     * 기관
     */
    private void setOrganChart(String strData) {
        // "Y" turns the institution indicator on and anything else turns it off. The choice is
        // saved under KEY_SETTING_ORGAN.
        if(strData != null && strData.equals("Y")) {
            m_pChartView.setOraganChangeIndicator(true);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "Y");
        } else {
            m_pChartView.setOraganChangeIndicator(false);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN", "N");
        }
    }

    private void setPeriod(String type, String strData) {

        // A null period is saved as "0". Types other than P, C, J and T are ignored.
        if(strData == null) strData = "0";

        if(type.equals("P")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD", strData);
        } else if(type.equals("C")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT", strData);
        } else if(type.equals("J")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU", strData);
        } else if(type.equals("T")) {
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_FUTURE", strData);
        }
    }

    /**
     * 차트 기간설정
     */
    private void setPeriodButton() {
        // SAVE
        String type = ChartSaveKey.getSaveView();
        // The new period is saved before the UI changes, so the next setSettings restores it.
        setPeriod(type, ""+m_nChartPeriod);

        // Indicator parameters default to {20, 1, 40}. Only periods 1 and 2 change elements 0 and
        // 2, to 13/13 and 24/48. The array is passed to clickSetIndicatorIndex after the switch.
        float[] indicator = new float[3];
        indicator[0] = 20;
        indicator[1] = 1;
        indicator[2] = 40;

        // Every period control is first reset to the normal image and colour, so only the case
        // below highlights the selected one.
        m_btnChart01.lu_setimage("btn_chart1.9.png");
        m_btnChart02.lu_setimage("btn_chart1.9.png");
        m_btnChart03.lu_setimage("btn_chart1.9.png");
        m_btnChart04.lu_setimage("btn_chart1.9.png");
        m_btnMinute.lu_setimage("btn_chart2.9.png");
        m_btnTick.lu_setimage("btn_chart2.9.png");

        Drawable drawable =
                axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK);
        m_imageMinute.lu_setImgObj(drawable);
        m_imageTick.lu_setImgObj(drawable);

        m_btnChart01.setTextColor(AxisColor.getARGB(2));
        m_btnChart02.setTextColor(AxisColor.getARGB(2));
        m_btnChart03.setTextColor(AxisColor.getARGB(2));
        m_btnChart04.setTextColor(AxisColor.getARGB(2));
        m_btnMinute.setTextColor(AxisColor.getARGB(2));
        m_btnTick.setTextColor(AxisColor.getARGB(2));

        // Each period highlights its own control and maps to a fixed code for
        // clickSetRealTimePeriod, e.g. 130 → 30 and 201 → 366. Day-type periods clear both combos;
        // minute periods clear the tick combo, and tick periods clear the minute combo. Unlisted
        // values, such as -1, keep the reset look and default parameters.
        switch(m_nChartPeriod) {
            case 0: {
                m_btnChart01.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart01.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(361, false);
                break;
            }
            case 1: {
                indicator[0] = (float) 13.0;
                indicator[2] = (float) 13.0;
                m_btnChart02.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart02.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(362, false);
                break;
            }
            case 2: {
                indicator[0] = (float) 24.0;
                indicator[2] = (float) 48.0;
                m_btnChart03.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart03.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(363, false);
                break;
            }
            case 101: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(1, false);
                break;
            }
            case 103: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(3, false);
                break;
            }
            case 105: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(5, false);
                break;
            }
            case 110: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(10, false);
                break;
            }
            case 115: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(15, false);
                break;
            }
            case 130: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(30, false);
                break;
            }
            case 160: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(60, false);
                break;
            }
            case 190: {
                m_btnMinute.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageMinute.lu_setImgObj(drawable1);
                m_btnMinute.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setTickCombo", "");
                m_pChartView.clickSetRealTimePeriod(90, false);
                break;
            }
            case 201: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(366, false);
                break;
            }
            case 203: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(368, false);
                break;
            }
            case 205: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(370, false);
                break;
            }
            case 210: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(375, false);
                break;
            }
            case 215: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(380, false);
                break;
            }
            case 230: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(395, false);
                break;
            }
            case 260: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                m_pChartView.clickSetRealTimePeriod(425, false);
                break;
            }
            case 290: {
                m_btnTick.lu_setimage("btn_chart2_dn.9.png");
                Drawable drawable1 =
                        axImageManager.getImageVolatile(m_pContext, AxisEnvironments.sdHomePath, IMAGE_MINTICK_DN);
                m_imageTick.lu_setImgObj(drawable1);
                m_btnTick.setTextColor(AxisColor.getARGB(1));
                m_Interface.m_FormInterface.runScript("setMinuteCombo", "");
                // Period 290 is also the period of button 04, so that button is highlighted too
                // when it is visible.
                if(m_btnChart04.isVisible()) {
                    m_btnChart04.lu_setimage("btn_chart_01_dn.9.png");
                    m_btnChart04.setTextColor(AxisColor.getARGB(1));
                }
                m_pChartView.clickSetRealTimePeriod(455, false);
                break;
            }
        }
        // The steps after the switch run in order: indicator parameters, period time, candle
        // requests, then the data request. This way the request goes out with the new settings.
        m_pChartView.clickSetIndicatorIndex(indicator);

        m_pChartView.setChartPeriodTime(m_nChartPeriod);

        // 트래픽 설정
        this.setTrfficTR();

        // Same gbn-based choice of request as restartChartTR.
        String strGbn = m_etGbn.lu_getdata();
        if(strGbn != null && strGbn.equals("1")) {
            m_pChartView.lu_requestFutrueTR(m_etCode.getData());
        } else if(strGbn != null && strGbn.equals("2")) {
            m_pChartView.lu_requestAbroadTR(m_etCode.getData());
        } else {
            m_pChartView.lu_requestTR(m_etCode.getData());
        }
    }

    /**
     * 화면 설정 init
     */
    private void setSettings() {
        // First read only finds missing values. Background colour and volume get "Y" written as
        // defaults, while block, foreigner and organ get no default.
        String setBackColor = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        String setVolume = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        String setBlock = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        String setForeg = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        String setOrgan = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        if(setBackColor == null) {
            setBackColor("Y");
        }
        if(setVolume == null) {
            setVolume("Y");
        }

        // Values are read again so the defaults just written are picked up.
        setBackColor = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BACKCOLOR");
        setVolume = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME");
        setBlock = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_BLOCK");
        setForeg = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_FOREG");
        setOrgan = axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).getValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_ORGAN");

        // Anything other than "Y", null included, is applied and saved as "N".
        if(setBackColor != null && setBackColor.equals("Y")) {
            setBackColor("Y");
        } else {
            setBackColor("N");
        }

        if(setVolume != null && setVolume.equals("Y")) {
            setVolume("Y");
        } else {
            setVolume("N");
        }

        // Block, foreigner and institution are applied only once they have been saved.
        if(setBlock != null) setBlockChart(setBlock);
        if(setForeg != null) setForeginerChart(setForeg);
        if(setOrgan != null) setOrganChart(setOrgan);

        String typeStr = ChartSaveKey.getSaveView();
        String str = ChartSaveKey.getPeriod(m_pContext, typeStr);
        // The cross flag counts as on for any saved value except null, empty or "N".
        String cross = getCross(typeStr);
        if(cross == null || cross.equals("") || cross.equals("N")) {
            m_bCross = false;
        } else {
            m_bCross = true;
        }

        // The cross state is saved back, which also fills in a missing value, and button 08's
        // image and the chart's cross line are updated to match.
        if(m_bCross) {
            setCross(typeStr, "Y");
            m_btnChart08.lu_setimage("icon_chart1_dn.png");
            m_pChartView.clickBtnCrossEvent(true);
        } else {
            setCross(typeStr, "N");
            m_btnChart08.lu_setimage("icon_chart1.png");
            m_pChartView.clickBtnCrossEvent(false);
        }
        // A missing or empty saved period means 0. A non-numeric value throws
        // NumberFormatException from Integer.valueOf.
        if(str == null || str.equals("")) {
            m_nChartPeriod = 0;
            m_pChartView.setChartPeriodTime(0);
        } else {
            m_nChartPeriod = Integer.valueOf(str);
            m_pChartView.setChartPeriodTime(m_nChartPeriod);
        }
        // Redraws the period controls and sends the data request for the restored period.
        this.setPeriodButton();
    }

    /**
     * TR 요청설정
     */
    private void setTrfficTR() {
        // Off tick periods, option 1 at 1 asks for day and month candles at period 1, and for day
        // candles without month at period 2. Period 0 adds nothing. Option 1 at 2 is not valid
        // here and is reset to 0, which removes id "40".
        if(m_nChartPeriod < 201) {
            if(m_nChartOption1 == 1) {
                if(m_nChartPeriod == 1) {
                    m_pChartView.setSendDayCandles(true);
                    m_pChartView.setSendMonthCandles(true);
                } else if(m_nChartPeriod == 2) {
                    m_pChartView.setSendDayCandles(true);
                    m_pChartView.setSendMonthCandles(false);
                }
            }
            else if(m_nChartOption1 == 2) {
                m_nChartOption1 = 0;
                setChart01();
            }
            String strTick = ""+m_nChartOption1;
            // The script is given the option 1 value as a string so it can update the signal
            // button. Tick periods call setSignalAddBtn instead.
            m_Interface.m_FormInterface.runScript("resetSignalBtn", strTick);
        } else {
            String strTick = ""+m_nChartOption1;
            m_Interface.m_FormInterface.runScript("setSignalAddBtn", strTick);
        }

        // Candle flags below are only ever set true. Apart from the month flag at period 2 above,
        // none is cleared here.
        if(m_nChartOption7 == 1 && m_nChartPeriod == 0) {
            m_pChartView.setSendWeekCandles(true);
            m_pChartView.setSendMonthCandles(true);
        }

        // Day candles are requested for option 8 only on minute periods 101 to 190, matching the
        // range Button8 allows.
        if(m_nChartOption8 == 1 && (m_nChartPeriod >= 101 && m_nChartPeriod <= 190)) {
            m_pChartView.setSendDayCandles(true);
        }

        if(m_nChartOption15 == 1 && m_nChartPeriod == 0) {
            m_pChartView.setSendMonthCandles(true);
        }
    }

    /**
     * 거래량 set
     */
    private void setVolume(String strData) {
        // "Y" calls setChangeIndicator(true, false) and anything else calls it with false. The
        // choice is saved as "Y" or "N".
        if(strData != null && strData.equals("Y")) {
            m_pChartView.setChangeIndicator(true, false);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "Y");
        } else {
            m_pChartView.setChangeIndicator(false, false);
            axRepository.getInstance(DeviceIdStore.getRelativeFilesPath(m_pContext)).setValue("SAVE_KEY", "AI_CHART", "KEY_SETTING_VOLUME", "N");
        }
    }

    @Override
    public void onRecv(int id, Message msg) {
        switch(id) {
            // Id 4 carries an evArgs whose m_obj[0] is the command name and m_obj[1] its data. The
            // data is cast to String, so a non-string payload throws.
            case 4:
                AxisEvents.evArgs argsRun = (AxisEvents.evArgs)msg.obj;
                Object[] o = argsRun.m_obj;
                String data = (String)o[1];

                if(o[0].equals("setVolume")) {
                    Logger.debug(TAG, "@@ setVolume data : "+data);
                    setVolume(data);
                } else if(argsRun.m_obj[0].equals("setBlock")) {
                    Logger.debug(TAG, "@@ setBlock data : "+data);
                    setBlockChart(data);
                } else if(argsRun.m_obj[0].equals("setChartBackColor")) {
                    Logger.debug(TAG, "@@ setChartBackColor data : "+data);
                    setBackColor(data);
                } else if(argsRun.m_obj[0].equals("setForeg")) {
                    Logger.debug(TAG, "@@ setForeg data : "+data);
                    setForeginerChart(data);
                } else if(argsRun.m_obj[0].equals("setOrgan")) {
                    Logger.debug(TAG, "@@ setOrgan data : "+data);
                    setOrganChart(data);
                } else if(argsRun.m_obj[0].equals("setChartSetting")) {
                    // Full reload: the chart is refreshed, saved settings and period are applied
                    // again, and the saved options are re-parsed and pushed back.
                    m_pChartView.refreshChart();
                    setSettings();
                    initializeChartButtons();
                } else if(argsRun.m_obj[0].equals("initialChartTR")) {
                    // The chart's candles are reset before candle requests are rebuilt from the
                    // current options.
                    m_pChartView.resetChartCandles();
                    setTrfficTR();
                } else if(argsRun.m_obj[0].equals("requestBlock")) {
                    // Same effect as tapping button 05, but the button images are left as they
                    // are.
                    setBlockChart();
                    setSettings();
                } else if(argsRun.m_obj[0].equals("requestMajor")) {
                    setMajorChart();
                    setSettings();
                } else if(argsRun.m_obj[0].equals("refreshMinuteChart")) {
                    Logger.debug(TAG, "@@ refreshMinuteChart data :"+data);
                    // The two-digit code maps to 100 plus the code; e.g. "30" gives 130. The
                    // ternary assigns that value whether or not it differs. "00" or an unknown
                    // code leaves the period unchanged.
                    switch(data) {
                        case "01":
                            m_nChartPeriod = (m_nChartPeriod != 101)?101:m_nChartPeriod;
                            break;
                        case "03":
                            m_nChartPeriod = (m_nChartPeriod != 103)?103:m_nChartPeriod;
                            break;
                        case "05":
                            m_nChartPeriod = (m_nChartPeriod != 105)?105:m_nChartPeriod;
                            break;
                        case "10":
                            m_nChartPeriod = (m_nChartPeriod != 110)?110:m_nChartPeriod;
                            break;
                        case "15":
                            m_nChartPeriod = (m_nChartPeriod != 115)?115:m_nChartPeriod;
                            break;
                        case "30":
                            m_nChartPeriod = (m_nChartPeriod != 130)?130:m_nChartPeriod;
                            break;
                        case "60":
                            m_nChartPeriod = (m_nChartPeriod != 160)?160:m_nChartPeriod;
                            break;
                        case "90":
                            m_nChartPeriod = (m_nChartPeriod != 190)?190:m_nChartPeriod;
                            break;
                    }
                    // Any code other than "00" redraws and requests data, even an unknown code
                    // that kept the old period.
                    if(!data.equals("00")) {
                        this.setPeriodButton();
                    }
                } else if(argsRun.m_obj[0].equals("refreshTickChart")) {
                    Logger.debug(TAG, "@@ refreshTickChart data : "+data);
                    // Same mapping for tick periods, at 200 plus the code; e.g. "90" gives 290,
                    // the same period button 04 selects.
                    switch(data) {
                        case "01":
                            m_nChartPeriod = (m_nChartPeriod != 201)?201:m_nChartPeriod;
                            break;
                        case "03":
                            m_nChartPeriod = (m_nChartPeriod != 203)?203:m_nChartPeriod;
                            break;
                        case "05":
                            m_nChartPeriod = (m_nChartPeriod != 205)?205:m_nChartPeriod;
                            break;
                        case "10":
                            m_nChartPeriod = (m_nChartPeriod != 210)?210:m_nChartPeriod;
                            break;
                        case "15":
                            m_nChartPeriod = (m_nChartPeriod != 215)?215:m_nChartPeriod;
                            break;
                        case "30":
                            m_nChartPeriod = (m_nChartPeriod != 230)?230:m_nChartPeriod;
                            break;
                        case "60":
                            m_nChartPeriod = (m_nChartPeriod != 260)?260:m_nChartPeriod;
                            break;
                        case "90":
                            m_nChartPeriod = (m_nChartPeriod != 290)?290:m_nChartPeriod;
                            break;
                    }
                    if(!data.equals("00")) {
                        this.setPeriodButton();
                    }
                } else if(argsRun.m_obj[0].equals("clickChart")) {
                    // The data names the indicator button, such as "Button8".
                    setChartIndicator(data);
                }

                break;
            case 5:
                // Id 5 releases the chart reference and the button container.
                setFree();
                break;
        }
    }

    /**
     * Refreshes the chart and switches it to block mode. Callers follow with setSettings to
     * re-apply saved display settings.
     */
    private void setBlockChart() {
        m_pChartView.refreshChart();
        m_pChartView.setBlockChart(true);
    }

    /**
     * Shared by all seven buttons. Only OnObject does work; the other overrides return neutral
     * values.
     */
    private AxisForm.OnObjectEventListener m_objectListener        = new AxisForm.OnObjectEventListener() {
        @Override
        public Message OnObject(Message msg, Object object)
        {
            if(object == m_btnChart01) {
                // Period buttons act only on an actual change, so re-tapping the current period
                // sends no new request.
                if(m_nChartPeriod != 0) {
                    m_nChartPeriod = 0;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart02) {
                if(m_nChartPeriod != 1) {
                    m_nChartPeriod = 1;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart03) {
                if(m_nChartPeriod != 2) {
                    m_nChartPeriod = 2;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart04) {
                if(m_nChartPeriod != 290) {
                    m_nChartPeriod = 290;
                    setPeriodButton();
                }
            }
            else if(object == m_btnChart05) {
                // Button 05 takes the pressed look from 06. Block mode is applied, then saved
                // settings are re-applied over it.
                m_btnChart05.setTextColor(AxisColor.getARGB(1));
                m_btnChart06.setTextColor(AxisColor.getARGB(2));
                m_btnChart05.lu_setimage("btn_chart_01_dn.9.png");
                m_btnChart06.lu_setimage("btn_chart1.9.png");

                setBlockChart();
                setSettings();
            }
            else if(object == m_btnChart06) {
                // Button 06 takes the pressed look from 05. The major layout is applied, then
                // saved settings are re-applied over it.
                m_btnChart05.setTextColor(AxisColor.getARGB(2));
                m_btnChart06.setTextColor(AxisColor.getARGB(1));
                m_btnChart05.lu_setimage("btn_chart1.9.png");
                m_btnChart06.lu_setimage("btn_chart_01_dn.9.png");

                setMajorChart();
                setSettings();
            }
            else if(object == m_btnChart08) {
                // Flips the cross line, saves it for the current view type, and updates button
                // 08's image and the chart in that order.
                m_bCross = !m_bCross;

                String type = ChartSaveKey.getSaveView();
                if(m_bCross) {
                    setCross(type, "Y");
                    m_btnChart08.lu_setimage("icon_chart1_dn.png");
                } else {
                    setCross(type, "N");
                    m_btnChart08.lu_setimage("icon_chart1.png");
                }
                m_pChartView.clickBtnCrossEvent(m_bCross);
            }

            // Returning null gives no reply message for the tap.
            return null;
        }

        @Override
        public int createView(Rect rect, ViewGroup parent)
        {
            // Container callbacks do nothing on this listener. createView returns 0 and the other
            // queries return false or null.
            return 0;
        }

        public void changeLayout(int key, Rect rect)
        {
        }

        @Override
        public void closeView(int key, ViewGroup parent)
        {
        }

        @Override
        public boolean attachForm(int key, String name)
        {
            return false;
        }

        @Override
        public Object getObject(String name)
        {
            return null;
        }

        @Override
        public boolean getWait()
        {
            return false;
        }
    };

}
