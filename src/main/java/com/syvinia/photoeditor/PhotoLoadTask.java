package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
		String path = null;
		// As Shape resolves a picked photo: from KITKAT on, the document path first, then the
		// plain URI path; a URI that neither resolves leaves no path.
		try {
			if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				path = activity.fileHelper.getPathFromDocument(uri);
			if (uri != null && path == null)
				path = activity.fileHelper.getPathFromUri(uri);
		} catch (Exception e) {
			path = null;
		}
		if (path == null)
			return null;
		return activity.fileHelper.decodeToFit(path, activity.displayMetrics.widthPixels,
				activity.displayMetrics.heightPixels);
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
