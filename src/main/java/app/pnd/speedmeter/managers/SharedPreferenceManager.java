/*
 * Stores app settings and the last speed-test results as key/value pairs in the default
 * SharedPreferences of the Context passed in, so every caller in the process sees the same store.
 * Each getter reads one key named in AppConstants and returns a fixed default when that key was
 * never written. Each setter opens an editor, writes one key and calls commit, which writes
 * synchronously on the calling thread before returning. A value saved by a setter is therefore
 * visible to the matching getter as soon as the setter returns.
 */
package app.pnd.speedmeter.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.pnd.speedmeter.utils.AppConstants;

public class SharedPreferenceManager {

    /**
     * Returns false until setFragment_1 has stored a value, so on a fresh install the flag reads
     * as unset.
     */
    public static boolean getFragment_1(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getBoolean(AppConstants.Frag_key_1, false);

    }

    /**
     * The Boolean is auto-unboxed for putBoolean, so passing null throws a NullPointerException
     * before anything is written.
     */
    public static void setFragment_1(Boolean a, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(AppConstants.Frag_key_1, a);
        editor.commit();
    }


    /**
     * Same pattern as the first flag but on its own key, also defaulting to false.
     */
    public static boolean getFragment_2(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getBoolean(AppConstants.Frag_key_2, false);

    }

    public static void setFragment_2(Boolean a, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(AppConstants.Frag_key_2, a);
        editor.commit();
    }


    public static boolean getFragment_3(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getBoolean(AppConstants.Frag_key_3, false);

    }

    /**
     * Overwrites any earlier value for the third flag; the other two flags are untouched.
     */
    public static void setFragment_3(Boolean a, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(AppConstants.Frag_key_3, a);
        editor.commit();
    }

    /**
     * Speeds are stored as strings exactly as given, so any formatting or unit must be applied by
     * the caller before saving.
     */
    public static void setPingSpeed(String pingSpeed, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(AppConstants.PING_KEY, pingSpeed);
        editor.commit();
    }

    /**
     * Returns an empty string when no ping has been saved, so callers must treat "" as "no result
     * yet" rather than as a number.
     */
    public static String getPingSpeed(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getString(AppConstants.PING_KEY, "");
    }

    public static void setDownloadSpeed(String speed, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(AppConstants.DOWNLOAD_KEY, speed);
        editor.commit();
    }

    /**
     * Like the ping getter, this returns an empty string until a download result has been saved.
     */
    public static String getDownloadSpeed(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getString(AppConstants.DOWNLOAD_KEY, "");
    }

    public static void setUploadSpeed(String speed, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(AppConstants.UPLOAD_KEY, speed);
        editor.commit();
    }

    /**
     * Returns an empty string until an upload result has been saved.
     */
    public static String getUploadSpeed(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getString(AppConstants.UPLOAD_KEY, "");
    }


    /**
     * The unit string is stored verbatim, and getSpeedUnit returns it unchanged.
     */
    public static void setSpeedUnit(String unit, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(AppConstants.UNIT_KEY, unit);
        editor.commit();
    }

    /**
     * Falls back to "Mbps" when no unit is stored, including right after getClearData has removed
     * it.
     */
    public static String getSpeedUnit(Context context) {
        System.out.println("SharedPreferenceManager.getSpeedUnit.."+context);
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getString(AppConstants.UNIT_KEY, "Mbps");
    }


    /**
     * Removes only the unit key and leaves the speeds, flags, interval and language untouched.
     */
    public static void getClearData(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.remove(AppConstants.UNIT_KEY);
        editor.commit();

    }

    public static void setIsIntervalActive(boolean isIntervalActive, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(AppConstants.ACTIVE_KEY, isIntervalActive);
        editor.commit();
    }

    /**
     * Defaults to true, so before any value is saved the boot receiver treats periodic checks as
     * active.
     */
    public static boolean getIsIntervalActive(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getBoolean(AppConstants.ACTIVE_KEY, true);
    }

    public static void setInterval(int interval, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(AppConstants.INTERVAL_KEY, interval);
        editor.commit();
    }

    /**
     * Defaults to 30 when nothing is stored, and returns the stored int as given with no range
     * check.
     */
    public static int getInterval(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getInt(AppConstants.INTERVAL_KEY, 30);
    }


    public static void setIsDialogOpen(boolean isDialogOpen, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(AppConstants.DIALOG_KEY, isDialogOpen);
        editor.commit();
    }

    /**
     * Unlike the fragment flags, this defaults to true, so an unset key reads as the dialog being
     * open.
     */
    public static boolean getIsDialogOpen(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getBoolean(AppConstants.DIALOG_KEY, true);
    }

    /**
     * Defaults to 0; the boot receiver passes this index to LocaleUtils.setLocale.
     */
    public static int getSelectedLang(Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return mSettings.getInt(AppConstants.LANG_KEY, 0);
    }

    /**
     * Stores the index as an int under the language key, replacing any earlier choice.
     */
    public static void setSelectedLang(int lang, Context context) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(AppConstants.LANG_KEY, lang);
        editor.commit();
    }

}
