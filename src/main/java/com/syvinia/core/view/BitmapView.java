package com.syvinia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws one bitmap at (mPosX, mPosY) inside the view: the sticker handles, and the base of the
 * stickers themselves.
 */
public class BitmapView extends View {
	protected Bitmap mBitmap;
	protected float mPosX;
	protected float mPosY;

	public BitmapView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
	}

	public void setmPosX(float posX) {
		mPosX = posX;
		invalidate();
	}

	public void setmPosY(float posY) {
		mPosY = posY;
		invalidate();
	}

	public float getmPosX() {
		return mPosX;
	}

	public float getmPosY() {
		return mPosY;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mPosX, mPosY, null);
		}
	}
}
