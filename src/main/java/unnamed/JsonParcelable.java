package unnamed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A framework model that travels as JSON and in a Parcel. The defaults carry the public fields
 * through ParcelHelper.
 */
public interface JsonParcelable {

    JSONObject toJson();

    default void readFromJson(JSONObject json) {
        ParcelHelper.readFromJson(this, json);
    }

    void writeToParcel(Parcel dest, int flags);

    default void writeToParcel(Parcel dest) {
        writeToParcel(dest, 0);
    }

    default void fillJson(JSONObject json) {
        ParcelHelper.fillJson(this, json);
    }

    default void readFields(Parcel source) {
        ParcelHelper.readFromParcel(this, source);
    }

    default void writeFields(Parcel dest, int flags) {
        ParcelHelper.writeToParcel(this, dest, flags);
    }
}
