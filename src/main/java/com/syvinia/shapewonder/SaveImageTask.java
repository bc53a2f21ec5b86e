/*
 * Shows a wait dialog, then renders the canvas view off the main thread, saves the result and
 * stores its path in Shape's photoPath. Back on the main thread, it shows the rendered bitmap,
 * rebuilds the top bars and closes the dialog.
 */
package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.syvinia.photoeditor.R;

/**
 * Renders the 960 by 960 picture, saves it and shows it with the finish bar.
 */
class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
	final Shape activity;

	SaveImageTask(Shape activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog(R.string.please_wait);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = activity.renderBitmap(activity.canvasView, activity.landscape);
		activity.photoPath = activity.saveBitmap(bitmap, "Shape_" + System.currentTimeMillis(),
				activity.getContentResolver());
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		activity.showBitmapOverlay(bitmap);
		activity.setupTopBars();
		activity.dismissProgressDialog();
	}
}
