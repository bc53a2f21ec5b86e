/*
 * Builds its layout in code on first creation: a wide swatch of the current colour across the top,
 * then one square swatch per palette colour. Each swatch carries its colour as its tag. This lets
 * a single click handler serve all of them: it passes the tag to the listener and closes the
 * dialog.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lets the user pick a colour, starting at the current one, and reports it to the listener.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {
	/**
	 * Twelve colours, which fill exactly two rows of six.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8000FF,
			Color.MAGENTA };
	private final ColorPickerListener listener;
	private final int initialColor;

	public ColorPickerDialog(Context context, ColorPickerListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.paint_color);
		// 40 dp in pixels: at density 2.0 each swatch is 80 pixels square.
		int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.LTGRAY);
		// The current colour across the top, then the swatches six to a row.
		layout.addView(createSwatch(initialColor), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, size));
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// Index 0 always opens the first row, so row is set before its first use; indexes 0
			// and 6 start the two rows.
			if (i % 6 == 0) {
				row = new LinearLayout(getContext());
				layout.addView(row);
			}
			row.addView(createSwatch(COLORS[i]), new LinearLayout.LayoutParams(size, size));
		}
		setContentView(layout);
	}

	private View createSwatch(int color) {
		View swatch = new View(getContext());
		swatch.setBackgroundColor(color);
		swatch.setTag(color);
		swatch.setOnClickListener(this);
		return swatch;
	}

	@Override
	public void onClick(View swatch) {
		// The tag is the boxed int set in createSwatch, so the cast holds; clicking the top swatch
		// reports the initial colour again.
		listener.onColorChanged((Integer) swatch.getTag());
		dismiss();
	}
}
