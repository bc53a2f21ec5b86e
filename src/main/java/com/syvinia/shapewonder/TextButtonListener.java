package com.syvinia.shapewonder;

import android.view.View;

/**
 * Shows or hides the text list.
 */
class TextButtonListener implements View.OnClickListener {
	final Shape activity;

	TextButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleTextList();
	}
}
