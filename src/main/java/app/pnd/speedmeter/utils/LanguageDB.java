/*
 * Keeps user-facing texts as public static non-final strings with English defaults. They cover
 * speed results, Wi-Fi prompts, usage periods, schedule and location validation, and security type
 * labels. Because they are not final, any code may replace a value at runtime, and every later
 * reader gets the replacement.
 */
package app.pnd.speedmeter.utils;

public class LanguageDB {

    /**
     * Starts empty, so any text built from it before it is assigned shows nothing in its place.
     */
    public static String strSpeedCheckCompleted = "";
    public static String strOpen = "Open";
    public static String strStrong = "Strong";
    public static String strSearchOpenNet = "Open Net not found. Search again?";
    public static String strConnected = "Connected";
    public static String strOpenNetAvailable = "Open WiFi network is available";
    public static String strAuthenticating = "Authenticating";



    /**
     * These are plain message texts; nothing here decides when they appear.
     */
    public static String strWiFiDisable = "WiFi is disable";
    public static String strWiFiEnablePrompt = "Do you want to switch on the WiFi?";
    public static String strDeletePrompt = "Do you want to delete?";
    public static String strSavePrompt = "This priority is already exists. Do you want to replace it?";
    public static String strHotspotComingSoon = "Coming Soon.";
    public static String strPriorityWiFi = "Priority WiFi";
    public static String strAutoBooster = "Auto Booster";


    /**
     * Also starts empty, with the same effect until it is assigned.
     */
    public static String strTestingPing = "";
    public static String strNoNetworkConnection = "No Network Connection.";
    /**
     * These rating words are plain strings, with no order or thresholds attached to them here.
     */
    public static String strGood = "Good";
    public static String strPoor = "Poor";
    public static String strExcellent = "Excellent";
    public static String strAverage = "Average";
    public static String strWeak = "Weak";


    /**
     * This is only message text; no storage check is made in this class.
     */
    public static String strSDRequirement = "Please insert sdcard to check uploading speed.";
    public static String strMonthlyUsage = "Monthly Usage";
    public static String strWeeklyUsage = "Weekly Usage";
    public static String strTodayUsage = "Today's Usage";

    /**
     * There are separate texts for an empty, an invalid and a duplicate schedule name.
     */
    public static String strEnterScheduleName = "Please enter Schedule's name.";
    public static String strEnterValidScheduleName = "Please enter valid schedule's name.";
    public static String strScheduleNameExists = "Schedule name already exists.";

    public static String strEnterLocation = "Please enter your location";
    public static String strSavePriorityWiFi = "To set Location you must have at least 1 WiFi in Priority WiFi list. ";
    public static String strEnterValidLocation = "Please enter valid Location.";
    public static String strAutoBoosterAddLocation = "Location cannot be added in Auto Booster mode. Please switch to Priority WiFi to use this feature.";
    public static String strSelectRepeatDays = "Please select repeat Schedule.";
    public static String strEnterOnTime = "Please enter the switch on time.";
    public static String strEnterOffTime = "Please enter the switch off time.";
    public static String strEnterDifferentOnOffTime = "Please change either the switch on time or switch off time.";
    /**
     * These are bare period labels; nothing here formats times with them.
     */
    public static String strPM = "PM";
    public static String strAM = "AM";

    /**
     * These are display labels only, with no mapping to platform security constants here.
     */
    public static String strWEP = "WEP";
    public static String strWPAPSK = "WPA PSK";
    public static String strWPA2PSK = "WPA2 PSK";
    public static String strWPAWPA2PSK = "WPA/WPA2 PSK";

}
