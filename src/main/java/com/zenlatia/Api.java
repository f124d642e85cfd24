/*
 * Declares the server endpoints as Retrofit interfaces, and holds the server settings they share.
 * MainApp.init fills baseUrl, sets domain and portalHost, and creates each interface from one
 * Retrofit instance, so every relative path here resolves against that base URL. Observable and
 * Completable methods go through the RxJava2 call adapter, and their request starts only when they
 * are subscribed. Call methods are sent by enqueue or execute. The request and reply models become
 * JSON through the Gson converter, and String bodies and results go through the scalars converter,
 * which is added first.
 */
package com.zenlatia;

import com.google.gson.JsonObject;
import com.zenlatia.model.Device;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import unnamed.BwrRegistrationRequest;
import unnamed.LoginRequest;

/**
 * The app's server API. The base URL is a setting: the system property "zenlatia.api.url", else the string
 * resource api_base_url; both point at the stand-in server on this machine.
 */
public class Api {
    /**
     * MainApp.init sets this and hands Retrofit a copy that ends in "/", because Retrofit rejects
     * a base URL whose path has no trailing slash.
     */
    public static String baseUrl = "";
    public static String environment = "";
    public static final String platform = "android";
    public static final String packageName = "com.zenlatia.mtpa";
    public static final String packageFolder = "/" + packageName;
    public static final String dataPath = packageName;
    /**
     * MainApp.init sets both domain and portalHost to the authority of baseUrl, which is the host,
     * plus the port when the URL names one.
     */
    public static String domain = "";
    public static String portalHost = "";

    /** The app's own endpoints: device, user and stay. */
    public interface LuApi {
        /**
         * This overloads register(BwrRegistrationRequest), which posts to a different path, so the
         * argument type chooses the endpoint.
         */
        @POST("device/register")
        Observable<Device> register(@Body RequestBody body);

        @POST("device/registerDevice")
        Observable<Map<String, Object>> registerDevice(@Body RequestBody body);

        @POST("device/update")
        Observable<Map<String, Object>> deviceUpdate(@Body RequestBody body);

        @POST("user/sites")
        Observable<Map<String, Object>> userSites(@Body RequestBody body);

        /**
         * The call completes on a successful reply and drops the body; otherwise it fails with the
         * HTTP error.
         */
        @POST("user/clear")
        Completable clearUser(@Body RequestBody body);

        @POST("stay/close")
        Observable<JsonObject> closeStay(@Body RequestBody body);

        @POST("site/login")
        Call<ResponseBody> siteLogin(@Body RequestBody body);

        @POST("site/logout")
        Call<ResponseBody> siteLogout(@Body RequestBody body);

        @POST("account/create")
        Call<ResponseBody> createAccount(@Body RequestBody body);

        @POST("site/map")
        Call<ResponseBody> mapData(@Body RequestBody body);

        @POST("site/paths")
        Call<ResponseBody> paths(@Body RequestBody body);

        @POST("doorlock/events")
        Call<ResponseBody> doorEvents(@Body RequestBody body);

        @POST("track")
        Completable track(@Body RequestBody body);

        /**
         * The scalars converter hands back the reply body as plain text.
         */
        @POST("membership/login")
        Call<String> login(@Body LoginRequest body);

        @POST("membership/register")
        Call<String> register(@Body BwrRegistrationRequest body);

        /**
         * The header value is sent exactly as given, and the String body goes out as plain text
         * through the scalars converter.
         */
        @POST("membership/password")
        Call<Void> password(@Header("Authorization") String authorization, @Body String password);
    }

    /** Search, booking and membership endpoints, and any URL. */
    public interface ApiService {
        /**
         * An absolute URL is used as it stands, and a relative one is resolved against baseUrl.
         */
        @GET
        Call<ResponseBody> callFreeUrl(@Url String url);

        @POST("search/text")
        Observable<ListResponse> searchText(@Body RequestBody body);

        @POST("search/geo")
        Observable<ListResponse> searchGeo(@Body RequestBody body);

        @POST("booking/available")
        Call<ResponseBody> bookingAvailable(@Body RequestBody body);

        @POST("membership/session")
        Call<ResponseBody> membershipLogin(@Body RequestBody body);

        @POST("membership/create")
        Call<ResponseBody> membershipCreate(@Body RequestBody body);

        @POST("membership/webview")
        Call<ResponseBody> membershipWebviewUrl(@Body RequestBody body);
    }

    /** Place autocompletion and details. */
    public interface PlacesApi {
        /**
         * Retrofit URL-encodes both values as query parameters, and it leaves out any parameter
         * whose value is null.
         */
        @GET("places/autocomplete")
        Call<ResponseBody> autocomplete(@Query("key") String key, @Query("input") String input);

        @GET("places/details")
        Call<ResponseBody> placeDetails(@Query("key") String key, @Query("placeid") String placeId);
    }

    /** Reverse geocoding. */
    public interface AppApi {
        @POST("geo/reverse")
        Call<ResponseBody> geoReverse(@Body RequestBody body);
    }

    /** A list of search results, each a site as the server sends it. */
    public static class ListResponse {
        /**
         * Gson fills this from the reply's "itemsList" field and leaves it null when that field is
         * missing. Each element arrives as Gson's generic form: maps, lists, strings, doubles or
         * booleans.
         */
        public java.util.List<Object> itemsList;
    }
}
