package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;

/**
 * The photo being edited. mBitmap is the committed photo; mPreview, while set, is the change being
 * tried, shown in its place until it is committed or dropped. The photo is drawn with its unscaled
 * top-left at (mPosX, mPosY) and scaled by mScaleFactor about its centre.
 */
public class MyImageView extends View {
	public boolean recenter = true;
	public boolean frameEnabled = true;
	public boolean overlayEnabled = false;
	protected Bitmap mBitmap;
	protected Bitmap mPreview;
	protected float mPosX;
	protected float mPosY;
	protected float mScaleFactor = 1.0f;
	protected final PaintBrush mPaint = new PaintBrush();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The photo as shown: the preview while there is one.
	 */
	public Bitmap getBitmap() {
		return mPreview != null ? mPreview : mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mPreview = null;
		resetPosition();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetPosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = getBitmap();
		if (shown != null) {
			canvas.save();
			canvas.translate(mPosX, mPosY);
			canvas.scale(mScaleFactor, mScaleFactor, shown.getWidth() / 2.0f, shown.getHeight() / 2.0f);
			canvas.drawBitmap(shown, 0, 0, mPaint);
			canvas.restore();
		}
	}

	/**
	 * Maps a point of this view onto the shown photo's pixels.
	 */
	public float[] toBitmapPoint(float x, float y) {
		Bitmap shown = getBitmap();
		return new float[] { (x - mPosX - shown.getWidth() / 2.0f) / mScaleFactor + shown.getWidth() / 2.0f,
				(y - mPosY - shown.getHeight() / 2.0f) / mScaleFactor + shown.getHeight() / 2.0f };
	}

	public void setmPosX(float posX) {
		mPosX = posX;
	}

	public void setmPosY(float posY) {
		mPosY = posY;
	}

	public void setmScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public float getmScaleFactor() {
		return mScaleFactor;
	}

	public int getmWidth() {
		return getBitmap() == null ? 0 : getBitmap().getWidth();
	}

	public int getmHeight() {
		return getBitmap() == null ? 0 : getBitmap().getHeight();
	}

	public void fitScale(float scale) {
	}

	/**
	 * Centres the unscaled photo in the view.
	 */
	public void resetPosition() {
		if (getBitmap() != null) {
			mPosX = (getWidth() - getBitmap().getWidth()) / 2.0f;
			mPosY = (getHeight() - getBitmap().getHeight()) / 2.0f;
		}
	}

	/**
	 * Redraws, centring the photo first when recenter is set.
	 */
	public void refresh() {
		if (recenter) {
			resetPosition();
			recenter = false;
		}
		invalidate();
	}

	public void refreshLayers() {
	}

	public void release() {
		mBitmap = null;
		mPreview = null;
	}

	public void clearBitmaps() {
		if (mPreview != null && mPreview != mBitmap) {
			mPreview.recycle();
		}
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	protected boolean isProcessed = false;
	protected boolean isRotationOrFlipFeature = false;

	public void setIsProcessed(boolean processed) {
		isProcessed = processed;
	}

	public void setIsRotationOrFlipFeature(boolean feature) {
		isRotationOrFlipFeature = feature;
	}

	/** Turns the shown photo clockwise by degrees (90 right, -90 left) into the preview. */
	public void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		transform(matrix);
	}

	/** 1 mirrors the shown photo left to right, 0 top to bottom, into the preview. */
	public void flip(int direction) {
		Matrix matrix = new Matrix();
		if (direction == 1) {
			matrix.postScale(-1.0f, 1.0f);
		} else {
			matrix.postScale(1.0f, -1.0f);
		}
		transform(matrix);
	}

	private void transform(Matrix matrix) {
		Bitmap shown = getBitmap();
		if (shown != null) {
			mPreview = Bitmap.createBitmap(shown, 0, 0, shown.getWidth(), shown.getHeight(), matrix, true);
			resetPosition();
			invalidate();
		}
	}

	public void commitEdit() {
		commitBitmap();
	}

	public void discardEdit() {
		restoreBitmap();
	}

	/** The committed photo through the matrices, applied in the order given, as the preview. */
	public void applyColorMatrices(ColorMatrix... matrices) {
		if (mBitmap == null)
			return;
		ColorMatrix matrix = new ColorMatrix();
		for (ColorMatrix next : matrices) {
			matrix.postConcat(next);
		}
		PaintBrush paint = new PaintBrush();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		mPreview = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(mPreview).drawBitmap(mBitmap, 0, 0, paint);
		invalidate();
	}

	public void commitTone() {
		commitBitmap();
	}

	public void discardTone() {
		restoreBitmap();
	}

	/**
	 * Previews the committed photo with the filter list's effect at index: 0 Original, 1 Gray,
	 * 2 Sepia, 3 Invert, 4 Warm, 5 Cool. Frees the filter list that Main locks with clickBusy.
	 */
	public void setFilter(int index) {
		ColorMatrix matrix = new ColorMatrix();
		switch (index) {
		case 1:
			matrix.setSaturation(0.0f);
			break;
		case 2:
			matrix.setSaturation(0.0f);
			matrix.postConcat(new ColorMatrix(new float[] { 1.07f, 0, 0, 0, 0, 0, 0.74f, 0, 0, 0, 0, 0,
					0.43f, 0, 0, 0, 0, 0, 1, 0 }));
			break;
		case 3:
			matrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
			break;
		case 4:
			matrix.setScale(1.2f, 1.0f, 0.8f, 1.0f);
			break;
		case 5:
			matrix.setScale(0.8f, 1.0f, 1.2f, 1.0f);
			break;
		}
		applyColorMatrices(matrix);
		((BaseActivity) getContext()).clickBusy = false;
	}

	/**
	 * Keeps the preview as the photo.
	 */
	public void commitBitmap() {
		if (mPreview != null) {
			mBitmap = mPreview;
			mPreview = null;
		}
		invalidate();
	}

	/**
	 * Drops the preview; the committed photo shows again.
	 */
	public void restoreBitmap() {
		mPreview = null;
		invalidate();
	}

	public void mergeStickers() {
	}

	public void mergeBitmap(Bitmap bitmap) {
	}

	public LayerParams getPaintParams() {
		return new LayerParams();
	}

	public void setmBitmapFrameBorder(Bitmap bitmap) {
	}

	public void setmBitmapFrameLine(Bitmap bitmap) {
	}

	public void applyFrame(int type) {
	}

	public void resetFrame() {
	}

	public boolean getPreDawFrame() {
		return false;
	}

	public void setIsDrawFrame(boolean draw) {
	}

	public void drawFrameOnBitmap() {
	}

	public void setNotRequiredToLoadFromCache(boolean notRequired) {
	}

	public void mergeOverlay(TransformView overlay, boolean landscape) {
	}

	public Bitmap createPipBitmap(Bitmap pip) {
		return pip;
	}

	public void mergePip(TransformView overlay, TransformView sticker, boolean landscape) {
	}
}
