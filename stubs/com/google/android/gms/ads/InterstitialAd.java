// Stand-in for Google's ads library, which is not served here: a full-screen ad that never reaches
// a network. It counts as loaded once loadAd ran, and show uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Counts as loaded at once here; the library loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
