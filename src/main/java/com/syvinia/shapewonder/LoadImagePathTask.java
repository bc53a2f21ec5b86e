package com.syvinia.shapewonder;

import android.os.AsyncTask;

class LoadImagePathTask extends AsyncTask<Void, Void, Void> {
	final Shape activity;

	LoadImagePathTask(Shape activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
