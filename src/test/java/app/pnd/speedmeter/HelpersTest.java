/*
 * Checks helpers and small screens under Robolectric, with the stub server started once for the
 * class. The tests cover ad and page-fragment views, gauge angles by speed band, unit conversions,
 * network-status labels, locale switching, HTTP helpers and the server-list adapters. Each test
 * builds its own objects, but locale and connectivity changes go to the shared application.
 */
package app.pnd.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.pnd.speedmeter.activities.NativeAdsTest;
import app.pnd.speedmeter.activities.PageFragment;
import app.pnd.speedmeter.adapters.SpeedAdapter;
import app.pnd.speedmeter.adapters.SpeedTestAdapter;
import app.pnd.speedmeter.models.SpeedTestDataItem;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.ConnectionUtil;
import app.pnd.speedmeter.utils.LocaleUtils;
import app.pnd.speedmeter.utils.SpeedMeter;
import app.pnd.speedmeter.utils.SpeedTestSingleTon;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestHelper.startServer();
    }

    @Test
    public void nativeAdsTestAndPageFragmentShowTheirViews() {
        NativeAdsTest ads = Robolectric.buildActivity(NativeAdsTest.class).setup().get();
        assertEquals("Small", ((Button) ads.findViewById(R.id.native_small)).getText().toString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PageFragment.getInstance("Title", 1)).commitNow();
        assertEquals("Title", ((TextView) host.findViewById(R.id.textView)).getText().toString());
        // Position 1 shows the download image.
        assertEquals(R.drawable.download_mbps_s, shadowOf(((ImageView) host.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gaugeAngleFollowsItsBands() throws Exception {
        SpeedMeter meter = new SpeedMeter(app);
        // The angle is private, so it is read by reflection after each call.
        Field angle = SpeedMeter.class.getDeclaredField("angle_of_deviation");
        angle.setAccessible(true);
        // Each pair is a speed in kbit/s and the angle it should give: 2560 gives 5, 5120 gives
        // 10, 7680 gives 42.5 and 15360 gives 80.
        float[][] cases = {{2560, 5}, {5120, 10}, {7680, 42.5f}, {15360, 80}};
        for (float[] c : cases) {
            meter.calculateAngleOfDeviation(c[0], "1");
            assertEquals(c[1], angle.getFloat(meter), 0.01f);
        }
        // After 60000 the angle still reads 80, the value the previous case left.
        meter.calculateAngleOfDeviation(60000, "1");
        assertEquals(80, angle.getFloat(meter), 0.01f);
        meter.calculateAngleOfDeviation(25600, "1");
        // 25600 gives 165.
        assertEquals(165, angle.getFloat(meter), 0.01f);
    }

    @Test
    public void conversionsAndNetworkStatus() {
        // 2 Mbps becomes 2048.0 kbps, at 1024 kbit to the Mbit; empty text gives "0".
        assertEquals("2048.0", AppUtil.convertMbpsToKbps("2"));
        assertEquals("0", AppUtil.convertMbpsToKbps(""));
        assertEquals(0, AppUtil.convertToDouble(null), 0);
        // 37 of 120 gives 30.
        assertEquals(30, AppUtil.calculateAvailProgressStatus(37, 120));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is mobile.
        assertEquals("mobile", AppUtil.checkNetworkStatus(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", AppUtil.checkNetworkStatus(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // With wifi and mobile both disconnected the label is noNetwork, and it stays noNetwork
        // when the mobile info is removed.
        assertEquals("noNetwork", AppUtil.checkNetworkStatus(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("noNetwork", AppUtil.checkNetworkStatus(app));
    }

    @Test
    public void localesByPositionAndName() {
        // Position 3 selects German and returns true.
        assertTrue(LocaleUtils.setLocale(app, 3));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        // Position 8 is rejected with false and the locale is left as German.
        assertFalse(LocaleUtils.setLocale(app, 8));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        LocaleUtils.initialize(app);
        // initialize sets the configuration back to English.
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void connectionUtilGetPostAndJson() throws Exception {
        // Relies on the server started in server() answering this host with the loopback address.
        assertEquals("127.0.0.1", ConnectionUtil.getData("http://checkip.amazonaws.com"));
        assertEquals("OK", ConnectionUtil.postData("http://speedtest.example/speedtest/", new JSONObject().put("a", 1)));
        // Port 81 gets no answer, and getData returns empty text.
        assertEquals("", ConnectionUtil.getData("http://speedtest.example:81/"));
        assertEquals(1, ConnectionUtil.convertStringToJSON("{\"a\":1}").getInt("a"));
        // Text that isn't JSON gives null.
        assertNull(ConnectionUtil.convertStringToJSON("not json"));
    }

    @Test
    public void serverAdaptersBindRowsWithFonts() {
        assertNotNull(SpeedTestSingleTon.getInstance(app).getDSDIGITypeFace());
        List<SpeedTestDataItem> servers = List.of(new SpeedTestDataItem("Loopback", "This machine", "0.5"));
        for (android.widget.BaseAdapter adapter : new android.widget.BaseAdapter[]{new SpeedAdapter(app, servers), new SpeedTestAdapter(app, servers)}) {
            View row = adapter.getView(0, null, new FrameLayout(app));
            assertEquals("Loopback", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            // Both adapters put "Hosted By : " before the host name.
            assertEquals("Hosted By : This machine", ((TextView) row.findViewById(R.id.tvHoster)).getText().toString());
            assertEquals("0.5", ((TextView) row.findViewById(R.id.tvDistance)).getText().toString());
            // Passing the row back as the recycled view returns that same view.
            assertEquals(row, adapter.getView(0, row, new FrameLayout(app)));
        }
    }
}
