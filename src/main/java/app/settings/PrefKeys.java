/*
 * Defines the string keys under which user settings and saved data are stored and read. Each value
 * is the actual storage key, so changing a value string, rather than the constant's name, makes
 * readers look at a different entry than earlier saves used.
 */
package app.settings;

/*
 * 사용자 설정 및 데이터를 저장, 읽기 위한 key 정의 부분
 */
public class PrefKeys
{
	/**
	 * The web view and its zoom level are stored under separate keys.
	 */
	public static final String WEB_VIEW_KEY        = "WEB_VIEW";
	public static final String WEB_VIEW_ZOOM_KEY   = "WEB_VIEW_ZOOM";

	public static final String AI_CHART_KEY        = "AI_CHART";         //AI 차트
	
	public static final String CONNECTNOTICE_KEY   = "CONNECTNOTICE";    //접속공지사항
	public static final String CONNECTNOTICE_NOTODAY_KEY      = "CONNECTNOTICE_NOTODAY";    //접속공지사항
	public static final String CONNECTNOTICE_URL_KEY      = "CONNECTNOTICE_URL";    //접속공지사항
	public static final String CONNECTNOTICE_SEQN_KEY      = "CONNECTNOTICE_SEQN";    //접속공지사항 seqn
	/**
	 * Keys for the user's paid type, billing data and the developer payload string.
	 */
	public static final String USER_PAID_TYPE_KEY = "USER_PAID_TYPE";
	public static final String BILLING_KEY        = "BILLING";
	public static final String DEVELOPER_PAYLOAD_KEY = "DEVELOPERPAYLOAD";

	/**
	 * The stored strings are spelled ALRAM while the constant names say ALARM; callers refer to
	 * the constant, and the string must stay as written to reach entries already saved under it.
	 */
	public static final String ALARM_KEY          = "ALRAM";      //알람
	public static final String ALARM_RECV_KEY     = "ALRAM_RECV";    //알람 recv

	/**
	 * One base key plus numbered variants 1 to 4; the suffix is part of the stored string, so the
	 * five keys address five separate entries.
	 */
	public static final String ALARM_SET_KEY      = "ALRAM_SET";     //알람 set
	public static final String ALARM_SET_1_KEY    = "ALRAM_SET_1";   //알람 set_1
	public static final String ALARM_SET_2_KEY    = "ALRAM_SET_2";   //알람 set_2
	public static final String ALARM_SET_3_KEY    = "ALRAM_SET_3";   //알람 set_3
	public static final String ALARM_SET_4_KEY    = "ALRAM_SET_4";   //알람 set_4
	
	/**
	 * Same base-plus-four pattern as the set keys, for alarm music.
	 */
	public static final String ALARM_MUSIC_KEY    = "ALRAM_MUSIC";     //알람음악 set
	public static final String ALARM_MUSIC_1_KEY  = "ALRAM_MUSIC_1";   //알람음악 set_1
	public static final String ALARM_MUSIC_2_KEY  = "ALRAM_MUSIC_2";   //알람음악 set_2
	public static final String ALARM_MUSIC_3_KEY  = "ALRAM_MUSIC_3";   //알람음악 set_3
	public static final String ALARM_MUSIC_4_KEY  = "ALRAM_MUSIC_4";   //알람음악 set_4
	
	public static final String ALARM_COUNT_KEY    = "ALRAM_COUNT";
	
	public static final String ORDER_KEY          = "ORDER";

	public static final String ORDER_STOCK_KEY        = "ORDER_STOCK";

	/**
	 * Unlike most keys here, the stored value itself ends in _KEY, so it must be used exactly as
	 * written.
	 */
	public static final String SAVE_KEY        = "SAVE_KEY";

	public static final String ORDER_LOGIN_TIME_KEY = "ORDER_LOGIN_TIME";
	
	/**
	 * Top-level CLOUD and SETTING keys sit beside more specific keys such as CLOUD_USE and
	 * SETTING_ALWAYS_ON, which are separate entries.
	 */
	public static final String CLOUD_KEY          = "CLOUD";
	public static final String SETTING_KEY        = "SETTING";
	public static final String CLOUD_USE_KEY      = "CLOUD_USE";   //클라우드
	public static final String SETTING_ALWAYS_ON_KEY = "SETTING_ALWAYS_ON"; //always on
	/**
	 * In the login group, DEVICE_KEY's value matches its constant name, and the other login values
	 * drop the _KEY suffix.
	 */
	public static final String LOGIN_KEY          = "LOGIN";
	public static final String DEVICE_KEY         = "DEVICE_KEY"; //device_key
	public static final String LOGIN_NAME_KEY     = "LOGIN_NAME"; //name
	public static final String LOGIN_ID_KEY       = "LOGIN_ID";   //id
	public static final String LOGIN_ID_NO_KEY    = "LOGIN_ID_NO";   //id no
	public static final String HOME_KEY           = "HOME";
	public static final String HOME_VIEW_KEY      = "HOME_VIEW";
	
	public static final String USER_INFO_KEY      = "USER_INFO";
	public static final String HOME_INTEREST_GROUPCODE_KEY  = "HOME_INTEREST_GROUPCODE";   //그룹코드
	/**
	 * This value carries a KEY_ prefix, unlike its neighbours, so the constant name and the stored
	 * string differ in form.
	 */
	public static final String USER_PHONE_KEY     = "KEY_USER_PHONE"; //user_phone
	public static final String HOME_INTEREST_POS_KEY    = "HOME_INTEREST_POS";  //선택된 그룹 인덱스
	public static final String HOME_INTEREST_NAME_KEY   = "HOME_INTEREST_NAME"; //이름
	
	/**
	 * Six numbered keys; their stored strings start with KEY_, which the constant names leave out.
	 */
	public static final String HOME_JISU1_KEY  = "KEY_HOME_JISU1";
	public static final String HOME_JISU2_KEY  = "KEY_HOME_JISU2";
	public static final String HOME_JISU3_KEY  = "KEY_HOME_JISU3";
	public static final String HOME_JISU4_KEY  = "KEY_HOME_JISU4";
	public static final String HOME_JISU5_KEY  = "KEY_HOME_JISU5";
	public static final String HOME_JISU6_KEY  = "KEY_HOME_JISU6";
	
	/**
	 * The first two setting keys have no KEY_ prefix in their stored strings; the remaining five
	 * do.
	 */
	public static final String SETTING_CHECK_DATA_KEY = "SETTING_CHECK_DATA"; //check data
	public static final String SETTING_ITEM_NAME_KEY  = "SETTING_ITEM_NAME";  //이름
	public static final String SETTING_VOLUME_KEY     = "KEY_SETTING_VOLUME";
	public static final String SETTING_BACKCOLOR_KEY  = "KEY_SETTING_BACKCOLOR";
	public static final String SETTING_BLOCK_KEY      = "KEY_SETTING_BLOCK";
	public static final String SETTING_FOREG_KEY      = "KEY_SETTING_FOREG";
	public static final String SETTING_ORGAN_KEY      = "KEY_SETTING_ORGAN";
	
	/**
	 * Ten numbered keys, 1 through 10, each a separate entry.
	 */
	public static final String HOME_GLOBAL_JISU1_KEY  = "KEY_HOME_GLOBAL_JISU1";
	public static final String HOME_GLOBAL_JISU2_KEY  = "KEY_HOME_GLOBAL_JISU2";
	public static final String HOME_GLOBAL_JISU3_KEY  = "KEY_HOME_GLOBAL_JISU3";
	public static final String HOME_GLOBAL_JISU4_KEY  = "KEY_HOME_GLOBAL_JISU4";
	public static final String HOME_GLOBAL_JISU5_KEY  = "KEY_HOME_GLOBAL_JISU5";
	public static final String HOME_GLOBAL_JISU6_KEY  = "KEY_HOME_GLOBAL_JISU6";
	public static final String HOME_GLOBAL_JISU7_KEY  = "KEY_HOME_GLOBAL_JISU7";
	public static final String HOME_GLOBAL_JISU8_KEY  = "KEY_HOME_GLOBAL_JISU8";
	public static final String HOME_GLOBAL_JISU9_KEY  = "KEY_HOME_GLOBAL_JISU9";
	public static final String HOME_GLOBAL_JISU10_KEY = "KEY_HOME_GLOBAL_JISU10";
	
	/**
	 * Eight numbered keys; the eighth is declared apart but follows the same KEY_HOME_MARKET_JISU
	 * pattern.
	 */
	public static final String HOME_MARKET_JISU1_KEY  = "KEY_HOME_MARKET_JISU1";
	public static final String HOME_MARKET_JISU2_KEY  = "KEY_HOME_MARKET_JISU2";
	public static final String HOME_MARKET_JISU3_KEY  = "KEY_HOME_MARKET_JISU3";
	public static final String HOME_MARKET_JISU4_KEY  = "KEY_HOME_MARKET_JISU4";
	public static final String HOME_MARKET_JISU5_KEY  = "KEY_HOME_MARKET_JISU5";
	public static final String HOME_MARKET_JISU6_KEY  = "KEY_HOME_MARKET_JISU6";
	public static final String HOME_MARKET_JISU7_KEY  = "KEY_HOME_MARKET_JISU7";

	public static final String HOME_MARKET_JISU8_KEY  = "KEY_HOME_MARKET_JISU8";
	
	/**
	 * Each chart setting has a base key and a _CURRENT variant, so two values of the same kind can
	 * be stored independently.
	 */
	public static final String CHART_PERIOD_KEY         = "KEY_CHART_PERIOD";   //주기
	public static final String CHART_CROSS_KEY          = "KEY_CHART_CROSS";    //cross 크로스선
	public static final String CHART_BUTTONS_KEY        = "KEY_CHART_BUTTONS";  //버튼
	public static final String CHART_PERIOD_CURRENT_KEY = "KEY_CHART_PERIOD_CURRENT";   //주기
	public static final String CHART_CROSS_CURRENT_KEY  = "KEY_CHART_CROSS_CURRENT";    //cross 크로스선
	public static final String CHART_BUTTONS_CURRENT_KEY= "KEY_CHART_BUTTONS_CURRENT";  //버튼
	
	/**
	 * The same three chart settings again under a JISU suffix, kept apart from the base and
	 * current keys.
	 */
	public static final String CHART_PERIOD_JISU_KEY    = "KEY_CHART_PERIOD_JISU";   //주기
	public static final String CHART_CROSS_JISU_KEY     = "KEY_CHART_CROSS_JISU";    //크로스선
	public static final String CHART_BUTTONS_JISU_KEY   = "KEY_CHART_BUTTONS_JISU";  //버튼
	
	//선물옵션
	public static final String CHART_PERIOD_FUTURE_KEY  = "KEY_CHART_PERIOD_FUTURE";
	/**
	 * The future-option set of the same three chart settings; CHART_PERIOD_FUTURE_KEY, declared
	 * just above, completes it.
	 */
	public static final String CHART_CROSS_FUTURE_KEY   = "KEY_CHART_CROSS_FUTURE";
	public static final String CHART_BUTTONS_FUTURE_KEY = "KEY_CHART_BUTTONS_FUTURE";
	
	public static final String CHART_BLOCK_MAJOR_KEY = "KEY_CHART_BLOCK_MAJOR";
}
