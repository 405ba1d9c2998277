/*
 * Exposes a set of script-callable lu_ helpers through an AxisForm that has no visual presence:
 * every view, data, grid and color override does nothing and returns null, 0 or false. The
 * constructor captures the push relay and the main activity bridge once. Most helpers forward
 * directly to m_pMainInterface.getHost(), so the bridge and its host must exist when they are
 * called. The push helpers use m_pPushInterface's callback instead, and the rest are local string,
 * date and preference utilities.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.services.login.axLogin;

import app.bridge.ActivityBridge;
import app.bridge.DeviceIdStore;
import app.bridge.ResultRelay;
import app.prefs.PrefDefaults;
import app.session.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.cyvero.victorystock.main.MainActivity;
import kr.co.cyvero.victorystock.main.PushActivity;

public class AxScriptUtil extends AxisForm {
    /** For interface */
    private ActivityBridge m_pMainInterface= null;
    /**
     * Captured once in the constructor. lu_isPushActivity reports whether it is non-null, and the
     * push helpers do nothing when it is null.
     */
    private ResultRelay m_pPushInterface = null;
    /** Local variable */
    private Context m_pContext = null;

    /**
     * Created in the constructor and dropped by free(). A later message cannot be posted through
     * this field once free() has run.
     */
    private Handler m_pHandler = null;

    /**
     * The only message code the handler acts on. With this code, msg.obj must be a String holding
     * an integer.
     */
    private static final int HANDLE_MSG_CHANGE_MAIN_VIEW 	= 1;

    public AxScriptUtil(Context context, fmProperties.foLayoutProperties lp, Rect rect){
        super(context, lp, rect);
        m_pContext = context;

        m_pPushInterface = PushActivity.getPushHandler();
        m_pMainInterface = MainActivity.getActivityBridge();

        // The no-argument Handler binds to the looper of the thread running the constructor. For
        // code 1 it parses msg.obj and passes the number to the host's setOrientation, skipping
        // that step when the bridge or host is null. A non-String obj or a non-numeric string
        // throws instead.
        m_pHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == HANDLE_MSG_CHANGE_MAIN_VIEW) {
                    if (m_pMainInterface != null && m_pMainInterface.getHost() != null) {
                        m_pMainInterface.getHost().setOrientation(Integer.parseInt((String) msg.obj));
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * From here to getValidRowCount the overrides are empty. Setters ignore their input, and
     * getters return null, false or 0, so the form has no view, rect, data, grid or colors.
     */
    @Override
    public View getView() { return null; }
    @Override
    public void setRect(Rect rect) { }
    @Override
    public Rect getRect(boolean measure) { return null; }
    @Override
    public void setFocus() { }
    @Override
    public void setVisible(boolean visible) { }
    @Override
    public boolean isVisible() { return false; }
    @Override
    public void setEnable(boolean enable) { }
    @Override
    public boolean isEnable() { return false; }
    @Override
    public void setDomino() { }

    @Override
    public void insert(int index, String str) { }
    @Override
    public void remove(int index) { }
    @Override
    public void setAllData(String header) { }
    @Override
    public int getRowCount() { return 0; }
    @Override
    public int getColCount() { return 0; }
    @Override
    public String getData() { return null; }
    @Override
    public void setData(byte[] buffer, int offset, int length) { }
    @Override
    public void setData(String data, boolean bContinues) { }
    @Override
    public void pushData(String endKey) { }
    @Override
    public String getItemData(int col, int row) { return null; }
    @Override
    public void setItemData(String data, int col, int row, boolean bvSavekey) { }
    @Override
    public void pushItemData(String endKey, int col, int row) { }
    @Override
    public void pushObject(String endKey, ArrayList<AxisPush> arObj, AxisPush objList) { }
    @Override
    public void refresh() {}
    @Override
    public void reload() {}
    @Override
    public void setGridHeader(String str) { }
    @Override
    public String getGridHeader() { return null;}
    @Override
    public int getGridHeaderLength() { return 0; }
    @Override
    public void clear() {}

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long textColor) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long backColor) {

    }

    @Override
    public void timeout(int time) {
    }

    @Override
    public void setLayout(Rect rect, boolean relative) {
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }
    /**
     * Only the handler reference is cleared; both bridge interfaces stay set.
     */
    @Override
    public void free() {
        m_pHandler = null;
    }

    public void lu_onSettingAlramRecv() {
        m_pMainInterface.getHost().onSettingAlramRecv();
    }

    public void lu_onSettingAlwaysOn() {
        m_pMainInterface.getHost().onSettingAlwaysOn();
    }

    public void lu_onRadioPlay(String url) {
        m_pMainInterface.getHost().onRadioPlay(true, url);
    }

    public void lu_onRadioStop() {
        m_pMainInterface.getHost().onRadioPlay(false,"");
    }

    public void lu_onPackageRun(String pkg, String activity, boolean newTask) {
        m_pMainInterface.getHost().onPackageRun(pkg, activity, newTask);
    }

    public boolean lu_onPackageCheck(String key) {
        return m_pMainInterface.getHost().isPackageInstalled(key);
    }

    public boolean lu_isCodeNewKey(String code, String key) {
        return m_pMainInterface.getHost().getKeyInfoStore().isUpdateNeeded(code, key);
    }

    /**
     * Each value is trimmed only when non-null, so a null code or key reaches the store as null.
     */
    public void lu_setCodeNewKey(String code, String newKey) {
        if (code != null)
            code = code.trim();

        if (newKey != null)
            newKey = newKey.trim();

        m_pMainInterface.getHost().getKeyInfoStore().put(code, newKey);
    }

    public void lu_checkPermission() {
        m_pMainInterface.getHost().requestAppPermissions();
    }

    // 쿼리의 devk=, nick=, phno=, ver= 항목에 값을 채워 넣는다
    public String lu_GetUrlLoading(String url) {
        // "http" may appear anywhere in the url, not only at the start. Without a '?' after the
        // first character, or with nothing after the '?', the url comes back trimmed and otherwise
        // unchanged.
        if (url.contains("http")) {
            int index = url.indexOf("?");
            if (index > 0) {
                index++;
                if (index < url.length()) {
                    // result keeps everything up to and including the '?', and the rebuilt query
                    // is appended to it.
                    String result = url.substring(0, index);
                    String[] params = url.substring(index).split("&");
                    if (params.length > 0) {
                        // With no session, devk=, nick= and phno= are filled with an empty string.
                        // ver= does not depend on the session.
                        Session session = MainActivity.getSession();
                        for (int i = 0; i < params.length; i++) {
                            String value = "";
                            if (params[i].equals("devk=")) {
                                if (session != null) {
                                    value = (String) session.handleRequest(82, 130, null);
                                }
                                // An '&' goes before every parameter except the first, which
                                // restores the original separators around the filled values.
                                if (i != 0) {
                                    result = result + "&";
                                }
                                result = result + params[i] + value;
                            } else if (params[i].equals("nick=")) {
                                if (session != null) {
                                    value = (String) session.handleRequest(83, 130, null);
                                }
                                if (i != 0) {
                                    result = result + "&";
                                }
                                result = result + params[i] + value;
                            } else if (params[i].equals("phno=")) {
                                if (session != null) {
                                    value = (String) session.handleRequest(113, 0, null);
                                }
                                if (i != 0) {
                                    result = result + "&";
                                }
                                result = result + params[i] + value;
                            } else if (params[i].equals("ver=")) {
                                // ver= takes the login service's lu_getidNo value, so it is filled
                                // even when the session is null.
                                String idNo = axLogin.sharedService().lu_getidNo();
                                if (i != 0) {
                                    result = result + "&";
                                }
                                result = result + params[i] + idNo;
                            } else {
                                if (i != 0) {
                                    result = result + "&";
                                }
                                result = result + params[i];
                            }
                        }
                        return result.trim();
                    }
                }
            }
        }
        return url.trim();
    }

    public void lu_loadUrl(String url)
    {
        // Only non-empty URLs get the user's values filled in (lu_GetUrlLoading). An empty string
        // reaches openPage as is, and a null url throws on trim.
        if (url != null && url.length() > 0) {
            url = lu_GetUrlLoading(url);
        }

        // 현재보고 있는 스크린을 url을 사용하여 갱신한다
        m_pMainInterface.getHost().openPage(url.trim());
    }

    /**
     * strSType is trimmed before each comparison, so "  201 " matches "201". A code with no match
     * returns szJisuNm unchanged, and strSType must not be null.
     */
    public String lu_changeJisuName(String strSType, String szJisuNm) {
        if (strSType.trim().equals("001") || strSType.trim().equals("1")) {
            szJisuNm = "코스피";
        } else if (strSType.trim().equals("201")) {
            szJisuNm = "코스닥";
        } else if (strSType.trim().equals("1009") || strSType.trim().equals("1010") || strSType.trim().equals("1011") || strSType.trim().equals("1012")) {
            szJisuNm = "선물";
        } else if(strSType.trim().equals("USDKRW")) {
            szJisuNm = "미국USD";
        } else if(strSType.trim().equals("NII@NI225")) {
            szJisuNm = "니케이225";
        } else if(strSType.trim().equals("XTR@DAX30")) {
            szJisuNm = "독일DAX";
        } else if(strSType.trim().equals("SHS@000001")) {
            szJisuNm = "상해종합";
        } else if(strSType.trim().equals("PAS@CAC40")) {
            szJisuNm = "프랑스CAC";
        } else if(strSType.trim().equals("WTI")) {
            szJisuNm = "유가WTI";
        } else if(strSType.trim().equals("GC")) {
            szJisuNm = "금";
        } else if(strSType.trim().equals("EURKRW")) {
            szJisuNm = "유럽EUR";
        } else if(strSType.trim().equals("JPYKRW")) {
            szJisuNm = "일본JPY";
        } else if(strSType.trim().equals("CNYKRW")) {
            szJisuNm = "중국CNY";
        }

        return szJisuNm;
    }

    public String lu_subTitle(int titleWidth, String saveTitle) {
        int textSize = 24;// px.
        // Characters per line are titleWidth divided by a fixed 24 px per character, so a 240 px
        // width allows 10.
        int ResolutionwithPixel = titleWidth/textSize;
        int iCount = saveTitle.length();
        // With 10 per line, a 25-character title gives loopcnt 3, but only one break is inserted:
        // 10 characters, a newline, then the other 15. An exactly 10-character title gives loopcnt
        // 1 and stays on one line.
        int loopcnt = (iCount-1)/ResolutionwithPixel+1;
        StringBuffer sbuf = new StringBuffer();

        if (loopcnt > 1){   //2줄 string
            sbuf.append(saveTitle.substring(0, ResolutionwithPixel));
            sbuf.append("\n");
            sbuf.append(saveTitle.substring(ResolutionwithPixel, saveTitle.length()));
        }

        // An empty title gives (0-1)/n+1 = 1 because integer division truncates -1/n to 0, so it
        // takes this branch and returns "".
        if (loopcnt == 1) { //1줄 string
            sbuf.append(saveTitle.substring(0, saveTitle.length()));
        }

        return sbuf.toString();
    }

    public void lu_onWithDraw(final String withDraw) {
        m_pMainInterface.getHost().onWithDraw(withDraw);
    }

    public void lu_onDropOut(){
        m_pMainInterface.getHost().onDropOut();
    }

    public void lu_onAudioPlay( int nIndex) {
        m_pMainInterface.getHost().onAudioPlay(nIndex);
    }

    // 화면의 방향을 결정한다
    public void lu_setOrientation(int orientation) {
        // The orientation travels in arg1, and what stays 0. The host's lockOrientation decides how it
        // is handled.
        Message msg = new Message();
        // what stays 0 because new Message() leaves it unset.
        msg.arg1 = orientation;
        m_pMainInterface.getHost().lockOrientation(msg);
    }

    public void lu_setOrientationUse(boolean use) {
        m_pMainInterface.getHost().setOrientationUse(use);
    }

    public String lu_getRecvVersion() {
        return m_pMainInterface.getHost().getRecvVersion();
    }

    public String lu_getVersion() {
        return m_pMainInterface.getHost().getVersion();
    }

    // 현재버전을 가져온다.
    public String lu_getCurrentVersion() {
        // A fixed string kept in the code, unlike lu_getVersion and lu_getRecvVersion, which ask
        // the host.
        return "01.02.06";
    }

    public String lu_getUserInputNumber()
    {
        String szPhone = "";

        // Reads the phone number saved under USER_INFO/KEY_USER_PHONE, the same entry that
        // lu_setPhoneNumber and lu_setHintNumber write.
        String value = PrefDefaults.getValue(m_pContext, "USER_INFO", "KEY_USER_PHONE");

        szPhone = value;

        // Only a value whose trimmed length is at least 9 is returned, and it is returned trimmed.
        // A saved "  0101234 " is 7 characters after trimming and yields "".
        if(szPhone != null && szPhone.trim().length()>= 9)
            szPhone = szPhone.trim();
        else
            szPhone = "";

        return szPhone;
    }

    public String lu_getUserTempName() {
        return m_pMainInterface.getHost().getPushSearchKey();
    }

    public String lu_getDeviceGubn()
    {	return "vsa";}

    public String lu_getUUID()
    {
        return m_pMainInterface.getHost().getAppVersion();
    }


    public void lu_deleteDeviceKeyFile()
    {
        DeviceIdStore.deleteDeviceKey(m_pContext);
    }

    public boolean lu_isBatteryOptimization()
    {
        return m_pMainInterface.getHost().isBatteryOptimizationEnabled();
    }

    public void lu_setIgnorePowerOptimization()
    {
        m_pMainInterface.getHost().setIgnorePowerOptimization();
    }

    public boolean lu_getRadioState() {
        return m_pMainInterface.getHost().getRadioState();
    }

    public String lu_getAudioList() {
         return m_pMainInterface.getHost().getAudioList();
    }

    public String lu_getDATEaddDayDate(int days) {
        // Calendar.getInstance() uses the default time zone, and a negative days value moves the
        // date backwards.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, hence the +1. The result is yyyyMMdd, and a day added past
        // a month's end rolls the month and, from December, the year.
        return year + String.format("%02d", month + 1) + String.format("%02d", day);
    }

    public String lu_getDATEaddMonthDate(int months) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day of month. Adding one month to the 31st lands on the last day
        // of a 30-day month, not on the following month's first day.
        calendar.add(Calendar.MONTH, months);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        return year + String.format("%02d", month + 1) + String.format("%02d", day);
    }

    public String lu_getDate() {
        Calendar calendar = Calendar.getInstance();


        // Produces a 14-digit yyyyMMddHHmmss stamp in the device's default time zone.
        SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMddHHmmss");

        String str = dayTime.format(calendar.getTime());

        return str;
    }

    public String lu_getPhoneNumber()
    {
        String phoneNumber = m_pMainInterface.getHost().getLine1Number();

        // The host's line-1 number is preferred. The saved preference is used only when that
        // number is null or empty.
        if(phoneNumber == null || phoneNumber.length() == 0){
            phoneNumber = PrefDefaults.getValue(m_pContext, "USER_INFO", "KEY_USER_PHONE");
        }

        return phoneNumber;
    }

    public int lu_getMainView() {
        return m_pMainInterface.getHost().getHistoryTop();
    }


    public void lu_startMainActivity(String macro1, String macro2, String macro3, String macro4)
    {
        // The four macros go to the push relay's callback unchanged, and nothing happens when no
        // push relay was captured.
        if(m_pPushInterface != null){
            m_pPushInterface.getCallback().onResult(macro1, macro2, macro3, macro4);
        }
    }

    public void lu_changeMainView(String mode)
    {
        // Unlike the handler path, this parses mode and calls the host directly on the calling
        // thread. A non-numeric mode throws NumberFormatException.
        m_pMainInterface.getHost().setOrientation(Integer.parseInt(mode));
    }

    public boolean lu_isPushActivity()
    {
        if(m_pPushInterface != null) return true;
        else return false;
    }

    public void lu_moveMainView(int cmd)
    {
        m_pMainInterface.getHost().moveMainView(cmd);
    }

    public void lu_setPhoneNumber(String phone)
    {
        // Any non-empty value is stored as given, untrimmed and without the 9-character minimum
        // that lu_setHintNumber applies.
        if(phone != null && phone.length() > 0) {
            PrefDefaults.putValue(m_pContext, "USER_INFO", "KEY_USER_PHONE", phone);
        }
    }

    public void lu_setHintNumber(String phone)
    {
        // A value shorter than 9 characters after trimming is ignored, matching the minimum
        // lu_getUserInputNumber accepts when reading it back.
        if(phone.trim().length() >= 9) {
            PrefDefaults.putValue(m_pContext, "USER_INFO", "KEY_USER_PHONE", phone.trim());
        }
    }

    public void lu_showPdfView(String pdfData) {
        m_pMainInterface.getHost().showPdfView(pdfData);
    }

    public void lu_showAlarmRecvView() {
        m_pMainInterface.getHost().showAlarmRecvView();
    }

    public void lu_onCreateKeyComplete() {
        m_pMainInterface.getHost().onCreateKeyComplete();
    }

    public void lu_exitActivity()
    {
        // Asks the host to restart rather than calling any finish method here.
        m_pMainInterface.getHost().restart();
    }

    public void lu_exitPushActivity()
    {
        // The cancel goes through only when both the relay and its callback are present.
        if(m_pPushInterface != null && m_pPushInterface.getCallback() != null){
            m_pPushInterface.getCallback().onCancel();
        }
    }

    // 지정한 전화번호로 전화를 건다
    public void lu_showDial(String phone) {
        m_pMainInterface.getHost().showDial(phone);
    }

    public void lu_showLandVideoView(String strTitle, String strLink, boolean bKind)
    {
        m_pMainInterface.getHost().showLandVideoView(strTitle,strLink,bKind, true);
    }

    public String lu_secondTextHidden(String str){
        StringBuffer buffer = new StringBuffer();
        // The first character is kept and every later one becomes "○", so "abcd" becomes "a○○○".
        // The input needs at least one character for substring(0, 1).
        buffer.append(str.substring(0, 1));
        for(int i=1; i < str.length(); i++) {
            buffer.append("○");
        }

        return buffer.toString();
    }

    public String lu_showHintNumber(){
        return m_pMainInterface.getHost().getPhoneNumber();
    }

    public String lu_removeEnterString(String data) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("");

        // "\\n" is the two-character text backslash plus n, not a newline character. Only its
        // first occurrence is replaced by a space, so the text a\nb\nc becomes "a b\nc".
        int index = data.indexOf("\\n");

        if(index != -1) {
            buffer.append(data.substring(0, index));
            buffer.append(" ");
            buffer.append(data.substring(index + 2, data.length()));
        } else {
            buffer.append(data);
        }

        return buffer.toString();
    }
}
