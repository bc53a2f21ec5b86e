package com.syvinia.photoeditor;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Writes the photo as a new file in the app's folder of external storage, registered in
 * MediaStore, then shows the finish bar (home on top, share and the other public tools below).
 */
class SaveTask extends AsyncTask<Void, Void, String> {
	final Main activity;

	SaveTask(Main activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(false);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return activity.fileHelper.saveBitmap(activity.imageView.getBitmap(),
					String.valueOf(System.currentTimeMillis()), activity.getContentResolver(),
					activity.getString(R.string.app_name));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		activity.dismissProgress();
		if (path != null) {
			activity.photoPath = path;
			activity.inflateIntoLayout(R.layout.sub_main_rl_home, R.id.main_ll_nav_bar_top,
					R.id.main_rl_back_save, R.id.main_rl_back_home, 0);
			activity.inflateIntoLayout(R.layout.sub_main_ll_public_tools, R.id.main_ll_parent,
					R.id.main_ll_main_tools, R.id.main_ll_public_tools, 2);
		}
	}
}
