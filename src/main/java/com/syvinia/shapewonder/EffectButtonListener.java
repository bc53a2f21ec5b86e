/*
 * Passes every click straight to Shape.toggleEffectList, so only Shape tracks whether the list is
 * open.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * Shows or hides the effect list.
 */
class EffectButtonListener implements View.OnClickListener {
	final Shape activity;

	EffectButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleEffectList();
	}
}
