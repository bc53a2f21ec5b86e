/*
 * Mutable rectangle given as a left and top position plus a width and height.
 */
package com.syvinia.photoeditor;

public class Bounds {
	public int left;
	public int top;
	public int width;
	public int height;
}
