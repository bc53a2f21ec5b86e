package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Only on a successful load does it fade in the holder's image. Its context is the dialog's
 * activity, so setListener must have run first.
 */
class FontStyleImageListener implements com.a.a.b.f.a {
	final FontStyleAdapter adapter;
	private final ImageViewHolder holder;

	FontStyleImageListener(FontStyleAdapter adapter, ImageViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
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
		Animation anim = AnimationUtils.loadAnimation(
				adapter.dialog.listener, R.anim.fade_in);
		holder.imageView.setAnimation(anim);
		anim.start();
	}

	@Override
	public void b(String imageUri, View view) {

	}
}
