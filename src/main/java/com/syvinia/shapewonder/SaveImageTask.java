package com.syvinia.shapewonder;

import android.os.AsyncTask;

class SaveImageTask extends AsyncTask<Void, Void, Void> {
	final Shape activity;

	SaveImageTask(Shape activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
