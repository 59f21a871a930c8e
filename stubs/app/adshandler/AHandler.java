package app.adshandler;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's ad engine, which can't be had here: every banner is an empty view and
 * no ad is ever shown; each call is only logged.
 */
public class AHandler {
    private static final String TAG = "AHandler";
    private static AHandler instance;

    public static AHandler getInstance() {
        if (instance == null)
            instance = new AHandler();
        return instance;
    }

    public View getBannerHeader(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getBannerRectangle(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getNativeMedium(Activity activity) {
        return new LinearLayout(activity);
    }

    public void showFullAds(Activity activity, boolean isForce) {
        Log.d(TAG, "showFullAds: no ads");
    }

    public void showRemoveAdsPrompt(Activity activity) {
        Log.d(TAG, "showRemoveAdsPrompt: no ads to remove");
    }

    public void v2CallonAppLaunch(Activity activity) {
        Log.d(TAG, "v2CallonAppLaunch");
    }

    public void v2CallOnBGLaunch(Activity activity) {
        Log.d(TAG, "v2CallOnBGLaunch");
    }

    public void v2ManageAppExit(Activity activity) {
        Log.d(TAG, "v2ManageAppExit");
    }
}
