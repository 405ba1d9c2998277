/*
 * Holds fixed codes for the push and popup code: one-letter push type codes, JSON key names and
 * byte message identifiers. Every member is a public static final constant, so each string must
 * match the other side's spelling exactly, letter case included.
 */
package axis.anytime;

/**
 * description   : ANY TIME 관련된 정의 사항
 */
public class AxisAnyTimeDefine {

    //FCM 보낼 때 사용
    public static final String PUSH_GUBN_INIT = "Q";
    /**
     * Outgoing type codes are one-character strings except the loop code. Comparing them is
     * case-sensitive, and the list pair below depends on that.
     */
    public static final String PUSH_GUBN_START = "R";
    public static final String PUSH_GUBN_DELETE = "D";
    public static final String PUSH_GUBN_LIST = "L";
    /**
     * Differs from the list code only by case, "l" versus "L". A comparison that ignores case
     * would merge the day list with the plain list.
     */
    public static final String PUSH_GUBN_DAY_LIST = "l";
    public static final String PUSH_GUBN_MESSAGE = "S";
    /**
     * The only multi-character code here. Code that reads only the first character of a type code
     * would take it for "L", the list code.
     */
    public static final String PUSH_GUBN_LOOP = "LOOP";

    //FCM 받을 때 사용
    public static final String PUSH_ERROR_GUBN_START = "R";
    public static final String PUSH_ERROR_GUBN_DELETE = "D";
    public static final String PUSH_ERROR_GUBN_LIST = "L";
    public static final String PUSH_ERROR_GUBN_DAY_LIST = "l";
    public static final String PUSH_ERROR_GUBN_MESSAGE = "S";
    public static final String PUSH_ERROR_GUBN_LOOP = "LOOP";

    //POPUP INTENT
    public static final String jsonContext = "context";
    public static final String jsonFilter = "filter";
    public static final String jsonDate = "date";
    public static final String jsonRate = "rate";
    public static final String jsonDiff = "diff";
    public static final String jsonJega = "jega";
    public static final String jsonSiga = "siga";
    public static final String jsonCurr = "curr";
    public static final String jsonHnam = "hnam";
    public static final String jsonKoga = "koga";
    public static final String jsonGvol = "gvol";
    public static final String jsonGridCount = "gridCount";
    public static final String jsonGridData = "gridData";
    public static final String jsonGridNext = "gridNext";
    /**
     * Keys from here through the future keys use lower case with underscores, unlike the
     * camel-case keys above. A lookup must use this exact spelling.
     */
    public static final String jsonBfDiff = "bf_diff";
    public static final String jsonBfMrjg = "bf_mrjg";
    public static final String jsonAfDiff = "af_diff";
    public static final String jsonAfMrjg = "af_mrjg";
    public static final String jsonFutureYS = "future_ys";
    public static final String jsonTodayYS = "today_ys";
    public static final String jsonFutureDiff = "future_diff";
    /**
     * These three keys start with a capital letter, as do most push data keys further down. A
     * lower-case spelling would not match them.
     */
    public static final String jsonFileTotal = "FileTotal";
    public static final String jsonFileCurr = "FileCurr";
    public static final String jsonFile = "File";
    public static final String jsonErrorGubn = "errorGubn";
    public static final String jsonTitle = "title";

    //WEBVIEWEX 추가
    public static final String jsonButton1Text = "button1Text";
    /**
     * Button keys here are spelled in full, while the popup button key further down is the shorter
     * "btn1Text", so the two keys differ.
     */
    public static final String jsonButton2Text = "button2Text";
    public static final String jsonButton1Action = "button1Action";
    public static final String jsonButton2Action = "button2Action";
    public static final String jsonPackageName = "packageName";
    public static final String jsonClassName = "className";
    public static final String jsonImageURL = "imageURL";
    public static final String jsonLinkUrl = "linkUrl";
    public static final String jsonAutoCloud = "autoCloud";

    //JSON KEY - FCM에서 받는 DATA + 공지사항에서 활용
    public static final String jsonMsgSkey = "msgSkey";
    public static final String jsonCode = "code";

    //JSON KEY - 사용자 설정
    public static final byte whatCloudInit = 1;
    /**
     * whatCloudInit above is 1 and the send-handler identifiers run from 2 to 9. All nine byte
     * identifiers are therefore distinct, and one switch can tell them apart.
     */
    public static final String jsonCloudUse = "cloudUse";
    public static final String jsonRegistrationInit = "registrationInit";
    public static final String jsonRegistrationInGubn = "registrationInGubn";
    public static final String jsonRegistrationOutGubn = "registrationOutGubn";
    public static final String jsonRegistrationAlways = "registrationAlways";

    //USER INFO
    public static final String jsonOsGubn = "osGubn";
    public static final String jsonDeviceID = "deviceID";
    public static final String jsonDeviceGubn = "deviceGubn";
    public static final String jsonUniqueUserID = "uniqueUserID";
    public static final String jsonUserID = "userID";

    //SEND HANDLER
    public static final byte whatPushInit = 2;
    public static final byte whatPushStart = 3;
    public static final byte whatPushList = 4;
    public static final byte whatPushDayList = 5;
    public static final byte whatPushDetail = 6;
    public static final byte whatPushDelete = 7;
    public static final byte whatPushLoop = 8;
    /**
     * Ends the 1 to 9 sequence, so a new identifier needs a value outside that range to stay
     * distinct.
     */
    public static final byte whatError = 9;

    //SEND JSON KEY
    public static final String jsonSenderID = "senderID";
    public static final String jsonRegistrationID = "registrationID";
    public static final String jsonGridKey = "gridKey";
    public static final String jsonReceive = "receive";
    public static final String jsonReceiveGubn = "receiveGubn";
    public static final String jsonCodeGubn = "codeGubn";
    public static final String jsonDeleteGubn = "deleteGubn";

    //RECEIVER ACTION
    public static final String jsonNoticeText = "noticeText";
    public static final String jsonMsgGubn = "msgGubn";
    public static final String jsonMsgBody = "msgBody";
    public static final String jsonTime = "time";
    public static final String jsonSearchKey = "searchKey";
    public static final String jsonIp = "ip";
    public static final String jsonPort = "port";
    /**
     * The first key has no digit and the numbered ones run 1 to 3, giving four separate keys.
     */
    public static final String jsonUpString = "UpString";
    public static final String jsonUpString1 = "UpString1";
    public static final String jsonUpString2 = "UpString2";
    public static final String jsonUpString3 = "UpString3";

    //POPUP BUTTON
    public static final String jsonBtn1MAP = "btn1Map";
    public static final String jsonBtn1Text = "btn1Text";

    //FCM 받을 때 사용
    public static final String jsonCount = "count";
    /**
     * Starts with a capital letter, as do QTime, QKey, DownFile and DownString. continueKey and
     * text are lower camel case.
     */
    public static final String jsonPushData = "PushData";
    public static final String jsonQTime = "QTime";
    public static final String jsonQKey = "QKey";
    public static final String jsonContinueKey = "continueKey";
    public static final String jsonText = "text";
    public static final String jsonDownFile = "DownFile";
    public static final String jsonDownString = "DownString";

}
