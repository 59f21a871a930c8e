/*
 * Tests the Apps Uses tab of PageActivity in Robolectric, with traffic fed through two shadows.
 * StatsManagerShadow answers querySummary from the static TRAFFIC list, and StatsShadow replays
 * the chosen rows as buckets. Each test clears TRAFFIC in setUp, installs launchable packages so
 * uids resolve to names and labels, sets the usage-stats app op, and then opens a fresh activity
 * on the third tab. Rows are read by binding view holders by hand, and tearDown resets the static
 * Slave.ETC_5 that the ad test sets.
 */
package usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.activities.PageActivity;
import app.server.v2.Slave;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The Apps Uses tab over traffic recorded in a NetworkStatsManager that this test fills (Robolectric
 * has none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppsUsesTest.StatsManagerShadow.class, AppsUsesTest.StatsShadow.class})
public class AppsUsesTest {
    // 24 * 60 * 60 is int 86,400; multiplying by 1000L makes the product long, 86,400,000 ms.
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** Rows of network type, uid, bytes, time. */
    static final List<long[]> TRAFFIC = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    // Replaces querySummary so that any NetworkStatsManager the app obtains answers from TRAFFIC;
    // subscriberId is ignored.
    @Implements(NetworkStatsManager.class)
    public static class StatsManagerShadow {
        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            // The six-argument constructor runs StatsShadow's empty __constructor__, so the null
            // context, template and service are never touched.
            NetworkStats stats = Shadow.newInstance(NetworkStats.class,
                    new Class<?>[]{Context.class, NetworkTemplate.class, int.class, long.class, long.class, INetworkStatsService.class},
                    new Object[]{null, null, 0, start, end, null});
            // The shadow is per instance, so each query gets its own rows and a cursor starting at
            // 0.
            StatsShadow shadow = Shadow.extract(stats);
            for (long[] row : TRAFFIC) {
                // Both ends are inclusive: a row stamped now minus 1000 ms lies in any range that
                // ends now and starts earlier than that stamp.
                if (row[0] == networkType && row[3] >= start && row[3] <= end) shadow.rows.add(row);
            }
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class StatsShadow {
        /**
         * Matching rows in TRAFFIC order; next is the index of the bucket getNextBucket hands out
         * next.
         */
        final List<long[]> rows = new ArrayList<>();
        int next;

        /**
         * Left empty so the real constructor's setup never runs with the null service.
         */
        @Implementation
        protected void __constructor__(Context c, NetworkTemplate t, int flags, long start, long end, INetworkStatsService s) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return next < rows.size();
        }

        /**
         * Callers must check hasNextBucket first; past the end, rows.get throws
         * IndexOutOfBoundsException.
         */
        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            long[] row = rows.get(next++);
            ReflectionHelpers.setField(bucket, "mUid", (int) row[1]);
            ReflectionHelpers.setField(bucket, "mRxBytes", row[2]);
            // Tx is zeroed so that rx plus tx equals the row's byte count.
            ReflectionHelpers.setField(bucket, "mTxBytes", 0L);
            return true;
        }

        /**
         * Empty so try-with-resources closing a NetworkStats does nothing.
         */
        @Implementation
        protected void close() {
        }
    }

    @Before
    public void setUp() {
        // TRAFFIC is static and shared by all tests, so it starts empty each time; the real
        // NetworkStatsManager is built by reflection with a null service and registered, and its
        // querySummary is the shadow's.
        TRAFFIC.clear();
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, ReflectionHelpers.callConstructor(NetworkStatsManager.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(INetworkStatsService.class, null)));
    }

    @After
    public void tearDown() {
        // ETC_5 is static, so the ad test's "3" would leak into later tests without this reset to
        // empty.
        Slave.ETC_5 = "";
    }

    // Maps uid to package com.example.<name in lower case> with name as its label, and gives it a
    // MAIN/LAUNCHER activity so the package has a launch intent for the launch button to start.
    private void installApp(int uid, String name) {
        String packageName = "com.example." + name.toLowerCase();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = name;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.setPackagesForUid(uid, packageName);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static void traffic(int type, int uid, long bytes, long daysAgo) {
        // For daysAgo 3 the stamp is 3 × 86,400,000 + 1000 = 259,201,000 ms before now; the extra
        // second keeps even a daysAgo 0 row strictly in the past.
        TRAFFIC.add(new long[]{type, uid, bytes, System.currentTimeMillis() - daysAgo * DAY - 1000});
    }

    private ActivityController<PageActivity> openAppsTab() {
        // setup runs create, start and resume; tab index 2 is the third tab, and idling runs the
        // work it posts before the caller reads views.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View row(RecyclerView recycler, int position) {
        // Idling first applies pending adapter updates, such as those from a spinner change;
        // creating and binding a holder directly reads any position without a layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowText(RecyclerView recycler, int position, int id) {
        return ((TextView) row(recycler, position).findViewById(id)).getText().toString();
    }

    // Sets the usage-stats op for this app's own uid and package: MODE_ALLOWED grants usage
    // access, MODE_IGNORED withholds it.
    private void usageAccess(int mode) {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void panelAsksForEachPermissionThenListsAppsHeaviestFirstPerPeriod() {
        installApp(10001, "Alpha");
        installApp(10002, "Beta");
        traffic(ConnectivityManager.TYPE_MOBILE, 10001, 1000, 0);
        traffic(ConnectivityManager.TYPE_WIFI, 10001, 5_000_000, 3);
        traffic(ConnectivityManager.TYPE_MOBILE, 10002, 3000, 0);
        traffic(ConnectivityManager.TYPE_WIFI, 10002, 50_000_000, 20);

        // Stage one: with both phone state and usage access missing, the panel shows and its
        // button asks for READ_PHONE_STATE with request code 171.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        usageAccess(AppOpsManager.MODE_IGNORED);
        PageActivity page = openAppsTab().get();
        View panel = page.findViewById(R.id.permission_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        page.findViewById(R.id.btn_apply_permission).performClick();
        assertEquals(171, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // Granting the permission and passing the result back makes the page go straight on to the
        // usage-access settings screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.onRequestPermissionsResult(171, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // A fresh tab with phone state granted but usage access still ignored shows the panel
        // again, and its button now opens usage-access settings.
        page = openAppsTab().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.permission_layout).getVisibility());
        page.findViewById(R.id.btn_apply_permission).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Today's range covers only the two daysAgo 0 mobile rows: Beta's 3000 B beats Alpha's
        // 1000 B, and 3000 / 1024 = 2.93 gives "2.9 KB"; both wifi rows are older, so wifi is 0 B.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        ActivityController<PageActivity> controller = openAppsTab();
        page = controller.get();
        assertEquals(View.GONE, page.findViewById(R.id.permission_layout).getVisibility());
        RecyclerView recycler = page.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Beta", rowText(recycler, 0, R.id.app_name));
        assertEquals("Mobile :  2.9 KB", rowText(recycler, 0, R.id.mobile_uses));
        assertEquals("Wifi :  0 B", rowText(recycler, 0, R.id.wifi_uses));

        Spinner spinner = page.findViewById(R.id.spinner);
        // Over 7 days Alpha adds its 3-day-old wifi row, 5,000,000 / 1,048,576 = 4.77 MB, while
        // Beta's 20-day-old row stays out.
        spinner.setSelection(1);
        assertEquals("Alpha", rowText(recycler, 0, R.id.app_name));
        assertEquals("Wifi :  4.8 MB", rowText(recycler, 0, R.id.wifi_uses));
        // Over 30 days Beta's 50,000,000 B wifi row counts: 50,000,000 / 1,048,576 = 47.68, shown
        // as 47.7 MB.
        spinner.setSelection(2);
        assertEquals("Beta", rowText(recycler, 0, R.id.app_name));
        assertEquals("Wifi :  47.7 MB", rowText(recycler, 0, R.id.wifi_uses));
        // Pausing and resuming must keep the 30-day selection and its figures.
        controller.pause().resume();
        assertEquals("Wifi :  47.7 MB", rowText(recycler, 0, R.id.wifi_uses));

        // In the 30-day list Alpha (5,001,000 B) is second behind Beta, so row 1's launch button
        // starts Alpha's package.
        row(recycler, 1).findViewById(R.id.launch_app_btn).performClick();
        assertEquals("com.example.alpha", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void adRowsStandWhereTheSlotRuleSaysAndNoAppIsLost() {
        for (int i = 0; i < 4; i++) {
            installApp(10010 + i, "App" + i);
            // Mobile bytes fall from 4000 for App0 to 1000 for App3, which fixes the expected
            // order of the app rows.
            traffic(ConnectivityManager.TYPE_MOBILE, 10010 + i, 1000 * (4 - i), 0);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        Slave.ETC_5 = "3";
        RecyclerView recycler = openAppsTab().get().findViewById(R.id.recycler);
        // An extra idle runs any work still posted after the tab opened before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // With ETC_5 "3" the adapter expects four apps plus one ad row, view type 0 at position 3;
        // the apps keep their order around it.
        assertEquals(5, recycler.getAdapter().getItemCount());
        assertEquals(0, recycler.getAdapter().getItemViewType(3));
        List<String> names = new ArrayList<>();
        for (int position : new int[]{0, 1, 2, 4}) {
            assertEquals(1, recycler.getAdapter().getItemViewType(position));
            names.add(rowText(recycler, position, R.id.app_name));
        }
        assertEquals(List.of("App0", "App1", "App2", "App3"), names);
        assertTrue(row(recycler, 3).findViewById(R.id.relative_ads_background) != null);
    }
}
