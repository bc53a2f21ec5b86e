package com.syvinia.photoeditor;

/**
 * Fills the strip of sticker groups (list 2608), each thumbnail with its label.
 */
class ShowGroupsRunnable implements Runnable {
	final Main activity;

	ShowGroupsRunnable(Main activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int[] thumbSize = activity.config.getThumbSize(45, 45, activity.displayMetrics.densityDpi);
		ThumbAdapter adapter = new ThumbAdapter(activity, activity.listStickerGroups(), 2608);
		adapter.setGroups(404, 2608);
		adapter.setImageLoader(activity.thumbLoader);
		adapter.setDisplayOptions(activity.buildDisplayOptions(activity.createScaleProcessor(thumbSize[0],
				thumbSize[1])));
		// The strip is as wide as the screen
		activity.listWidth = activity.displayMetrics.widthPixels;
		activity.setupHorizontalList(2608, adapter);
	}
}
