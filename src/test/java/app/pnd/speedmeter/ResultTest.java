/*
 * Robolectric tests of the result history screen: its summary values, list rows, unit conversion,
 * selection and delete, and the completion screen that leads back to it. Rows are inserted through
 * SpeedTestDBAdapter and speeds through SharedPreferenceManager before any activity is built, so
 * the screens read them when they are created. openResultPage selects the second tab of
 * PageActivity and idles the looper, and row idles again before it reads a list child so adapter
 * changes have landed.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import app.pnd.speedmeter.activities.CallPlayerComplete;
import app.pnd.speedmeter.activities.MainActivity;
import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.database.SpeedTestDBAdapter;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.utils.AppConstants;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Selecting tab 1 of the TabLayout moves the pager to the result page; the idle lets the
     * selection and the fragment setup finish.
     */
    private PageActivity openResultPage() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes visible children, which match adapter positions here because the short
     * list is not scrolled.
     */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    @Test
    public void historyNewestFirstWithIconsAndUnit() {
        // Two rows are inserted oldest first; the second argument shows as the row's download
        // value, the fourth as its date and the fifth picks its icon.
        SpeedTestDBAdapter db = new SpeedTestDBAdapter(RuntimeEnvironment.getApplication());
        db.addSpeedTest("12", "1.5", "0.5", "01 Dec 2026, 10:00 AM", "wifi");
        db.addSpeedTest("20", "2", "1", "02 Dec 2026, 10:00 AM", "mobile");
        SharedPreferenceManager.setDownloadSpeed("2", RuntimeEnvironment.getApplication());
        SharedPreferenceManager.setUploadSpeed("1", RuntimeEnvironment.getApplication());
        SharedPreferenceManager.setPingSpeed("20", RuntimeEnvironment.getApplication());
        // MainActivity's result tab reads the same ping preference as the PageActivity one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("20", text(main, R.id.tvResultPingValue));
        PageActivity page = openResultPage();
        assertEquals("2", text(page, R.id.tvResultDownLoadValue));
        assertEquals("20", text(page, R.id.tvResultPingValue));
        ListView list = page.findViewById(R.id.listViewResult);
        // The list shows the newest row first, so position 0 holds the row inserted last.
        View newest = row(list, 0);
        assertEquals("02 Dec 2026, 10:00 AM", ((TextView) newest.findViewById(R.id.tvResultDate)).getText().toString());
        // A mobile row shows the network drawable and a wifi row the wifi drawable, checked
        // through the resource id each drawable was created from.
        assertEquals(R.drawable.network, shadowOf(((ImageView) newest.findViewById(R.id.imageViewConnectionType)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi, shadowOf(((ImageView) row(list, 1).findViewById(R.id.imageViewConnectionType)).getDrawable()).getCreatedFromResId());
        assertEquals("1.5", ((TextView) row(list, 1).findViewById(R.id.tvResultCellDownloadValue)).getText().toString());

        // Switching the unit to Kbps and sending BROAD_CAST makes the screen redraw: values are
        // multiplied by 1024, so 2 becomes 2048.0 and the row's 1.5 becomes 1536.0, and the unit
        // label turns upper case.
        SharedPreferenceManager.setSpeedUnit("Kbps", page);
        page.sendBroadcast(new Intent(AppConstants.BROAD_CAST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2048.0", text(page, R.id.tvResultDownLoadValue));
        assertEquals("KBPS", text(page, R.id.tvResultDownLoadMBPS));
        assertEquals("1536.0", ((TextView) row(list, 1).findViewById(R.id.tvResultCellDownloadValue)).getText().toString());
    }

    @Test
    public void longPressSelectsDeleteRemovesAndBackLeavesSelection() {
        SpeedTestDBAdapter db = new SpeedTestDBAdapter(RuntimeEnvironment.getApplication());
        db.addSpeedTest("12", "1.5", "0.5", "a", "wifi");
        db.addSpeedTest("20", "2", "1", "b", "mobile");
        PageActivity page = openResultPage();
        ListView list = page.findViewById(R.id.listViewResult);

        // Delete with nothing selected only shows a hint and removes no row.
        page.findViewById(R.id.deleteButton).performClick();
        assertEquals("First Long press on item and select items.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getSpeedList().size());

        // A long press enters selection mode, which shows the checkbox in place of the connection
        // icon on the row fetched again after the redraw.
        row(list, 0).performLongClick();
        View selected = row(list, 0);
        CheckBox box = selected.findViewById(R.id.checkBoxSelected);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, selected.findViewById(R.id.imageViewConnectionType).getVisibility());
        // Checking the first row, the newer entry "b", and deleting leaves only "a" in both the
        // database and the adapter.
        box.setChecked(true);
        page.findViewById(R.id.deleteButton).performClick();
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getSpeedList().size());
        assertEquals("a", db.getSpeedList().get(0).getDatetime());
        assertEquals(1, list.getAdapter().getCount());

        // In selection mode back returns false and leaves selection mode without an exit dialog,
        // so no dialog is recorded.
        row(list, 0).performLongClick();
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkBoxSelected).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void completeScreenShowsSpeedsReplayClosesRemoveAdsGoesToResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPlayerComplete.class)
                .putExtra("Download", "3.00 Mbps").putExtra("Upload", "1.00 Mbps");
        CallPlayerComplete complete = Robolectric.buildActivity(CallPlayerComplete.class, intent).setup().get();
        // The completion screen puts its labels before the passed Download and Upload extras.
        assertEquals("Downloading Speed: 3.00 Mbps", text(complete, R.id.tv1));
        assertEquals("Uploading Speed: 1.00 Mbps", text(complete, R.id.tv2));
        // Replay finishes with RESULT_CANCELED; remove ads finishes with RESULT_OK and a result
        // intent whose boolean extra "key" is true.
        complete.findViewById(R.id.playedreplay).performClick();
        assertTrue(complete.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(complete).getResultCode());

        complete = Robolectric.buildActivity(CallPlayerComplete.class, intent).setup().get();
        complete.findViewById(R.id.playedremoveads).performClick();
        assertTrue(complete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertTrue(shadowOf(complete).getResultIntent().getBooleanExtra("key", false));

        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        // Passing that result to PageActivity as request 101 switches the pager to the result
        // page, index 1.
        shadowOf(controller.get()).callOnActivityResult(101, Activity.RESULT_OK, shadowOf(complete).getResultIntent());
        assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.pager)).getCurrentItem());
    }
}
