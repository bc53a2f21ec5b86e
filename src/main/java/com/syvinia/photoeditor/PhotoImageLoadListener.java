/*
 * Image-loading callback for one photo picker cell. Once the bitmap arrives it plays the fade_in
 * animation on that cell's image view, using the picker's context; start, failure and cancellation
 * are ignored.
 */
package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PhotoImageLoadListener implements ImageLoadingListener {
	final PhotoGridAdapter adapter;
	private final ImageView imageView;

	PhotoImageLoadListener(PhotoGridAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Animation anim = AnimationUtils.loadAnimation(adapter.picker.context,
				R.anim.fade_in);
		// setAnimation followed by start runs the fade at once on the image view captured when the
		// load was requested.
		imageView.setAnimation(anim);
		anim.start();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
