/*
 * Writes a fixed set of default preference strings into SettingsStore, grouped under section names
 * such as LOGIN, HOME, ALRAM, ORDER, SETTING and WEB_VIEW. resetDefaults overwrites every listed
 * key. loadDefaults goes through putIfAbsent, so stored values survive and only null or blank
 * entries get a default. Both paths end in the static getValue and putValue helpers, which pass
 * the caller's Context to the SettingsStore singleton. The two key lists differ: only
 * resetDefaults writes KEY_HOME_MARKET_JISU1 to 8, only loadDefaults writes KEY_HOME_GLOBAL_JISU7
 * to 10 and WEB_VIEW_ZOOM, and several shared keys get different values.
 */
package app.prefs;

import android.content.Context;

import app.util.SettingsStore;

//default values of the app preferences
public class PrefDefaults {

    //overwrite any existing values with these defaults
    public void resetDefaults(Context context){

        //login defaults
        this.putValue(context, "LOGIN", "LOGIN_NAME", "");
        this.putValue(context, "LOGIN", "LOGIN_ID", "");
        this.putValue(context, "LOGIN", "LOGIN_ID_NO", "");

        // HOME_VIEW is stored as one comma-separated string of five Y/N flags, not as separate
        // keys.
        this.putValue(context, "HOME", "HOME_VIEW" , "Y,N,Y,Y,Y");
        this.putValue(context, "HOME", "HOME_INTEREST_GROUPCODE" , "00");
        this.putValue(context, "HOME", "HOME_INTEREST_POS" , "99");
        this.putValue(context, "HOME", "HOME_INTEREST_NAME" , "관심종목1");
        this.putValue(context, "HOME", "KEY_HOME_JISU1" , "1");
        this.putValue(context, "HOME", "KEY_HOME_JISU2" , "201");
        this.putValue(context, "HOME", "KEY_HOME_JISU3" , "101");
        this.putValue(context, "HOME", "KEY_HOME_JISU4" , "1009");
        this.putValue(context, "HOME", "KEY_HOME_JISU5" , "701");
        // KEY_HOME_JISU1 to 5 get numeric codes and KEY_HOME_JISU6 a text code, all stored as
        // strings.
        this.putValue(context, "HOME", "KEY_HOME_JISU6" , "USDKRW");

        // Global and market entries use a prefix@symbol form; KEY_HOME_GLOBAL_JISU5 and 6, and
        // KEY_HOME_MARKET_JISU5 to 8, all receive the same value.
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU1", "NAS@IXIC");
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXF");
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU3", "CME@SP");
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU4", "CME@ND");
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU5", "USI@SOXX");
        this.putValue(context, "HOME", "KEY_HOME_GLOBAL_JISU6", "USI@SOXX");

        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU1", "NAS@IXIC");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU2", "NAS@IXF");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU3", "CME@SP");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU4", "CME@ND");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU5", "USI@SOXX");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU6", "USI@SOXX");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU7", "USI@SOXX");
        this.putValue(context, "HOME", "KEY_HOME_MARKET_JISU8", "USI@SOXX");

        // ALRAM, ORDER and SETTING values are numbers or Y/N flags written as strings, so readers
        // must parse them.
        this.putValue(context, "ALRAM", "ALRAM_RECV" , "Y");
        this.putValue(context, "ALRAM", "ALRAM_SET" , "1");
        this.putValue(context, "ALRAM", "ALRAM_MUSIC" , "0");
        this.putValue(context, "ALRAM", "ALRAM_COUNT" , "0");
        this.putValue(context, "ORDER", "ORDER_STOCK" , "100");
        this.putValue(context, "ORDER", "ORDER_LOGIN_TIME" , "360");
        this.putValue(context, "SETTING", "SETTING_ALWAYS_ON" , "Y");
    }

    //set only the preferences that are missing or blank
    public void loadDefaults(Context context){

        //login defaults
        this.putIfAbsent(context, "LOGIN", "LOGIN_NAME", "");
        this.putIfAbsent(context, "LOGIN", "LOGIN_ID", "");
        this.putIfAbsent(context, "LOGIN", "LOGIN_ID_NO", "");

        // Each entry here is skipped when the key already holds non-blank text, so a
        // KEY_HOME_JISU3 of 101 written by resetDefaults is kept rather than replaced with
        // NII@NI225.
        this.putIfAbsent(context, "HOME", "HOME_VIEW" , "Y,N,Y,Y,Y");
        this.putIfAbsent(context, "HOME", "HOME_INTEREST_GROUPCODE" , "00");
        this.putIfAbsent(context, "HOME", "HOME_INTEREST_POS" , "99");
        this.putIfAbsent(context, "HOME", "HOME_INTEREST_NAME" , "관심종목1");
        this.putIfAbsent(context, "HOME", "KEY_HOME_JISU1" , "1");
        this.putIfAbsent(context, "HOME", "KEY_HOME_JISU2" , "201");
        this.putIfAbsent(context, "HOME", "KEY_HOME_JISU3" , "NII@NI225");
        this.putIfAbsent(context, "HOME", "KEY_HOME_JISU4" , "SHS@000001");
        this.putIfAbsent(context, "HOME", "KEY_HOME_JISU5" , "HSI@HSCI");

        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU1", "DJI@DJI");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU2", "NAS@IXIC");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU3", "SPI@SPX");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU4", "USI@SOXX");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU5", "CME@ES");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU6", "CME@NQ");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU7", "NII@NI225");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU8", "SHS@000001");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU9", "XTR@DAX30");
        this.putIfAbsent(context, "HOME", "KEY_HOME_GLOBAL_JISU10", "DJI@DJI");

        this.putIfAbsent(context, "ALRAM", "ALRAM_RECV" , "Y");
        this.putIfAbsent(context, "ALRAM", "ALRAM_SET" , "1");
        this.putIfAbsent(context, "ALRAM", "ALRAM_MUSIC" , "0");
        this.putIfAbsent(context, "ALRAM", "ALRAM_COUNT" , "0");
        this.putIfAbsent(context, "ORDER", "ORDER_STOCK" , "100");
        this.putIfAbsent(context, "ORDER", "ORDER_LOGIN_TIME" , "360");
        this.putIfAbsent(context, "SETTING", "SETTING_ALWAYS_ON" , "Y");
        // WEB_VIEW_ZOOM is set only by this method; resetDefaults leaves it untouched.
        this.putIfAbsent(context, "WEB_VIEW", "WEB_VIEW_ZOOM" , "3");
    }

    /**
     * Writes the default only when the stored value is null or has nothing but whitespace; a
     * stored " " trims to length 0 and is replaced, while "N" is kept.
     */
    private void putIfAbsent(Context context, String section, String param, String value) {
        String pref = this.getValue(context, section,param );
        if (pref==null || pref.trim().length()<1) {
            this.putValue(context, section, param, value);
        }
    }

    /**
     * Static so it works without an instance; returns whatever SettingsStore reports for the
     * section and key, which putIfAbsent treats as missing when null.
     */
    public static String getValue(Context context, String section, String key){
        return SettingsStore.getInstance().getSetting(context, section, key);
    }

    /**
     * Writes one key inside the named section through the SettingsStore singleton; every write
     * from both default methods goes through here.
     */
    public static void putValue(Context context, String section, String key, String value){
        SettingsStore.getInstance().putSettingInSection(context, section, key, value);
    }
}
