package com.syvinia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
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

	/** Whether (x, y) of the view falls on the bitmap. */
	public boolean contains(float x, float y) {
		return mBitmap != null && x >= mPosX && y >= mPosY && x < mPosX + mBitmap.getWidth()
				&& y < mPosY + mBitmap.getHeight();
	}

	/**
	 * A handle fills the container like the stickers: it lets every touch through to the selected
	 * sticker below, which tells from contains whether it fell on the handle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mPosX, mPosY, null);
		}
	}
}
