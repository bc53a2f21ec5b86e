/*
 * Feeds a grid with one square thumbnail per layout for the current photo count, drawing each
 * layout's slots from LAYOUTS as filled rectangles. The count selects the row of LAYOUTS, the
 * width sets the thumbnail's side in pixels, and the activity's selected index decides which
 * thumbnail gets the selected background.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The grid layouts offered for the current photo count, each drawn as its slots.
 */
public class PhotoAdapter extends BaseAdapter {
	/**
	 * By photo count, each layout's slots as left, top, width and height on a 6 by 6 grid.
	 */
	static final int[][][] LAYOUTS = {
			{ { 0, 0, 6, 6 }, { 0, 1, 6, 4 } },
			{ { 0, 0, 3, 6, 3, 0, 3, 6 }, { 0, 0, 6, 3, 0, 3, 6, 3 } },
			{ { 0, 0, 6, 3, 0, 3, 3, 3, 3, 3, 3, 3 }, { 0, 0, 2, 6, 2, 0, 2, 6, 4, 0, 2, 6 },
					{ 0, 0, 3, 6, 3, 0, 3, 3, 3, 3, 3, 3 } },
			{ { 0, 0, 3, 3, 3, 0, 3, 3, 0, 3, 3, 3, 3, 3, 3, 3 }, { 0, 0, 6, 3, 0, 3, 2, 3, 2, 3, 2, 3, 4, 3, 2, 3 } },
			{ { 0, 0, 3, 3, 3, 0, 3, 3, 0, 3, 2, 3, 2, 3, 2, 3, 4, 3, 2, 3 },
					{ 0, 0, 2, 3, 2, 0, 2, 3, 4, 0, 2, 3, 0, 3, 3, 3, 3, 3, 3, 3 } } };
	final PhotoGridActivity activity;
	private final int count;
	private final int width;

	public PhotoAdapter(PhotoGridActivity activity, int count, int width) {
		this.activity = activity;
		this.count = count;
		this.width = width;
	}

	@Override
	public int getCount() {
		// count minus one indexes LAYOUTS, so only counts 1 to 5 work; three photos, for example,
		// offer three layouts.
		return LAYOUTS[count - 1].length;
	}

	@Override
	public Object getItem(int position) {
		return LAYOUTS[count - 1][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Bitmap thumb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb);
		Paint paint = new Paint();
		paint.setColor(activity.getResources().getColor(R.color.main_tools_text_color_normal));
		int[] slots = LAYOUTS[count - 1][position];
		// One grid unit in pixels: a 120-pixel thumbnail gives a unit of 20.
		float unit = width / 6f;
		// Each slot takes four entries, hence the step of 4. The one-pixel inset on every side
		// leaves gaps between neighbouring slots: slot {0, 3, 3, 3} at unit 20 runs from (1, 61)
		// to (59, 119).
		for (int i = 0; i < slots.length; i += 4) {
			canvas.drawRect(slots[i] * unit + 1, slots[i + 1] * unit + 1, (slots[i] + slots[i + 2]) * unit - 1,
					(slots[i + 1] + slots[i + 3]) * unit - 1, paint);
		}
		// The view passed in is not reused, so each call builds a new bitmap and a new view.
		ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_no_text, null);
		image.setImageBitmap(thumb);
		// Only the selected position gets a background; the others keep the inflated layout's own.
		if (position == activity.getSelectedIndex()) {
			image.setBackgroundResource(R.drawable.item_selected);
		}
		return image;
	}
}
