/*
 * Dismisses the dialog it holds when clicked and does nothing more, the counterpart of
 * WallpaperYesListener.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class WallpaperNoListener implements View.OnClickListener {
	final BaseActivity activity;
	private final Dialog dialog;

	WallpaperNoListener(BaseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
