// Stand-in for Google's ads library, which is not served here: an ad request and its builder.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static final class Builder {
		/**
		 * The device id is ignored here; the ads library records it so that device gets test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
