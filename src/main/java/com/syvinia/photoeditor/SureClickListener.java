/*
 * On confirm, saves the checkbox state under skipMessage in the private preferences, then closes
 * the dialog and finishes Welcome.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * Stores the skip box as the text "true" or "false", which Welcome.onKeyDown reads.
 */
class SureClickListener implements View.OnClickListener {
	final Welcome activity;
	private final CheckBox skip;
	private final Dialog dialog;

	SureClickListener(Welcome activity, CheckBox skip, Dialog dialog) {
		this.activity = activity;
		this.skip = skip;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the value is stored before finish closes the activity.
		activity.getSharedPreferences("lighttouchphotoeditor", Context.MODE_PRIVATE).edit()
				.putString("skipMessage", String.valueOf(skip.isChecked())).commit();
		dialog.dismiss();
		activity.finish();
	}
}
