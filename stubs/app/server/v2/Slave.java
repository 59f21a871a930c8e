package app.server.v2;

import android.content.Context;

/**
 * Stand-in for the maker's server and billing: nothing is ever purchased, and ETC_5, the ad
 * interval the server would send, is a plain setting (empty: no ad rows).
 */
public class Slave {
    public static String ETC_5 = "";

    public static boolean hasPurchased(Context context) {
        return false;
    }
}
