/*
 * Gathers stateless static helpers for location and network checks, number parsing and conversion,
 * a simple alert dialog, an analytics event and a bounded latch wait. The methods share no state
 * with one another. The network helpers query ConnectivityManager afresh on each call. The parsing
 * helpers turn bad input into a zero result instead of throwing.
 */
package app.pnd.speedmeter.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.pnd.speedmeter.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppUtil {

    /*
    On Android 4.4 and above the location mode setting is checked (mode 0 means location is off).
    On older versions the list of allowed location providers is checked instead.
    */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabled(Context mContext) {
        // LOCATION_MODE can be read from KITKAT on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starts as off, so a missing setting, which only prints the exception, reports
            // location as disabled.
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                mode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return (mode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            String locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list counts as location off.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static String getDeviceIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static boolean isInternetConnected(Context context) {

        // To check the Available Network
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false when no ConnectivityManager is returned or there is no active network.
        boolean connectedFlag = false;

        if (connectivity != null) {
            NetworkInfo activenetworkInfo = connectivity.getActiveNetworkInfo();
            if (activenetworkInfo != null && activenetworkInfo.isConnected()) {

                connectedFlag = true;
            }
        }

        // Logs through Log directly, so the result appears even when AppConstants.isLogEnable is
        // false.
        Log.e("CallMe4", "isInternetConnected:-" + connectedFlag);

        return connectedFlag;
    }

    public static int calculateAvailProgressStatus(int availableValue, int totalValue) {
        int percentage = 0;


        // availableValue * 100 is int arithmetic, and only the division is floating point. For
        // example, 30 of 120 gives 3000 / 120.0 = 25, and 1 of 3 gives 33.33, truncated to 33. A
        // zero total yields infinity or NaN, which the cast turns into Integer.MAX_VALUE,
        // Integer.MIN_VALUE or 0 instead of throwing.
        percentage = (int) ((availableValue * 100) / (totalValue * 1.0));

        try {
            Log.d("CallMe4", "--percentage" + percentage);
        } catch (Exception e) {
            Log.e("CallMe4", "problem in calculate progress status:-" + e.getMessage());
        }

        return percentage;
    }

    public static void commonAlertDialog(Context mContext, String msg) {
        AlertDialog alertDialog;

        // The context must be able to host a window, such as an Activity. The empty OK listener
        // relies on the dialog dismissing itself after a button click.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    public static String checkNetworkStatus(Context mContext) {
        String networkStatus;
        final ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a type the device lacks, such as mobile on a wifi-only
        // device.
        final NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        final NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        // Wi-Fi is tested first, so when both transports report connected the result is "wifi".
        if (wifi != null && wifi.isConnected()) {
            networkStatus = "wifi";
        } else if (mobile != null && mobile.isConnected()) {
            networkStatus = "mobile";
        } else {
            networkStatus = "noNetwork";
        }
        return networkStatus;
    }

    public static String getInternalIPAddress() {
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Overwrites ip for each non-loopback address, so the result is the last one
                    // found across all interfaces and may be an IPv6 address. It is null when
                    // there is none.
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        Log.e("IP ADDRESS:", "IP ADDRESS:" + ip);

        return ip;
    }

    public static String convertMbpsToKbps(String mbps) {
        String returnData = "0";
        try {

            // Dividing by 0.0009765625 equals multiplying by 1024, so "2" becomes "2048.0". Null
            // or unparsable input leaves the "0" default.
            returnData = Double.parseDouble(mbps) / 0.0009765625 + "";


        } catch (Exception ex) {

        }
        return returnData;
    }

    public static double convertToDouble(String value) {
        double returnData = 0;
        try {

            // Any parse failure, including null, returns 0, so "abc" and "0" give the same result.
            returnData = Double.parseDouble(value);

        } catch (Exception ex) {

        }
        return returnData;
    }
    public static void onClickButtonFirebaseAnalytics(Context context,String analyticMessage) {
        Bundle bundle = new Bundle();
        // The message serves as the event name and as a parameter's key and value in the same
        // bundle.
        bundle.putString(analyticMessage,analyticMessage);
        getFirebaseAnalytics(context).logEvent(analyticMessage, bundle);
    }
    private static FirebaseAnalytics getFirebaseAnalytics(Context context){
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * Waits up to millis for the latch, through interrupts, as a speed test's error waits for the
     * completion its transfer may still report. Returns whether the latch was released.
     */
    public static boolean awaitThroughInterrupts(CountDownLatch latch, long millis) {
        // The deadline is fixed once, so interrupts cannot extend the total wait. Each retry waits
        // only the time left: with 500 ms and an interrupt at 200 ms, the next wait is about 300
        // ms.
        long end = System.currentTimeMillis() + millis;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            try {
                // An interrupt is swallowed and the loop retries, so the thread's interrupt status
                // is clear when this returns.
                latch.await(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        return latch.getCount() == 0;
    }
}
