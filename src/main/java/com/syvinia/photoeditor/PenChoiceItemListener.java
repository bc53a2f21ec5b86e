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
	}
}
