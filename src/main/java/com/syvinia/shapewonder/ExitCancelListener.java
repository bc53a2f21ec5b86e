/*
 * Closes the dialog and stays in Shape, unlike ExitConfirmListener, which returns to Welcome.
 */
package com.syvinia.shapewonder;

import android.app.Dialog;
import android.view.View;

class ExitCancelListener implements View.OnClickListener {
	final Shape activity;
	private final Dialog dialog;

	ExitCancelListener(Shape activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
