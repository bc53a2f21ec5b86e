/*
 * Hands every click to Shape.toggleShapeList; no state is kept here between clicks.
 */
package com.syvinia.shapewonder;

import android.view.View;

/**
 * Shows or hides the shape list.
 */
class ShapeButtonListener implements View.OnClickListener {
	final Shape activity;

	ShapeButtonListener(Shape activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleShapeList();
	}
}
