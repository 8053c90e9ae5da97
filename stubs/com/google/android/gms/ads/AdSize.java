// Stand-in for Google's ads library, which is not served here: the banner sizes that the app names.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height, unlike the library's size.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
