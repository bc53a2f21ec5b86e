package com.syvinia.photoeditor;

import android.os.AsyncTask;

class DownloadTask extends AsyncTask<Void, Void, Void> {
	final Main activity;

	DownloadTask(Main activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
