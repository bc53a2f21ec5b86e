package com.syvinia.common.util;

import android.graphics.Paint;

/**
 * A paint with smooth edges and filtered bitmaps.
 */
public class PaintBrush extends Paint {

	public PaintBrush() {
		super(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
}
