/*
 * Holds app-wide keys and flags as public static fields. The fragment, broadcast, dialog, language
 * and setting keys are non-final strings, so any code can reassign them and every later reader
 * sees the new value. The analytics event names are final. isLogEnable is the switch that AppLog
 * checks before every write.
 */
package app.pnd.speedmeter.utils;

public class AppConstants {

    /**
     * Each AppLog method reads this on every call, so setting it false at runtime silences AppLog
     * output from then on. Direct Log calls elsewhere are not affected.
     */
    public static boolean isLogEnable = true;

    public static String Frag_key_1 = "fragment_1";
    public static String Frag_key_2 = "fragment_2";
    public static String Frag_key_3 = "fragment_3";

    public static String BROAD_CAST = "broadcarst";
    public static String BROAD_SETTING = "broadcarstSetting";
    public static String DIALOG_KEY = "dialog";
    public static String LANG_KEY = "lang";

    public static String DOWNLOAD_KEY = "download";
    public static String UPLOAD_KEY = "upload";
    public static String PING_KEY = "ping";
    public static String ACTIVE_KEY = "active";
    public static String UNIT_KEY = "speed";
    public static String INTERVAL_KEY = "interval";


    //Firebase Analytics

    public static final String FIREBASE_RESULT_FRAGMENT="AN_FRAGMENT_RESULT";
    /**
     * Unlike the keys above, these event names are final, so they cannot be reassigned at runtime.
     * As compile-time constants, their text is copied into each class that uses them.
     */
    public static final String FIREBASE_APPS_USES_FRAGMENT="AN_FRAGMENT_APPS_USES";
    public static final String FIREBASE_SETTING_FRAGMENT="AN_FRAGMENT_SETTINGS";
    public static final String FIREBASE_SPEEDTEST_FRAGMENT="AN_FRAGMENT_SPEED_TEST";
    public static final String FIREBASE_SETTING_PAGE_SPEED_VALUE_MBPS="AN_CHECK_MBPS_INTERNET_VALUE";
    public static final String FIREBASE_SETTING_PAGE_SPEED_VALUE_KBPS="AN_CHECK_KBPS_INTERNET_VALUE";
    public static final String FIREBASE_SETTING_PAGE_AUTO_CHECK_SPEED_TRUE="AN_CHECK_ON_AUTO_CHECK_ON_SETTINGPAGE_TRUE";
    public static final String FIREBASE_SETTING_PAGE_AUTO_CHECK_SPEED_FALSE="AN_CHECK_ON_AUTO_CHECK_ON_SETTINGPAGE_FALSE";
    public static final String FIREBASE_HISTORY_DELETE_BUTTON="AN_CHECK_ON_DELETE_BUTTON_ON_HISTORYPAGE";
    public static final String FIREBASE_SETTING_1HOUR="AN_CHECK_ON_RADIO_1HOUR";
    public static final String FIREBASE_SETTING_30MIN="AN_CHECK_ON_RADIO_30MIN";
    public static final String FIREBASE_SETTING_10MIN="AN_CHECK_ON_RADIO_10MIN";
    public static final String FIREBASE_SETTING_5MIN="AN_CHECK_ON_RADIO_5MIN";
    public static final String FIREBASE_SETTING_2MIN="AN_CHECK_ON_RADIO_2MIN";
    public static final String FIREBASE_INTERNET_SPEED_TEST_BUTTON_CLICK="AN_CHECK_INTERNET_SPEED_CLICK";
    public static final String FIREBASE_INTERNET_SPEED_TESTAGAIN_BUTTON_CLICK="AN_TEST_AGAIN_INTERNET_SPEED_CLICK";


}
