package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * The collage's background, stretched over the view, white without one. The scale factor maps
 * the collage's own pixels, in which the slots are given, to the screen.
 */
public class CollageView extends View {
	private Bitmap background;
	private float scaleFactor = 1.0f;

	public CollageView(Context context) {
		super(context);
	}

	public void setCollage(float scaleFactor, Bitmap background) {
		release();
		this.scaleFactor = scaleFactor;
		this.background = background;
		invalidate();
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void release() {
		if (background != null) {
			background.recycle();
		}
		background = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
		} else {
			canvas.drawColor(Color.WHITE);
		}
	}
}
