package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonUtil;

/** The TRFirmwareSet object defines a set of Firmware images. */
public final class TRFirmwareSet implements Parcelable {

    /** Friendly name with which to reference this firmware set. */
    public String name;

    /** The version number of this firmware set. */
    public String version;

    /** Firmware image resource for the mainControllerImage. */
    public TRFirmwareImage mainControllerImage;

    /** Firmware image resource for the socBluetoothImage. */
    public TRFirmwareImage socBluetoothImage;

    /** Firmware image resource for the SOC. */
    public TRFirmwareImage socApplicationImage;


    /**
     * Constant names are the JSON field names; renaming one breaks reading of earlier output.
     */
    public enum FirmwareSetKey
    {
        name,
        version,
        mainControllerImage,
        socBluetoothImage,
        socApplicationImage,
        ;
    }

    /**
     * name and version are always written; each image is left out when null, and load turns an
     * absent image back into null, so a null image survives the round trip.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        JsonUtil.put(json, TRFirmwareSet.FirmwareSetKey.name, this.name);
        JsonUtil.put(json, TRFirmwareSet.FirmwareSetKey.version, this.version);

        if(this.mainControllerImage != null) {
            JsonUtil.put(json, TRFirmwareSet.FirmwareSetKey.mainControllerImage, this.mainControllerImage.toJson());
        }

        if(this.socBluetoothImage != null) {
            JsonUtil.put(json, TRFirmwareSet.FirmwareSetKey.socBluetoothImage, this.socBluetoothImage.toJson());
        }

        if(this.socApplicationImage != null) {
            JsonUtil.put(json, TRFirmwareSet.FirmwareSetKey.socApplicationImage, this.socApplicationImage.toJson());
        }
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

    public TRFirmwareSet(){}

    public static final Creator<TRFirmwareSet> CREATOR = new Creator<TRFirmwareSet>() {
        public TRFirmwareSet createFromParcel(Parcel p) {
            return new TRFirmwareSet(p);
        }

        public TRFirmwareSet[] newArray(int size) {
            return new TRFirmwareSet[size];
        }
    };

    /**
     * If the string does not parse, every field stays null.
     */
    public TRFirmwareSet(Parcel in) {
        String paramsJson = in.readString();
        JSONObject json = JsonUtil.parseObject(paramsJson);
        if (json != null) {
            readFromJson(json);
        }
    }

    /**
     * Overwrites every field, so images absent from the JSON become null even if they were set
     * before.
     */
    public void readFromJson(JSONObject json) {
        this.name = JsonUtil.getString(json, TRFirmwareSet.FirmwareSetKey.name.name());
        this.version = JsonUtil.getString(json, TRFirmwareSet.FirmwareSetKey.version.name());
        this.mainControllerImage = TRFirmwareImage.load(json, TRFirmwareSet.FirmwareSetKey.mainControllerImage);
        this.socBluetoothImage = TRFirmwareImage.load(json, TRFirmwareSet.FirmwareSetKey.socBluetoothImage);
        this.socApplicationImage = TRFirmwareImage.load(json, TRFirmwareSet.FirmwareSetKey.socApplicationImage);
    }

    /**
     * Returns null when the key is missing or not an object, so TRDeviceFlashRequest.readFromJson
     * gets a null firmware set rather than an empty one.
     */
    public static TRFirmwareSet load(JSONObject json, Object key){
        TRFirmwareSet set = null;
        JSONObject setJson = JsonUtil.getAs(JSONObject.class,json, key.toString());
        if(setJson != null) {
            set = new TRFirmwareSet();
            set.readFromJson(setJson);
        }
        return set;
    }

}
