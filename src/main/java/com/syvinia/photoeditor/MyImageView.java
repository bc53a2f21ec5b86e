package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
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

	public void setIsProcessed(boolean processed) {
	}

	public void setIsRotationOrFlipFeature(boolean feature) {
	}

	public void rotate(float degrees) {
	}

	public void flip(int direction) {
	}

	public void commitEdit() {
		commitBitmap();
	}

	public void discardEdit() {
		restoreBitmap();
	}

	public void applyColorMatrices(ColorMatrix... matrices) {
	}

	public void commitTone() {
		commitBitmap();
	}

	public void discardTone() {
		restoreBitmap();
	}

	public void setFilter(int index) {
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

	/**
	 * Draws a layer of the photo's size (the paint strokes) onto a copy of the committed photo,
	 * which the copy then replaces.
	 */
	public void mergeBitmap(Bitmap bitmap) {
		if (bitmap != null && mBitmap != null) {
			Bitmap merged = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(merged).drawBitmap(bitmap, 0, 0, mPaint);
			mBitmap = merged;
			invalidate();
		}
	}

	/**
	 * The shown photo and where it lies: the paint view maps its strokes onto it with these.
	 */
	public LayerParams getPaintParams() {
		LayerParams params = new LayerParams();
		params.posX = mPosX;
		params.posY = mPosY;
		params.scale = mScaleFactor;
		params.bitmap = getBitmap();
		return params;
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
