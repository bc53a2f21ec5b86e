package com.syvinia.photoeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The grid layouts offered for the current photo count.
 */
public class PhotoAdapter extends BaseAdapter {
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
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return view;
	}
}
