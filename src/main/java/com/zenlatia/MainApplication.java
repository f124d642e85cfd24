package com.zenlatia;

import android.app.Application;

import com.zenlatia.ui.MainActivity;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/** The Application: sets up MainApp and injects MainActivity's api. */
public class MainApplication extends Application implements HasAndroidInjector {

    @Override
    public void onCreate() {
        super.onCreate();
        MainApp.init(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return target -> {
            if (target instanceof MainActivity)
                ((MainActivity) target).api = MainApp.api;
        };
    }
}
