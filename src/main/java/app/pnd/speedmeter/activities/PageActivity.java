/*
 * Runs the app's three-tab main screen: a TabLayout and ViewPager backed by CustomPagerAdapter,
 * plus an ad banner, an overflow popup menu and an exit dialog. onCreate calls askPermission,
 * which fills the tab lists, builds the views and tab listeners, creates the ad objects and wires
 * the menu, in that order, then schedules a repeating broadcast to RefreshBroadCastReceiver.
 * Intent extras can steer the start: tab_index can open the third tab, and click_type with
 * click_value can open SettingLauncher. onResume consumes one-shot SharedPreferenceManager flags
 * to jump to a tab, and the in-app update flow falls back to AHandler's launch call when no update
 * goes ahead.
 */
package app.pnd.speedmeter.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.inapp.InAppUpdateManager;
import app.listener.InAppUpdateListener;
import app.pnd.speedmeter.AboutUsActivity;
import app.pnd.speedmeter.R;
import app.pnd.speedmeter.SplashActivityV3;
import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.newnotification.MediaPreferences;
import app.pnd.speedmeter.newnotification.NotificationValue;
import app.pnd.speedmeter.services.RefreshBroadCastReceiver;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.LocaleUtils;
import app.pnd.speedmeter.utils.Utility;
import app.server.v2.DataHubConstant;
import app.serviceprovider.Utils;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

public class PageActivity extends FragmentActivity implements TabLayout.OnTabSelectedListener, InAppUpdateListener {


    private TabLayout tabLayout;
    private ViewPager pager;
    private ArrayList<String> fragmentContents;
    private ArrayList<Integer> listIcon;
    private int selectedTab;
    /**
     * Static handle on the live instance, set once setup has finished and cleared in onDestroy
     * only if it still points at this activity, so an older instance being destroyed cannot wipe a
     * newer one.
     */
    public static Activity object;
    ImageView showOtherOption;
    AHandler aHandler;
    PromptHander promptHander;
    LinearLayout adslayout1;
    Utils utils;

    String value;
    private InAppUpdateManager inAppUpdateManager;
    private CustomPagerAdapter customPagerAdapter;
    public static String App_PID = "INTERNET_SPEEDTEST_2017";
    public static String PID_CP = "ShareAll_CP";
    public static boolean isBeginTest = true;

    private MediaPreferences mediaPreferences;
    private MediaPreferences preferences;

    public boolean isMapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pager);

        // getExtras() returns null when the launching intent carries no extras, so the resulting
        // exception is caught and isMapper falls back to false.
        try {
            isMapper = getIntent().getExtras().getBoolean("isMapper");
        }catch (Exception e) {
            isMapper = false;
        }

        mediaPreferences = new MediaPreferences(this);

        preferences = new MediaPreferences(this);


        // askPermission runs getTabsIcon, initView, doEngineWork and initData in that order;
        // pager, aHandler and customPagerAdapter stay null until it returns, and onResume,
        // onKeyDown and onActivityResult all use them.
        askPermission();
        System.out.println("Native on oncreate PageAc " + DataHubConstant.APP_LAUNCH_COUNT);
        Utility.MakeFolder();
        File file = new File(Utility.File_PATH);
        // Assets are copied only when Utility.File_PATH does not exist yet, so files already on
        // disk are not copied again on every launch.
        if (file.exists()) {

        } else {
            Utility.copyAssets(PageActivity.this);
        }

        // Sets up the locale helper with "en" as the default, then applies the language index the
        // user saved through restartActivity.
        LocaleUtils.initialize(this,"en");

        LocaleUtils.setLocale(this, SharedPreferenceManager.getSelectedLang(this));



        // The outcome comes back through the InAppUpdateListener callbacks below and through
        // request code 530 in onActivityResult.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForAppUpdate(this);


        // Runs last, so a deep-linked SettingLauncher opens on top of a screen that is already
        // fully built.
        callingForMapper();

    }


    /**
     * Takes a page index from 0 to 2, matching the three tabs added in initView, and scrolls there
     * smoothly.
     */
    public void loadSettingFragment(int settingFragment) {
        pager.setCurrentItem(settingFragment, true);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the update state is checked again each time the user comes back
        // to this screen.
        inAppUpdateManager.checkNewAppVersionState();

        // Each flag is read and then cleared, so every jump happens only once. The checks run in
        // tab order, so when several flags are set the last one wins; with flags 1 and 3 both set,
        // the pager ends on index 2.
        if (SharedPreferenceManager.getFragment_1(this)) {

            Log.d("PageActivity", "Hello onResume main activity001");

            loadSettingFragment(0);

            SharedPreferenceManager.setFragment_1(false, this);
        }
        if (SharedPreferenceManager.getFragment_2(this)) {

            Log.d("PageActivity", "Hello onResume main activity002");

            loadSettingFragment(1);

            SharedPreferenceManager.setFragment_2(false, this);
        }

        if (SharedPreferenceManager.getFragment_3(this)) {

            Log.d("PageActivity", "Hello onResume main activity003");

            loadSettingFragment(2);

            SharedPreferenceManager.setFragment_3(false, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully handled here and super is not called. On the Result tab with an item
        // selected, the key is swallowed so ResultFragment can keep its state; otherwise the exit
        // dialog and the ad exit call run, and the activity finishes only through the dialog's
        // EXIT button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultFragment currentFragment = null;
            if (selectedTab == 1) {
                // Relies on the adapter returning a ResultFragment at position 1; selectedTab is
                // kept up to date by the tab listener in initView.
                currentFragment = (ResultFragment) customPagerAdapter.getItem(1);
                System.out.println("Native on page on key down1");
            }
            if (currentFragment != null && currentFragment.isResultItemSelected()) {
                System.out.println("Native on page on key down12");
                return false;
            } else {
                showExitPrompt(PageActivity.this);
                aHandler.getInstance().v2ManageAppExit(PageActivity.this);
                return false;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MORE APPS closes the dialog and opens the more-apps page while leaving this activity
     * running; only EXIT calls finish().
     */
    private void showExitPrompt(Context mContext) {
        AlertDialog.Builder aDialog = new AlertDialog.Builder(mContext);
        aDialog.setTitle(mContext.getResources().getString(R.string.app_name));
        aDialog.setIcon(R.drawable.app_icon);
        aDialog.setMessage("Want to exit from app?");
        aDialog.setPositiveButton("MORE APPS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Utils utils = new Utils();
                        utils.moreApps(PageActivity.this);
                    }
                });
        aDialog.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alert = aDialog.create();
        alert.show();
    }

    /**
     * The adapter receives the tab count, which is 3 here, together with fragmentContents, so
     * getTabsIcon must run before this method.
     */
    private void initView() {
        showOtherOption = findViewById(R.id.showOtherOption);
        showOtherOption.setVisibility(View.VISIBLE);


        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);

        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.speed_icon).setText(R.string.tab_speed_test));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.result_icon).setText(R.string.tab_result));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.apps_uses_bottom).setText("Apps Uses"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), fragmentContents);

        //Adding adapter to pager
        pager.setAdapter(customPagerAdapter);

        /**
         * Keeping the tabs in sync with swipes of the pager
         */
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Sends the refresh broadcast, shows the menu button and records selectedTab for onKeyDown
        // before moving the pager. Picking the third tab also sends BROAD_SETTING, and every
        // selection asks for a full-screen ad.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent(AppConstants.BROAD_CAST);

                sendBroadcast(intent);
                enableMMenuButton();
                selectedTab = tab.getPosition();
                pager.setCurrentItem(tab.getPosition(), true);

                if (selectedTab == 2) {
                    Intent intent1 = new Intent(AppConstants.BROAD_SETTING);
                    sendBroadcast(intent1);
                }

                aHandler.showFullAds(PageActivity.this, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // setOnPageChangeListener sets ViewPager's single legacy listener, which is called
        // alongside those added through addOnPageChangeListener, so the tab sync set up above
        // keeps working.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during one swipe, so BROAD_CAST is sent
                // repeatedly, and BROAD_SETTING is sent whenever the leftmost visible page is
                // index 2.
                Intent intent = new Intent(AppConstants.BROAD_CAST);

                sendBroadcast(intent);

                if (position == 2) {
                    Intent intent1 = new Intent(AppConstants.BROAD_SETTING);
                    sendBroadcast(intent1);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Logs one analytics event for each page index as it settles: 0 speed test, 1
                // result, 2 apps uses.
                if (position == 0) {
                    AppUtil.onClickButtonFirebaseAnalytics(PageActivity.this, AppConstants.FIREBASE_SPEEDTEST_FRAGMENT);
                } else if (position == 1) {
                    AppUtil.onClickButtonFirebaseAnalytics(PageActivity.this, AppConstants.FIREBASE_RESULT_FRAGMENT);

                } else if (position == 2) {
                    AppUtil.onClickButtonFirebaseAnalytics(PageActivity.this, AppConstants.FIREBASE_APPS_USES_FRAGMENT);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Maps each popup menu item id to its action; ids with no matching case do nothing.
     */
    private void performActionOnMenuSelection(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_ads:
                aHandler.showRemoveAdsPrompt(this);
                break;
            case R.id.action_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.action_rate:
                promptHander.rateUsDialog(PageActivity.this);
                aHandler.showFullAds(PageActivity.this, false);
                break;
            case R.id.action_feedback:
                // This local utils stays in scope for the later cases of the switch, which each
                // assign a fresh Utils to it before use.
                Utils utils = new Utils();
                utils.sendFeedback(PageActivity.this);
                break;
            case R.id.action_more_app:

                utils = new Utils();
                utils.moreApps(PageActivity.this);
                break;

            case R.id.action_share:
                utils = new Utils();
                utils.shareUrl(PageActivity.this);
                aHandler.showFullAds(PageActivity.this, false);
                break;

            case R.id.action_setting:

                // Opens SettingLauncher as a separate activity rather than switching to one of the
                // pager's tabs.
                AppUtil.onClickButtonFirebaseAnalytics(PageActivity.this, AppConstants.FIREBASE_SETTING_FRAGMENT);

                Intent intent = new Intent(this, SettingLauncher.class);
                startActivity(intent);
                break;
            case R.id.action_changeLang:

                languagePopUp();
                break;
        }
    }

    public void enableMMenuButton() {
        showOtherOption.setVisibility(View.VISIBLE);
    }


    /**
     * Must run after initView, because it uses pager and showOtherOption. A missing tab_index key
     * makes getString return null, and the exception from equals is caught, so value becomes "0";
     * only the exact string "2" moves the pager, to the third tab.
     */
    private void initData() {
        LocaleUtils.initialize(this,"en");

        LocaleUtils.setLocale(this, SharedPreferenceManager.getSelectedLang(this));



        Bundle bundle = getIntent().getExtras();
        System.out.println("0440 logs 01");
        try {
            System.out.println("0440 logs 02");
            if (bundle != null) {
                System.out.println("0440 logs 03");
                value = bundle.getString("tab_index");
                System.out.println("0440 logs 04.." + value);
                if (value.equals("2")) {
                    System.out.println("0440 logs 05");
                    pager.setCurrentItem(2, true);
                }
            } else {
                value = "0";
            }
        } catch (Exception e) {
            System.out.println("0440 logs 06");
            value = "0";
        }
        showOtherOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on every tap, anchored to the tapped button, and every
                // item click returns true to mark it handled.
                PopupMenu popupMenu = new PopupMenu(PageActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        performActionOnMenuSelection(item);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void languagePopUp() {
        // The language menu is anchored to the overflow button, because it is opened from that
        // button's own menu.
        PopupMenu popupMenu = new PopupMenu(PageActivity.this, showOtherOption);
        popupMenu.getMenuInflater().inflate(R.menu.lang_pop_up, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setUpLanguages(item);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Saves the language index and then relaunches through SplashActivityV3, finishing this
     * activity so the whole screen is rebuilt in the new locale.
     */
    private void restartActivity(int lang_pos) {

        SharedPreferenceManager.setSelectedLang(lang_pos, this);
        Intent intent = new Intent(PageActivity.this, SplashActivityV3.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each menu item maps to a fixed index from 0 to 7; the same index is applied right away and
     * also saved. Picking French, for example, calls setLocale(this, 2) and then
     * restartActivity(2).
     */
    private void setUpLanguages(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_english:
                LocaleUtils.setLocale(this,0);
                restartActivity(0);
                break;
            case R.id.action_hindi:
                LocaleUtils.setLocale(this,1);
                restartActivity(1);
                break;
            case R.id.action_french:
                LocaleUtils.setLocale(this,2);
                restartActivity(2);
                break;
            case R.id.action_german:
                LocaleUtils.setLocale(this,3);
                restartActivity(3);
                break;
            case R.id.action_indonisaian:
                LocaleUtils.setLocale(this,4);
                restartActivity(4);
                break;
            case R.id.action_spanish:
                LocaleUtils.setLocale(this,5);
                restartActivity(5);
                break;
            case R.id.action_thai:
                LocaleUtils.setLocale(this,6);
                restartActivity(6);
                break;
            case R.id.action_japanese:
                LocaleUtils.setLocale(this,7);
                restartActivity(7);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (object == this) object = null;
    }

    /**
     * Adds the banner returned by AHandler into the adsbanner layout, and creates the prompt and
     * utility helpers used by the menu and dialogs.
     */
    public void doEngineWork() {
        aHandler = AHandler.getInstance();
        adslayout1 = findViewById(R.id.adsbanner);
        promptHander = new PromptHander();
        utils = new Utils();
        adslayout1.addView(aHandler.getBannerHeader(this));
    }

    /**
     * fragmentContents gets one entry for each of the three tabs and is passed to
     * CustomPagerAdapter in initView.
     */
    private void getTabsIcon() {
        listIcon = new ArrayList<>();
        listIcon.add(R.drawable.speed_s);
        listIcon.add(R.drawable.result_un);
        listIcon.add(R.drawable.setting_un);
        fragmentContents = new ArrayList<>();
        fragmentContents.add("This is Musics Page");
        fragmentContents.add("This is Videos Page");
        fragmentContents.add("This is Foods Page");
    }

    /**
     * The methods required by the interface do nothing here; tab selection is handled by the
     * anonymous listener registered in initView.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from any request code, moves the pager to index 1, the Result tab.
        if (resultCode == Activity.RESULT_OK) {
            if (pager != null)
                pager.setCurrentItem(1);
        }

        // 530 is the request code of the in-app update flow; a cancelled or failed update drops
        // the install-state listener and goes on as if no update were available.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.unregisterInstallStateUpdListener();
                onUpdateNotAvailable();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {

                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }

    /**
     * Sets object only after views, ads and data are ready, then schedules the background refresh
     * alarm.
     */
    private void askPermission() {
        System.out.println("MainActivityLauncher.askPermission.......1111");
        getTabsIcon();
        initView();
        doEngineWork();
        initData();
        object = PageActivity.this;


        onSetInternetSpeedCheckService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PageActivity", "Hello onRequestPermissionsResult raku  " + requestCode);
        switch (requestCode) {
            // Code 1 reads the first two results. When both are granted, the setup sequence runs
            // again; otherwise, on Android 6.0 and later, a rationale dialog is shown if the
            // system says one is needed for fine location, and its positive button asks again for
            // coarse and fine location under the same code.
            case 1:
                if (grantResults.length > 0) {
                    System.out.println("MainActivityLauncher.askPermission....kjnk");
                    boolean READ_PHONE_STATE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean access_coarse_location = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    System.out.println("MainActivityLauncher.askPermission.......44");
                    if (READ_PHONE_STATE && access_coarse_location) {
                        getTabsIcon();
                        initView();
                        doEngineWork();
                        initData();
                        object = PageActivity.this;

                        onSetInternetSpeedCheckService();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            System.out.println("MainActivityLauncher.askPermission.......666");
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel(getResources().getString(R.string.perms),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                                            1);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;

            // Code 171 checks only the first result and, when it is granted, asks the adapter to
            // refresh its pages.
            case 171:
                if (grantResults.length > 0) {
                    boolean access_phone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (access_phone) {
                        Log.d("PageActivity", "Hello onRequestPermissionsResult apps permission  " + requestCode);
                        customPagerAdapter.refresh();
                    }
                }
                break;

        }
    }


    /**
     * Choosing Cancel in this dialog closes the whole activity.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(PageActivity.this)
                .setTitle("You Are Not Open The Permission")
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.yes), okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                })
                .create()
                .show();


    }


    public boolean isReadPhoneStatePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// Check if the READ_PHONE_STATE permission is already available.
            return (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            return true; // Permission was automatically granted on versions lower than 6.0M
        }
    }

    /**
     * Results come back in the order of this array under code 1, so in onRequestPermissionsResult
     * grantResults[0] and grantResults[1] are READ_PHONE_STATE and CALL_PHONE for this request.
     */
    public void requestReadPhoneState() {
        ActivityCompat.requestPermissions(PageActivity.this,
                new String[]{android.Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 1);
    }


    /**
     * Hands the launch sequence to AHandler; it is also called from onActivityResult when the
     * update flow is not accepted.
     */
    @Override
    public void onUpdateNotAvailable() {
        AHandler.getInstance().v2CallonAppLaunch(PageActivity.this);
    }

    /**
     * Does nothing here when an update is available.
     */
    @Override
    public void onUpdateAvailable() {

    }


    private void onSetInternetSpeedCheckService() {

        alarm();

    }


    /**
     * FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so this probe
     * makes the alarm be scheduled only once for this intent and request code 0.
     */
    public void alarm() {
        Intent alarmIntent = new Intent(PageActivity.this, RefreshBroadCastReceiver.class);

        boolean alarmUp = (PendingIntent.getBroadcast(PageActivity.this, 0,
                alarmIntent,
                PendingIntent.FLAG_NO_CREATE) != null);


        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(PageActivity.this, 0,
                    alarmIntent, 0);

            // RTC_WAKEUP uses wall-clock time and wakes the device. A saved value of 10, for
            // example, picks TIMER_10_MIN both as the delay before the first broadcast and as the
            // repeat interval.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);


            // If the saved value matches none of the cases, schedule stays 0, so the first
            // broadcast is due immediately and the interval passed is 0.
            long schedule = 0L;

            System.out.println("SettingsActivity.setAlarm11..." + mediaPreferences.getRadioAleartpost());


            // The saved alert setting is an interval in minutes
            switch (mediaPreferences.getRadioAleartpost()) {
                // Each period in milliseconds, as NotificationValue holds it.
                case 2:
                    schedule = NotificationValue.TIMING_2_MIN;
                    break;
                case 5:
                    schedule = NotificationValue.TIMER_5_MIN;
                    break;
                case 10:
                    schedule = NotificationValue.TIMER_10_MIN;
                    break;
                case 30:
                    schedule = NotificationValue.TIMER_30_MIN;
                    break;
                case 60:
                    schedule = NotificationValue.TIMER_60_MIN;
                    break;
            }


            if (alarmManager != null) {
                System.out.println("SettingsActivity.setAlarm");
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + schedule,
                        schedule, pendingIntent);
            }

        }


    }


    /**
     * Acts only when both extras are present: click_type must equal "deeplink" ignoring case,
     * while click_value is matched exactly, so only "setting" opens SettingLauncher and every
     * other value is ignored.
     */
    private void callingForMapper() {
        Intent serviceCalling = getIntent();
        if (serviceCalling != null) {
            String clickType = serviceCalling.getStringExtra("click_type");
            String clickValue = serviceCalling.getStringExtra("click_value");
            System.out.println("AHandler.callingForMapper " + clickType + " " + clickValue);


            if (clickType != null && clickValue != null) {
                try {
                    if (clickType.equalsIgnoreCase("deeplink")) {
                        switch (clickValue) {
                            case "setting":
                                Intent intentDashBoard = new Intent(this, SettingLauncher.class);
                                startActivity(intentDashBoard);
                                break;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("AHandler.callingForMapper excep " + e.getMessage());
                }

            }
        }
    }

}
