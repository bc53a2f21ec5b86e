package com.syvinia.shapewonder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
		activity.getPhotoParams(R.string.please_wait);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(activity.imagePath, options);

		// Halves the size until it fits the screen
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > metrics.widthPixels
				|| options.outHeight / options.inSampleSize > metrics.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath, options);

		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(activity.fileHelper.getExifRotation(activity.imagePath));
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		activity.resetAll();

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
