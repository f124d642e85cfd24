package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.TrackingEvent;
import unnamed.ByteUtils2;
import unnamed.JsonUtil;
import unnamed.ByteUtils2;
import unnamed.CookieRecord;
import unnamed.PermissionFlag;

/**
 * Class for managing Devices nearby or in the device list specifically where each
 * device's {@link TrPeripheral} or {@link CookieRecord} is optional.
 */
public final class TRDevice implements Parcelable
{
    public String serialNumber;
    public Long permissionId;
    public Long firstSeenTime;
    public String permissionName;
    public String permissionDescription;
    public String accessCategory;
    public String accessCategoryDescription;
    public String ownerName;
    public String deviceName;
    public String deviceDescription;
    public String cardCategoryName;
    public String cardCategoryDescription;
    public String setId;
    public Long accessStartDate;
    public Long accessEndDate;
    public Long lastUpdated;
    public Double latitude;
    public Double longitude;
    public Boolean isNew;
    public Long regionEnterTime;
    public long brokerSystemCode;
    public boolean isWithinIntentRegion;
    public boolean didEnterIntentRegion;
    public boolean didExitIntentRegion;
    public Integer averageRssiValue;
    public Integer lastRssiValue;
    public CookieRecord authCookie;
    public TrPeripheral peripheral;
    public boolean isKop;
    public boolean isKdp;
    public boolean hasKdp = false;
    public boolean hasKop = false;
    public final HashMap<String,String> metaData = new HashMap<>();

    /**
     * Constructor for a new {@link TRDevice}, which is marked as new.
     */

    public TRDevice()
    {
        // Only this constructor sets isNew. The Parcel constructor leaves it to whatever the JSON
        // holds.
        this.isNew = true;
    }

    /**
     * Retreive a {@link TRDevice} from a {@link JSONObject} using the given key.
     *
     * @param jsonObject the {@link JSONObject} to parse
     * @param key to search for and try to generate a {@link TRDevice}
     * @return the parsed {@link TRDevice}, may be null
     */

    public static TRDevice fromJsonKey(JSONObject jsonObject, Object key)
    {
        TRDevice obj = null;
        // key must be non-null. A missing or non-object value yields null.
        JSONObject objJson = JsonUtil.safeGet(JSONObject.class, jsonObject, key.toString());
        if (objJson != null)
        {
            obj = TRDevice.fromJson(objJson);
        }
        return obj;
    }

    /**
     * Creates a {@link TRDevice} from a {@link JSONObject} which allows it be passed via an Intent
     * extra or save in it's entirety as a string to be repopulated later.
     *
     * @param jsonObject the {@link JSONObject} to use to build this class
     * @return a new {@link TRDevice} or {@code null} if not possible
     */

    public static TRDevice fromJson(JSONObject jsonObject)
    {
        TRDevice obj = null;
        if (jsonObject != null)
        {
            obj = new TRDevice();
            obj.readFromJson(jsonObject);
        }
        return obj;
    }

    /**
     * Converts this class to a {@link JSONObject}
     *
     * @return this {@link TRDevice} as a {@link JSONObject}
     */

    public JSONObject toJson()
    {
        // This round trips through readFromJson under the same keys. firstSeenTime and
        // regionEnterTime are not written, so a copy rebuilt from JSON or a Parcel starts region
        // timing afresh.
        JSONObject jsonObject = new JSONObject();
        JsonUtil.safePut(jsonObject, "serialNumber", serialNumber);
        JsonUtil.safePut(jsonObject, "deviceName", deviceName);
        JsonUtil.safePut(jsonObject, "deviceDescription", deviceDescription);
        JsonUtil.safePut(jsonObject, "lastRssiValue", lastRssiValue);
        JsonUtil.safePut(jsonObject, "averageRssiValue", averageRssiValue);
        JsonUtil.safePut(jsonObject, "accessCategory", accessCategory);
        JsonUtil.safePut(jsonObject, "accessCategoryDescription", accessCategoryDescription);
        JsonUtil.safePut(jsonObject, "accessStartDate", accessStartDate);
        JsonUtil.safePut(jsonObject, "accessEndDate", accessEndDate);
        JsonUtil.safePut(jsonObject, "ownerName", ownerName);
        JsonUtil.safePut(jsonObject, "lastUpdated", lastUpdated);
        JsonUtil.safePut(jsonObject, "permissionId", permissionId);
        JsonUtil.safePut(jsonObject, "permissionName", permissionName);
        JsonUtil.safePut(jsonObject, "permissionDescription", permissionDescription);
        JsonUtil.safePut(jsonObject, "cardCategoryName", cardCategoryName);
        JsonUtil.safePut(jsonObject, "cardCategoryDescription", cardCategoryDescription);
        JsonUtil.safePut(jsonObject, "setId", setId);
        JsonUtil.safePut(jsonObject, "latitude", latitude);
        JsonUtil.safePut(jsonObject, "longitude", longitude);
        JsonUtil.safePut(jsonObject, "isNew", isNew);
        JsonUtil.safePut(jsonObject, "brokerSystemCode", brokerSystemCode);
        JsonUtil.safePut(jsonObject, "isWithinIntentRegion", isWithinIntentRegion);
        JsonUtil.safePut(jsonObject, "didEnterIntentRegion", didEnterIntentRegion);
        JsonUtil.safePut(jsonObject, "didExitIntentRegion", didExitIntentRegion);
        JsonUtil.safePut(jsonObject, "has_kdp", hasKdp);
        JsonUtil.safePut(jsonObject, "has_kop", hasKop);
        JsonUtil.safePut(jsonObject, "is_kdp", isKdp);
        JsonUtil.safePut(jsonObject, "is_kop", isKop);
        if (authCookie != null)
        {
            // Stored as a string of the cookie bytes, which readFromJson decodes with
            // ByteUtils2.stringToBytes.
            JsonUtil.safePut(jsonObject, "authCookie", ByteUtils2.bytesToString(authCookie.toBytes()));
        }
        if (peripheral != null)
        {
            JsonUtil.safePut(jsonObject, "peripheral", peripheral.toJson());
        }
        if (metaData != null)
        {
            JsonUtil.safePut(jsonObject, "metaData", JsonUtil.toJsonObject(metaData));
        }
        return jsonObject;
    }

    /**
     * Read this class from a {@link JSONObject}.
     *
     * @param jsonObject the {@link JSONObject}
     */

    public void readFromJson(JSONObject jsonObject)
    {
        this.serialNumber = JsonUtil.safeGetString(jsonObject, "serialNumber");
        this.deviceName = JsonUtil.safeGetString(jsonObject, "deviceName");
        this.deviceDescription = JsonUtil.safeGetString(jsonObject, "deviceDescription");
        this.lastRssiValue = JsonUtil.safeGetInt(jsonObject, "lastRssiValue");
        this.averageRssiValue = JsonUtil.safeGetInt(jsonObject, "averageRssiValue");
        this.accessCategory = JsonUtil.safeGetString(jsonObject, "accessCategory");
        this.accessCategoryDescription = JsonUtil.safeGetString(jsonObject, "accessCategoryDescription");
        this.accessStartDate = JsonUtil.safeGetLong(jsonObject, "accessStartDate");
        this.accessEndDate = JsonUtil.safeGetLong(jsonObject, "accessEndDate");
        this.ownerName = JsonUtil.safeGetString(jsonObject, "ownerName");
        this.lastUpdated = JsonUtil.safeGetLong(jsonObject, "lastUpdated");
        this.permissionId = JsonUtil.safeGetLong(jsonObject, "permissionId");
        this.permissionName = JsonUtil.safeGetString(jsonObject, "permissionName");
        this.permissionDescription = JsonUtil.safeGetString(jsonObject, "permissionDescription");
        this.cardCategoryName = JsonUtil.safeGetString(jsonObject, "cardCategoryName");
        this.cardCategoryDescription = JsonUtil.safeGetString(jsonObject, "cardCategoryDescription");
        this.setId = JsonUtil.safeGetString(jsonObject, "setId");
        this.latitude = JsonUtil.safeGetDouble(jsonObject, "latitude", (Double)null);
        this.longitude = JsonUtil.safeGetDouble(jsonObject, "longitude", (Double)null);
        this.isNew = JsonUtil.safeGetBoolean(jsonObject, "isNew");
        this.brokerSystemCode = JsonUtil.safeGetLong(jsonObject, "brokerSystemCode");
        this.isWithinIntentRegion = JsonUtil.safeGetBoolean(jsonObject, "isWithinIntentRegion");
        this.didEnterIntentRegion = JsonUtil.safeGetBoolean(jsonObject, "didEnterIntentRegion");
        this.didExitIntentRegion = JsonUtil.safeGetBoolean(jsonObject, "didExitIntentRegion");
        this.hasKdp = JsonUtil.safeGetBoolean(jsonObject, "has_kdp");
        this.hasKop = JsonUtil.safeGetBoolean(jsonObject, "has_kop");
        this.isKdp = JsonUtil.safeGetBoolean(jsonObject, "is_kdp");
        this.isKop = JsonUtil.safeGetBoolean(jsonObject, "is_kop");
        // Unlike peripheral, authCookie keeps its previous value when no bytes are decoded.
        byte[] data = ByteUtils2.stringToBytes(JsonUtil.safeGetString(jsonObject, "authCookie"));
        if (data != null)
        {
            authCookie = new CookieRecord();
            authCookie.readFromBytes(data);
        }
        // Reset first so that a JSON without "peripheral" clears an earlier one.
        peripheral = null;
        JSONObject periphJson = JsonUtil.safeGet(JSONObject.class, jsonObject, "peripheral");
        if (periphJson != null)
        {
            peripheral = new TrPeripheral();
            peripheral.readFromJson(periphJson);
        }
        HashMap<String, String> map = JsonUtil.toStringMap(JsonUtil.safeGetJsonObject(jsonObject, "metaData"));
        // Cleared before filling so that keys absent from the JSON do not survive from earlier
        // data.
        metaData.clear();
        if (map != null)
        {
            metaData.putAll(map);
        }
    }

    public TRDevice(Parcel in)
    {
        // Stored as in writeToParcel: one JSON string. If it does not parse, every field stays at
        // its Java default and isNew is null.
        String strJson = in.readString();
        JSONObject jsonObject = JsonUtil.parseObject(strJson);
        if (jsonObject != null)
        {
            readFromJson(jsonObject);
        }
    }

    public static final Creator<TRDevice> CREATOR = new Creator<TRDevice>()
    {
        @Override
        public TRDevice createFromParcel(Parcel in)
        {
            return new TRDevice(in);
        }

        @Override
        public TRDevice[] newArray(int size)
        {
            return new TRDevice[size];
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
        JSONObject jsonObject = toJson();
        dest.writeString(jsonObject.toString());
    }

    /**
     * Updates this device from a peripheral, its decoded auth cookie and the matching permission.
     *
     * @param peripheral the {@link TrPeripheral} to set.
     * @param authCookie the inner {@link CookieRecord} or null if not available
     * @param permission the matching {@link PermissionFlag} or null
     */

    public void update(TrPeripheral peripheral, CookieRecord authCookie, PermissionFlag permission)
    {
        this.peripheral = peripheral;
        this.authCookie = authCookie;
        // Cleared before the cookie's metadata is added, so metadata from a previous cookie does
        // not linger.
        metaData.clear();
        // -127 is used when no peripheral is given. It is also the value updateRssi maps 127 to.
        this.lastRssiValue = -127;
        if (peripheral != null)
        {
            this.lastRssiValue = peripheral.getRssi();
        }
        if (authCookie != null)
        {
            this.serialNumber = String.valueOf(authCookie.getSerialNumber());
            this.deviceName = authCookie.getDeviceName();
            this.deviceDescription = authCookie.getDeviceDescription();
            this.accessCategory = authCookie.getAccessCategory();
            this.accessCategoryDescription = authCookie.getAccessCategoryDescription();
            this.ownerName = authCookie.getOwnerName();
            this.permissionId = authCookie.getPermissionId();
            this.permissionName = authCookie.getPermissionName();
            this.permissionDescription = authCookie.getPermissionDescription();
            this.accessStartDate = authCookie.getAccessStartDate();
            this.accessEndDate = authCookie.getAccessEndDate();
            this.cardCategoryName = authCookie.getCardCategoryName();
            this.cardCategoryDescription = authCookie.getCardCategoryDescription();
            this.setId = authCookie.getSetId();
            this.latitude = authCookie.getLatitude();
            this.longitude = authCookie.getLongitude();
            this.metaData.putAll(authCookie.getMetaData());
            // -1 matches no case, so a cookie without a category sets neither flag.
            int cookieCategory = -1;
            if (authCookie.getCategory() != null)
            {
                cookieCategory = authCookie.getCategory();
            }
            // category 52 marks a KDP device, 51 a KOP device
            switch (cookieCategory)
            {
                // The flags are only set here, never cleared, so a true from an earlier update
                // stays.
                case 52:
                    isKdp = true;
                    break;
                case 51:
                    isKop = true;
                    break;
            }
            if (isKop)
            {
                // A KOP serial of "0" is cleared so the peripheral's serial can replace it below.
                // This must run before that fallback.
                if ("0".equalsIgnoreCase(serialNumber))
                {
                    serialNumber = null;
                }
            }
        }
        // if we were unable to parse out the serial number, take the peripheral's one
        if (peripheral != null && ByteUtils2.isEmpty(serialNumber))
        {
            serialNumber = String.valueOf(peripheral.getSerialNumber());
        }
        if (peripheral != null && peripheral.isIdentified())
        {
            // brokerSystemCode changes only for identified peripherals. Otherwise the earlier
            // value is kept.
            this.brokerSystemCode = peripheral.getKey();
        }
        // Runs last, with the RSSI chosen above, so the average and the region state reflect this
        // update.
        updateRssi(lastRssiValue, permission);
    }

    /**
     * Set whether the {@link TrPeripheral} which backs this class has KOP.
     *
     * @param isKop true if KOP.
     */

    public void setHasKop(boolean isKop)
    {
     this.hasKop = isKop;
    }

    /**
     * Set whether the {@link TrPeripheral} which backs this class has KDP.
     *
     * @param isKdp true if KDP.
     */

    public void setHasKdp(boolean isKdp)
    {
        this.hasKdp = isKdp;
    }

    /**
     * Returns the inner {@link CookieRecord} or null if not available.
     *
     * @return the {@link CookieRecord} or null
     */

    public final CookieRecord getAuthCookie()
    {
        return this.authCookie;
    }

    /**
     * Gets whether an inner {@link CookieRecord} is present.
     *
     * @return true if the inner {@link CookieRecord} is present or false
     */

    public final boolean hasAuthCookie()
    {
        return this.authCookie != null;
    }

    /**
     * Retreives the {@link TrPeripheral} associated with this device.  This may be null if
     * only the inner {@link CookieRecord} is available.
     *
     * @return the {@link TrPeripheral} instance or null
     */

    public TrPeripheral getPeripheral()
    {
        return this.peripheral;
    }

    /**
     * Return whether the inner {@link TrPeripheral} instance is available and has the KDP flag.
     *
     * @return true if a {@link TrPeripheral} is available and has the KDP flag
     */

    public final boolean hasPeripheralKdp()
    {
        return this.peripheral != null && this.peripheral.isFlagTwo();
    }

    /**
     * Return whether the inner {@link TrPeripheral} instance is available and has the KOP flag set.
     *
     * @return true if a {@link TrPeripheral} is available and has the KOP flag
     */

    public final boolean hasPeripheralKop()
    {
        return this.peripheral != null && this.peripheral.isFlagOne();
    }

    /**
     * Sets the date/time this {@link TRDevice} was last updated to the current system time.
     */

    public void markUpdated()
    {
        this.lastUpdated = System.currentTimeMillis();
    }

    /**
     * Copies the region state, RSSI values and last update time from another {@link TRDevice}.
     *
     * @param device the device to copy from
     */

    public void updateFrom(TRDevice device)
    {
        // Only these four fields are copied. regionEnterTime, firstSeenTime and the enter and exit
        // flags stay as they are.
        this.isWithinIntentRegion = device.isWithinIntentRegion;
        this.averageRssiValue = device.averageRssiValue;
        this.lastRssiValue = device.lastRssiValue;
        this.lastUpdated = device.lastUpdated;
    }

    /**
     * Marks this device as updated now and takes the broker system code of the {@link TrackingEvent}.
     *
     * @param event the {@link TrackingEvent}
     */

    public final void updateFromTrackingEvent(TrackingEvent event)
    {
        this.lastUpdated = System.currentTimeMillis();
        // event must be non-null.
        this.brokerSystemCode = event.brokerSystemCode;
    }

    /**
     * If available, it returns whether the inner {@link TrPeripheral} instance has
     * the KDP flag set to true.
     *
     * @return true if a {@link TrPeripheral} is available and has KDP set otherwise false
     */

    public final boolean isPeripheralKdp()
    {
        return this.peripheral != null && this.peripheral.isFlagFour();
    }

    /**
     * If available, it returns whether the inner {@link TrPeripheral} instance is available
     * and has the KOP flag set to true.
     *
     * @return true if a {@link TrPeripheral} is available and has the kop flag otherwise false
     */

    public final boolean isPeripheralKop()
    {
        return this.peripheral != null && this.peripheral.isFlag128();
    }

    /**
     * Returns the average RSSI.
     *
     * @return the average RSSI
     */

    public final Integer getAverageRssi()
    {
        return this.averageRssiValue;
    }

    /**
     * Retrieve the current deviceName.
     *
     * @return the current deviceName
     */

    public final String getDeviceName()
    {
        return deviceName;
    }

    /**
     * Returns true if the last update moved this device into the intent region of the
     * {@link PermissionFlag} that this list is based on.
     *
     * @return true if the last update moved this device into the intent region
     */

    public final boolean isDidEnterIntentRegion()
    {
        return didEnterIntentRegion;
    }

    /**
     * Returns true if the last update moved this device out of the intent region of the
     * {@link PermissionFlag} that this list is based on.
     *
     * @return true if the last update moved this device out of the intent region
     */

    public final boolean isDidExitIntentRegion()
    {
        return didExitIntentRegion;
    }

    /**
     * Get the time since 'epoch' (01-JAN-1970) when this device was last updated in a scan or other event.
     *
     * @return the time since 'epoch' (01-JAN-1970) when this device was last updated in a scan or other event
     */

    public final Long getLastUpdated()
    {
        return lastUpdated;
    }

    /**
     * Gets the last updated time or 0 if it is not set.
     *
     * @return the last updated time or 0
     */

    public final long getLastUpdatedTime()
    {
        Long lastUpdatedTime = getLastUpdated();
        if (lastUpdatedTime != null)
        {
            return lastUpdatedTime;
        }
        return 0L;
    }

    /**
     * Returns the permissionId from the credential.
     *
     * @return the permissionId from the credential
     */

    public final Long getPermissionId()
    {
        return permissionId;
    }

    /**
     * Returns the elapsed time since this {@link TRDevice} was last updated.
     *
     * @return the elapsed milliseconds or {@code null} if it was never updated.
     */

    public final Long getElapsedMillis()
    {
        Long elapsedMillis = null;
        // elapsed time between last update from the device
        if (this.lastUpdated != null)
        {
            // Example: a last update 1000 ms before now gives 1000. The result is negative if the
            // clock moved backwards.
            elapsedMillis = System.currentTimeMillis() - this.lastUpdated;
        }
        return elapsedMillis;
    }

    /**
     * Gets the seconds since this {@link TRDevice} was last updated, or 0 if it was never updated.
     *
     * @return the seconds since the last update
     */

    public final float getElapsedSeconds()
    {
        float elapsedSeconds = 0f;
        Long elapsedMillis = getElapsedMillis();
        if (elapsedMillis != null)
        {
            // Example: 2500 ms gives 2.5 seconds.
            elapsedSeconds = elapsedMillis / 1000.0f;
        }
        return elapsedSeconds;
    }

    /**
     * Retrieve the current serialNumber.
     *
     * @return the current serialNumber
     */

    public final String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Retreives the serialNumber and tries to parse it into a {@link Long}.
     *
     * @return a {@link Long} of the serialNumber
     */

    public final Long getSerialNumberAsLong()
    {
        // Throws NumberFormatException when serialNumber is null or not a decimal number.
        return Long.valueOf(serialNumber);
    }

    /**
     * Updates the average RSSI, the last updated time and the intent region state.
     *
     * @param rssi the RSSI from the new scan results
     * @param permission the {@link PermissionFlag} which matches
     */

    public final void updateRssi(int rssi, PermissionFlag permission)
    {
        // With no permission all three stay 0. Hysteresis 0 keeps just the new reading, and
        // updateIntentRegion treats the zero thresholds as never in range.
        float rssiEnter = 0f;
        float rssiExitTime = 0f;
        float rssiHysteresis = 0f;
        if (permission != null)
        {
            rssiHysteresis = permission.getRssiAverageParam();
            rssiEnter = permission.getRssiEnter();
            rssiExitTime = permission.getRssiExitTime();
        }
        // 127 is treated as the weakest signal
        if (rssi == 127)
        {
            rssi = -127;
        }
        // On the first reading prevAverage equals rssi, so the average starts at that reading.
        int prevAverage = rssi;
        if (this.averageRssiValue != null)
        {
            prevAverage = this.averageRssiValue;
        }
        // Hysteresis is the weight given to the old average. Example: 0.75, old -60, new -80 gives
        // 0.75*-60 + 0.25*-80 = -65. The int cast truncates toward zero, so -65.5 becomes -65.
        if (rssiHysteresis >= 0.0d && rssiHysteresis <= 1.0d)
        {
            this.averageRssiValue = (int)((rssiHysteresis * prevAverage) + ((1.0f-rssiHysteresis) * rssi));
        }
        else
        {
            // Out-of-range hysteresis falls back to an even weight. Example: old -60 and new -80
            // give -70.
            this.averageRssiValue = (int)((0.5f * prevAverage) + ((1.0f-0.5f) * rssi));
        }
        this.lastUpdated = System.currentTimeMillis();
        // firstSeenTime is set once, on the first update that has a permission, and never reset
        // here.
        if (this.firstSeenTime == null)
        {
            if (permission != null)
            {
                this.firstSeenTime = this.lastUpdated;
                long permissionStartTime = permission.startTime;
            }
        }
        // entered and exit times
        updateIntentRegion(rssiEnter, rssiExitTime);
    }

    /**
     * Evaluates whether this {@link TRDevice} is within the intent region given by the
     * {@link PermissionFlag} RSSI and duration bounds (if present).
     *
     * @param requiredRssi used to subtract from the average signal strength to find the zero-crossing
     * @param requiredDuration the time in milliseconds required above the RSSI to register being in range
     */

    public final void updateIntentRegion(float requiredRssi, float requiredDuration)
    {
        Boolean lastWithinIntentRegion = isWithinIntentRegion;
        // A zero RSSI or zero duration means the region is never entered, and any enter time is
        // cleared.
        if (requiredDuration == 0 || requiredRssi == 0)
        {
            isWithinIntentRegion = false;
            regionEnterTime = null;
        }
        else
        {
            // get the difference between the average rssi and the required rssi to find the zero-crossing
            float diff = averageRssiValue - requiredRssi;
            // averageRssiValue must be non-null here, as updateRssi ensures. Example: required -70
            // and average -65 give diff 5, which counts as above the threshold.
            if (diff >= 0) // if we're above the threshold
            {
                // if we haven't set the enter time then set it
                if (regionEnterTime == null)
                {
                    // The enter time is kept across calls while the average stays above the
                    // threshold, so time in region accumulates. Example: a duration of 2000 ms
                    // needs more than 2 s above the threshold; exactly 2000 ms is not enough.
                    regionEnterTime = System.currentTimeMillis();
                }
                // figure out how long we've been above the rssi threshold
                long timeDiff = getTimeInRegion();
                // within the region only once the required duration has passed
                isWithinIntentRegion = timeDiff > requiredDuration;
            }
            else
            {
                // clear the enter time if we're below the min rssi
                regionEnterTime = null;
                isWithinIntentRegion = false;
            }
        }
        // At most one of the two flags is true, and both are false when the state did not change.
        didExitIntentRegion = lastWithinIntentRegion && !isWithinIntentRegion;
        didEnterIntentRegion = !lastWithinIntentRegion && isWithinIntentRegion;
    }

    /**
     * Returns the time difference between the enter time and now.  The enter time must be set.
     *
     * @return the time difference between the enter time and now.
     */

    public final long getTimeInRegion()
    {
        // regionEnterTime must be non-null, because unboxing a null throws NullPointerException.
        return System.currentTimeMillis() - regionEnterTime;
    }

    /**
     * Compare the RSSI values between two {@link TRDevice} instances.  This can be used to sort a list
     * of devices by their signal strength.
     *
     * @param rssi1 the first {@link Integer}
     * @param rssi2 the second {@link Integer}
     * @param reverse if true, it will reverse the results otherwise it keeps the 'natural' order from smallest to
     *                largest
     * @return 0 if they are equivalent, 1 if rssi1 is greater than rssi2 or -1 if
     * rssi1 is less than rssi2 (inverted when reverse is true)
     */

    public static int compareRssi(final Integer rssi1, final Integer rssi2, final boolean reverse)
    {
        int result;
        // Both values must be non-null, because unboxing a null throws NullPointerException.
        // Example: -50 against -80 gives 1, or -1 with reverse, so reverse sorts the stronger
        // signal first.
        if (rssi1 < rssi2)
        {
            result = reverse ? 1 : -1;
        }
        else if (rssi1 > rssi2)
        {
            result = reverse ? -1 : 1;
        }
        else
        {
            result = 0;
        }
        return result;
    }

    /**
     * Creates a {@link Comparator} used to compare two {@link TRDevice} instances.
     *
     * @param reverse if true should compare such that devices further away will toward the top rather than
     *                closest
     * @return a {@link Comparator} for {@link TRDevice} instances
     */

    public static Comparator<TRDevice> rssiComparator(final boolean reverse)
    {
        return new Comparator<TRDevice>()
        {
            @Override
            public int compare(final TRDevice obj1, final TRDevice obj2)
            {
                // A null device compares equal to anything. A missing average is passed to
                // compareRssi as Integer.MIN_VALUE.
                if (obj1 != null && obj2 != null)
                {
                    return TRDevice.compareRssi(obj1.getAverageRssiInt(), obj2.getAverageRssiInt(), reverse);
                }
                return 0;
            }
        };
    }

    /**
     * Gets the RSSI as an int or Integer.MIN_VALUE if not available.
     *
     * @return the RSSI as an int or Integer.MIN_VALUE if not available.
     */

    public final int getAverageRssiInt()
    {
        Integer averageRssi = getAverageRssi();
        // Integer.MIN_VALUE sorts below any real reading.
        return averageRssi != null ? averageRssi : Integer.MIN_VALUE;
    }

    @Override
    public String toString()
    {
        try
        {
            // A null permissionId prints as "null" under %d. Any formatting error falls back to
            // Object.toString.
            return String.format(Locale.US, "SerialNumber: %s, Name: %s, Desc: %s, AccessCategory: %s, AccessCategoryDesc: %s, " +
                            "Owner: %s, PermissionId: %d, PermissionName: %s, PermissionDesc: %s, " +
                            "CardCategoryName: %s, CardCategoryDescription: %s",
                    serialNumber, deviceName, deviceDescription, accessCategory, accessCategoryDescription,
                    ownerName, permissionId, permissionName, permissionDescription, cardCategoryName, cardCategoryDescription);
        }
        catch (Exception ignored)
        {

        }
        return super.toString();
    }

    /**
     * The peripheral's address, or the serial number for a device seen only in the credentials.
     */
    public final String getDeviceId()
    {
        return this.peripheral != null ? this.peripheral.getAddress() : this.serialNumber;
    }

    // Lock status bits of the advertised flags, next to the KOP/KDP bits.
    public final boolean isDoorOpen()
    {
        return this.peripheral != null && this.peripheral.hasFlag(8);
    }

    public final boolean isDoorUnlocked()
    {
        return this.peripheral != null && this.peripheral.hasFlag(16);
    }

    public final boolean isPrivacyBoltEngaged()
    {
        return this.peripheral != null && this.peripheral.hasFlag(32);
    }

    public final boolean isRtcResetRequired()
    {
        return this.peripheral != null && this.peripheral.hasFlag(64);
    }
}
