package com.syvinia.shapewonder;

import android.view.View;

/**
 * Saves through the interstitial, which goes on to saveIfReady.
 */
class OkButtonListener implements View.OnClickListener {
	final Shape activity;

	OkButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInterstitial();
	}
}
