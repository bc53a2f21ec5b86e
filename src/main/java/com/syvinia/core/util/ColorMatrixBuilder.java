package com.syvinia.core.util;

import android.graphics.ColorMatrix;

/**
 * The tone bars' colour matrices. Each is the identity at its bar's reset position, so the photo
 * stays as it was there.
 */
public class ColorMatrixBuilder {

	/** An offset from the reset (0): factor 1 + value, so 0.5 gives 1.5; never below grey. */
	public ColorMatrix saturationMatrix(float value) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(Math.max(0.0F, 1.0F + value));
		return matrix;
	}

	/** The contrast bar's offset in percent: scales each channel about 128 by 1 + value / 100. */
	public ColorMatrix contrastMatrix(float value) {
		float scale = Math.max(0.0F, 1.0F + value / 100.0F);
		float shift = 128.0F * (1.0F - scale);
		return new ColorMatrix(new float[] { scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0,
				scale, 0, shift, 0, 0, 0, 1, 0 });
	}

	/**
	 * The colour effects of the filter lists, by position: 0 Original, 1 Gray, 2 Sepia, 3 Invert,
	 * 4 Warm, 5 Cool.
	 */
	public ColorMatrix effectMatrix(int index) {
		ColorMatrix matrix = new ColorMatrix();
		switch (index) {
		case 1:
			matrix.setSaturation(0);
			break;
		case 2:
			matrix.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
					0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 3:
			matrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0,
					1, 0 });
			break;
		case 4:
			matrix.setScale(1.2f, 1.0f, 0.8f, 1.0f);
			break;
		case 5:
			matrix.setScale(0.8f, 1.0f, 1.2f, 1.0f);
			break;
		}
		return matrix;
	}

	/** brightness 50..150 with 101 as the reset: adds 1% of 255 per step from 101. */
	public ColorMatrix brightnessMatrix(float brightness) {
		float shift = (brightness - 101.0F) * 2.55F;
		return new ColorMatrix(new float[] { 1, 0, 0, 0, shift, 0, 1, 0, 0, shift, 0, 0, 1, 0,
				shift, 0, 0, 0, 1, 0 });
	}
}
