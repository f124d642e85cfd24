package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonUtil;

/** Represents the Metrics associated with a single Firmware Image.*/
public final class TRFlashImageProgress implements Parcelable {

    /** The firmware image for which these metrics pertain to. */
    public TRFirmwareImage image;

    /** The state of this firmware image metrics collector. */
    public FlashImageState state;

    /** Measures the overall time to transmit the application image. */
    public final TimeSpan transmitTimeMetric = new TimeSpan();

    /** Measures the time for the device to reboot after the new firmware is transmitted. */
    public final TimeSpan rebootTimeMetric = new TimeSpan();

    /** Measures the time to verify the image after the reboot. */
    public final TimeSpan verifyTimeMetric = new TimeSpan();

    /** Measures the total time for flash. */
    public final TimeSpan totalTimeMetric = new TimeSpan();

    /** Progress of the image transmission. */
    public float transmitProgress;


    /**
     * Stored by ordinal; add states only at the end or saved progress changes meaning.
     */
    public enum FlashImageState{
        /** Waiting for the transmit to occur. */
        Pending,
        /** The image is being transmitted. */
        Transmit,
        /** The device is rebooting. */
        WaitForReboot,
        /** The device booted and we are verifying installation was successful. */
        Verify,
        /** Images have been flashed. */
        Complete,
        ;


        /**
         * Returns null for values outside 0..4.
         */
        public static FlashImageState fromOrdinal(int val){
            for(FlashImageState e :values())
            {
                if(e.ordinal() == val){
                    return e;
                }
            }
            return null;
        }

    }

    public enum FlashImageProgressKey{
        image,
        state,
        transmitTimeMetric,
        rebootTimeMetric,
        verifyTimeMetric,
        totalTimeMetric,
        transmitProgress,
        ;
    }

    /**
     * The TimeSpan objects are handed to JsonUtil.put as they are and read back with
     * JsonUtil.getAs(TimeSpan.class, ...), so both sides must agree on how a TimeSpan is encoded.
     * Image and state are left out when null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if(this.image != null) {
            JsonUtil.put(json, TRFlashImageProgress.FlashImageProgressKey.image,this.image.toJson());
        }
        if(this.state !=null ){
            JsonUtil.put(json, FlashImageProgressKey.state, this.state.ordinal());
        }
        //metrics
        JsonUtil.put(json, TRFlashImageProgress.FlashImageProgressKey.transmitTimeMetric, this.transmitTimeMetric);
        JsonUtil.put(json, TRFlashImageProgress.FlashImageProgressKey.rebootTimeMetric, this.rebootTimeMetric);
        JsonUtil.put(json, TRFlashImageProgress.FlashImageProgressKey.verifyTimeMetric, this.verifyTimeMetric);
        JsonUtil.put(json, TRFlashImageProgress.FlashImageProgressKey.totalTimeMetric, this.totalTimeMetric);
        JsonUtil.put(json, FlashImageProgressKey.transmitProgress, this.transmitProgress);


        return json;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toJson().toString());
    }

    /**
     * Used by loadAll, which fills the fields from JSON afterwards.
     */
    public TRFlashImageProgress (){

    }

    public static final Creator<TRFlashImageProgress> CREATOR = new Creator<TRFlashImageProgress>() {
        public TRFlashImageProgress createFromParcel(Parcel p) {
            return new TRFlashImageProgress(p);
        }

        public TRFlashImageProgress[] newArray(int size) {
            return new TRFlashImageProgress[size];
        }
    };

    public TRFlashImageProgress(Parcel in) {
        String paramsJson = in.readString();
        JSONObject json = JsonUtil.parseObject(paramsJson);
        if (json != null) {
            readFromJson(json);
        }
    }

    /**
     * Image and state are always overwritten, but a time metric whose key is missing keeps the
     * start and end it already had. The metric fields are final, so values are copied into them
     * rather than replacing them.
     */
    public void readFromJson(JSONObject json) {
        this.image = TRFirmwareImage.load(json, FlashImageProgressKey.image);
        // An ordinal outside 0..4 gives a null state.
        this.state = FlashImageState.fromOrdinal(JsonUtil.getInt(json, FlashImageProgressKey.state.name()));
        //metrics
        TimeSpan transmitSpan = JsonUtil.getAs(TimeSpan.class, json, FlashImageProgressKey.transmitTimeMetric.name());
        if(transmitSpan != null){
            this.transmitTimeMetric.startTime = transmitSpan.startTime;
            this.transmitTimeMetric.endTime= transmitSpan.endTime;
        }
        TimeSpan rebootSpan = JsonUtil.getAs(TimeSpan.class, json, FlashImageProgressKey.rebootTimeMetric.name());
        if(rebootSpan != null){
            this.rebootTimeMetric.startTime = rebootSpan.startTime;
            this.rebootTimeMetric.endTime= rebootSpan.endTime;
        }
        TimeSpan verifySpan = JsonUtil.getAs(TimeSpan.class, json, FlashImageProgressKey.verifyTimeMetric.name());
        if(verifySpan != null){
            this.verifyTimeMetric.startTime = verifySpan.startTime;
            this.verifyTimeMetric.endTime= verifySpan.endTime;
        }

        TimeSpan totalSpan = JsonUtil.getAs(TimeSpan.class, json, FlashImageProgressKey.totalTimeMetric.name());
        if(totalSpan != null){
            this.totalTimeMetric.startTime = totalSpan.startTime;
            this.totalTimeMetric.endTime= totalSpan.endTime;
        }
        // read as a fractional value so the progress is not truncated to a whole number
        transmitProgress = (float) json.optDouble(FlashImageProgressKey.transmitProgress.name(), 0);
    }

    /**
     * Never returns null: a missing array gives an empty list. Each element becomes a new object,
     * so nothing from earlier reads is carried over.
     */
    public static ArrayList<TRFlashImageProgress> loadAll(JSONObject json, Object key){
        ArrayList<TRFlashImageProgress> list = new ArrayList<>();
        JSONArray array = JsonUtil.getJsonArray(json,key.toString());
        if(array != null) {
            ArrayList<JSONObject> objects = JsonUtil.toObjectList(array);
            if(objects != null){
                for (JSONObject item : objects) {
                    TRFlashImageProgress progress = new TRFlashImageProgress();
                    progress.readFromJson(item);
                    list.add(progress);
                }
            }
        }
        return list;
    }
}
