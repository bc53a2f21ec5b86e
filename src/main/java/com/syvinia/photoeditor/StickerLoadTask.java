package com.syvinia.photoeditor;

import android.os.AsyncTask;

import com.syvinia.common.util.LayerParams;

class StickerLoadTask extends AsyncTask<Void, Void, Void> {
	final Main activity;
	private final LayerParams params;

	StickerLoadTask(Main activity, LayerParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
