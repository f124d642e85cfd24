package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ByteUtils2;
import unnamed.JsonUtil;
import unnamed.OwnerPhotoRecord;
import unnamed.OwnerRecord;

/**
 * Owner details.
 */
public final class TROwner implements Parcelable {
    /**
     * Identifier of the owner
     */
    public long id;

    /**
     * The name of the owner
     */
    public String name;

    /**
     * The system code of the owner
     */
    public String systemCode;

    /**
     * The address of the owner
     */
    public String address;

    /**
     * The web url of the owner
     */
    public String webUrl;

    /**
     * The email of the owner
     */
    public String email;

    /**
     * The phone of the owner
     */
    public String phone;

    /**
     * A flag indicating whether the owner is an inventory owner
     */
    public Boolean isInventoryOwner;

    /**
     * A flag indicating whether metering is required
     */
    public Boolean meteringRequired;


    /**
     * A file path representing the logo
     */
    public String logoPath;

    /**
     * Images which represent the owner
     */
    public final HashMap<String, String> images = new HashMap<>();

    /**
     * Constant names are the JSON field names. IsInventoryOwner and MeteringRequired start with a
     * capital letter, unlike their fields; renaming any constant breaks reading of earlier output.
     */
    public enum OwnerKey {
        id,
        name,
        systemCode,
        address,
        webUrl,
        email,
        phone,
        IsInventoryOwner,
        MeteringRequired,
        logoPath,
        images,
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, TROwner.OwnerKey.id, id);
        JsonUtil.put(json, TROwner.OwnerKey.name, name);
        JsonUtil.put(json, TROwner.OwnerKey.systemCode, systemCode);
        JsonUtil.put(json, TROwner.OwnerKey.address, address);
        JsonUtil.put(json, TROwner.OwnerKey.webUrl, webUrl);
        JsonUtil.put(json, TROwner.OwnerKey.email, email);
        JsonUtil.put(json, TROwner.OwnerKey.phone, phone);
        JsonUtil.put(json, TROwner.OwnerKey.IsInventoryOwner, isInventoryOwner);
        JsonUtil.put(json, TROwner.OwnerKey.MeteringRequired, meteringRequired);
        JsonUtil.put(json, TROwner.OwnerKey.logoPath, logoPath);

        // The images map is written as an array of objects with "key" and "val" members, which
        // readFromJson reads back. Entry order follows HashMap iteration, so owners with equal
        // images may serialize in different orders.
        JSONArray ja = new JSONArray();
        for (Map.Entry<String, String> kvp : images.entrySet()) {
            JSONObject jo = new JSONObject();
            JsonUtil.put(jo, (Object) "key", (Object) kvp.getKey());
            JsonUtil.put(jo, (Object) "val", (Object) kvp.getValue());
            ja.put(jo);
        }
        JsonUtil.put(json, TROwner.OwnerKey.images, ja);

        return json;
    }

    /**
     * Identifier of the owner
     * @return The owner id
     */
    public long getId() {
        return id;
    }

    /**
     * Return a string describing the owner
     * @return The description
     */
    public String toString()
    {
        try
        {
            // Locale.US keeps the id from being formatted with locale-specific digits. A null
            // string or flag prints as "null". logoPath and images are not included.
            String strId = String.format(Locale.US, "Id: %d", id);
            String strName = String.format(Locale.US, "Name: %s", name);
            String strSysCode = String.format(Locale.US, "SystemCode: %s", systemCode);
            String strAddress = String.format(Locale.US, "Address: %s", address);
            String strWebUrl = String.format(Locale.US, "WebUrl: %s", webUrl);
            String strEmail = String.format(Locale.US, "Email: %s", email);
            String strPhone = String.format(Locale.US, "Phone: %s", phone);
            String strIsInvOwner = String.format(Locale.US, "IsInventoryOwner: %s", isInventoryOwner);
            String strMeteringRequired = String.format(Locale.US, "Meteringrequired: %s", meteringRequired);

            return  strId + ", "
                    + strName + ", "
                    + strSysCode + ", "
                    + strAddress + ", "
                    + strWebUrl + ", "
                    + strEmail + ", "
                    + strPhone + ", "
                    + strIsInvOwner + ", "
                    + strMeteringRequired;
        }
        catch (Exception e)
        {
            // Any failure while formatting falls back to Object.toString rather than throwing.
            return super.toString();
        }
    }

    /**
     * Flatten this object in to a Parcel.
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toJson().toString());

    }

    public static final Creator<TROwner> CREATOR = new Creator<TROwner>() {
        public TROwner createFromParcel(Parcel p) {
            return new TROwner(p);
        }

        public TROwner[] newArray(int size) {
            return new TROwner[size];
        }
    };

    /**
     * Initialize an owner object with an OwnerRecord object
     *
     * @param ownerRecord The record to copy from
     */
    public TROwner(OwnerRecord ownerRecord)
    {
        this.id = ownerRecord.getId();
        this.name = ownerRecord.getName();
        this.systemCode = ownerRecord.getSystemCode();
        this.address = ownerRecord.getAddress();
        this.webUrl = ownerRecord.getWebUrl();
        this.email = ownerRecord.getEmail();
        this.phone = ownerRecord.getPhone();
        this.isInventoryOwner = ownerRecord.getInventoryOwner();
        this.meteringRequired = ownerRecord.getMeteringRequired();
        this.logoPath = ByteUtils2.toText(ownerRecord.getLogo());

        this.images.clear();
        if (ownerRecord.photos != null) {
            for (OwnerPhotoRecord irec : ownerRecord.photos)
            {
                // Photos whose data gives null text are skipped. A repeated imageKey keeps the
                // text of the last such photo.
                String s = ByteUtils2.toText(irec.getImageData());
                if (s != null)
                {
                    this.images.put(irec.imageKey, s);
                }
            }
        }
    }

    /**
     * If the string does not parse, id stays 0, strings and flags stay null and images stays
     * empty.
     */
    public TROwner(Parcel in) {
        String paramsJson = in.readString();
        JSONObject json = JsonUtil.parseObject(paramsJson);
        if (json != null) {
            readFromJson(json);
        }
    }

    /**
     * Overwrites every field; images is final, so it is cleared and refilled in place.
     */
    public void readFromJson(JSONObject json) {
        this.id = JsonUtil.getLong(json, TROwner.OwnerKey.id.name());
        this.name = JsonUtil.getString(json, TROwner.OwnerKey.name.name());
        this.systemCode = JsonUtil.getString(json, TROwner.OwnerKey.systemCode.name());
        this.address = JsonUtil.getString(json, TROwner.OwnerKey.address.name());
        this.webUrl = JsonUtil.getString(json, TROwner.OwnerKey.webUrl.name());
        this.email = JsonUtil.getString(json, TROwner.OwnerKey.email.name());
        this.phone = JsonUtil.getString(json, TROwner.OwnerKey.phone.name());
        this.isInventoryOwner = JsonUtil.getBoolean(json, TROwner.OwnerKey.IsInventoryOwner.name());
        this.meteringRequired = JsonUtil.getBoolean(json, TROwner.OwnerKey.MeteringRequired.name());
        this.logoPath = JsonUtil.getString(json, TROwner.OwnerKey.logoPath.name());
        ArrayList<JSONObject> images = JsonUtil.toObjectList(JsonUtil.getJsonArray(json, OwnerKey.images.name()));
        this.images.clear();
        // When toObjectList gives null, the map is left empty.
        if (images != null) {
            for (JSONObject kvp : images) {
                String k = JsonUtil.getString(kvp, "key");
                String v = JsonUtil.getString(kvp, "val");
                // Entries lacking key or val are dropped; for a repeated key the later entry wins.
                if (k != null && v != null) {
                    this.images.put(k, v);
                }
            }
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
