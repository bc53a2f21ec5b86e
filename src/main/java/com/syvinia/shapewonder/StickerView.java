package com.syvinia.shapewonder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syvinia.core.util.ColorMatrixBuilder;

/**
 * The photo under the shape, dragged, zoomed and turned by the user.
 */
public class StickerView extends View {
	private Bitmap mImage;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float mPosX;
	private float mPosY;
	private float mScaleFactor = 1.0f;
	private float mRotateDegree;
	private float mLastX;
	private float mLastY;
	private float mLastSpan;
	private float mLastAngle;

	public StickerView(Context context, Bitmap image) {
		super(context);
		mImage = image;
	}

	// Scaled and turned about the photo's centre, then moved to (posX, posY), as renderBitmap does
	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage != null) {
			Matrix m = new Matrix();
			m.postScale(mScaleFactor, mScaleFactor, getmWidth() / 2.0F, getmHeight() / 2.0F);
			m.postRotate(mRotateDegree, getmWidth() / 2.0F, getmHeight() / 2.0F);
			m.postTranslate(mPosX, mPosY);
			canvas.drawBitmap(mImage, m, mPaint);
		}
	}

	// One finger drags; two fingers zoom by their spread and turn by their angle
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();

		if (event.getPointerCount() > 1) {
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			float span = (float) Math.hypot(dx, dy);
			float angle = (float) Math.toDegrees(Math.atan2(dy, dx));

			if (action == MotionEvent.ACTION_MOVE && mLastSpan > 0) {
				mScaleFactor *= span / mLastSpan;
				mRotateDegree += angle - mLastAngle;
			}
			mLastSpan = span;
			mLastAngle = angle;
		} else {
			// The first move after a second finger lifts only takes the new start point
			if (action == MotionEvent.ACTION_MOVE && mLastSpan == 0) {
				mPosX += event.getX() - mLastX;
				mPosY += event.getY() - mLastY;
			}
			mLastSpan = 0;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		invalidate();
		return true;
	}

	public float getmPosX() {
		return mPosX;
	}

	public float getmPosY() {
		return mPosY;
	}

	public void setmPosX(float posX) {
		mPosX = posX;
	}

	public void setmPosY(float posY) {
		mPosY = posY;
	}

	public int getmWidth() {
		return mImage.getWidth();
	}

	public int getmHeight() {
		return mImage.getHeight();
	}

	public float getmScaleFactor() {
		return mScaleFactor;
	}

	public float getmRotateDegree() {
		return mRotateDegree;
	}

	public Bitmap getmImage() {
		return mImage;
	}

	public Paint getPaint() {
		return mPaint;
	}

	// The effects of grid_filters, by position
	public void applyEffect(int index) {
		mPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrixBuilder().effectMatrix(index)));
		invalidate();
	}

	public void release() {
		if (mImage != null) {
			mImage.recycle();
			mImage = null;
		}
	}
}
