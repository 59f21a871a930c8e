/*
 * Follows the background check from end to end under Robolectric. The alarm that PageActivity
 * schedules starts SpeedIntentService, which posts a notification whose settings button leads
 * through the splash and PageActivity to SettingLauncher. The other tests cover the boot receiver
 * scheduling the alarm only when the check is on, and MyFirst's timer replacing itself with a
 * two-minute period. Private timer state is read by reflection through field.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.activities.SettingLauncher;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.models.AlarmReceiver;
import app.pnd.speedmeter.newnotification.MyFirst;
import app.pnd.speedmeter.newnotification.NotificationValue;
import app.pnd.speedmeter.services.SpeedIntentService;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestHelper.startServer();
    }

    /**
     * Pops the next service start Robolectric recorded and fails unless it is the named class.
     */
    private Intent nextService(String className) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(className, service.getComponent().getClassName());
        return service;
    }

    @Test
    public void alarmRunsServiceToNotificationWhoseButtonOpensSettings() throws Exception {
        Robolectric.buildActivity(PageActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = SettingsTest.checkAlarms(app).get(0);
        // 30 minutes in milliseconds, the default interval when nothing has been saved.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        // Runs the queued main-thread work, so the receiver behind the alarm's PendingIntent gets
        // to start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = nextService(SpeedIntentService.class.getName());
        // On wifi, over a line that sends 1 MiB in 1 s at the least (about 8 Mbps) and takes one in 2 s (about 4).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // System properties that the server reads to pace its GET and POST answers; they are
        // cleared in finally so other tests see normal timing.
        System.setProperty("stubserver.getMillis", "1000");
        System.setProperty("stubserver.postMillis", "2000");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            SpeedIntentService speedService = Robolectric.buildService(SpeedIntentService.class, service).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(speedService).getLastForegroundNotification().getSmallIcon());
            // Blocks until the service has stopped itself, which happens once its check has run.
            TestHelper.waitUntil(() -> shadowOf(speedService).isStoppedBySelf());
            assertNotNull(shadowOf(manager).getNotification(NotificationValue.NOTIFICATION_ID).contentView);
        } finally {
            System.clearProperty("stubserver.getMillis");
            System.clearProperty("stubserver.postMillis");
        }
        // Inflates the notification's RemoteViews into a throwaway parent so its texts can be read
        // as ordinary views.
        View view = shadowOf(manager).getNotification(NotificationValue.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
        double download = Double.parseDouble(((TextView) view.findViewById(R.id.contentTitle)).getText().toString());
        double upload = Double.parseDouble(((TextView) view.findViewById(R.id.contentTitle2)).getText().toString());
        // A 1 s transfer of 1 MiB comes to about 8 Mbps; the bound of 16 allows up to twice that.
        assertTrue(download + " Mbps", download > 0 && download < 16);
        // The 2 s upload comes to about 4 Mbps, checked against an upper bound of 6.
        assertTrue(upload + " Mbps", upload > 0 && upload < 6);

        // The click fires the button's PendingIntent, and Robolectric records the activity it
        // would start.
        view.findViewById(R.id.setting).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivityV3.class.getName(), splash.getComponent().getClassName());
        SplashActivityV3 splashActivity = Robolectric.buildActivity(SplashActivityV3.class, splash).setup().get();
        PageActivity page = Robolectric.buildActivity(PageActivity.class,
                shadowOf(splashActivity).getNextStartedActivity()).setup().get();
        // PageActivity passes the notification's request on by starting SettingLauncher, read from
        // the start it recorded.
        assertEquals(SettingLauncher.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootSchedulesAlarmReceiverOnlyWhenTheCheckIsOn() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SharedPreferenceManager.setIsIntervalActive(false, app);
        // The boot broadcast goes to the app's registered receiver; idle runs it before the alarm
        // list is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With the check switched off, boot schedules nothing.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        SharedPreferenceManager.setIsIntervalActive(true, app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // Once the check is on, the same broadcast schedules a half-hour repeat that fires
        // AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void myFirstStartsTheCheckEveryTwoMinutes() throws Exception {
        // Radio position 2 is expected to give a two-minute period, as the assertion below checks.
        Intent start = new Intent(app, MyFirst.class).putExtra("radio_position", 2);
        MyFirst myFirst = Robolectric.buildService(MyFirst.class, start).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(myFirst).getLastForegroundNotification();
        assertNotNull(foreground.getSmallIcon());
        // The foreground notification's channel has to exist, which Android requires before a
        // foreground notification can show.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        Object firstQueue = field(Timer.class, field(MyFirst.class, myFirst, "timer"), "queue");
        myFirst.onStartCommand(start, 0, 2);
        // A second start empties the first timer's queue, so the old schedule no longer runs.
        assertEquals(0, field(firstQueue.getClass(), firstQueue, "size"));
        Timer timer = (Timer) field(MyFirst.class, myFirst, "timer");
        Object queue = field(Timer.class, timer, "queue");
        // java.util.Timer keeps its tasks in a heap that starts at index 1, so [1] is the next
        // scheduled task.
        TimerTask task = ((TimerTask[]) field(queue.getClass(), queue, "queue"))[1];
        assertEquals(2 * 60 * 1000L, field(TimerTask.class, task, "period"));
        // Running the task directly skips the wait and checks what it starts.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.updatedsuccessfully),
                nextService(SpeedIntentService.class.getName()).getStringExtra("refresh"));
        // Cancels the timer thread so it doesn't outlive the test.
        timer.cancel();
    }

    /**
     * Reads a private field declared on the given class, which can be a superclass of the target's
     * class.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
