/*
 * Cancel button of an exit dialog: only closes the dialog, leaving the activity running.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class ExitCancelListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;

	ExitCancelListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
