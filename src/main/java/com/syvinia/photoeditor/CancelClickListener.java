/*
 * Handles the Cancel button: it closes the text dialog and empties its font list without storing
 * the text or font index, while any colour already written to AppConfig.selectedColor stays.
 */
package com.syvinia.photoeditor;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final TextEditDialog dialog;

	CancelClickListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.fontStyles != null) {
			dialog.fontStyles.clear();
		}
	}
}
