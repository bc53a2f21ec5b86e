package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.view.View;

import com.syvinia.common.util.LayerParams;

/**
 * A frame, pip design or placed photo shown over the editor's photo.
 */
public class TransformView extends View {
	final Main activity;

	public TransformView(Main activity) {
		super(activity);
		this.activity = activity;
	}

	public void setmBitmap(Bitmap bitmap) {
	}

	public void setViewSize(int width, int height, boolean landscape) {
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

	public void applyParams(LayerParams params) {
	}

	public void prepareMerge() {
	}

	public void release() {
	}
}
