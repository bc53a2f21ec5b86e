/*
 * Called by ColorPickerDialog with the colour the user clicked.
 */
package com.syvinia.photoeditor;

public interface ColorPickerListener {
	void onColorChanged(int newColor);
}
