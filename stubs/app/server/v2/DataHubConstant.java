package app.server.v2;

/**
 * Stand-in for the maker's server constants.
 */
public class DataHubConstant {
    public static String APP_LAUNCH_COUNT = "app_launch_count";
}
