/*
 * Serves as the main screen: three icon-only tabs (speed test, result, settings) in a
 * FragmentTabHost, a header banner, an overflow popup menu and an exit dialog. AHandler is called
 * at launch, on tab switches, on menu use and on exit. onCreate prepares the asset folder, runs
 * InitView, initData and doEngineWork in that order, and publishes itself through the static
 * object field. The overflow button stays hidden until the first tab change. Back, unless a result
 * item is selected, opens an exit dialog instead of closing. A language choice restarts this
 * activity so the stored locale takes effect.
 */
package app.pnd.speedmeter.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.pnd.speedmeter.AboutUsActivity;
import app.pnd.speedmeter.R;
import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SettingFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.utils.LocaleUtils;
import app.pnd.speedmeter.utils.Utility;
import app.serviceprovider.Utils;

import java.io.File;

public class MainActivity extends FragmentActivity {
    private FragmentTabHost mTabHost;
    public static String App_PID="INTERNET_SPEEDTEST_2017";
    public static String PID_CP="ShareAll_CP";
    ImageView showOtherOption;
    AHandler aHandler;
    Utils utils;
    LinearLayout adslayout1;
    PromptHander promptHander;
    public static MainActivity object;


    private final static String TAB_1_TAG = "tab_1";
    private final static String TAB_2_TAG = "tab_2";
    private final static String TAB_3_TAG = "tab_3";
    public static boolean isBeginTest =true ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Assets are copied only when nothing exists at Utility.File_PATH, so repeat launches skip
        // the copy.
        Utility.MakeFolder();
        if (!new File(Utility.File_PATH).exists())
            Utility.copyAssets(this);

        InitView();
        // initData must follow InitView, since it uses mTabHost and showOtherOption, which
        // InitView assigns.
        initData();
        doEngineWork();

        // The static handle points at this instance until another MainActivity is created or this
        // one is destroyed.
        object=this;

            AHandler.getInstance().v2CallonAppLaunch(MainActivity.this);

    }

    /**
     * Assigns aHandler, which the tab listener and the menu handlers use; those callbacks fire
     * only after onCreate returns, by which point this has run.
     */
    public void doEngineWork() {
        aHandler = AHandler.getInstance();

        promptHander = new PromptHander();
        utils = new Utils();
        adslayout1 = findViewById(R.id.adsbanner);
        adslayout1.addView(aHandler.getBannerHeader(MainActivity.this));
    }
    /**
     * Each handled item calls showFullAds with false before its own action. The overflow tap has
     * already made the same call, so choosing an item makes it twice in a row. action_rate does
     * nothing beyond that call, and remove-ads opens the store listing in a new task.
     */
    private void performActionOnMenuSelection(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_ads:
                aHandler.showFullAds(MainActivity.this, false);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.pnd.speedmeter_pro"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.action_rate:
                aHandler.showFullAds(MainActivity.this, false);
                break;
            case R.id.action_more_app:
                aHandler.showFullAds(MainActivity.this, false);
                new Utils().moreApps(MainActivity.this);
                break;
            case R.id.action_aboutus:
                aHandler.showFullAds(MainActivity.this, false);
                startActivity(new Intent(this, AboutUsActivity.class));
                break;

            case R.id.action_share:
                aHandler.showFullAds(MainActivity.this, false);
                new Utils().shareUrl(MainActivity.this);
                break;
            case R.id.action_changeLang:
                aHandler.showFullAds(MainActivity.this, false);
                languagePopUp();
                break;
            case R.id.action_feedback:
                aHandler.showFullAds(MainActivity.this, false);
                new Utils().sendFeedback(MainActivity.this);
                break;

        }
    }


    public void enableMMenuButton() {
        showOtherOption.setVisibility(View.VISIBLE);
    }

    private void initData() {
        LocaleUtils.initialize(this, "en");
        // Applies the language index saved by restartActivity, so the choice made before the
        // restart takes effect in the new instance.
        LocaleUtils.setLocale(this, SharedPreferenceManager.getSelectedLang(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String tabKey = bundle.getString("tab_index");
            Log.i("Button click receiver", "clicked tab--" + tabKey);
            // "2" is the zero-based index of the third tab, tab_3. It is selected before the
            // listener below exists, so this switch neither reveals the overflow button nor
            // requests a full ad.
            if ("2".equals(tabKey)) {
                mTabHost.setCurrentTabByTag(TAB_3_TAG);
            }
        }


        // From here on, every tab switch reveals the overflow button and calls showFullAds with
        // false.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                enableMMenuButton();
                aHandler.showFullAds(MainActivity.this,false);
            }
        });

        showOtherOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              aHandler.showFullAds(MainActivity.this,false);
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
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
        PopupMenu popup = new PopupMenu(MainActivity.this, showOtherOption);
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
     * Stores the index before starting a fresh MainActivity and finishing this one, so the new
     * instance's initData picks the choice up.
     */
    private void restartActivity(int langPosition) {
        SharedPreferenceManager.setSelectedLang(langPosition, MainActivity.this);
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * this method is used to change the application language to selected language
     */

    private void setUpLanguages(MenuItem item) {
        // Each id applies and stores the same index: action_english 0, action_hindi 1,
        // action_french 2, action_german 3, action_indonisaian 4, action_spanish 5, action_thai 6,
        // action_japanese 7. Picking action_thai, for example, calls setLocale with 6 and stores
        // 6. Unlisted ids change nothing.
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
        // The check matters on a language restart: the new instance normally sets object in its
        // onCreate before this one is destroyed, and clearing unconditionally would wipe that
        // newer reference.
        if (object == this) object = null;
    }

    private void InitView() {
        showOtherOption = findViewById(R.id.showOtherOption);
        // Hidden until enableMMenuButton runs on the first tab change.
        showOtherOption.setVisibility(View.INVISIBLE);

        // Instantiate FragmentTabHost.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);

        // Add tab1
        mTabHost.addTab(setIndicator(MainActivity.this, mTabHost.newTabSpec(TAB_1_TAG), R.drawable.tab_indicator_speed_test, "", R.drawable.genres_icon),
                SpeedTestFragment.class, null);

        // tab2
        mTabHost.addTab(setIndicator(MainActivity.this, mTabHost.newTabSpec(TAB_2_TAG), R.drawable.tab_indicator_result, "", R.drawable.genres_icon),
                ResultFragment.class, null);

        // tab3
        mTabHost.addTab(setIndicator(MainActivity.this, mTabHost.newTabSpec(TAB_3_TAG), R.drawable.tab_indicator_setting, "", R.drawable.genres_icon),
                SettingFragment.class, null);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // With a result item selected, back returns false and nothing else happens. Otherwise the
        // exit dialog opens and v2ManageAppExit runs. False is returned without calling super, so
        // the default back handling never starts and the activity closes only through the dialog's
        // yes button.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            // The result fragment exists only after its tab has been shown once, so before that
            // this is null and back goes straight to the exit dialog.
            ResultFragment resultFragment = (ResultFragment) getSupportFragmentManager().findFragmentByTag(TAB_2_TAG);

            if(resultFragment!=null && resultFragment.isResultItemSelected()){
                return false;


            }
            showPrompt("Want to Exit from App?");
            AHandler.getInstance().v2ManageAppExit(MainActivity.this);

            return false;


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

    public void showPrompt(String txt) {
        // The dialog is cancellable by default, so back or an outside tap closes it and keeps the
        // app open; More Apps also leaves the app open after calling moreApps.
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(getResources().getString(R.string.app_name));
        dlg.setMessage(txt);



        // setButton without a which-argument fills the positive slot and setButton2 the negative
        // one, so More Apps and the yes button sit in those two positions.
        dlg.setButton("More Apps",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                new Utils().moreApps(MainActivity.this);
                dialogInterface.dismiss();

            }
        });


        dlg.setButton2(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Within the exit flow only this button ends the activity; finish leads to
                // onDestroy, which clears object.
                dialogInterface.dismiss();
                finish();
            }
        });
        dlg.show();


    }


}
