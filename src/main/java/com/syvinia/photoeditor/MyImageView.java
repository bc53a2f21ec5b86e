package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.util.AttributeSet;
import android.view.View;

import com.syvinia.common.util.LayerParams;

/**
 * The photo being edited, drawn at its position and scale.
 */
public class MyImageView extends View {
	public boolean recenter = true;
	public boolean frameEnabled = true;
	public boolean overlayEnabled = false;
	protected Bitmap mBitmap;
	protected float mPosX;
	protected float mPosY;
	protected float mScaleFactor = 1.0f;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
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
		return mBitmap == null ? 0 : mBitmap.getWidth();
	}

	public int getmHeight() {
		return mBitmap == null ? 0 : mBitmap.getHeight();
	}

	public void fitScale(float scale) {
	}

	public void resetPosition() {
	}

	public void refresh() {
		invalidate();
	}

	public void refreshLayers() {
	}

	public void release() {
	}

	public void clearBitmaps() {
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
	}

	public void discardEdit() {
	}

	public void applyColorMatrices(ColorMatrix... matrices) {
	}

	public void commitTone() {
	}

	public void discardTone() {
	}

	public void setFilter(int index) {
	}

	public void commitBitmap() {
	}

	public void restoreBitmap() {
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
