package com.syvinia.photoeditor;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the text in the chosen font as it is typed, keeping the picked colour.
 */
class PreviewTextWatcher implements TextWatcher {
	final TextEditDialog dialog;

	PreviewTextWatcher(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.applyFontAt(dialog.selectedIndex, true);
	}
}
