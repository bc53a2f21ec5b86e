package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;

/**
 * Lets the user pick a colour, starting at the current one, and reports it to the listener.
 */
public class ColorPickerDialog extends Dialog {
	private final ColorPickerListener listener;
	private final int initialColor;

	public ColorPickerDialog(Context context, ColorPickerListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}
}
