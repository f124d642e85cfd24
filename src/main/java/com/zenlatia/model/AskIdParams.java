/*
 * Holds contact details, a room number, an id-methods string and a skip flag, with Gson mapping
 * the JSON key id_methods onto idMethods. It travels between Android components as a Parcelable,
 * where the write order and the read order must match field for field.
 */
package com.zenlatia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class AskIdParams implements android.os.Parcelable {

    public String firstname;
    public String lastname;
    public String email;
    public String phone;
    public String roomnumber;
    @SerializedName("id_methods")
    public String idMethods;
    public boolean canskip;

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side shifts
     * and corrupts every later field.
     */
    private AskIdParams(Parcel in) {
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        phone = in.readString();
        roomnumber = in.readString();
        idMethods = in.readString();
        // The flag is carried as a byte, so any nonzero value reads as true.
        canskip = in.readByte() != 0;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public boolean isSkippable() {
        return canskip;
    }

    @Override
    public String toString() {
        // Leaves idMethods out of the output.
        return String.format("firstname:%s\tlastname:%s\temail:%s\tphone:%s\troomnumber:%s\tcanskip:%b",
                firstname, lastname, email, phone, roomnumber, canskip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(roomnumber);
        dest.writeString(idMethods);
        dest.writeByte((byte) (canskip ? 1 : 0));
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray returns an array of nulls.
     */
    public static final Creator<AskIdParams> CREATOR = new Creator<AskIdParams>() {
        @Override
        public AskIdParams createFromParcel(Parcel in) {
            return new AskIdParams(in);
        }

        @Override
        public AskIdParams[] newArray(int size) {
            return new AskIdParams[size];
        }
    };
}
