package com.syvinia.shapewonder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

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

	// The effects of grid_filters, by position: original, gray, sepia, invert, warm, cool
	public void applyEffect(int index) {
		ColorMatrix matrix = new ColorMatrix();

		switch (index) {
		case 1:
			matrix.setSaturation(0);
			break;
		case 2:
			matrix.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
					0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 3:
			matrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0,
					1, 0 });
			break;
		case 4:
			matrix.setScale(1.2f, 1.0f, 0.8f, 1.0f);
			break;
		case 5:
			matrix.setScale(0.8f, 1.0f, 1.2f, 1.0f);
			break;
		default:
			break;
		}
		mPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		invalidate();
	}

	public void release() {
		if (mImage != null) {
			mImage.recycle();
			mImage = null;
		}
	}
}
