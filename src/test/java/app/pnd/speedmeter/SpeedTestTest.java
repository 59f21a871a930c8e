/*
 * Robolectric tests of a full speed test started from PageActivity's button against a local stub
 * server, plus the no-network and server-down failure paths. runTest taps the button and polls
 * until an activity has been started for result, because the measurement completes asynchronously,
 * then consumes that start. The success test checks the completion intent, preferences, gauge,
 * database rows, analytics log lines and result tab against each other rather than against fixed
 * speeds.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.pnd.speedmeter.activities.CallPlayerComplete;
import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.database.SpeedTestDBAdapter;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.models.SpeedDataItem;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.LanguageDB;
import app.pnd.speedmeter.utils.SpeedMeter;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @BeforeClass
    public static void server() {
        TestHelper.startServer();
    }

    private static ShadowActivity.IntentForResult runTest(PageActivity page) throws InterruptedException {
        page.findViewById(R.id.btnStartTest).performClick();
        ShadowActivity shadow = shadowOf(page);
        // peek leaves the start in the queue, so the get that follows can return it.
        TestHelper.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void tapMeasuresStoresListsNewestFirstAndOpensComplete() throws Exception {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        ShadowActivity.IntentForResult first = runTest(page);
        assertEquals(CallPlayerComplete.class.getName(), first.intent.getComponent().getClassName());
        String download = SharedPreferenceManager.getDownloadSpeed(page);
        String upload = SharedPreferenceManager.getUploadSpeed(page);
        // Speeds are stored as decimal strings, and only their being positive is asserted because
        // measured values vary.
        assertTrue(Double.parseDouble(download) > 0 && Double.parseDouble(upload) > 0);
        // The completion extras are those same strings with " Mbps" appended.
        assertEquals(download + " Mbps", first.intent.getStringExtra("Download"));
        assertEquals(upload + " Mbps", first.intent.getStringExtra("Upload"));
        assertTrue(((TextView) page.findViewById(R.id.tvPingValue)).getText().toString().endsWith(" ms"));
        // The gauge's private speed field is read by reflection from the first child of
        // meterLayout; after the looper idles it holds the upload string.
        Field gaugeSpeed = SpeedMeter.class.getDeclaredField("speed");
        gaugeSpeed.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upload, gaugeSpeed.get(((FrameLayout) page.findViewById(R.id.meterLayout)).getChildAt(0)));

        List<SpeedDataItem> rows = new SpeedTestDBAdapter(page).getSpeedList();
        assertEquals(1, rows.size());
        assertEquals(download, rows.get(0).getDownloadSpeed());
        assertEquals(SharedPreferenceManager.getPingSpeed(page), rows.get(0).getPingSpeed());
        // The row records connection type mobile for the test's default network.
        assertEquals("mobile", rows.get(0).getConnectionType());

        // A second run logs the test-again event instead of the first-click event; the filter
        // keeps analytics messages containing INTERNET_SPEED, in order.
        runTest(page);
        assertEquals(List.of(AppConstants.FIREBASE_INTERNET_SPEED_TEST_BUTTON_CLICK, AppConstants.FIREBASE_INTERNET_SPEED_TESTAGAIN_BUTTON_CLICK),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).filter(m -> m.contains("INTERNET_SPEED"))
                        .collect(Collectors.toList()));
        rows = new SpeedTestDBAdapter(page).getSpeedList();
        assertEquals(2, rows.size());
        // Newest first: row 0 is the second run, and row 1 keeps the first run's download.
        assertEquals(SharedPreferenceManager.getDownloadSpeed(page), rows.get(0).getDownloadSpeed());
        assertEquals(download, rows.get(1).getDownloadSpeed());

        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.listViewResult);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(SharedPreferenceManager.getDownloadSpeed(page),
                ((TextView) page.findViewById(R.id.tvResultDownLoadValue)).getText().toString());
    }

    @Test
    public void noNetworkShowsMessageAndStoresNothing() throws Exception {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // With no active network the button shows the no-network text at once, so no waiting is
        // needed.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.btnStartTest).performClick();
        assertEquals(LanguageDB.strNoNetworkConnection, ShadowToast.getTextOfLatestToast());
        assertEquals(0, new SpeedTestDBAdapter(page).getSpeedList().size());
    }

    @Test
    public void serverDownShowsFailureAndStoresNothing() throws Exception {
        // Stopping the stub server makes the run fail, and the finally block restarts it so tests
        // run after this one still have a server.
        StubServer.stop();
        try {
            PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
            page.findViewById(R.id.btnStartTest).performClick();
            TestHelper.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // On failure the button is enabled again, no row is stored, the download preference
            // stays empty and no completion screen starts.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Speed test failed"));
            assertTrue(page.findViewById(R.id.btnStartTest).isEnabled());
            assertEquals(0, new SpeedTestDBAdapter(page).getSpeedList().size());
            assertEquals("", SharedPreferenceManager.getDownloadSpeed(page));
            assertNull(shadowOf(page).getNextStartedActivityForResult());
        } finally {
            TestHelper.startServer();
        }
    }
}
