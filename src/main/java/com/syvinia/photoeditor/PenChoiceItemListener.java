package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PenChoiceItemListener implements AdapterView.OnItemClickListener {
	final Main activity;
	private final Dialog dialog;

	PenChoiceItemListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pens are the backgrounds in order, so the position is the pen index.
		AppConfig.penIndex = position;
		activity.applyPaintMode();
		activity.updatePenChoiceIcon();
		dialog.dismiss();
	}
}
