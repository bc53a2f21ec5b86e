/*
 * Hands every click to Shape.toggleStickerList; no state is kept here between clicks.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * Shows or hides the sticker list.
 */
class StickerButtonListener implements View.OnClickListener {
	final Shape activity;

	StickerButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleStickerList();
	}
}
