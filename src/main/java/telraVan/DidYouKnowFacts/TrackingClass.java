/*
 * The Application subclass hands out analytics trackers, creating each one on first request and
 * reusing it afterwards.
 */
package telraVan.DidYouKnowFacts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker a name for the screens that ask for it.
 */
public class TrackingClass extends Application {
	private static final String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two callers asking at once get the same tracker and never two. APP_TRACKER
	 * is the only key, so at most one tracker is ever made.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		Tracker tracker = trackers.get(name);
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
			trackers.put(name, tracker);
		}
		return tracker;
	}
}
