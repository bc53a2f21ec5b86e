/*
 * Handles a pick in the suggestion list: it replaces the editor text with the R.array.suggest_text
 * entry at the same index, then closes the list.
 */
package com.syvinia.photoeditor;

import android.content.DialogInterface;

class SuggestTextClickListener implements DialogInterface.OnClickListener {
	final FontSizeClickListener clickListener;

	SuggestTextClickListener(FontSizeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		clickListener.dialog.textEditor.setText(clickListener.dialog.context.getResources().getStringArray(
				R.array.suggest_text)[i]);
		dialog.cancel();
	}
}
