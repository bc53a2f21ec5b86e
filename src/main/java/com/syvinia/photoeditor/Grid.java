/*
 * On create, it builds the frame and highlight views and then loads the picked photos through
 * onPhotoEvent(FIRST_ADD). onPhotoEvent is where all layout happens: it adds photos to photoViews
 * under rising keys, takes slots from PhotoAdapter.LAYOUTS for the photo count, scales the collage
 * to fit, and places the background, the highlight and each photo. List clicks change the filter,
 * background or layout and rerun it. loadCollageBitmap undoes the screen scaling to redraw and
 * save the collage at its own size.
 */
package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.syvinia.lib.util.GridRect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * The grid collage screen: the picked photos in the slots of a layout for their count, on a
 * square collage of collageWidth by collageHeight pixels that is scaled to the screen.
 */
public class Grid extends PhotoGridActivity {
	/**
	 * Slots from getSlots are in these pixels, and saving draws at this size.
	 */
	protected int collageWidth = 600;
	protected int collageHeight = 600;
	/**
	 * Asset path of the chosen background; null leaves the collage white.
	 */
	protected String backgroundPath = null;
	/**
	 * Index among the layouts for the current photo count; every event except CHANGE_FRAME resets
	 * it to 0.
	 */
	private int layoutIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		setupHomeMetrics();
		initImageLoader();
		initInterstitialAd();
		setupToolButtons(false);
		listWidth = screenWidth;
		photoViews = new Hashtable<Integer, DraggableImageView>();
		collageFrame = new CollageView(this);
		((RelativeLayout) findViewById(R.id.frame_collage)).addView(collageFrame);
		highlightView = new HighlightView(this);
		containerLayout.addView(highlightView);
		// Must run after the views above exist, since onPhotoEvent sizes collageFrame and
		// highlightView.
		onPhotoEvent(AddAction.FIRST_ADD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		// Lists are told apart by view id. The filter list acts on the photo, while the background
		// and layout lists re-lay the collage with CHANGE_FRAME, which keeps layoutIndex.
		switch (parent.getId()) {
			case 404:
				applyAction(position, PhotoAction.APPLY_FILTER);
				break;
			case 2711:
				backgroundPath = ((GalleryItem) galleryItems.get(position)).fullPath;
				onPhotoEvent(AddAction.CHANGE_FRAME);
				break;
			case 2811:
				layoutIndex = position;
				onPhotoEvent(AddAction.CHANGE_FRAME);
				break;
		}
	}

	/**
	 * FIRST_ADD and ADD_MORE take the photos of AppConfig.selectedPhotos under the next keys; then
	 * every photo is set into its slot, in key order, over the background.
	 */
	@Override
	public void onPhotoEvent(AddAction addAction) {
		if (addAction == AddAction.FIRST_ADD || addAction == AddAction.ADD_MORE) {
			// Keys continue from the largest in use: with keys 1 to 3, new photos get 4, 5 and so
			// on, and an empty map starts at 1. A photo that fails to decode takes no key.
			int key = photoViews.isEmpty() ? 0 : Collections.max(photoViews.keySet());
			for (String path : (ArrayList<String>) AppConfig.selectedPhotos) {
				GalleryItem item = new GalleryItem();
				item.fullPath = path;
				item.bitmap = decodeSampledBitmap(collageWidth, path);
				if (item.bitmap != null) {
					DraggableImageView view = new DraggableImageView(this, ++key);
					view.setActivity(this);
					view.setParams(item);
					photoViews.put(key, view);
				}
			}
			// Emptied so that a later event cannot add these photos again.
			AppConfig.selectedPhotos.clear();
		}
		if (addAction != AddAction.CHANGE_FRAME) {
			// A layout chosen for the old photo count is not reused for a new one.
			layoutIndex = 0;
		}
		ArrayList rects = getSlots(photoViews.size());
		// Fits the collage into the screen width and into the height left after two thumbnail
		// rows. On a 1080 by 1200 screen with thumbnailSize 150, factor = min(1080/600, 900/600) =
		// 1.5.
		float factor = Math.min((float) screenWidth / collageWidth,
				(float) (screenHeight - AppConfig.thumbnailSize * 2) / collageHeight);
		// Centres horizontally: (1080 - 600 * 1.5) / 2 = 90.
		float left = (screenWidth - collageWidth * factor) / 2;
		// setCollage recycles the previous background, so a fresh bitmap is loaded on every event,
		// even when the path has not changed.
		collageFrame.setCollage(factor, backgroundPath == null ? null : fileHelper.loadBitmap(backgroundPath));
		collageFrame.setLayoutParams(place(left, 0, collageWidth * factor, collageHeight * factor));
		highlightView.setLayoutParams(place(left, 0, collageWidth * factor, collageHeight * factor));
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.photos_holder);
		// The holder is rebuilt each time; the photo views and their bitmaps live on in
		// photoViews.
		holder.removeAllViews();
		ArrayList<Integer> keys = new ArrayList<Integer>(photoViews.keySet());
		Collections.sort(keys);
		// The i-th smallest key takes the i-th slot, so slots follow the order in which photos
		// were added.
		for (int i = 0; i < keys.size(); i++) {
			GridRect rect = (GridRect) rects.get(i);
			DraggableImageView view = photoViews.get(keys.get(i));
			view.setRect(rect);
			// Slot coordinates are collage pixels, scaled and shifted like the frame: a slot at
			// left 10 lands at 90 + 10 * 1.5 = 105.
			holder.addView(view, place(left + rect.left * factor, rect.top * factor, rect.getWidth() * factor,
					rect.getHeight() * factor));
			applyPhotoParams(view.getParams(), keys.get(i));
		}
		// The old highlight rectangle no longer matches the new layout, so it is dropped before
		// the photo under highlightIndex is highlighted again.
		highlightView.setMyRect(null);
		highlightPhoto(photoViews.get(highlightIndex));
		updateSwapDeleteButtons();
	}

	/** The slots of the chosen layout, 10 pixels in from the lines of the grid. */
	protected ArrayList getSlots(int count) {
		// Each layout is a flat run of four numbers per slot (left, top, width, height) in units
		// of 100 collage pixels.
		int[] units = PhotoAdapter.LAYOUTS[count - 1][layoutIndex];
		ArrayList rects = new ArrayList();
		for (int i = 0; i < units.length; i += 4) {
			// Each slot is shrunk by 10 on every side, so neighbours keep a 20-pixel gap: units 0,
			// 0, 3, 3 become 10, 10, 280, 280.
			rects.add(new GridRect(units[i] * 100 + 10, units[i + 1] * 100 + 10, units[i + 2] * 100 - 20,
					units[i + 3] * 100 - 20));
		}
		return rects;
	}

	private RelativeLayout.LayoutParams place(float left, float top, float width, float height) {
		// Sizes and margins are truncated to whole pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;
		return params;
	}

	/** The picker gives its photos back through onPhotoEvent(AddAction.ADD_MORE). */
	@Override
	protected void addNewPhoto() {
		new CollageDialog(this).show();
	}

	@Override
	protected void loadBackgroundItems() {
		ArrayList names = fileHelper.listAssets(this, "shape_background_thumbs");
		for (int i = 0; i < names.size(); i++) {
			GalleryItem item = new GalleryItem();
			item.index = i;
			// Thumbnail and full background share a file name across two asset folders.
			item.thumbPath = "shape_background_thumbs/" + names.get(i);
			item.fullPath = "shape_backgrounds/" + names.get(i);
			galleryItems.put(item.index, item);
		}
	}

	/**
	 * Draws the collage, its photos and the stickers as the screen shows them, without the
	 * handles and the highlight, at the collage's own size, and saves it.
	 */
	@Override
	protected Bitmap loadCollageBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Dividing by the screen factor maps screen pixels back to collage pixels. The translate
		// then moves the frame's top-left to the bitmap's origin: at factor 1.5, a 900-pixel-wide
		// frame fills the 600-pixel bitmap.
		canvas.scale(1 / collageFrame.getScaleFactor(), 1 / collageFrame.getScaleFactor());
		canvas.translate(-collageFrame.getLeft(), -collageFrame.getTop());
		for (int i = 0; i < containerLayout.getChildCount(); i++) {
			View view = containerLayout.getChildAt(i);
			// Only RelativeLayout and LayerView children are drawn, each at its own offset. save
			// and restore keep one child's translate from adding to the next.
			if (view instanceof RelativeLayout || view instanceof LayerView) {
				canvas.save();
				canvas.translate(view.getLeft(), view.getTop());
				if (view instanceof LayerView) {
					((LayerView) view).drawLayer(canvas, false);
				} else {
					view.draw(canvas);
				}
				canvas.restore();
			}
		}
		try {
			// The timestamp gives each save a new file name.
			photoPath = fileHelper.saveBitmap(bitmap, "collage_" + System.currentTimeMillis(), getContentResolver(),
					getString(R.string.app_name));
		} catch (IOException e) {
			e.printStackTrace();
			// A failed save returns null, and the drawn bitmap is not handed back.
			return null;
		}
		return bitmap;
	}
}
