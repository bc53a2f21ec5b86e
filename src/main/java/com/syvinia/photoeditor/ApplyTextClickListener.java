/*
 * Handles the text dialog's Apply button. Blank input gets a toast; otherwise the text and font
 * index are stored in AppConfig, the activity is asked to apply the text sticker, and the dialog
 * closes.
 */
package com.syvinia.photoeditor;

import android.view.View;
import android.widget.Toast;

class ApplyTextClickListener implements View.OnClickListener {
	final TextEditDialog dialog;

	ApplyTextClickListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String text = dialog.textEditor.getText().toString();
		// A string of only spaces splits into an empty array because trailing empty strings are
		// dropped, so "   " is rejected just like "".
		if (text.equals("") || (text.split(" ").length == 0)) {
			Toast.makeText(
					dialog.context,
					dialog.context.getString(R.string.please_enter_text),
					Toast.LENGTH_SHORT).show();
		} else {
			AppConfig.textContent = text;
			AppConfig.selectedFontIndex = dialog.selectedIndex;
			dialog.listener.applyTextSticker(false);
			dialog.dismiss();
			if (dialog.fontStyles != null) {
				dialog.fontStyles.clear();
			}
		}
	}
}
