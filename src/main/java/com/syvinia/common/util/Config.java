package com.syvinia.common.util;

/**
 * Screen arithmetic shared by the screens: density-scaled sizes and positions.
 */
public class Config {

	/** The start position of a new sticker: the given point, as {x, y}. */
	public float[] computePosition(float x, float y) {
		return new float[] { x, y };
	}

	/** A size given for 160 dpi, scaled to densityDpi: 45x45 at 320 dpi gives {90, 90}. */
	public int[] getThumbSize(int width, int height, int densityDpi) {
		return new int[] { width * densityDpi / 160, height * densityDpi / 160 };
	}

	/**
	 * Where the point (posX, posY) lands on screen once its view is scaled by scale and turned by
	 * degrees, both about (pivotX, pivotY). With no turn: pivot + (pos - pivot) * scale.
	 */
	public float[] mapPoint(float degrees, float scale, float posX, float posY, float pivotX,
			float pivotY) {
		double radians = Math.toRadians(degrees);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float dx = (posX - pivotX) * scale;
		float dy = (posY - pivotY) * scale;
		return new float[] { pivotX + dx * cos - dy * sin, pivotY + dx * sin + dy * cos };
	}
}
