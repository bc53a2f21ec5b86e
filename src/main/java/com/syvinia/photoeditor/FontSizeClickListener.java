/*
 * Shows a list dialog of the R.array.suggest_text strings; SuggestTextClickListener handles the
 * pick by reaching back through this listener to the text dialog.
 */
package com.syvinia.photoeditor;

import android.app.AlertDialog;
import android.view.View;

class FontSizeClickListener implements View.OnClickListener {
	final TextEditDialog dialog;

	FontSizeClickListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(dialog.context).setItems(R.array.suggest_text,
				new SuggestTextClickListener(this)).create().show();
	}
}
