/*
 * Handles taps on the font grid: it re-renders the preview in the tapped font and resets the
 * colour to that font's own, then stores the position as the dialog's current font.
 */
package com.syvinia.photoeditor;

import android.view.View;
import android.widget.AdapterView;

class FontItemClickListener implements AdapterView.OnItemClickListener {
	final TextEditDialog dialog;

	FontItemClickListener(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		dialog.applyFontAt(position, false);
		dialog.selectedIndex = position;
	}
}
