/*
 * Builds a UserSite from one site object as Gson decoded it. The id and name go to the builder's
 * constructor. Every other key that is present and not null is converted by one of three readers:
 * string, number or strings. The result goes to the builder setter of the same name, and
 * categories are set on the built site afterwards. The readers take a plain Map, so the
 * LinkedTreeMap passes straight through. The BrandConfig is used only together with the brand
 * value.
 */
package unnamed;

import com.google.gson.internal.LinkedTreeMap;
import com.zenlatia.model.UserSite;

import java.util.List;
import java.util.Map;

/** Maps a site as the server sends it (a Gson map) to a UserSite; absent fields keep the builder's defaults. */
public class GeoResultMapper {

    public UserSite toUserSite(LinkedTreeMap map, BrandConfig config) {
        // The id is read as a double and cast, so 42.0 becomes 42 and 42.9 truncates to 42. A
        // missing id gives 0, because number returns 0 for null, and a missing name stays null.
        UserSite.Builder builder = new UserSite.Builder((int) number(map, "id"), string(map, "name"));
        if (map.get("address") != null) builder.address(string(map, "address"));
        if (map.get("image") != null) builder.image(string(map, "image"));
        if (map.get("key") != null) builder.key(string(map, "key"));
        if (map.get("timezone") != null) builder.timezone(string(map, "timezone"));
        if (map.get("banner") != null) builder.banner(string(map, "banner"));
        if (map.get("brand") != null) builder.brand(string(map, "brand"), config);
        if (map.get("phone") != null) builder.phone(string(map, "phone"));
        if (map.get("bookingEngineUrl") != null) builder.bookingEngineUrl(string(map, "bookingEngineUrl"));
        if (map.get("bookingEngineUrlSSO") != null) builder.bookingEngineUrlSSO(string(map, "bookingEngineUrlSSO"));
        if (map.get("bookingStartPrice") != null) builder.bookingStartPrice(string(map, "bookingStartPrice"));
        if (map.get("openingDate") != null) builder.openingDate(string(map, "openingDate"));
        if (map.get("api_travelpolicy") != null) builder.api_travelpolicy(string(map, "api_travelpolicy"));
        if (map.get("urlWeb") != null) builder.urlWeb(string(map, "urlWeb"));
        if (map.get("currency") != null) builder.currency(string(map, "currency"));
        // Only a real Boolean true counts: the text "true" or the number 1 both give false, since
        // Boolean.TRUE.equals compares with the decoded object itself.
        if (map.get("resaOnly") != null) builder.resaOnly(Boolean.TRUE.equals(map.get("resaOnly")));
        if (map.get("stars") != null) builder.stars((int) number(map, "stars"));
        if (map.get("ratingCount") != null) builder.ratingCount((int) number(map, "ratingCount"));
        // Rating, distance and price are narrowed to float, while latitude and longitude below
        // keep the full double.
        if (map.get("rating") != null) builder.rating((float) number(map, "rating"));
        if (map.get("distance") != null) builder.distance((float) number(map, "distance"));
        if (map.get("lowPrice") != null) builder.lowPrice((float) number(map, "lowPrice"));
        if (map.get("latitude") != null) builder.latitude(number(map, "latitude"));
        if (map.get("longitude") != null) builder.longitude(number(map, "longitude"));
        // The value must be a JSON array, which Gson decodes as a List. Each element becomes its
        // String.valueOf text, so a numeric element 3 arrives as "3.0".
        if (map.get("amenities") != null) builder.amenities(strings(map, "amenities"));
        if (map.get("districts") != null) builder.districts(strings(map, "districts"));
        UserSite site = builder.build();
        // Categories are not part of the builder; they are set on the finished site.
        if (map.get("categories") != null) site.setCategories(strings(map, "categories"));
        return site;
    }

    private static String string(Map map, String key) {
        Object value = map.get(key);
        // Non-text values are turned into text, so a number 5 decoded as Double comes back as
        // "5.0". A null value stays null rather than becoming "null".
        return value == null ? null : String.valueOf(value);
    }

    // Gson reads every JSON number as a Double; numbers sent as text are parsed.
    private static double number(Map map, String key) {
        Object value = map.get(key);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        // Numbers sent as text are parsed: "48.85" gives 48.85. Text that is not a number throws
        // NumberFormatException out of toUserSite, and a missing value gives 0.
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    private static String[] strings(Map map, String key) {
        List<?> list = (List<?>) map.get(key);
        // The array is sized from the list, so an empty array in the JSON gives an empty String
        // array.
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = String.valueOf(list.get(i));
        return array;
    }
}
