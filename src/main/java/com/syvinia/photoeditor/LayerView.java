package com.syvinia.photoeditor;

import android.graphics.Bitmap;

import com.syvinia.common.util.LayerParams;
import com.syvinia.core.view.BitmapView;

/**
 * A movable sticker or text layer over the photo.
 */
public class LayerView extends BitmapView {
	final BaseActivity activity;
	public int order;
	public boolean isAdded;
	public int drawingMode;
	public boolean flipped;

	public LayerView(BaseActivity activity, Bitmap image, int id, float scale) {
		super(activity, image);
		this.activity = activity;
		setId(id);
	}

	public void setmSelected(boolean selected) {
	}

	public void setmPrePosX(float posX) {
	}

	public void setmPrePosY(float posY) {
	}

	public int getmImageWidth() {
		return 0;
	}

	public int getmImageHeight() {
		return 0;
	}

	public void setmImage(Bitmap image) {
	}

	public void setText(String text) {
	}

	public void setTextStyleIndex(int index) {
	}

	public void setRealPath(String path) {
	}

	public void detach() {
	}

	public void recycle() {
	}

	public void setViewRotation(float degrees) {
	}

	public void setViewZoom(float zoom) {
	}

	public void moveX(float dx) {
	}

	public void moveY(float dy) {
	}

	public LayerParams getAllParams() {
		return null;
	}
}
