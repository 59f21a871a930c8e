/*
 * Wraps one private preferences file with typed getters and setters for the check's on/off switch,
 * its interval and an Mbps flag.
 */
package app.pnd.speedmeter.newnotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings of the periodic speed check: whether it is on and its interval in minutes. The
 * defaults match SharedPreferenceManager's: on, every 30 minutes.
 */
public class MediaPreferences {
    private static final String PREF_NAME = "media_preferences";
    private static final String KEY_RADIO = "radio_aleart_post";
    private static final String KEY_SWITCH = "switch_bool";
    private static final String KEY_SETTING_MBPS = "setting_mbps";

    private final SharedPreferences preferences;

    public MediaPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getRadioAleartpost() {
        // Missing key gives 30 minutes.
        return preferences.getInt(KEY_RADIO, 30);
    }

    public void setRadioAleartpost(int minutes) {
        // commit writes synchronously, so the new interval is on disk when this returns.
        preferences.edit().putInt(KEY_RADIO, minutes).commit();
    }

    public boolean getSwitchBool() {
        // Missing key gives true, so the check counts as on until the user switches it off.
        return preferences.getBoolean(KEY_SWITCH, true);
    }

    public void setSwitchBool(boolean isOn) {
        preferences.edit().putBoolean(KEY_SWITCH, isOn).commit();
    }

    /**
     * Only written here: no getter reads this key.
     */
    public void setSettingmbps(boolean isSet) {
        preferences.edit().putBoolean(KEY_SETTING_MBPS, isSet).commit();
    }
}
