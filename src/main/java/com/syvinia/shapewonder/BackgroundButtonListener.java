/*
 * Forwards each click to Shape, which keeps the list's state; this listener holds nothing between
 * clicks.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * Shows or hides the background list.
 */
class BackgroundButtonListener implements View.OnClickListener {
	final Shape activity;

	BackgroundButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleBackgroundList();
	}
}
