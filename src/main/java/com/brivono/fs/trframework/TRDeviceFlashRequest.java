package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.JsonUtil;

/**
 * Parcels by writing its JSON form as one string, so the parcel layout and the JSON layout are the
 * same; a field added here must go into both toJson and readFromJson or it is lost across a
 * parcel.
 */
public final class TRDeviceFlashRequest implements Parcelable {

    public TRDevice device;

    /** The firmware set to use for the flashing operation. */
    public TRFirmwareSet firmwareSet;

    /** Flag indicating if the main controller's application is to be updated. */
    public boolean flashMainController;

    /** Flag indicating if the SOC bluetooth application is to be updated. */
    public boolean flashSocBluetooth;

    /** Flag indicating if the SOC application is to be updated. */
    public boolean flashSocApplication;

    /** Timeout to use when waiting for post flash discovery operations to complete. */
    public long postFlashTimeout;

    /** Delay before performing discovery operations after a flashing operation. */
    public long postFlashDiscoveryDelay;

    /** The state of the overall device flash operation. */
    public DeviceFlashState state;

    /** The metric collector used to track each image being flashed. */
    public final ArrayList<TRFlashImageProgress> imageProgress = new ArrayList<>();

    /**
     * Constant names are the JSON field names, so renaming one breaks reading of earlier output.
     * The two SOC keys are spelled flashSOCBluetooth and flashSOCApplication, unlike the fields
     * they hold.
     */
    public enum DeviceFlashRequestKey
    {
        device,
        firmwareSet,
        flashMainController,
        flashSOCBluetooth,
        flashSOCApplication,
        postFlashTimeout,
        postFlashDiscoveryDelay,
        state,
        imageProgress,
        ;
    }

    /**
     * Stored by ordinal, so new states must go at the end; reordering changes the meaning of saved
     * values.
     */
    public enum DeviceFlashState {
        NotStarted,
        Prepare,
        FlashImages,
        Finish,
        Complete,
        ;

        /**
         * Returns null for any value outside 0..4, and readFromJson stores that null in state.
         */
        public static DeviceFlashState fromOrdinal(int val) {
            for(DeviceFlashState e : values()) {
                if(e.ordinal() == val) {
                    return e;
                }
            }
            return null;
        }
    }
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Device, firmware set and state are left out of the JSON when null; the boolean and long
        // fields are always written.
        if(this.device != null) {
            JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.device, this.device.toJson());
        }

        if(this.firmwareSet != null) {
            JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.firmwareSet, this.firmwareSet.toJson());
        }

        JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashMainController, this.flashMainController);
        JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashSOCBluetooth, this.flashSocBluetooth);
        JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashSOCApplication, this.flashSocApplication);
        JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.postFlashTimeout, this.postFlashTimeout);
        JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.postFlashDiscoveryDelay, this.postFlashDiscoveryDelay);
        if(this.state != null) {
            JsonUtil.put(json, TRDeviceFlashRequest.DeviceFlashRequestKey.state, this.state.ordinal());
        }
        // The list is written even when empty, so the imageProgress key is always present.
        ArrayList<JSONObject> imageProgJson = new ArrayList<>();
        for(TRFlashImageProgress p : this.imageProgress){
            imageProgJson.add(p.toJson());
        }
        JsonUtil.put(json,TRDeviceFlashRequest.DeviceFlashRequestKey.imageProgress, imageProgJson);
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

    public static final Creator<TRDeviceFlashRequest> CREATOR = new Creator<TRDeviceFlashRequest>() {
        public TRDeviceFlashRequest createFromParcel(Parcel p) {
            return new TRDeviceFlashRequest(p);
        }

        public TRDeviceFlashRequest[] newArray(int size) {
            return new TRDeviceFlashRequest[size];
        }
    };

    /**
     * If the string does not parse, every field keeps its default: null references, false, 0 and
     * an empty progress list.
     */
    public TRDeviceFlashRequest(Parcel in) {
        String paramsJson = in.readString();
        JSONObject json = JsonUtil.parseObject(paramsJson);
        if (json != null) {
            readFromJson(json);
        }
    }

    public final void readFromJson(JSONObject json) {
        this.device = TRDevice.fromJsonKey(json, TRDeviceFlashRequest.DeviceFlashRequestKey.device);
        this.firmwareSet = TRFirmwareSet.load(json, TRDeviceFlashRequest.DeviceFlashRequestKey.firmwareSet);
        this.flashMainController = JsonUtil.getBoolean(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashMainController.name());
        this.flashSocBluetooth = JsonUtil.getBoolean(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashSOCBluetooth.name());
        this.flashSocApplication = JsonUtil.getBoolean(json, TRDeviceFlashRequest.DeviceFlashRequestKey.flashSOCApplication.name());
        this.postFlashTimeout = JsonUtil.getLong(json, DeviceFlashRequestKey.postFlashTimeout.name());
        this.postFlashDiscoveryDelay = JsonUtil.getLong(json, TRDeviceFlashRequest.DeviceFlashRequestKey.postFlashDiscoveryDelay.name());
        this.state = DeviceFlashState.fromOrdinal(JsonUtil.getInt(json, DeviceFlashRequestKey.state.name()));
        // imageProgress is final, so it is refilled in place; clearing first keeps a second read
        // from appending to the first.
        this.imageProgress.clear();
        ArrayList<TRFlashImageProgress> progressList = TRFlashImageProgress.loadAll(json, DeviceFlashRequestKey.imageProgress);
        this.imageProgress.addAll(progressList);

    }

}
