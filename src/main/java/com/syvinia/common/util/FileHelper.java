package com.syvinia.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import com.syvinia.shapewonder.Shape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Files for the screens: asset lists and bitmaps, photo paths from URIs, and photos written to
 * external storage and registered in MediaStore. Decoded bitmaps belong to the callers, which
 * recycle them; the helper keeps none.
 */
public class FileHelper {
	private Context context;

	public FileHelper() {
	}

	public FileHelper(Context context) {
		this.context = context;
	}

	/** Starts with the memory of earlier decodes given back. */
	public void init() {
		clearCache();
	}

	/**
	 * The asset folder's file names, as Shape.listAssets lists them; null when it cannot be listed.
	 */
	public ArrayList listAssets(Context context, String folder) {
		return Shape.listAssets(context, folder);
	}

	/** Decodes an asset such as "frames/lines/a_line.png"; null when it is missing. */
	public Bitmap loadBitmap(String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** Asks the VM to take back the bitmaps the callers have recycled or let go. */
	public void clearCache() {
		System.gc();
	}

	/**
	 * Copies the view's drawing cache, which the caller has built and drops afterwards. Without a
	 * cache the view is drawn into a new bitmap of its size.
	 */
	public Bitmap getBitmapFromView(View view) {
		Bitmap cache = view.getDrawingCache();

		if (cache != null) {
			return cache.copy(Bitmap.Config.ARGB_8888, false);
		}

		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The clockwise turn in degrees the file's EXIF orientation asks for; 0 when none. */
	public int getExifRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);

			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Decodes the photo file halved until it fits width by height as shown, turned upright by its
	 * EXIF rotation; null when it cannot be read.
	 */
	public Bitmap decodeToFit(String path, int width, int height) {
		int rotation = getExifRotation(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shownWidth = rotation % 180 == 0 ? options.outWidth : options.outHeight;
		int shownHeight = rotation % 180 == 0 ? options.outHeight : options.outWidth;
		options.inSampleSize = 1;
		while (shownWidth / options.inSampleSize > width || shownHeight / options.inSampleSize > height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/** The path of a file:// URI, or the MediaStore DATA column of a content URI. */
	public String getPathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}

		return queryPath(uri, null, null);
	}

	/**
	 * The path of a document URI ("image:42") through MediaStore's images; null when the URI is
	 * not a document.
	 */
	public String getPathFromDocument(Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return null;
		}

		String[] pieces = DocumentsContract.getDocumentId(uri).split(":");
		String id = pieces[pieces.length - 1];
		return queryPath(Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { id });
	}

	private String queryPath(Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { Media.DATA }, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			}
			cursor.close();
		}

		return path;
	}

	/** A file of that name in external storage; only the storage folder is created. */
	public File getTempFile(String name) {
		File folder = Environment.getExternalStorageDirectory();

		if (!folder.exists()) {
			folder.mkdirs();
		}

		return new File(folder, name);
	}

	/** Registers the photo file in MediaStore's images; failures are only printed. */
	public void insertImage(File file, String name, ContentResolver resolver, String appName) {
		try {
			ContentValues image = new ContentValues();

			image.put(Media.TITLE, name);
			image.put(Media.DISPLAY_NAME, name);
			image.put(Media.DESCRIPTION, appName);
			image.put(Media.MIME_TYPE,
					name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
			image.put(Media.DATA, file.getAbsolutePath());

			resolver.insert(Media.EXTERNAL_CONTENT_URI, image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as <external storage>/<appName>/<name>.jpg, registers it in MediaStore
	 * and returns its path. A failed write throws.
	 */
	public String saveBitmap(Bitmap bitmap, String name, ContentResolver resolver, String appName)
			throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), appName);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(folder, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}

		insertImage(file, file.getName(), resolver, appName);
		return file.getAbsolutePath();
	}

	public void deleteFile(String path) {
		File file = new File(path);

		if (file.exists()) {
			file.delete();
		}
	}

	/** The helper makes no temp files of its own, so this only gives back decoded memory. */
	public void clearTempFiles() {
		clearCache();
	}

	/** Lets the user pick an image; the result comes back with requestCode. */
	public void openChooser(Activity activity, int titleRes, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(
				Intent.createChooser(intent, activity.getString(titleRes)), requestCode);
	}
}
