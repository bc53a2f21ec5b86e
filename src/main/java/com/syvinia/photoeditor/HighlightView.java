package com.syvinia.photoeditor;

import android.content.Context;
import android.view.View;

import com.syvinia.lib.util.GridRect;

/**
 * Outlines the highlighted photo's slot.
 */
public class HighlightView extends View {

	public HighlightView(Context context) {
		super(context);
	}

	public void setMyRect(GridRect rect) {
	}
}
