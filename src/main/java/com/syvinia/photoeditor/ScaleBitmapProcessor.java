package com.syvinia.photoeditor;

import android.graphics.Bitmap;

class ScaleBitmapProcessor implements com.a.a.b.g.a {
	final BaseActivity activity;
	private final int targetWidth;
	private final int targetHeight;

	ScaleBitmapProcessor(BaseActivity act, int w, int h) {
		activity = act;
		targetWidth = w;
		targetHeight = h;
	}

	@Override
	public Bitmap a(Bitmap b) {
		// Stretches to exactly the target size, ignoring aspect ratio, with filtering on.
		return Bitmap.createScaledBitmap(b, targetWidth,
				targetHeight, true);
	}
}
