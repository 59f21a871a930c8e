/*
 * Handles the alarm broadcast that the boot receiver schedules, but only prints and logs a line
 * and starts no other work.
 */
package app.pnd.speedmeter.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("AlarmReceiver.onReceive....");

        Log.i("Alarm", "Alarm::I'm running");
    }
}
