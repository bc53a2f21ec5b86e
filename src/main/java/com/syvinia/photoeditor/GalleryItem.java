package com.syvinia.photoeditor;

import android.graphics.Bitmap;

/**
 * One entry of a thumbnail list: thumbPath is shown, fullPath is loaded when it is picked.
 */
public class GalleryItem {
	public int index;
	public String thumbPath;
	public String fullPath;
	public String label;
	public Bitmap bitmap;
}
