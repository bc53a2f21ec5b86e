/*
 * Closes its dialog, then has Welcome start sharing its link.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class ShareYesListener implements View.OnClickListener {
	final Welcome activity;
	private final Dialog dialog;

	ShareYesListener(Welcome activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is already gone when sharing begins.
		dialog.dismiss();
		activity.shareFacebookLink();
	}
}
