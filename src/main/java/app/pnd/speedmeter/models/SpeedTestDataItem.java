/*
 * Holds one server row as the three texts shown for it: name, host and distance. All are set once
 * in the constructor and only read afterwards.
 */
package app.pnd.speedmeter.models;

/**
 * A speed-test server row: its name, host and distance.
 */
public class SpeedTestDataItem {
    private final String name;
    private final String hoster;
    private final String distance;

    public SpeedTestDataItem(String name, String hoster, String distance) {
        this.name = name;
        this.hoster = hoster;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getHoster() {
        return hoster;
    }

    public String getDistance() {
        return distance;
    }
}
