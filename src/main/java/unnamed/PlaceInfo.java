/*
 * Holds one map place as an immutable title, position, description and link, plus a mutable
 * drawing order that callers set after construction. The position comes either as two numbers or
 * as a single "latitude,longitude" text that the second constructor splits and parses.
 */
package unnamed;

/** A place shown on a map: title, position, description, link, and its drawing order. */
public class PlaceInfo {
    private final String title;
    private final double latitude;
    private final double longitude;
    private final String description;
    private final String url;
    /**
     * The only mutable field; it stays 0 until setOrder is called.
     */
    private int order;

    public PlaceInfo(String title, double latitude, double longitude, String description, String url) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.url = url;
    }

    /** The position as "latitude,longitude". */
    public PlaceInfo(String title, String position, String description, String url) {
        // The text is split on commas, and parts 0 and 1 are parsed; parseDouble trims spaces, so
        // "12.5, -3.25" gives 12.5 and -3.25. Text with no comma throws
        // ArrayIndexOutOfBoundsException, and a non-number part throws NumberFormatException.
        this(title, Double.parseDouble(position.split(",")[0]), Double.parseDouble(position.split(",")[1]), description, url);
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
