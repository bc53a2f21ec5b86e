package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

import com.syvinia.common.util.LayerParams;

import java.util.ArrayList;

/**
 * The drawing surface laid over the photo while Paint is open.
 */
public class PaintView extends View {
	final Main activity;
	ArrayList paths = new ArrayList();
	ArrayList paints = new ArrayList();
	ArrayList undonePaths = new ArrayList();
	ArrayList undonePaints = new ArrayList();

	public PaintView(Main activity) {
		super(activity);
		this.activity = activity;
	}

	public void setParams(LayerParams params) {
	}

	public void setmPaint(Paint paint) {
	}

	public void setmStyle(Main style) {
	}

	public void setisClampMode(boolean clampMode) {
	}

	public void setmBitmapPaint(Bitmap bitmap) {
	}

	public void setmClampBitmapPaint(Bitmap bitmap) {
	}

	public Bitmap getBitmap() {
		return null;
	}

	public void release() {
	}
}
