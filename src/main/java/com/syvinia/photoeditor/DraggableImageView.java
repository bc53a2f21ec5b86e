package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.syvinia.lib.util.GridRect;

/**
 * One photo of a collage, moved by dragging inside its slot.
 */
public class DraggableImageView extends View {
	private GalleryItem params;
	private GridRect rect;

	public DraggableImageView(Context context, int id) {
		super(context);
		setId(id);
	}

	public void setStyle(PhotoGridActivity activity) {
	}

	public void setImageBitmap(Bitmap bitmap) {
	}

	public void setmPosX(float posX) {
	}

	public void setmPosY(float posY) {
	}

	public void setScaletor(float scale) {
	}

	public void setParams(GalleryItem params) {
		this.params = params;
	}

	public GalleryItem getParams() {
		return params;
	}

	public GridRect getRect() {
		return rect;
	}

	public void setRotateDegree(float degrees) {
	}

	public void flip() {
	}

	public void setColorFilter(int index) {
	}

	public void recycle() {
	}
}
