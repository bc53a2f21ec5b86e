package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;
import com.syvinia.core.util.ColorMatrixBuilder;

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
		// Under an overlay frame the photo stays on the frame's anchor (Main.positionFunnyOverlay).
		if (!overlayEnabled)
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
		mScaleFactor = scale;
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

	/**
	 * Redraws the photo and every layer over it.
	 */
	public void refreshLayers() {
		((BaseActivity) getContext()).invalidateStickers();
		invalidate();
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
	 * Previews the committed photo with the filter list's effect at index (see
	 * ColorMatrixBuilder.effectMatrix). Frees the filter list that Main locks with clickBusy.
	 */
	public void setFilter(int index) {
		applyColorMatrices(new ColorMatrixBuilder().effectMatrix(index));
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

	/**
	 * Draws every sticker of the activity, in their order, onto a copy of the shown photo where it
	 * is shown over it, and keeps that as the photo.
	 */
	public void mergeStickers() {
		BaseActivity activity = (BaseActivity) getContext();
		Bitmap merged = getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(merged);
		// View coordinates onto the photo's pixels: the inverse of onDraw's transform
		canvas.scale(1 / mScaleFactor, 1 / mScaleFactor, merged.getWidth() / 2.0f, merged.getHeight() / 2.0f);
		canvas.translate(-mPosX, -mPosY);
		for (Object order : activity.collectStickerOrders(activity.stickerMap)) {
			for (Object view : activity.stickerMap.values()) {
				if (view instanceof LayerView && ((LayerView) view).order == (Integer) order) {
					((LayerView) view).drawLayer(canvas, false);
				}
			}
		}
		mBitmap = merged;
		mPreview = null;
		invalidate();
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

	private Bitmap mFrameBorder;
	private Bitmap mFrameLine;
	private boolean mIsDrawFrame;

	public void setmBitmapFrameBorder(Bitmap bitmap) {
		mFrameBorder = bitmap;
	}

	public void setmBitmapFrameLine(Bitmap bitmap) {
		mFrameLine = bitmap;
	}

	/**
	 * Previews the photo with a frame drawn on its edges: type 0 the corner pieces and the line
	 * frame, type 1 the line frame only.
	 */
	public void applyFrame(int type) {
		mPreview = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		drawFrame(mPreview, type);
		mIsDrawFrame = true;
		resetPosition();
		invalidate();
	}

	/**
	 * Tiles the line piece along each edge, then for type 0 puts the corner piece in each corner.
	 * The canvas turns a quarter for each side, so the pieces' top edge always faces out.
	 */
	private void drawFrame(Bitmap bitmap, int type) {
		Canvas canvas = new Canvas(bitmap);
		Paint linePaint = new Paint();
		linePaint.setShader(new BitmapShader(mFrameLine, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
		for (int side = 0; side < 8; side++) {
			int length = side % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight();
			if (side < 4)
				canvas.drawRect(0, 0, length, mFrameLine.getHeight(), linePaint);
			else if (type == 0)
				canvas.drawBitmap(mFrameBorder, 0, 0, null);
			canvas.translate(length, 0);
			canvas.rotate(90);
		}
	}

	/**
	 * Drops a frame preview.
	 */
	public void resetFrame() {
		if (mIsDrawFrame)
			mPreview = null;
		mIsDrawFrame = false;
	}

	public boolean isDrawFrame() {
		return mIsDrawFrame;
	}

	public void setIsDrawFrame(boolean draw) {
		mIsDrawFrame = draw;
	}

	/**
	 * The previewed frame becomes part of the photo.
	 */
	public void drawFrameOnBitmap() {
		mIsDrawFrame = false;
		commitBitmap();
	}

	/**
	 * False: the overlay goes over the committed photo, so a preview is dropped.
	 */
	public void setNotRequiredToLoadFromCache(boolean notRequired) {
		if (!notRequired)
			restoreBitmap();
	}

	public void mergeOverlay(TransformView overlay, boolean landscape) {
		mergePip(overlay, null, landscape);
	}

	/**
	 * The pip design with the frame pieces drawn on its edges.
	 */
	public Bitmap createPipBitmap(Bitmap pip) {
		Bitmap overlay = pip.copy(Bitmap.Config.ARGB_8888, true);
		drawFrame(overlay, 0);
		return overlay;
	}

	/**
	 * The photo as shown, the sticker (laid over the overlay at its size) and the overlay on top
	 * become the committed photo, in the overlay's pixels.
	 */
	public void mergePip(TransformView overlay, TransformView sticker, boolean landscape) {
		Bitmap merged = Bitmap.createBitmap(overlay.getmWidth(), overlay.getmHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		canvas.save();
		// From this view's pixels to the overlay's bitmap pixels.
		float scale = 1 / overlay.getmScaleFactor();
		canvas.scale(scale, scale, merged.getWidth() / 2.0f, merged.getHeight() / 2.0f);
		canvas.translate(getLeft() - overlay.getLeft() - overlay.getmPosX(),
				getTop() - overlay.getTop() - overlay.getmPosY());
		canvas.clipRect(0, 0, getWidth(), getHeight());
		onDraw(canvas);
		canvas.restore();
		if (sticker != null)
			canvas.drawBitmap(sticker.mBitmap, 0, 0, null);
		canvas.drawBitmap(overlay.mBitmap, 0, 0, null);
		mBitmap = merged;
		mPreview = null;
	}
}
