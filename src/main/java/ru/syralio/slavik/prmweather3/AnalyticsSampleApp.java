package ru.syralio.slavik.prmweather3;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics Tracker per TrackerName, made on first use.
 */
public class AnalyticsSampleApp extends Application {

	// The app's Analytics property; none is given here.
	private static final String PROPERTY_ID = "UA-0-0";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			Log.i("analytics", "new tracker "+name);
			trackers.put(name, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return trackers.get(name);
	}
}
