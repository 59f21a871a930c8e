/*
 * A service that, on each start command, reads an interval in minutes from the "radio_position"
 * extra and schedules a Timer. The Timer repeatedly starts SpeedIntentService with a "refresh"
 * extra holding a localized message. Each tick runs on the Timer's background thread and posts to
 * the main looper before starting the service, using startForegroundService on Android O and
 * later. Only the values 2, 5, 10, 30 and 60 schedule anything. Any other value, including the
 * default 0, leaves a new Timer with no task.
 */
package app.pnd.speedmeter.newnotification;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.services.SpeedIntentService;

import java.util.Timer;
import java.util.TimerTask;

public class MyFirst extends Service {
    private int ID = 1;
    private Timer timer;
    private Handler handler;
    /**
     * Interval in minutes taken from the start intent; it keeps its value across start commands
     * that carry no intent.
     */
    private int pos;
    private MediaPreferences sharedPreferences;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a service started with startForegroundService must call
            // startForeground soon, or the system stops the app; it shows the check's own
            // notification.
            super.startForeground(ID, SpeedIntentService.getOreoRunningNotification(this));
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Recreated on every start command; in this class it is read only for a debug print.
        sharedPreferences = new MediaPreferences(getApplicationContext());
         // A new Timer is made on every start command; the previous one is cancelled below.
         handler = new Handler();
        if (intent != null){
             // A missing extra yields 0, which matches none of the branches below.
             pos  = intent.getIntExtra("radio_position" , 0);
            Log.d("MyFirst", "Hello onStartCommand pos "+pos);

        }
        System.out.println("LocalHost 001 pos "+sharedPreferences.getRadioAleartpost());
        // Cancelling before replacing keeps at most one repeating task active in this service
        // instance.
        if (timer != null) timer.cancel();
        timer = new Timer();

        // Example: pos 5 runs the first refresh after TIMER_5_MIN (300000 ms) and then every
        // 300000 ms; scheduleAtFixedRate runs late ticks in quick succession to catch up.
        if (pos == 2){
            Log.d("MyFirst", "Hello onStartCommand 00  DUMMY POS01 ");
            timer.scheduleAtFixedRate(new NotificationTimer(), NotificationValue.TIMING_2_MIN, NotificationValue.TIMING_2_MIN);
        }else  if (pos == 5){
            Log.d("MyFirst", "Hello onStartCommand 00  DUMMY POS02 ");
            timer.scheduleAtFixedRate(new NotificationTimer(), NotificationValue.TIMER_5_MIN, NotificationValue.TIMER_5_MIN);
        }
        else  if (pos == 10){
            Log.d("MyFirst", "Hello onStartCommand 00  DUMMY POS03 ");
            timer.scheduleAtFixedRate(new NotificationTimer(), NotificationValue.TIMER_10_MIN, NotificationValue.TIMER_10_MIN);
        }
        else  if (pos ==30){
            Log.d("MyFirst", "Hello onStartCommand 00  DUMMY POS04 ");
            timer.scheduleAtFixedRate(new NotificationTimer(), NotificationValue.TIMER_30_MIN, NotificationValue.TIMER_30_MIN);
        }
        else  if (pos == 60){
            Log.d("MyFirst", "Hello onStartCommand 00  DUMMY POS05 ");
            timer.scheduleAtFixedRate(new NotificationTimer(), NotificationValue.TIMER_60_MIN, NotificationValue.TIMER_60_MIN);
        }


        Log.d("MyFirst", "Hello onStartCommand 001 ");

        // START_STICKY lets the system recreate the service with a null intent, in which case a
        // new instance keeps pos at 0 and schedules nothing.
        return  START_STICKY;
    }

    /**
     * Runs on the Timer's own thread, so its only work is handing the service start off to the
     * main thread.
     */
    private class NotificationTimer extends TimerTask {


        @Override
        public void run() {
            // Posting to the main looper means the service start happens on the UI thread rather
            // than on the Timer thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                                Log.d("NotificationTimer", "Hello run time count++ ");

                    // The message is resolved from resources at every tick, so it follows the
                    // current locale.
                    String refresh_value = getApplicationContext().getString(R.string.updatedsuccessfully);
                    // On Android O and later a background start must use startForegroundService,
                    // and the started service must then call startForeground.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService( new Intent(getApplicationContext(), SpeedIntentService.class).putExtra("refresh", refresh_value));
                        System.out.println(" i m heree serviecsstart with oreo");
                    } else {
                        startService(new Intent(getApplicationContext(), SpeedIntentService.class).putExtra("refresh", refresh_value));
                        System.out.println(" i m heree serviecsstart with below oreo");
                    }




                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Earlier timers were cancelled as each new one was made.
        if (timer != null) {
            // Cancelling stops further ticks, and setting null makes a later onStartCommand skip
            // its cancel step.
            timer.cancel();
            timer = null;
        }

    }

}
