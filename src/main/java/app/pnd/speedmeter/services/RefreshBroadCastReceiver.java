/*
 * Turns any broadcast it receives into a start of SpeedIntentService. It passes the localized
 * updatedsuccessfully string as the "refresh" extra and does not read the received intent's action
 * or extras.
 */
package app.pnd.speedmeter.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.pnd.speedmeter.R;

public class RefreshBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationTimer", "SettingsActivity.setAlarm Hello run time count++ ");
        String message = context.getString(R.string.updatedsuccessfully);
        // From API 26 a background start has to go through startForegroundService, which obliges
        // the service to call startForeground soon, as SpeedIntentService.onCreate does; older
        // releases use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, SpeedIntentService.class).putExtra("refresh", message);
            context.startForegroundService(serviceIntent);
            System.out.println(" i m heree serviecsstart with oreo");
        } else {
            Intent serviceIntent = new Intent(context, SpeedIntentService.class).putExtra("refresh", message);
            context.startService(serviceIntent);
            System.out.println(" i m heree serviecsstart with below oreo");
        }
    }
}
