/*
 * Image-loader processing step that stretches each decoded bitmap to a fixed width and height with
 * filtering and ignores aspect ratio: a 400x300 bitmap scaled to 100x100 is squeezed horizontally.
 */
package com.syvinia.photoeditor;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ScaleBitmapProcessor implements BitmapProcessor {
	final BaseActivity activity;
	private final int targetWidth;
	private final int targetHeight;

	public ScaleBitmapProcessor(BaseActivity act, int w, int h) {
		activity = act;
		targetWidth = w;
		targetHeight = h;
	}

	@Override
	public Bitmap process(Bitmap b) {
		return Bitmap.createScaledBitmap(b, targetWidth,
				targetHeight, true);
	}
}
