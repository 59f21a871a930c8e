/*
 * Holds notification constants, the interval lengths that MyFirst schedules, and the code that
 * builds the results notification. show_new_Notification puts the download and upload strings and
 * a fixed unit label into a custom RemoteViews layout. It links the layout's settings button to
 * SplashActivityV3 with deep-link extras and ensures a channel exists on Android O and later. It
 * then posts the notification. The builder reads its channel ID from the same string resource that
 * names the channel, so the two stay in step.
 */
package app.pnd.speedmeter.newnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.SplashActivityV3;

public class NotificationValue {



    public  static int LONG_CLICK = 1121;
    /**
     * Shown to the user as the channel name in system settings on Android O and later.
     */
    public static String CHANNEL_NAME = "Internet Speed Test";
    public static String NOTIFICATION_CHANNEL_DISCRIPTION = "Internet Speed Test Notification";


    public static  final  int NOTIFICATION_ID = 10;
    /**
     * Intervals in milliseconds, for example TIMING_2_MIN is 2 * 60 * 1000 = 120000 and
     * TIMER_60_MIN is 3600000; these int products stay far below Integer.MAX_VALUE.
     */
    public static final  long TIMING_2_MIN  = 2 * 60 * 1000;
    public static final  long TIMER_5_MIN  =  5 * 60 * 1000;
    public static final  long TIMER_10_MIN  =  10 * 60 * 1000;
    public static final  long TIMER_30_MIN =  30* 60 * 1000;
    public static final long TIMER_60_MIN  =  60 * 60 * 1000;



    /**
     * Shows the latest download and upload values in a custom layout, using a fixed ID so each
     * call replaces the previous notification.
     */
    public static void show_new_Notification(Context context  , String download , String upload)
    {
        System.out.println("LocalHost 00003 ");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        RemoteViews notificationLayout  = new RemoteViews(context.getPackageName(), R.layout.notification);
        notificationLayout.setTextViewText(R.id.contentTitle, download);
        notificationLayout.setTextViewText(R.id.contentTitle2, upload);
        // The unit label is a literal here and does not depend on the unit saved in
        // SharedPreferenceManager.
        notificationLayout.setTextViewText(R.id.contentTitle3, " MBPS");

        Intent nintent = new Intent(context, SplashActivityV3.class);
        nintent.putExtra("click_type", "deeplink");
        nintent.putExtra("click_value", "setting");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // refresh its extras.
        PendingIntent settingIntent = PendingIntent.getActivity( context, 0, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationLayout.setOnClickPendingIntent(R.id.setting, settingIntent);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // createNotificationChannel with an existing ID creates no second channel, so
            // repeating it on every call still leaves one channel.
            NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(R.string.fcm_defaultSenderId), CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DISCRIPTION);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // setAutoCancel(true) removes the notification when the user taps its body.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getResources().getString(R.string.fcm_defaultSenderId))
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setCustomContentView(notificationLayout);

        // On Lollipop and later a separate status-bar icon is used, and older versions get the app
        // icon.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.status_app_icon);
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }

        Notification notification = builder.build();

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

}
