/*
 * After the device finishes booting, re-arms a repeating alarm that broadcasts to AlarmReceiver,
 * but only when the interval-active setting is true. Before the alarm is set, it applies the saved
 * language through LocaleUtils.
 */
package app.pnd.speedmeter.models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.utils.LocaleUtils;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than boot completed is ignored.
        if (intent.getAction()
                .equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Because getIsIntervalActive defaults to true, the alarm is also set after boot when
            // the user never changed the setting.
            if (SharedPreferenceManager.getIsIntervalActive(context)) {
                Intent intent1 = new Intent(context, AlarmReceiver.class);
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(context, 0, intent1, 0);

                // The locale is initialized with "en" first, then set to the saved language index,
                // which defaults to 0.
                LocaleUtils.initialize(context, "en");
                LocaleUtils.setLocale(context, SharedPreferenceManager.getSelectedLang(context));

                // The system may shift inexact repeats to batch them, so the half-hour period is
                // approximate, and RTC_WAKEUP wakes the device when an alarm fires.
                AlarmManager manager =
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                long firstMillis = System.currentTimeMillis(); // alarm is set right away

                // First parameter is the type: ELAPSED_REALTIME, ELAPSED_REALTIME_WAKEUP, RTC_WAKEUP
                // Interval can be INTERVAL_FIFTEEN_MINUTES, INTERVAL_HALF_HOUR, INTERVAL_HOUR, INTERVAL_DAY
                manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
            }


        }
    }
}
