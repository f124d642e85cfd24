package unnamed;

/** A place shown on a map: name, position, address or info text, image, and its drawing order. */
public class PlaceInfo {
    private final String name;
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String image;
    private int order;

    public PlaceInfo(String name, double latitude, double longitude, String address, String image) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.image = image;
    }

    /** The position as "latitude,longitude". */
    public PlaceInfo(String name, String position, String address, String image) {
        this(name, Double.parseDouble(position.split(",")[0]), Double.parseDouble(position.split(",")[1]), address, image);
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
