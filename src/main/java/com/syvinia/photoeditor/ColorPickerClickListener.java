/*
 * Opens a colour picker seeded with AppConfig.selectedColor and registers the text dialog as its
 * ColorPickerListener callback.
 */
package com.syvinia.photoeditor;

import android.view.View;

class ColorPickerClickListener implements View.OnClickListener {
	final TextEditDialog dialog;

	ColorPickerClickListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		new ColorPickerDialog(dialog.context, dialog, AppConfig.selectedColor).show();
	}
}
