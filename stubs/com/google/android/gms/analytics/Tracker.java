// Stand-in for Google's analytics library, which is not served here: a tracker that sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {
	/**
	 * Drops the tracking id, which the library's tracker keeps and sends.
	 */
	Tracker(String trackingId) {
	}
}
