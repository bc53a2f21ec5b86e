package com.syvinia.photoeditor;

import android.app.Application;
import android.net.Uri;

/**
 * Holds the photo handed from Welcome to the editor screens.
 */
public class PhotoEditor extends Application {
	private Uri imageUri;
	private boolean fromCamera;

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public boolean isFromCamera() {
		return fromCamera;
	}

	public void setFromCamera(boolean fromCamera) {
		this.fromCamera = fromCamera;
	}
}
