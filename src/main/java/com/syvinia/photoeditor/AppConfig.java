/*
 * Process-wide editor settings held in mutable static fields, which the text dialog, its listeners
 * and the photo picker read and write directly, so a value set on one screen carries into the
 * next. It also offers two small helpers, one for bitmaps and one for screen size.
 */
package com.syvinia.photoeditor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class AppConfig {

	public static int groupItemWidth = 0;
	public static boolean isPro = false;
	public static String textContent = "";
	public static float overlayAlpha = 0.5F;
	public static ArrayList selectedPhotos;
	/**
	 * Index into the list built by FontStyleProvider.createFontStyles, so it must stay within 0 to
	 * 20.
	 */
	public static int selectedFontIndex = 0;
	/**
	 * 0 (transparent, which no font or picker colour is) means no colour has been chosen for the
	 * text preview.
	 */
	public static int selectedColor = 0;
	public static int textIndex = 0;
	public static int filterItemWidth = 0;
	public static int thumbnailSize = 74;
	public static int screenDensity = DisplayMetrics.DENSITY_DEFAULT;
	public static int frameIndex = 0;
	public static int frameColor = -1;
	public static int frameCount = 1;
	public static int textureIndex = -1;
	public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static int maxPhotos = 5;
	public static int extraSlots = 0;
	public static int shownListId = -1;
	public static int penIndex = 1;
	public static int pendingAction = 0;
	public static int stickerOrder = 0;
	public final int defaultPadding = 20;

	/**
	 * Does nothing for null or already recycled bitmaps, so calling it twice on the same bitmap is
	 * harmless.
	 */
	public void recycleBitmap(Bitmap b) {
		if (b != null) {
			if (!b.isRecycled()) {
				b.recycle();
			}
		}
	}

	public static int getScreenLayout(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// Keeps only the size bits; for example 0x12 (long-no plus normal) becomes 2, which is
		// SCREENLAYOUT_SIZE_NORMAL.
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout;
	}
}
