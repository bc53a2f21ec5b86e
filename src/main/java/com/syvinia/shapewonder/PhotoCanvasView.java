/*
 * Draws one shape bitmap, placed and scaled by the fit that layoutCanvas computes, and fills it
 * with a background once setBackgroundBitmap runs. The filled copy is built once per background
 * and dropped whenever setmBitmap swaps the shape, so a new shape appears unfilled until a
 * background is set again. Both layoutCanvas and setBackgroundBitmap read the shape's size, so a
 * shape must be set first.
 */
package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.syvinia.common.util.LayerParams;

/**
 * The chosen shape over the photo, with the background filling its surround.
 */
public class PhotoCanvasView extends View {
	final Shape activity;
	private Bitmap mBitmap;
	private Bitmap mShadedBitmap;
	private float mScaleFactor = 1.0f;
	private float mPosX;
	private float mPosY;

	public PhotoCanvasView(Shape activity) {
		super(activity);
		this.activity = activity;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The old filled copy matches the previous shape's size and alpha, so it is discarded.
		mShadedBitmap = null;
	}

	// The shape is drawn unscaled at (posX, posY), then scaled about its centre, as fitBitmap says
	public void layoutCanvas(int screenWidth, int screenHeight, boolean landscape) {
		LayerParams params = activity.fitBitmap(mBitmap, screenWidth, screenHeight, landscape);
		mPosX = params.posX;
		mPosY = params.posY;
		mScaleFactor = params.scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.translate(mPosX, mPosY);
			// Translating first and then scaling about the bitmap's centre keeps posX and posY as
			// the unscaled top-left.
			canvas.scale(mScaleFactor, mScaleFactor, getmWidth() / 2.0f, getmHeight() / 2.0f);
			canvas.drawBitmap(getBackgroundShaderedBitmap(), 0, 0, null);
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

	// The background, stretched over the shape, kept only where the shape is opaque
	public void setBackgroundBitmap(Bitmap background) {
		// Same size as the shape, so the two draws below line up pixel for pixel.
		mShadedBitmap = Bitmap.createBitmap(getmWidth(), getmHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mShadedBitmap);
		// The background is stretched to the shape's bounds whatever its aspect; a 200 by 100
		// image fills a 400 by 400 shape.
		canvas.drawBitmap(background, null, new Rect(0, 0, getmWidth(), getmHeight()), null);
		Paint paint = new Paint();
		// DST_IN keeps the background only where the shape is opaque, weighted by the shape's
		// alpha; transparent shape pixels end up transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mBitmap, 0, 0, paint);
	}

	public Bitmap getBackgroundShaderedBitmap() {
		return mShadedBitmap != null ? mShadedBitmap : mBitmap;
	}

	/**
	 * This view created the filled copy, so it recycles it; the shape bitmap is only dereferenced.
	 */
	public void release() {
		if (mShadedBitmap != null) {
			mShadedBitmap.recycle();
		}
		mShadedBitmap = null;
		mBitmap = null;
	}
}
