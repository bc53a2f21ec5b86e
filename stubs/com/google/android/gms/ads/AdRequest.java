// Stand-in for the ad service: an ad never loads, so callers go straight on.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
