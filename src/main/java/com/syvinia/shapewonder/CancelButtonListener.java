package com.syvinia.shapewonder;

import android.view.View;

/**
 * Asks before leaving while a shape is shown.
 */
class CancelButtonListener implements View.OnClickListener {
	final Shape activity;

	CancelButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
