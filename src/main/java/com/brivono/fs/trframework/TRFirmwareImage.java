package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonUtil;

/** Represents the information about an application image for a given device component. */
public final class TRFirmwareImage implements Parcelable {

    /**
     * The firmware version information for the component associated with this image.
     * */
    public TRComponentVersion componentVersion;

    /** The Firmware Image ID. */
    public Long firmwareImageId;

    public enum FirmwareImageKey
    {
        componentVersion,
        firmwareImageId,
        ;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if(this.componentVersion != null) {
            JsonUtil.put(json, TRFirmwareImage.FirmwareImageKey.componentVersion, this.componentVersion.toJson());
        }

        JsonUtil.put(json, TRFirmwareImage.FirmwareImageKey.firmwareImageId, this.firmwareImageId);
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
     * Used by load, which fills the fields from JSON afterwards.
     */
    public TRFirmwareImage(){
    }

    public static final Creator<TRFirmwareImage> CREATOR = new Creator<TRFirmwareImage>() {
        public TRFirmwareImage createFromParcel(Parcel p) {
            return new TRFirmwareImage(p);
        }

        public TRFirmwareImage[] newArray(int size) {
            return new TRFirmwareImage[size];
        }
    };

    public TRFirmwareImage(Parcel in) {
        String paramsJson = in.readString();
        JSONObject json = JsonUtil.parseObject(paramsJson);
        if (json != null) {
            readFromJson(json);
        }
    }

    public void readFromJson(JSONObject json) {
        this.componentVersion = TRComponentVersion.fromJsonKey(json, FirmwareImageKey.componentVersion);
        // -1 marks an absent id, so a stored id of -1 also reads back as null; no image can
        // round-trip with that id.
        this.firmwareImageId  = JsonUtil.getLongOrDefault(json, FirmwareImageKey.firmwareImageId.name(),-1L);
        if(this.firmwareImageId == -1) this.firmwareImageId = null;
    }

    /**
     * Returns null when the key is missing or not an object. The key is matched by its toString,
     * which for the enum keys used here is the constant name.
     */
    public static TRFirmwareImage load(JSONObject json, Object key){
        TRFirmwareImage image = null;
        JSONObject imageJson = JsonUtil.getAs(JSONObject.class,json, key.toString());
        if(imageJson != null) {
            image = new TRFirmwareImage();
            image.readFromJson(imageJson);
        }
        return image;
    }
}
