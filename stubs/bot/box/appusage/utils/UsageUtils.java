package bot.box.appusage.utils;

import android.content.pm.PackageManager;

import bot.box.appusage.handler.Monitor;

/**
 * Small working replacement for the app-usage library's helpers.
 */
public class UsageUtils {

    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(java.util.Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * The app's icon, or the fallback drawable resource id when the package can't be read.
     */
    public static Object parsePackageIcon(String packageName, int fallback) {
        try {
            return Monitor.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
