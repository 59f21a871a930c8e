package bot.box.appusage.handler;

import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.datamanager.AppData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for the app-usage library, which no registry serves: usage access
 * through the app op, and per-app mobile and wifi bytes from Android's NetworkStatsManager.
 * The app hands in its Context once, at start (init).
 */
public class Monitor {
    /** fetchFor durations, in the order of the app's duration list. */
    public static final int TODAY = 0, WEEKLY = 1, MONTHLY = 2;
    private static Context context;
    private UsageContracts.View view;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean hasUsagePermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestUsagePermission() {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Monitor scan() {
        return new Monitor();
    }

    public Monitor getAppLists(UsageContracts.View view) {
        this.view = view;
        return this;
    }

    /**
     * Today from midnight, the last 7 days or the last 30 days, up to now.
     */
    public void fetchFor(int duration) {
        view.showProgress();
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (duration == WEEKLY) calendar.add(Calendar.DAY_OF_YEAR, -6);
        else if (duration == MONTHLY) calendar.add(Calendar.DAY_OF_YEAR, -29);
        long start = calendar.getTimeInMillis();

        Map<Integer, AppData> apps = new LinkedHashMap<>();
        addBytes(apps, ConnectivityManager.TYPE_MOBILE, start, end);
        addBytes(apps, ConnectivityManager.TYPE_WIFI, start, end);
        view.hideProgress();
        view.getUsageData(new ArrayList<>(apps.values()), start, duration);
    }

    private void addBytes(Map<Integer, AppData> apps, int networkType, long start, long end) {
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();
        try (NetworkStats stats = manager.querySummary(networkType, null, start, end)) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                AppData app = apps.get(bucket.getUid());
                if (app == null) {
                    String[] packages = pm.getPackagesForUid(bucket.getUid());
                    if (packages == null) continue;
                    app = new AppData();
                    app.mPackageName = packages[0];
                    try {
                        app.mName = pm.getApplicationLabel(pm.getApplicationInfo(packages[0], 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        app.mName = packages[0];
                    }
                    apps.put(bucket.getUid(), app);
                }
                long bytes = bucket.getRxBytes() + bucket.getTxBytes();
                if (networkType == ConnectivityManager.TYPE_WIFI) app.mWifi += bytes;
                else app.mMobile += bytes;
            }
        } catch (Exception e) {
            android.util.Log.e("Monitor", "querySummary " + networkType + ": " + e);
        }
    }
}
