/*
 * Gives shared access to typefaces loaded from the app's font assets, plus a static connectivity
 * check. getInstance creates the single instance on first use and stores that first context in a
 * static field. Later calls return the same instance and ignore the context they pass. Every
 * typeface getter calls Typeface.createFromAsset again, so nothing is cached here, and each call
 * builds a new Typeface.
 */
package app.pnd.speedmeter.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Singleton design pattern class which is containing typefaces
 */

public class SpeedTestSingleTon {

    private static SpeedTestSingleTon speedTestSingleTon;
    /**
     * Because this is static, the first context passed stays referenced for as long as the class
     * is loaded.
     */
    private static Context context;

    public static SpeedTestSingleTon getInstance(Context context){
        // The null check and the assignment are not locked, so a single instance is guaranteed
        // only when calls come from one thread.
        if (speedTestSingleTon ==null)
            speedTestSingleTon =new SpeedTestSingleTon(context);
        return speedTestSingleTon;
    }

    private SpeedTestSingleTon(Context context) {
        SpeedTestSingleTon.context=context;
    }

    public Typeface getDSDIGITypeFace(){
        // Throws a RuntimeException if the named font file is not among the app's assets; the same
        // holds for each getter below.
        return Typeface.createFromAsset(context.getAssets(),"fonts/DS-DIGI.TTF");
    }
    public Typeface getDSDIGIBTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/DS-DIGIB.TTF");
    }
    public Typeface getDSDIGIITypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/DS-DIGII.TTF");
    }
    public Typeface getDSDIGITTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/DS-DIGIT.TTF");
    }

    public Typeface OpenSansBoldTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Bold.ttf");
    }
    public Typeface OpenSansBoldItalicTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-BoldItalic.ttf");
    }
    public Typeface OpenSansExtraBold(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-ExtraBold.ttf");
    }
    public Typeface OpenSansExtraBoldItalicTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-ExtraBoldItalic.ttf");
    }
    public Typeface OpenSansItalicTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Italic.ttf");
    }
    public Typeface OpenSansLightTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Light.ttf");
    }
    public Typeface OpenSansLightItalicTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-LightItalic.ttf");
    }
    public Typeface OpenSansRegularTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
    }
    public Typeface OpenSansSemiboldTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Semibold.ttf");
    }

    public Typeface OpenSansSemiboldItalicTypeFace(){
        return Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-SemiboldItalic.ttf");
    }

    /**
     * Runs the same test as AppUtil.isInternetConnected but without logging. It returns false when
     * there is no ConnectivityManager or no connected active network.
     */
    public static boolean isInternetConnected(Context context) {
        // To check the Available Network
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo activenetworkInfo = connectivity.getActiveNetworkInfo();
            if (activenetworkInfo != null && activenetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
