package com.syvinia.photoeditor;

import android.view.View;

import com.syvinia.lib.util.GridRect;

import java.util.ArrayList;

/**
 * The collage screen that sets up to three photos in a decorative frame. A frame's file name
 * gives its size and its windows, one per photo, as left x top x width x height:
 * sky_400x300_30x30x160x240_210x30x160x240_4.png is 400 by 300 with two windows.
 */
public class NiceFrame extends Grid {

	/** Frames have no layouts, so the layout button is left out. */
	@Override
	protected void setupToolButtons(boolean isEditTool) {
		super.setupToolButtons(true);
		findViewById(R.id.grid_btn_layout).setVisibility(View.GONE);
	}

	/** The background list offers the frames with as many windows as there are photos. */
	@Override
	protected void loadBackgroundItems() {
		ArrayList frames = listFrames(photoViews.size());
		for (int i = 0; i < frames.size(); i++) {
			GalleryItem item = new GalleryItem();
			item.index = i;
			item.thumbPath = item.fullPath = (String) frames.get(i);
			galleryItems.put(item.index, item);
		}
	}

	/** The windows of the chosen frame, or of the first frame for the count. */
	@Override
	protected ArrayList getSlots(int count) {
		ArrayList frames = listFrames(count);
		if (!frames.contains(backgroundPath)) {
			backgroundPath = (String) frames.get(0);
		}
		String[] parts = backgroundPath.split("_");
		String[] size = parts[1].split("x");
		collageWidth = Integer.parseInt(size[0]);
		collageHeight = Integer.parseInt(size[1]);
		ArrayList rects = new ArrayList();
		for (int i = 2; i < parts.length - 1; i++) {
			String[] window = parts[i].split("x");
			rects.add(new GridRect(Integer.parseInt(window[0]), Integer.parseInt(window[1]),
					Integer.parseInt(window[2]), Integer.parseInt(window[3])));
		}
		return rects;
	}

	private ArrayList listFrames(int count) {
		ArrayList frames = new ArrayList();
		for (String name : (ArrayList<String>) fileHelper.listAssets(this, "niceframes")) {
			if (name.split("_").length - 3 == count) {
				frames.add("niceframes/" + name);
			}
		}
		return frames;
	}
}
