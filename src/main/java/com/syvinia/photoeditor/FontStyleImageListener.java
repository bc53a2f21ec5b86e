/*
 * Image-loading callback for one font preview cell. When the bitmap arrives it runs the fade_in
 * animation on that cell's image view; start, failure and cancellation are ignored.
 */
package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FontStyleImageListener implements ImageLoadingListener {
	final FontStyleAdapter adapter;
	private final ImageViewHolder holder;

	FontStyleImageListener(FontStyleAdapter adapter, ImageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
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
		// The animation context is the activity passed to TextEditDialog.setListener, so that call
		// must happen before any preview loads.
		Animation anim = AnimationUtils.loadAnimation(
				adapter.dialog.listener, R.anim.fade_in);
		holder.imageView.setAnimation(anim);
		anim.start();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
