/*
 * Hosts the home screen: a FragmentTabHost with three icon-only tabs (speed test, result,
 * settings), a ViewPager on the same support FragmentManager, a header banner from AHandler and an
 * overflow popup menu. onCreate prepares the asset folder, then InitView builds the views,
 * initData applies the stored language, reads an optional "tab_index" extra and wires listeners,
 * and doEngineWork attaches ads. The overflow button stays hidden until the first tab change.
 * Choosing a language stores its index and replaces this screen with MainActivity.
 */
package app.pnd.speedmeter.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.pnd.speedmeter.R;
import app.pnd.speedmeter.adapters.ViewPagerAdapter;
import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SettingFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.utils.LocaleUtils;
import app.pnd.speedmeter.utils.Utility;
import app.serviceprovider.Utils;

import java.io.File;

public class HomeActivity extends FragmentActivity {

    private FragmentTabHost mTabHost;
    public static String App_PID="SPEED_2016";
    public static String PID_CP="ShareAll_CP";
    private String[] tabs;
    ViewPager viewPager;
    private HorizontalScrollView horizontalScrollView;
    ImageView showOtherOption;
    ViewPagerAdapter pagerAdapter;
    AHandler aHandler;
    Utils utils;
    LinearLayout adslayout1;
    PromptHander promptHander;


    private TabWidget tabWidget;
    private final static String TAB_1_TAG = "tab_1";
    private final static String TAB_2_TAG = "tab_2";
    private final static String TAB_3_TAG = "tab_3";
    public static boolean isBeginTest =true ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Assets are copied only when nothing exists at Utility.File_PATH, so later launches skip
        // the copy unless that file has been removed.
        Utility.MakeFolder();
        if (!new File(Utility.File_PATH).exists())
            Utility.copyAssets(this);

        //init tab host and view pager
        InitView();

        // Must follow InitView, because initData uses mTabHost and showOtherOption, which InitView
        // assigns; in the opposite order the first access would throw a NullPointerException.
        initData();

        //link ads with this activity
        doEngineWork();

    }

    /**
     * Assigns aHandler and promptHander, which every menu action later uses; menu clicks can only
     * arrive after onCreate returns, so both are set by then.
     */
    public void doEngineWork() {
        aHandler = AHandler.getInstance();
        adslayout1 = findViewById(R.id.adsbanner);
        promptHander = new PromptHander();
        utils = new Utils();
        aHandler.v2CallOnBGLaunch(this);
        adslayout1.addView(aHandler.getBannerHeader(HomeActivity.this));
    }
    /**
     * Every handled item first calls showFullAds with false and then runs its own action; the
     * remove-ads item opens the store listing through ACTION_VIEW in a new task. Item ids not
     * listed here do nothing.
     */
    private void performActionOnMenuSelection(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_ads:
                aHandler.showFullAds(HomeActivity.this, false);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.pnd.speedmeter_pro"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.action_rate:
                aHandler.showFullAds(HomeActivity.this, false);
                promptHander.rateUsDialog(HomeActivity.this);
                break;
            case R.id.action_more_app:
                aHandler.showFullAds(HomeActivity.this, false);
                new Utils().moreApps(HomeActivity.this);
                break;

            case R.id.action_share:
                aHandler.showFullAds(HomeActivity.this, false);
                new Utils().shareUrl(HomeActivity.this);
                break;
            case R.id.action_changeLang:
                aHandler.showFullAds(HomeActivity.this, false);
                languagePopUp();
                break;
            case R.id.action_feedback:
                aHandler.showFullAds(HomeActivity.this, false);
                new Utils().sendFeedback(HomeActivity.this);
                break;

        }
    }


    public void enableMMenuButton() {
        showOtherOption.setVisibility(View.VISIBLE);
    }

    private void initData() {
        LocaleUtils.initialize(this, "en");
        // Reapplies the language index that restartActivity saved, so a choice made in the
        // language popup takes effect at the next onCreate.
        LocaleUtils.setLocale(this, SharedPreferenceManager.getSelectedLang(this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tabKey = bundle.getString("tab_index");
            Log.i("Button click receiver", "clicked tab--" + tabKey);
            // "2" is the zero-based index of the third tab, so it selects tab_3; this switch
            // happens before the change listener is registered, so it does not reveal the overflow
            // button.
            if ("2".equals(tabKey)) {
                mTabHost.setCurrentTabByTag(TAB_3_TAG);

            }
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                enableMMenuButton();
            }
        });

        // Each tap inflates a new popup from R.menu.popup anchored to the tapped button and routes
        // the chosen item to performActionOnMenuSelection; returning true marks the click handled.
        showOtherOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(HomeActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        performActionOnMenuSelection(item);
                        return true;
                    }
                });

                popup.show();
            }
        });
    }


    private void languagePopUp() {
        PopupMenu popup = new PopupMenu(HomeActivity.this, showOtherOption);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.lang_pop_up, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setUpLanguages(item);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Saves the index first so the next screen can read it in initData, then starts MainActivity
     * rather than another HomeActivity and finishes this one, so after a language change the user
     * lands on MainActivity.
     */
    private void restartActivity(int langPosition) {
        SharedPreferenceManager.setSelectedLang(langPosition, HomeActivity.this);
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * this method is used to change the application language to selected language
     */

    private void setUpLanguages(MenuItem item) {
        // Each id applies and stores the same index: action_english 0, action_hindi 1,
        // action_french 2, action_german 3, action_indonisaian 4, action_spanish 5, action_thai 6,
        // action_japanese 7. Picking action_german, for example, calls setLocale with 3 and stores
        // 3. Unlisted ids change nothing.
        switch (item.getItemId()) {
            case R.id.action_english:
                LocaleUtils.setLocale(this, 0);
                restartActivity(0);
                break;
            case R.id.action_german:
                LocaleUtils.setLocale(this, 3);
                restartActivity(3);
                break;
            case R.id.action_hindi:
                LocaleUtils.setLocale(this, 1);
                restartActivity(1);
                break;

            case R.id.action_french:
                LocaleUtils.setLocale(this, 2);
                restartActivity(2);
                break;

            case R.id.action_indonisaian:
                LocaleUtils.setLocale(this, 4);
                restartActivity(4);
                break;
            case R.id.action_spanish:
                LocaleUtils.setLocale(this, 5);
                restartActivity(5);
                break;
            case R.id.action_thai:
                LocaleUtils.setLocale(this, 6);
                restartActivity(6);
                break;
            case R.id.action_japanese:
                LocaleUtils.setLocale(this, 7);
                restartActivity(7);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds both a FragmentTabHost, whose content goes into realtabcontent, and a ViewPager whose
     * adapter gets the three tab tags. Both use the same support FragmentManager, and each tab's
     * fragment is registered under its tag.
     */
    private void InitView() {
        tabs = new String[]{TAB_1_TAG, TAB_2_TAG, TAB_3_TAG};
        viewPager = findViewById(R.id.pager);
        showOtherOption = findViewById(R.id.showOtherOption);
        // Hidden until enableMMenuButton runs on the first tab change.
        showOtherOption.setVisibility(View.INVISIBLE);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);

        // Each tab shows only its background drawable from resid; the label passed is empty.
        mTabHost.addTab(setIndicator(HomeActivity.this, mTabHost.newTabSpec(TAB_1_TAG), R.drawable.tab_indicator_speed_test, "", R.drawable.genres_icon),
                SpeedTestFragment.class, null);

        mTabHost.addTab(setIndicator(HomeActivity.this, mTabHost.newTabSpec(TAB_2_TAG), R.drawable.tab_indicator_result, "", R.drawable.genres_icon),
                ResultFragment.class, null);

        mTabHost.addTab(setIndicator(HomeActivity.this, mTabHost.newTabSpec(TAB_3_TAG), R.drawable.tab_indicator_setting, "", R.drawable.genres_icon),
                SettingFragment.class, null);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the result fragment reports a selected item, back returns false without calling
        // super, so the default back handling does not start; in every other case the default
        // behaviour applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // FragmentTabHost adds each tab's fragment under the tab tag, so TAB_2_TAG finds the
            // result fragment; it is null until that tab has been shown once.
            ResultFragment resultFragment = (ResultFragment) getSupportFragmentManager().findFragmentByTag(TAB_2_TAG);
            if (resultFragment != null && resultFragment.isResultItemSelected()) {
                return false;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec, int resid, String tag, int resImg) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.tab_item, null);
        v.setBackgroundResource(resid);
        TextView txtNotify = v.findViewById(R.id.txt_tabtxt);
        txtNotify.setText(tag);
        return spec.setIndicator(v);
    }


}
