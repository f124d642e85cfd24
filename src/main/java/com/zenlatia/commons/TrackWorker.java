package com.zenlatia.commons;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zenlatia.MainApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs queued tracking data from the "trackdata" folder as a background job; each file holds one
 * event per line.
 */
public class TrackWorker extends JobService {

	public final void trackEvent(final String data) {
		try {
			// Splits at the first colon only, so colons inside the JSON part are kept:
			// "a1:{"k":"v"}" gives appID "a1" and context {"k":"v"}.
			final String appID        = data.substring(0, data.indexOf(":"));
			final String contextData  = data.substring(data.indexOf(":") + 1);
			final JSONObject reportJSON = new JSONObject();
			// An empty context part falls back to an empty JSON object.
			final JSONObject contextJson = contextData.length() > 0 ? new JSONObject(contextData) : reportJSON;

			MainApp.tracker.track(appID, contextJson, new JSONObject(), "")
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> {
					}, Throwable::printStackTrace);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onStartJob(JobParameters params) {
		sendPendingTracks();
		// False means the job is finished when this returns; the track calls it started are not
		// awaited.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

	/**
	 * Synchronized on the service instance, so two calls on it never read the same files at once.
	 */
	public synchronized void sendPendingTracks() {
		File track_file = new File(MainApp.getInstance().getFilesDir() + "/trackdata");
		if (track_file.exists()) {
			File[] files = track_file.listFiles();
			for (final File f : files) {

				if (!f.exists()) {
					// A file that has vanished ends the whole pass, not only this file.
					return;
				}
				boolean empty = true;

				try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
					for (String line; (line = reader.readLine()) != null; ) {
						trackEvent(line);
						empty = false;
					}
					// Only remove files from which at least one event was sent
					if (!empty) {
						f.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
