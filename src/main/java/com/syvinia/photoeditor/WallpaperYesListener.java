/*
 * Closes its dialog, then has the hosting activity set the wallpaper.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class WallpaperYesListener implements View.OnClickListener {
	final BaseActivity activity;
	private final Dialog dialog;

	WallpaperYesListener(BaseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Typed as BaseActivity, so any subclass can host this listener as long as it supports
		// setWallpaper.
		activity.setWallpaper();
	}
}
