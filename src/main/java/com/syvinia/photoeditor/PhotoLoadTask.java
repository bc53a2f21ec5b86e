package com.syvinia.photoeditor;

import android.os.AsyncTask;

class PhotoLoadTask extends AsyncTask<Void, Void, Void> {
	final Main activity;
	private final MyImageView imageView;

	PhotoLoadTask(Main activity, MyImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
