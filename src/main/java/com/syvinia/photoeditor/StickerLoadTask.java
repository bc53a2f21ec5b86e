package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvinia.common.util.LayerParams;

/**
 * Builds the pip sticker: the photo scaled to cover a layer of the pip design's size, so the
 * sticker view fits the screen as the design does and the window shows the photo.
 */
class StickerLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final Main activity;
	private final LayerParams params;

	StickerLoadTask(Main activity, LayerParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	protected Bitmap doInBackground(Void... unused) {
		Bitmap photo = activity.imageView.getBitmap();
		Bitmap layer = Bitmap.createBitmap(activity.overlayView.getmWidth(), activity.overlayView.getmHeight(),
				Bitmap.Config.ARGB_8888);
		float scale = Math.max((float) layer.getWidth() / photo.getWidth(),
				(float) layer.getHeight() / photo.getHeight());
		Canvas canvas = new Canvas(layer);
		canvas.scale(scale, scale, layer.getWidth() / 2.0f, layer.getHeight() / 2.0f);
		canvas.drawBitmap(photo, (layer.getWidth() - photo.getWidth()) / 2.0f,
				(layer.getHeight() - photo.getHeight()) / 2.0f, null);
		return layer;
	}

	@Override
	protected void onPostExecute(Bitmap layer) {
		activity.stickerView = new TransformView(activity);
		activity.stickerView.setmBitmap(layer);
		activity.stickerView.setViewSize(activity.displayMetrics.widthPixels,
				activity.displayMetrics.heightPixels, activity.landscape);
		activity.containerLayout.addView(activity.stickerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.positionSticker(params);
	}
}
