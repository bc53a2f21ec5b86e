package com.syvinia.photoeditor;

import android.os.AsyncTask;

/**
 * Decodes the picked photos (AppConfig.selectedPhotos) into image layers over the photo.
 */
class DownloadTask extends AsyncTask<Void, Void, Void> {
	final Main activity;

	DownloadTask(Main activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Drawing mode 1: image stickers, which show the flip icon.
		activity.decodeAndAddBitmaps(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.refreshStickers();
		activity.dismissProgress();
	}
}
