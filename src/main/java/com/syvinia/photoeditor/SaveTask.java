package com.syvinia.photoeditor;

import android.os.AsyncTask;

class SaveTask extends AsyncTask<Void, Void, Void> {
	final Main activity;

	SaveTask(Main activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
