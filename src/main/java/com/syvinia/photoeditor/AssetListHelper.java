package com.syvinia.photoeditor;

import android.content.Context;

/**
 * Labels of the asset lists. Each pairs by position with the files of its asset folder.
 */
public class AssetListHelper {

	public String[] listGridFilterNames(Context context) {
		return context.getResources().getStringArray(R.array.grid_filter_names);
	}

	public String[] listFilterNames(Context context) {
		return context.getResources().getStringArray(R.array.filter_names);
	}

	public String[] listStickerGroupNames(Context context) {
		return context.getResources().getStringArray(R.array.sticker_group_names);
	}
}
