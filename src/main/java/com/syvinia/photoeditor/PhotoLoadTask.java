package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Decodes the photo whose URI PhotoEditor holds, small enough to fit the screen and turned
 * upright by its EXIF rotation, and shows it in the editor.
 */
class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final Main activity;
	private final MyImageView imageView;

	PhotoLoadTask(Main activity, MyImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(false);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Uri uri = activity.photoEditorApp.getImageUri();
		String path = uri == null ? null : activity.fileHelper.getPathFromUri(uri);
		if (path == null)
			return null;
		int rotation = activity.fileHelper.getExifRotation(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sizes as shown, after the turn.
		int width = rotation % 180 == 0 ? options.outWidth : options.outHeight;
		int height = rotation % 180 == 0 ? options.outHeight : options.outWidth;
		int sampleSize = 1;
		while (width / sampleSize > activity.displayMetrics.widthPixels
				|| height / sampleSize > activity.displayMetrics.heightPixels) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		activity.dismissProgress();
		if (bitmap != null) {
			imageView.setBitmap(bitmap);
		} else {
			Toast.makeText(activity, activity.getString(R.string.could_not_load), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
