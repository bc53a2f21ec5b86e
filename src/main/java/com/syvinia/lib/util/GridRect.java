package com.syvinia.lib.util;

/**
 * A photo slot of the Grid screen: its corner and size in the grid's pixels.
 */
public class GridRect {
	public int left;
	public int top;
	private int width;
	private int height;

	public GridRect(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
