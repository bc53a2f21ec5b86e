/*
 * Dismisses the dialog it was given when clicked and changes nothing else, so the current pen
 * stays as it was.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class PenDialogCancelListener implements View.OnClickListener {
	final Main activity;
	private final Dialog dialog;

	PenDialogCancelListener(Main activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
