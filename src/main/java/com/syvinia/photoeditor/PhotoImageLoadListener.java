package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Only the overload that receives a Bitmap does anything. It fades in the ImageView given at
 * construction, not the view passed in.
 */
class PhotoImageLoadListener implements com.a.a.b.f.a {
	final PhotoGridAdapter adapter;
	private final ImageView imageView;

	PhotoImageLoadListener(PhotoGridAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			com.a.a.b.a.b failReason) {

	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		Animation anim = AnimationUtils.loadAnimation(adapter.picker.context,
				R.anim.fade_in);
		imageView.setAnimation(anim);
		anim.start();
	}

	@Override
	public void b(String imageUri, View view) {

	}
}
