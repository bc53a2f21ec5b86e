/*
 * One text style: a system typeface or an asset font file, with its default colour and preview
 * image path.
 */
package com.syvinia.photoeditor;

import android.graphics.Typeface;

public class FontStyle {
	public boolean useSystemTypeface;
	public Typeface typeface;
	public String fontPath;
	public String previewImagePath;
	public int color;
}
