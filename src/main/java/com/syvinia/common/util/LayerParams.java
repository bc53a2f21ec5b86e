package com.syvinia.common.util;

import android.graphics.Bitmap;

/**
 * The placement of a layer: a fitted photo (posX, posY, scale), a PIP window parsed from
 * pip_info_value (type 0 circle: centre and radius; type 1: centre, start and end points; type 2:
 * the raw entry), or a sticker as Shape draws it (bitmap, rotation, scale and flip with pivots).
 */
public class LayerParams {
	public float posX;
	public float posY;
	public float scale;

	public int type;
	public int centerX;
	public int centerY;
	public int radius;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public String rawInfo;

	public Bitmap bitmap;
	public float rotation;
	public float pivotX;
	public float pivotY;
	public float scalePivotX;
	public float scalePivotY;
	public boolean flipped;
	public float flipX;
	public float flipY;
}
