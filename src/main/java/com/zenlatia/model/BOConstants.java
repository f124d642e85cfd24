/*
 * Gson target holding a booking URL and a list of tour operator strings.
 */
package com.zenlatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class BOConstants {
    @SerializedName("bookingUrl")
    public String bookingUrl;
    @SerializedName("tourOperator")
    public ArrayList<String> tourOperator;
}
