/*
 * Runs the settings screen of the speed meter. It lets the user pick the speed unit (Kbps or Mbps)
 * stored in SharedPreferenceManager, turn a periodic speed check on or off with a chosen interval,
 * and see the device's internal and external IP addresses. onCreateView builds the screen, and
 * initializeUI wires the listeners and restores the switch and radio state from MediaPreferences;
 * a background GetIPAddress task then fills in the IP values. An interval choice goes through the
 * intervalTime field into restartAlarm, which saves it and calls alarm() to schedule a repeating
 * broadcast to RefreshBroadCastReceiver. Turning the switch off cancels that alarm through the
 * shared pendingIntent field and removes the speed notification. Between onResume and onPause,
 * RefreshSetting listens for the BROAD_SETTING broadcast and brings the switch and radio buttons
 * back in line with SharedPreferenceManager.
 */
package app.pnd.speedmeter.fragments;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adshandler.AHandler;
import app.pnd.speedmeter.R;
import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.newnotification.MediaPreferences;
import app.pnd.speedmeter.newnotification.NotificationValue;
import app.pnd.speedmeter.services.RefreshBroadCastReceiver;
import app.pnd.speedmeter.services.SpeedIntentService;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.ConnectionUtil;
import app.pnd.speedmeter.utils.SpeedTestSingleTon;

public class SettingFragment extends Fragment {
    private static int SPLASH_TIME_OUT = 5000;
    private Context context;
    private ImageView imageViewKbps, imageViewMbps;
    private RadioGroup mRadioAlarmScheduler;
    private Switch switchSpeedCheck;
    private RelativeLayout rlSettingCurrentServerLayout, rlSettingChangeServerLayout;
    private TextView tvSettingCurrentServer, tvSettingDisplaySpeed,
            tvSettingExternalIPTitle, tvSettingExternalIPValue, tvSettingInternalIPTitle,
            tvSettingInternalIPValue, tvSettingChangeServerTitle, tvSettingHostedBy, tvSettingHostedKM;
    /**
     * Created once with the fragment, so onResume registers and onPause unregisters this same
     * receiver instance.
     */
    private RefreshSetting setting = new RefreshSetting();

    private String externalIP;
    private String internalIP;

    /**
     * The check interval in minutes, defaulting to 30. It is written by the radio listener and by
     * setSpeedTestRoutine, and alarm() reads it to choose the repeat period, so it must be set
     * before restartAlarm() or alarm() runs.
     */
    private int intervalTime = 30;
    /**
     * Shared by initializeUI, alarm() and cancel(). cancel() acts on whichever instance was stored
     * here last.
     */
    private PendingIntent pendingIntent;
    private AHandler aHandler;
    private LinearLayout adsbanner;
    RadioButton mRadioBtn2Min, mRadioBtn5Min, mRadioBtn10Min,
            mRadioBtn30Min, mRadioBtn1Hour;

    private MediaPreferences mediaPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        context = getActivity();
        aHandler = AHandler.getInstance();
        PageActivity.isBeginTest = false;
        mediaPreferences = new MediaPreferences(getActivity());
        initializeUI(view);
        // The IP lookup runs only while connected. Otherwise a toast is shown and the IP text
        // views keep whatever the layout gives them.
        if (AppUtil.isInternetConnected(getActivity())) {
            new GetIPAddress().execute();
        } else {
            Toast.makeText(getActivity(), "No network Connection!", Toast.LENGTH_SHORT).show();
        }
        // Any stored unit other than "Kbps" (case-insensitive) takes the Mbps branch. Because
        // refreshData writes the unit back, the stored value is exactly "Kbps" or "Mbps"
        // afterwards; for example, a stored "kbps" becomes "Kbps".
        if (SharedPreferenceManager.getSpeedUnit(getActivity()).equalsIgnoreCase("Kbps")) {
            refreshData(true);
        } else {
            refreshData(false);
        }
        System.out.println("ResultFragment.onPause...Setting...");
        Log.d("SettingFragment", "Hello onCreateView  " + SharedPreferenceManager.getInterval(getActivity()) + " " + intervalTime);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initializeUI(View view) {
        mRadioAlarmScheduler = view.findViewById(R.id.radioGroupBtn);
        switchSpeedCheck = view.findViewById(R.id.switchSpeedCheck);
        // This runs before any switch listener is attached, so no listener fires here. The restore
        // step further down replaces this value with the saved switch flag.
        switchSpeedCheck.setChecked(true);

        rlSettingCurrentServerLayout = view.findViewById(R.id.rlSettingCurrentServerLayout);
        rlSettingChangeServerLayout = view.findViewById(R.id.rlSettingChangeServerLayout);

        tvSettingDisplaySpeed = view.findViewById(R.id.tvSettingCurrentServer);
        tvSettingExternalIPTitle = view.findViewById(R.id.tvSettingExternalIPTitle);
        tvSettingExternalIPValue = view.findViewById(R.id.tvSettingExternalIPValue);
        tvSettingInternalIPTitle = view.findViewById(R.id.tvSettingInternalIPTitle);
        tvSettingInternalIPValue = view.findViewById(R.id.tvSettingInternalIPValue);
        tvSettingChangeServerTitle = view.findViewById(R.id.tvSettingChangeServerTitle);

        tvSettingHostedBy = view.findViewById(R.id.tvSettingHostedBy);
        tvSettingHostedKM = view.findViewById(R.id.tvSettingHostedKM);
        adsbanner = view.findViewById(R.id.adsbanner);

        tvSettingChangeServerTitle.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvSettingExternalIPTitle.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
        tvSettingExternalIPValue.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
        tvSettingInternalIPTitle.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
        tvSettingInternalIPValue.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
        tvSettingHostedBy.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
        tvSettingHostedKM.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());

        imageViewKbps = view.findViewById(R.id.imageViewKmps);
        imageViewMbps = view.findViewById(R.id.imageViewMbps);

        mRadioBtn2Min = view.findViewById(R.id.radioBtn2min);
        mRadioBtn5Min = view.findViewById(R.id.radioBtn5min);
        mRadioBtn10Min = view.findViewById(R.id.radioBtn10min);
        mRadioBtn30Min = view.findViewById(R.id.radioBtn30min);
        mRadioBtn1Hour = view.findViewById(R.id.radioBtn1hour);

        // Puts the banner view supplied by AHandler into the adsbanner container of the layout.
        adsbanner.addView(aHandler.getBannerHeader(getActivity()));

        // Each case stores intervalTime before calling restartAlarm(), because alarm() reads that
        // field for the period. The alarm is only rescheduled when the choice differs from
        // SharedPreferenceManager's stored interval, but the MediaPreferences value and the
        // full-screen ad call happen on every check change.
        mRadioAlarmScheduler.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("SettingFragment.onCheckedChanged..." + checkedId);
                switch (checkedId) {
                    case R.id.radioBtn2min:
                        intervalTime = 2;
                        mediaPreferences.setRadioAleartpost(2);
                        if (SharedPreferenceManager.getInterval(getActivity()) != intervalTime) {
                            restartAlarm();
                            Toast.makeText(getActivity(), getString(R.string.update_speed_in_every_2_minutes) + "", Toast.LENGTH_SHORT).show();
                        }

                        aHandler.showFullAds(getActivity(), false);

                        break;

                    case R.id.radioBtn5min:
                        intervalTime = 5;
                        mediaPreferences.setRadioAleartpost(5);
                        if (SharedPreferenceManager.getInterval(getActivity()) != intervalTime) {
                            restartAlarm();
                            Toast.makeText(getActivity(), getString(R.string.update_speed_in_every_5_minutes) + "", Toast.LENGTH_SHORT).show();
                        }

                        aHandler.showFullAds(getActivity(), false);
                        break;
                    case R.id.radioBtn10min:
                        intervalTime = 10;
                        mediaPreferences.setRadioAleartpost(10);
                        if (SharedPreferenceManager.getInterval(getActivity()) != intervalTime) {
                            restartAlarm();
                            Toast.makeText(getActivity(), getString(R.string.update_speed_in_every_10_minutes) + "", Toast.LENGTH_SHORT).show();
                        }

                        aHandler.showFullAds(getActivity(), false);
                        break;
                    case R.id.radioBtn30min:
                        intervalTime = 30;
                        mediaPreferences.setRadioAleartpost(30);
                        if (SharedPreferenceManager.getInterval(getActivity()) != intervalTime) {
                            restartAlarm();
                            Toast.makeText(getActivity(), getString(R.string.update_speed_in_every_30_minutes) + "", Toast.LENGTH_SHORT).show();
                        }

                        aHandler.showFullAds(getActivity(), false);
                        break;
                    case R.id.radioBtn1hour:
                        intervalTime = 60;
                        mediaPreferences.setRadioAleartpost(60);
                        if (SharedPreferenceManager.getInterval(getActivity()) != intervalTime) {
                            restartAlarm();
                            Toast.makeText(getActivity(), getString(R.string.update_speed_in_every_1_hours) + "", Toast.LENGTH_SHORT).show();
                        }

                        aHandler.showFullAds(getActivity(), false);
                        break;
                }
                Log.i("SpeedTest", "Call Full Ads");
            }
        });

        // The radio listener is already attached at this point, so setIntervalRadioButtonChecked
        // can fire it when a button's state changes; that may restart the alarm and shows a
        // full-screen ad. The switch listener is attached only after this block, so the setChecked
        // calls here do not cancel or restart the alarm themselves.
        if (mediaPreferences.getSwitchBool()) {
            switchSpeedCheck.setChecked(true);
            setIntervalRadioButtonChecked(mediaPreferences.getRadioAleartpost());
            mRadioAlarmScheduler.setVisibility(View.VISIBLE);
        } else {
            switchSpeedCheck.setChecked(false);
            mRadioAlarmScheduler.setVisibility(View.GONE);
        }

        // Turning the switch on re-checks the saved interval before calling restartAlarm(), so
        // intervalTime holds the restored value when the alarm is built. Turning it off clears the
        // stored flags before cancelling the check's alarm and removing its notification.
        switchSpeedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
                aHandler.showFullAds(getActivity(), false);
                // In the on branch, checking the saved radio button may already fire the radio
                // listener, which sets intervalTime and may restart the alarm; restartAlarm() then
                // runs again regardless. If the saved value is not 2, 5, 10, 30 or 60, no button
                // is checked and intervalTime keeps its previous value.
                if (newState) {
                    AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_PAGE_AUTO_CHECK_SPEED_TRUE);
                    mediaPreferences.setSwitchBool(true);
                    Log.d("SettingFragment", "Hello onCheckedChanged 001 " + mediaPreferences.getRadioAleartpost());
                    setIntervalRadioButtonChecked(mediaPreferences.getRadioAleartpost());
                    restartAlarm();
                    mRadioAlarmScheduler.setVisibility(View.VISIBLE);
                    SharedPreferenceManager.setIsIntervalActive(true, getActivity());
                } else {
                    AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_PAGE_AUTO_CHECK_SPEED_FALSE);
                    mediaPreferences.setSwitchBool(false);
                    SharedPreferenceManager.setIsIntervalActive(false, getActivity());
                    cancel();
                    removeNotification();
                    mRadioAlarmScheduler.setVisibility(View.GONE);
                }
            }
        });

        imageViewKbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_PAGE_SPEED_VALUE_KBPS);
                refreshData(true);
            }
        });

        imageViewMbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_PAGE_SPEED_VALUE_MBPS);
                refreshData(false);
            }
        });

        // Request code 0 with flags 0 returns any existing PendingIntent for the check's
        // RefreshBroadCastReceiver alarm, or creates one. cancel() uses this instance, or the
        // one alarm() sets a new alarm with.
        Intent intent = new Intent(getActivity(), RefreshBroadCastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
    }

    /**
     * Swaps the selected and unselected drawables of the two unit images and saves the chosen unit
     * string. It also sets the MediaPreferences settingmbps flag to true on every call, including
     * the one made while the view is being built.
     */
    private void refreshData(boolean isKbps) {
        mediaPreferences.setSettingmbps(true);
        if (isKbps) {
            imageViewMbps.setImageResource(R.drawable.mbps_un);
            imageViewKbps.setImageResource(R.drawable.kbps_s);
            SharedPreferenceManager.setSpeedUnit("Kbps", getActivity());
        } else {
            imageViewMbps.setImageResource(R.drawable.mbps_s);
            imageViewKbps.setImageResource(R.drawable.kbps_un);
            SharedPreferenceManager.setSpeedUnit("Mbps", getActivity());
        }
        Log.d("SettingFragment", "Hello refreshData001  " + SharedPreferenceManager.getSpeedUnit(context));

    }

    /**
     * Passes its results through the fragment fields rather than through its return value, which
     * is always null. doInBackground does the network work off the main thread, and onPostExecute
     * shows the values on the main thread.
     */
    private class GetIPAddress extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            internalIP = AppUtil.getInternalIPAddress();
            // Fetches the public address as text from checkip.amazonaws.com through
            // ConnectionUtil.getData.
            externalIP = ConnectionUtil.getData("http://checkip.amazonaws.com");
            return null;
        }

        @Override
        protected void onPostExecute(String aString) {
            super.onPostExecute(aString);
            // Concatenating with an empty string turns a null field into the text "null" instead
            // of passing null to setText.
            tvSettingExternalIPValue.setText(externalIP + "");
            tvSettingInternalIPValue.setText(internalIP + "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Undoes the registration made in onResume. The two calls keep the receiver registered only
     * while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (setting != null)
            getActivity().unregisterReceiver(setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SettingFragment", "Hello onResume 001 " + mediaPreferences.getRadioAleartpost());
        registerBroadCast();
    }

    /**
     * Registers the setting receiver for the AppConstants.BROAD_SETTING action only, on the
     * hosting activity's context.
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(AppConstants.BROAD_SETTING);
        getActivity().registerReceiver(setting, intentFilter);
    }

    /**
     * When the interval is active, loads the saved interval into intervalTime, checks the matching
     * radio button and turns the switch on. Otherwise it turns the switch off. The switch listener
     * fires only if the switch actually changes state: off to on restarts the alarm, and on to off
     * cancels it and removes the notification.
     */
    private void setSpeedTestRoutine() {
        if (SharedPreferenceManager.getIsIntervalActive(getActivity())) {
            intervalTime = SharedPreferenceManager.getInterval(getActivity());
            setIntervalRadioButtonChecked(intervalTime);
            switchSpeedCheck.setChecked(true);
        } else {
            switchSpeedCheck.setChecked(false);
        }
    }

    /**
     * Maps minutes to a radio button. For each of the five known values it logs the matching
     * analytics event, saves the value in MediaPreferences and checks the button. Any other value
     * does nothing. Checking a button that was not already checked fires the radio group listener,
     * which saves the same value again and shows a full-screen ad.
     */
    private void setIntervalRadioButtonChecked(int radioId) {
        switch (radioId) {
            case 2:
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_2MIN);
                mediaPreferences.setRadioAleartpost(2);
                mRadioBtn2Min.setChecked(true);
                break;
            case 5:
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_5MIN);
                mediaPreferences.setRadioAleartpost(5);
                mRadioBtn5Min.setChecked(true);
                break;
            case 10:
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_10MIN);
                mediaPreferences.setRadioAleartpost(10);
                mRadioBtn10Min.setChecked(true);
                break;
            case 30:
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_30MIN);
                mediaPreferences.setRadioAleartpost(30);
                mRadioBtn30Min.setChecked(true);
                break;
            case 60:
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_SETTING_1HOUR);
                mediaPreferences.setRadioAleartpost(60);
                mRadioBtn1Hour.setChecked(true);
                break;
        }
    }

    /**
     * AlarmManager removes alarms whose PendingIntent matches this one. Here that means the
     * broadcast to RefreshBroadCastReceiver with request code 0, set up in initializeUI or
     * alarm().
     */
    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The id is the one the speed notification is posted with.
     */
    private void removeNotification() {
        // Cancels the notification posted under NotificationValue.NOTIFICATION_ID, so turning the
        // check off also clears a speed notification that is already showing.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationValue.NOTIFICATION_ID);
    }

    /**
     * Clears the old schedule, saves the new interval, and schedules again. For example, choosing
     * 10 minutes while 30 is stored sets intervalTime to 10, cancels the current alarm and its
     * PendingIntent, stores 10, and alarm() then schedules with TIMER_10_MIN.
     */
    public void restartAlarm() {
        System.out.println("SettingFragment.restartAlarm....." + intervalTime);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), RefreshBroadCastReceiver.class);
        // Looks up the PendingIntent with the same intent and request code as alarm() uses, so the
        // cancel below hits the existing schedule.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Also cancels the PendingIntent object itself, so the FLAG_NO_CREATE lookup in alarm()
        // finds none and a new alarm is scheduled.
        pendingIntent.cancel();
        // The interval is saved before alarm() runs. The radio listener compares later choices
        // against this stored value, and setSpeedTestRoutine restores it.
        SharedPreferenceManager.setInterval(intervalTime, getActivity());
        alarm();

    }

    public void alarm() {
        Intent intent = new Intent(getActivity(), RefreshBroadCastReceiver.class);
        // Only schedule a new repeating alarm when none is pending yet
        boolean alarmUp = (PendingIntent.getBroadcast(getActivity(), 0,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        System.out.println("SettingFragment.alarm..." + alarmUp);
        if (!alarmUp) {
            // Flags 0 creates the PendingIntent and also stores it in the field, so a later
            // cancel() matches this alarm.
            pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            long interval = 0;
            System.out.println("SettingFragment.alarm interval..." + intervalTime);
            // intervalTime is in minutes and is converted to NotificationValue's period in
            // milliseconds. A value other than 2, 5, 10, 30 or 60 leaves interval at 0.
            switch (intervalTime) {
                case 2:
                    interval = NotificationValue.TIMING_2_MIN;
                    break;
                case 5:
                    interval = NotificationValue.TIMER_5_MIN;
                    break;
                case 10:
                    interval = NotificationValue.TIMER_10_MIN;
                    break;
                case 30:
                    interval = NotificationValue.TIMER_30_MIN;
                    break;
                case 60:
                    interval = NotificationValue.TIMER_60_MIN;
                    break;
            }
            if (alarmManager != null) {
                System.out.println("SettingsActivity.setAlarm");
                // AlarmManager.RTC uses wall-clock time and does not wake a sleeping device. The
                // first broadcast comes one interval from now and then repeats every interval; for
                // example, with 5 minutes the first broadcast is 5 minutes after scheduling.
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
            }
        }
    }

    /**
     * Starts SpeedIntentService with a "refresh" extra holding the localized success text. It uses
     * the context field, which onCreateView must have set first.
     */
    public void startAlarm() {
        Intent intent = new Intent(context, SpeedIntentService.class);
        intent.putExtra("refresh", context.getString(R.string.updatedsuccessfully) + "");
        context.startService(intent);
    }

    /**
     * An inner receiver, so onReceive can call the fragment's setSpeedTestRoutine. It only
     * receives while registered, between onResume and onPause.
     */
    public class RefreshSetting extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Test", "---setting broadcast:");
            setSpeedTestRoutine();
        }
    }

    /**
     * Goes through the services ActivityManager reports and compares each class name with the
     * requested class. It returns true on the first match and false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceclass) {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceclass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }
}
