/*
 * Holds one stored speed-test row. The id, ping, speeds, time and connection type are the
 * database's text as given and never change. A separate checked flag can be flipped freely.
 */
package app.pnd.speedmeter.models;

/**
 * One stored speed test: the values are the text kept in the database, speeds in Mbps.
 */
public class SpeedDataItem {
    /**
     * Kept as text like the other columns, not as a number.
     */
    private final String id;
    private final String pingSpeed;
    private final String downloadSpeed;
    private final String uploadSpeed;
    private final String datetime;
    private final String connectionType;
    /**
     * The only mutable field: a selection mark that starts false and is never written to storage
     * here.
     */
    private boolean checked;

    public SpeedDataItem(String id, String pingSpeed, String downloadSpeed, String uploadSpeed,
                         String datetime, String connectionType) {
        this.id = id;
        this.pingSpeed = pingSpeed;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.datetime = datetime;
        this.connectionType = connectionType;
    }

    public String getId() {
        return id;
    }

    public String getPingSpeed() {
        return pingSpeed;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
