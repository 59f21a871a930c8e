/*
 * Robolectric tests that drive the overflow popup menu, the back-key exit dialog and the tab hosts
 * of the app's main screens. Each menu interaction goes through clickMenu, which taps the overflow
 * view and calls the newest popup's listener directly. next then pops the activity that the click
 * started from the shadow's queue, so each assertion consumes one started intent in the order the
 * clicks happened. The language checks pair LANGUAGES with CODES by index and also read the
 * selected index back from SharedPreferenceManager, so both arrays must keep the length and order
 * of the menu's language items.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import app.pnd.speedmeter.activities.HomeActivity;
import app.pnd.speedmeter.activities.MainActivity;
import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.fragments.ResultFragment;
import app.pnd.speedmeter.fragments.SettingFragment;
import app.pnd.speedmeter.fragments.SpeedTestFragment;
import app.pnd.speedmeter.managers.SharedPreferenceManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * Menu item ids in the same order as CODES; position i is both the language index stored in
     * preferences and the code expected after relaunch, e.g. index 2 picks action_french and
     * expects "fr".
     */
    private static final int[] LANGUAGES = {R.id.action_english, R.id.action_hindi, R.id.action_french, R.id.action_german,
            R.id.action_indonisaian, R.id.action_spanish, R.id.action_thai, R.id.action_japanese};
    /**
     * Language codes that the relaunched screen's configuration and the default Locale must
     * report, matched to LANGUAGES by position.
     */
    private static final String[] CODES = {"en", "hi", "fr", "de", "id", "es", "th", "ja"};

    /**
     * Opens the popup by clicking showOtherOption, then calls the listener captured by the popup
     * shadow instead of clicking a rendered item, so the menu handler runs at once with the real
     * MenuItem found by id.
     */
    private static void clickMenu(Activity activity, int itemId) {
        activity.findViewById(R.id.showOtherOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Removes and returns the next started activity intent from the shadow queue, so repeated
     * calls walk the starts in order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * True when any log entry under the tag begins with the message, using what ShadowLog captured
     * from the app's Log calls.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(message));
    }

    /** Each item of the popup menu that the three main screens share. */
    private static void checkSharedItems(Activity activity) {
        clickMenu(activity, R.id.action_share);
        Intent share = next(activity);
        // The share item wraps an ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        clickMenu(activity, R.id.action_more_app);
        // More apps opens a store link, identified here only by its market scheme.
        assertEquals("market", next(activity).getData().getScheme());
        clickMenu(activity, R.id.action_feedback);
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
        // The last two clicks leave their effects for the caller to check, as a log line or as a
        // start still in the queue.
        clickMenu(activity, R.id.action_rate);
        clickMenu(activity, R.id.action_remove_ads);
    }

    /** Picks each language in turn; the saved choice holds in the screen the relaunch opens. */
    private static void checkLanguages(Class<? extends Activity> type, Class<?> relaunched) {
        // A fresh activity is built for each language so every pick starts from a newly created
        // screen.
        for (int i = 0; i < LANGUAGES.length; i++) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            clickMenu(activity, R.id.action_changeLang);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The language items live in a second popup opened by the changeLang item, so the
            // latest popup is fetched again before clicking.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(LANGUAGES[i]));
            // The stored selection is the LANGUAGES index, not the code.
            assertEquals(i, SharedPreferenceManager.getSelectedLang(activity));
            assertTrue(activity.isFinishing());
            // Picking a language finishes the screen and relaunches through the given class.
            assertEquals(relaunched.getName(), next(activity).getComponent().getClassName());
            // SplashActivityV3 is not built here; the test builds PageActivity in its place, and
            // for any other relaunch target it builds MainActivity.
            Class<? extends Activity> opened = relaunched == SplashActivityV3.class ? PageActivity.class : MainActivity.class;
            Activity again = Robolectric.buildActivity(opened).setup().get();
            // Both the new activity's resources and the default Locale must carry the chosen code,
            // e.g. i = 3 expects "de".
            assertEquals(CODES[i], again.getResources().getConfiguration().locale.getLanguage());
            assertEquals(CODES[i], Locale.getDefault().getLanguage());
        }
    }

    @Test
    public void pageActivityMenuAboutAndLanguages() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        checkSharedItems(page);
        // On this screen rate and remove-ads only log their prompts, so these log lines confirm
        // that they ran.
        assertTrue(logged("PromptHander", "rateUsDialog"));
        assertTrue(logged("AHandler", "showRemoveAdsPrompt"));
        clickMenu(page, R.id.action_aboutus);
        Intent about = next(page);
        // The about intent is fed into a real AboutUsActivity, whose content root's first child
        // must be a TextView with the title and version.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Internet Speed Test\nVersion 1.0", ((TextView) ((ViewGroup) aboutUs.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
        // Here the relaunch after a language change goes through SplashActivityV3.
        checkLanguages(PageActivity.class, SplashActivityV3.class);
    }

    @Test
    public void homeAndMainMenusAndLanguages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        checkSharedItems(home);
        assertTrue(logged("PromptHander", "rateUsDialog"));
        // After the shared items, the next start still queued is a store details page for the pro
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=app.pnd.speedmeter_pro", next(home).getDataString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        checkSharedItems(main);
        assertEquals("https://play.google.com/store/apps/details?id=app.pnd.speedmeter_pro", next(main).getDataString());
        clickMenu(main, R.id.action_aboutus);
        // On MainActivity the test checks only that the about item starts AboutUsActivity; its
        // content is checked in the PageActivity test.
        assertEquals(AboutUsActivity.class.getName(), next(main).getComponent().getClassName());
        // Home relaunches into MainActivity after a language change, and MainActivity relaunches
        // itself.
        checkLanguages(HomeActivity.class, MainActivity.class);
        checkLanguages(MainActivity.class, MainActivity.class);
    }

    @Test
    public void backAsksToExitOnPageAndMainActivity() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // Back goes straight to onKeyDown rather than through dispatch, so the activity's own key
        // handling shows the exit dialog.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to exit from app?", shadowOf(dialog).getMessage().toString());
        // The positive button does not exit; it opens a store link, and idling the main looper
        // lets posted work from the click finish before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market", next(page).getData().getScheme());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button is the one that finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // MainActivity must keep the same contract: positive opens the store, negative finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market", next(main).getData().getScheme());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeAndMainTabsOpenSpeedResultAndSetting() {
        // Both activities host the same three tabs through a FragmentTabHost.
        for (Class<? extends FragmentActivity> type : new Class[]{HomeActivity.class, MainActivity.class}) {
            FragmentActivity activity = Robolectric.buildActivity(type).setup().get();
            FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
            Class<?>[] fragments = {SpeedTestFragment.class, ResultFragment.class, SettingFragment.class};
            for (int i = 0; i < 3; i++) {
                tabHost.setCurrentTab(i);
                // The tab switch commits its fragment transaction later, so pending transactions
                // run before the fragment is looked up.
                activity.getSupportFragmentManager().executePendingTransactions();
                // Tags are one-based while setCurrentTab is zero-based, e.g. i = 0 looks for tab_1
                // holding a SpeedTestFragment.
                assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag("tab_" + (i + 1))));
                assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_" + (i + 1)).isResumed());
            }
        }
        // HomeActivity also has a ViewPager whose state adapter supplies three pages, the third a
        // SettingFragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof SettingFragment);
    }
}
