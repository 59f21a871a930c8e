package app.pnd.speedmeter;

import android.app.Application;

import bot.box.appusage.handler.Monitor;

/**
 * Hands the app-usage monitor its Context once, whichever screen the app starts on.
 */
public class SpeedMeterApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Monitor.init(this);
    }
}
