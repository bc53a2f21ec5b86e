package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.syvinia.photoeditor.R;

/**
 * Decodes the photo at imagePath small enough for the screen, shows it in the sticker view and
 * puts the first shape over it.
 */
class LoadImagePathTask extends AsyncTask<Void, Void, Bitmap> {
	final Shape activity;

	LoadImagePathTask(Shape activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog(R.string.please_wait);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return activity.fileHelper.decodeToFit(activity.imagePath, metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		activity.dismissProgressDialog();

		if (bitmap == null) {
			Toast.makeText(activity, activity.getString(R.string.could_not_load), Toast.LENGTH_SHORT).show();
			activity.goToWelcome();
			return;
		}
		activity.stickerView = new StickerView(activity, bitmap);
		activity.containerLayout.addView(activity.stickerView);
		activity.selectItem(0);
	}
}
