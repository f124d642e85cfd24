/*
 * Carries one door-lock event, built with the nested Builder and turned into JSON for upload. The
 * constructor copies the builder's three strings and stamps the time itself. The time is therefore
 * the moment build is called, in milliseconds since the epoch.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A door-lock event reported to the server: its type (door, dooropen, doorfail), room, message and time. */
public class DoorEvent {
    public final String type;
    public final String roomNumber;
    public final String message;
    public final long time;

    public DoorEvent(Builder builder) {
        this.type = builder.type;
        this.roomNumber = builder.roomNumber;
        this.message = builder.message;
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        try {
            // The room number goes out under the key "room". A null string field is left out of
            // the object, because JSONObject.put removes the key when given null.
            return new JSONObject().put("type", type).put("room", roomNumber).put("message", message).put("time", time);
        } catch (JSONException e) {
            // The keys are constants, so a JSONException is not expected here; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private String type;
        private String roomNumber;
        private String message;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setRoomNumber(String roomNumber) {
            this.roomNumber = roomNumber;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DoorEvent build() {
            return new DoorEvent(this);
        }
    }
}
