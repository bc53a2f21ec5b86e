package com.syvinia.photoeditor;

import android.content.Context;
import android.view.View;

/**
 * The collage's background and slot layout.
 */
public class CollageView extends View {

	public CollageView(Context context) {
		super(context);
	}

	public float getScaleFactor() {
		return 1.0f;
	}

	public void release() {
	}
}
