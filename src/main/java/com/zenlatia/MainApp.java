package com.zenlatia;

import android.app.Application;
import android.content.Context;

import com.zenlatia.fonticon.TypefaceHolder;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import unnamed.BrandConfig;

/**
 * The app's state: the Application and its context, the current User and the server services. Set up by
 * MainApplication, the Application class (a Context cannot hold a static getUser(): Context has one of its
 * own). The base URL is the system property "zenlatia.api.url", else the string resource api_base_url.
 */
public class MainApp {
    public static Application instance;
    public static User user;
    public static Api.LuApi api;
    public static Api.ApiService apiService;
    public static Api.PlacesApi placesApi;
    public static Api.AppApi appApi;
    public static Tracker tracker;
    public static BrandConfig mapperConfig;
    public static boolean portalActive = false;

    public static void init(Application application) {
        instance = application;
        mapperConfig = new BrandConfig(application.getString(R.string.app_code));
        TypefaceHolder.init(application.getAssets(), "fonts/icons.ttf");

        Api.baseUrl = System.getProperty("zenlatia.api.url", application.getString(R.string.api_base_url)).replaceAll("/+$", "");
        Api.portalHost = Api.domain = android.net.Uri.parse(Api.baseUrl).getAuthority();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl.endsWith("/") ? Api.baseUrl : Api.baseUrl + "/")
                .client(new OkHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(Api.LuApi.class);
        apiService = retrofit.create(Api.ApiService.class);
        placesApi = retrofit.create(Api.PlacesApi.class);
        appApi = retrofit.create(Api.AppApi.class);
        tracker = new Tracker(api);

        setUser(new User());
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        MainApp.user = user;
    }
}
