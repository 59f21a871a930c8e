package bot.box.appusage.datamanager;

/**
 * Small working replacement for the app-usage library: one app's name, package and bytes used on
 * mobile and wifi networks.
 */
public class AppData {
    public String mName;
    public String mPackageName;
    public long mMobile;
    public long mWifi;
}
