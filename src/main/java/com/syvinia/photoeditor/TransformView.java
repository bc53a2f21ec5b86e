package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.syvinia.common.util.LayerParams;

/**
 * A frame, pip design or placed photo shown over the editor's photo: the unscaled bitmap's
 * top-left at (mPosX, mPosY), scaled by mScaleFactor about its centre, and clipped to the pip
 * window once one is applied.
 */
public class TransformView extends View {
	final Main activity;
	Bitmap mBitmap;
	private Path mWindow;
	private float mScaleFactor = 1.0f;
	private float mPosX;
	private float mPosY;

	public TransformView(Main activity) {
		super(activity);
		this.activity = activity;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Fits the bitmap to the screen as BaseActivity.fitBitmap does.
	 */
	public void setViewSize(int width, int height, boolean landscape) {
		LayerParams fit = activity.fitBitmap(mBitmap, width, height, landscape);
		mPosX = fit.posX;
		mPosY = fit.posY;
		mScaleFactor = fit.scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.translate(mPosX, mPosY);
			canvas.scale(mScaleFactor, mScaleFactor, mBitmap.getWidth() / 2.0f, mBitmap.getHeight() / 2.0f);
			if (mWindow != null)
				canvas.clipPath(mWindow);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	public float getmScaleFactor() {
		return mScaleFactor;
	}

	public int getmWidth() {
		return mBitmap.getWidth();
	}

	public int getmHeight() {
		return mBitmap.getHeight();
	}

	public float getmPosX() {
		return mPosX;
	}

	public float getmPosY() {
		return mPosY;
	}

	/**
	 * Shows the bitmap only inside the pip window, in bitmap pixels: a circle (type 0) or a
	 * rectangle (type 1).
	 */
	public void applyParams(LayerParams params) {
		mWindow = new Path();
		if (params.type == 0) {
			mWindow.addCircle(params.centerX, params.centerY, params.radius, Path.Direction.CW);
		} else {
			mWindow.addRect(params.startX, params.startY, params.endX, params.endY, Path.Direction.CW);
		}
	}

	/**
	 * Cuts the bitmap to the window, so it merges as it shows.
	 */
	public void prepareMerge() {
		if (mWindow != null) {
			Bitmap clipped = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(clipped);
			canvas.clipPath(mWindow);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			mBitmap = clipped;
			mWindow = null;
		}
	}

	public void release() {
		mBitmap = null;
		mWindow = null;
	}
}
