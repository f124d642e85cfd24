package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonParcelable;
import unnamed.JsonUtil;
import unnamed.ParcelHelper;

/**
 * Class used to record a time span.  Has methods to start a times span and
 * complete a time span.  Supports serialization to parcel and JSON objects.
 * JSON object properties are named by the TimeKey enumerated type.
 */
public class TimeSpan implements JsonParcelable, Parcelable {

    /**
     * Used to indicate as an enumerated value the members of the TimeSpan
     */
    public static enum TimeKey {

        /** The name of the start time value. */
        startTime,
        /** The name of that end time value. */
        endTime
    }
    /** The start of the time span, in system millis. */
    public long startTime;
    /** The end of the time span, in system millis */
    public long endTime;

    /**
     * Holds the start time and end time for duration calculations
     */
    public TimeSpan() { }

    /**
     * Return the duration in quantitative milliseconds.
     *
     * @return result of endTime - startTime.
     */
    public long getDuration() {
        // A zero time means that mark was never taken, so the duration stays 0 until both ends are
        // set. For example, a start of 1000 and an end of 1500 give 500. Nothing checks the order,
        // so restarting after markEnd can give a negative duration.
        return (startTime != 0) && (endTime != 0) ? endTime - startTime : 0;
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<TimeSpan> CREATOR = new Parcelable.Creator<TimeSpan>() {

        /**
         * Creation of class instance
         * @param in Parcel from which this object is creating
         * @return TimeSpan
         */
        @Override
        public TimeSpan createFromParcel(Parcel in) {
            return new TimeSpan(in);
        }

        /**
         * Creates an array of TimeSpan.
         * @param size The size of the array
         * @return array of TimeSpan
         */
        @Override
        public TimeSpan[] newArray(int size) {
            return new TimeSpan[size];
        }
    };

    /**
     * Object created from a Parcel method.
     * @param source Parcel from which this object is constructed.
     */
    public TimeSpan(Parcel source) {
        // Reading and writing both go through ParcelFieldHelper, which keeps them paired. Changing
        // only one side breaks the round trip.
        readFields(source);
    }

    /**
     * Mark the start of this time span.
     * @param force     True to force a new startTime.
     */
    public void markStart(boolean force) {
        // With force false the first start is kept, so repeated calls measure from the earliest
        // one. start() always restarts.
        if (force || this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void start() { markStart(true); }

    /**
     * Mark the end of this time span.
     */
    public void markEnd() { markEndFlag(true); }

    /**
     * Mark the end of this time span.
     * @param force     True to force a new endTime.
     */
    public void markEndFlag(boolean force) {
        // markEnd always overwrites the end time; passing false keeps the first one.
        if (force || this.endTime == 0) {
            this.endTime = System.currentTimeMillis();
        }
    }

    /**
     * This is necessary for implementing Parcelable.
     * @return  0
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readFields(Parcel source) {

        ParcelHelper.readFromParcel(this, source);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void writeFields(Parcel dest, int flags) {

        ParcelHelper.writeToParcel(this, dest, flags);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        writeFields(dest, flags);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readFromJson(JSONObject json) {
        // The JSON keys are the TimeKey constant names, matching toJson. Renaming a constant
        // changes the keys and stops existing JSON from being read back.
        this.startTime = JsonUtil.getLong(json, TimeKey.startTime.name());
        this.endTime = JsonUtil.getLong(json, TimeKey.endTime.name());
    }

    /**
     * @inheritdoc
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, TimeKey.startTime, this.startTime);
        JsonUtil.put(json, TimeKey.endTime, this.endTime);
        return json;
    }
}
