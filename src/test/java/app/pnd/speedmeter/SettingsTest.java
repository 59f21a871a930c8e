/*
 * Robolectric tests of the settings screen: opening it from the menu, the speed unit buttons, the
 * shown IP addresses and the repeating speed check scheduled with AlarmManager. A local stub
 * server is started once for the class through TestHelper. The external address field fills in
 * later, so the test polls until it has text and expects the loopback address. checkAlarms narrows
 * the scheduled alarms to those aimed at RefreshBroadCastReceiver, so counts and intervals ignore
 * other alarms.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.activities.SettingLauncher;
import app.pnd.speedmeter.fragments.SettingFragment;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.newnotification.NotificationValue;
import app.pnd.speedmeter.services.RefreshBroadCastReceiver;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.AppUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        TestHelper.startServer();
    }

    /** The check's alarms: those that fire RefreshBroadCastReceiver. */
    static List<ShadowAlarmManager.ScheduledAlarm> checkAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each alarm's operation is a PendingIntent, and the component of its saved intent names
        // the receiver.
        return shadowOf(alarmManager).getScheduledAlarms().stream()
                .filter(a -> RefreshBroadCastReceiver.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }

    @Test
    public void menuOpensSettingsWhoseUnitAndAddressesWork() throws Exception {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        page.findViewById(R.id.showOtherOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_setting));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingLauncher.class.getName(), intent.getComponent().getClassName());

        // The started intent is used to build SettingLauncher, as the menu would launch it.
        SettingLauncher settings = Robolectric.buildActivity(SettingLauncher.class, intent).setup().get();
        // Tapping the Kbps and Mbps images writes the unit preference at once.
        settings.findViewById(R.id.imageViewKmps).performClick();
        assertEquals("Kbps", SharedPreferenceManager.getSpeedUnit(settings));
        settings.findViewById(R.id.imageViewMbps).performClick();
        assertEquals("Mbps", SharedPreferenceManager.getSpeedUnit(settings));

        TextView external = settings.findViewById(R.id.tvSettingExternalIPValue);
        TestHelper.waitUntil(() -> external.getText().length() > 0);
        assertEquals("127.0.0.1", external.getText().toString());
        // The internal address is compared with AppUtil's own result, through String.valueOf so
        // that a null result reads as "null".
        assertEquals(String.valueOf(AppUtil.getInternalIPAddress()),
                ((TextView) settings.findViewById(R.id.tvSettingInternalIPValue)).getText().toString());
    }

    @Test
    public void switchAndIntervalScheduleRescheduleAndCancelTheCheck() throws Exception {
        SettingLauncher settings = Robolectric.buildActivity(SettingLauncher.class).setup().get();
        Switch check = settings.findViewById(R.id.switchSpeedCheck);
        // By default the check switch is on and the 30 minute interval is selected.
        assertTrue(check.isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioBtn30min)).isChecked());

        ((RadioButton) settings.findViewById(R.id.radioBtn5min)).setChecked(true);
        // Picking 5 minutes reschedules the alarm to 5 * 60 * 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000L, checkAlarms(settings).get(0).getIntervalMs());
        ((RadioButton) settings.findViewById(R.id.radioBtn30min)).setChecked(true);
        // Going back to 30 minutes replaces the alarm rather than adding one, so exactly one
        // remains, at 1800000 ms.
        assertEquals(1, checkAlarms(settings).size());
        assertEquals(30 * 60 * 1000L, checkAlarms(settings).get(0).getIntervalMs());

        // A notification is posted first so the test can check that turning the switch off removes
        // it.
        NotificationValue.show_new_Notification(settings, "1", "2");
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotificationValue.NOTIFICATION_ID));
        // On a phone AlarmManager.cancel matches the very PendingIntent, so cancel() must not hold a cancelled one
        Field handed = SettingFragment.class.getDeclaredField("pendingIntent");
        handed.setAccessible(true);
        // The fragment is the one at android.R.id.content, and its private pendingIntent field,
        // read by reflection, must still be live when the switch goes off.
        assertFalse(shadowOf((PendingIntent) handed.get(settings.getSupportFragmentManager().findFragmentById(android.R.id.content))).isCanceled());
        // Turning the switch off removes every check alarm, clears the notification and stores the
        // interval as inactive.
        check.setChecked(false);
        assertTrue(checkAlarms(settings).isEmpty());
        assertNull(shadowOf(notifications).getNotification(NotificationValue.NOTIFICATION_ID));
        assertFalse(SharedPreferenceManager.getIsIntervalActive(settings));

        // Turning it back on reschedules with the saved 30 minute interval.
        check.setChecked(true);
        assertEquals(30 * 60 * 1000L, checkAlarms(settings).get(0).getIntervalMs());
    }

    @Test
    public void settingBroadcastResyncsTheSwitch() {
        SettingLauncher settings = Robolectric.buildActivity(SettingLauncher.class).setup().get();
        // BROAD_SETTING makes the screen read the stored flag again; with the flag false the
        // switch turns off and no check alarm remains.
        SharedPreferenceManager.setIsIntervalActive(false, settings);
        settings.sendBroadcast(new Intent(AppConstants.BROAD_SETTING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Switch) settings.findViewById(R.id.switchSpeedCheck)).isChecked());
        assertTrue(checkAlarms(settings).isEmpty());
    }
}
