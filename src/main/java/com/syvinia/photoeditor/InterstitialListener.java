package com.syvinia.photoeditor;

import com.google.android.gms.ads.AdListener;

/**
 * Runs the activity's deferred work when the ad closes, then asks for the next ad.
 */
public class InterstitialListener extends AdListener {
	final BaseActivity activity;

	public InterstitialListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.onAdDismissed();
		activity.loadAd();
	}
}
