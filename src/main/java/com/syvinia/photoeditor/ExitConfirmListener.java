/*
 * Confirm button of an exit dialog: closes the dialog, then finishes the activity that owns it.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;

	ExitConfirmListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
