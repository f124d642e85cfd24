package com.zenlatia;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.zenlatia.commons.TrackWorker;

import com.zenlatia.ui.MainActivity;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

import unnamed.OnityManager;

/**
 * The Application: sets up MainApp, schedules the tracking job, listens for the lock framework's request for its
 * instance (a background scan's result) and injects MainActivity's api.
 */
public class MainApplication extends Application implements HasAndroidInjector {

    @Override
    public void onCreate() {
        super.onCreate();
        MainApp.init(this);
        // Sends the queued tracking events when a network is there.
        getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(1, new ComponentName(this, TrackWorker.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000)
                .build());
        OnityManager.getInstance().listen(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return target -> {
            if (target instanceof MainActivity)
                ((MainActivity) target).api = MainApp.api;
        };
    }
}
