package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The chosen shape over the photo, with the background filling its surround.
 */
public class PhotoCanvasView extends View {
	final Shape activity;

	public PhotoCanvasView(Shape activity) {
		super(activity);
		this.activity = activity;
	}

	public void setmBitmap(Bitmap bitmap) {
	}

	public void layoutCanvas(int screenWidth, int screenHeight, boolean landscape) {
	}

	public float getmScaleFactor() {
		return 1.0f;
	}

	public int getmWidth() {
		return 0;
	}

	public int getmHeight() {
		return 0;
	}

	public float getmPosX() {
		return 0;
	}

	public float getmPosY() {
		return 0;
	}

	public void setFVParams(Bitmap background) {
	}

	public Bitmap getBackgroundShaderedBitmap() {
		return null;
	}

	public void release() {
	}
}
