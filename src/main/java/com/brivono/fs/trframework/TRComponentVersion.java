package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonUtil;
import unnamed.FirmwareComponent;

/**
 * Component Versions.
 */
public class TRComponentVersion implements Parcelable
{
    public int major;
    public int minor;
    public String version = "";
    public FirmwareComponent component;

    /**
     * Constructor for when loading from json.
     */

    public TRComponentVersion()
    {
    }

    /**
     * Read this class from a {@link JSONObject}.
     *
     * @param jsonObject the {@link JSONObject}
     */

    public void readFromJson(JSONObject jsonObject)
    {
        major = JsonUtil.safeGetInt(jsonObject, "major");
        minor = JsonUtil.safeGetInt(jsonObject, "minor");
        version = JsonUtil.safeGetString(jsonObject, "version");
        component = FirmwareComponent.fromValue(JsonUtil.safeGetInt(jsonObject, "component"));
    }

    /**
     * Retreive a {@link TRComponentVersion} from a {@link JSONObject} using the given key.
     *
     * @param jsonObject the {@link JSONObject} to parse
     * @param key to search for and try to generate a {@link TRComponentVersion}
     * @return the parsed {@link TRComponentVersion}, may be null
     */

    public static TRComponentVersion fromJsonKey(JSONObject jsonObject, Object key)
    {
        TRComponentVersion obj = null;
        // key must be non-null because toString is called on it. Returns null when no JSON object
        // is stored under the key.
        JSONObject objJson = JsonUtil.safeGet(JSONObject.class, jsonObject, key.toString());
        if (objJson != null)
        {
            obj = new TRComponentVersion();
            obj.readFromJson(objJson);
        }
        return obj;
    }

    /**
     * Constructor for when creating from a {@link Parcel}
     *
     * @param in the {@link Parcel}
     */

    public TRComponentVersion(Parcel in)
    {
        // The parcel holds the single JSON string written by writeToParcel. If it does not parse,
        // the fields keep their defaults: 0, 0, "" and a null component.
        String strJson = in.readString();
        JSONObject jsonObject = JsonUtil.parseObject(strJson);
        if (jsonObject != null)
        {
            readFromJson(jsonObject);
        }
    }

    /**
     * Creator for the Parcelable.
     */

    public static final Creator<TRComponentVersion> CREATOR = new Creator<TRComponentVersion>()
    {
        @Override
        public TRComponentVersion createFromParcel(Parcel in)
        {
            return new TRComponentVersion(in);
        }

        @Override
        public TRComponentVersion[] newArray(int size)
        {
            return new TRComponentVersion[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This goes through toJson, which calls component.getValue(), so component must be set
        // before parcelling.
        JSONObject jsonObject = toJson();
        dest.writeString(jsonObject.toString());
    }

    /**
     * Converts this class to a {@link JSONObject}
     *
     * @return this {@link TRComponentVersion} as a {@link JSONObject}
     */

    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.safePut(jsonObject, "major", major);
        JsonUtil.safePut(jsonObject, "minor", minor);
        JsonUtil.safePut(jsonObject, "version", version);
        // component must be non-null here, for example after readFromJson. The no-arg constructor
        // leaves it null.
        JsonUtil.safePut(jsonObject, "component", component.getValue());
        return jsonObject;
    }
}
