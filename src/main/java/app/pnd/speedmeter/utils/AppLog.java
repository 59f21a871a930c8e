/*
 * Wraps the five android.util.Log levels so that each write happens only while
 * AppConstants.isLogEnable is true. The flag is read on every call, so changing it takes effect at
 * once.
 */
package app.pnd.speedmeter.utils;

import android.util.Log;

public class AppLog {

    public static void e(String TAG, String val) {

        if (AppConstants.isLogEnable)   Log.e(TAG,val);

    }

    public static void i(String TAG, String val) {
        if (AppConstants.isLogEnable)   Log.i(TAG,val);
    }

    public static void d(String TAG, String val) {
        if (AppConstants.isLogEnable)   Log.d(TAG,val);
    }

    public static void w(String TAG, String val) {
        if (AppConstants.isLogEnable)   Log.w(TAG,val);
    }

    public static void v(String TAG, String val) {
        if (AppConstants.isLogEnable)   Log.v(TAG,val);
    }
}
