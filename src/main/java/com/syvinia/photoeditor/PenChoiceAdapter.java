/*
 * Supplies one row per pattern file name. Each row inflates an image item without text, or reuses
 * the recycled view it is given. Universal Image Loader then fills the row's image from the asset
 * path folder/name with the display options that were set. setImageLoader must be called before
 * any row is built, since getView uses the loader directly.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pen patterns of the pen choice dialog.
 */
public class PenChoiceAdapter extends BaseAdapter {
	final Main activity;
	private final int densityDpi;
	private final ArrayList names;
	private final String folder;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public PenChoiceAdapter(Main activity, int densityDpi, ArrayList names, String folder) {
		this.activity = activity;
		this.densityDpi = densityDpi;
		this.names = names;
		this.folder = folder;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_no_text, null);
		}
		// Loads on every call, recycled rows included, so each row shows the file for its own
		// position.
		imageLoader.displayImage("assets://" + folder + "/" + names.get(position),
				(ImageView) view.findViewById(R.id.image), displayOptions);
		return view;
	}
}
