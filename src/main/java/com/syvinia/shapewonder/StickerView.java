package com.syvinia.shapewonder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

/**
 * The photo under the shape, dragged, zoomed and turned by the user.
 */
public class StickerView extends View {

	public StickerView(Context context) {
		super(context);
	}

	public float getmPosX() {
		return 0;
	}

	public float getmPosY() {
		return 0;
	}

	public void setmPosX(float posX) {
	}

	public void setmPosY(float posY) {
	}

	public int getmWidth() {
		return 0;
	}

	public int getmHeight() {
		return 0;
	}

	public float getmScaleFactor() {
		return 1.0f;
	}

	public float getmRotateDegree() {
		return 0;
	}

	public Bitmap getmImage() {
		return null;
	}

	public Paint getPaint() {
		return null;
	}

	public void applyEffect(int index) {
	}

	public void release() {
	}
}
