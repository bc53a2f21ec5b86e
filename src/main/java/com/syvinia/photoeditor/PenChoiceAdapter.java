package com.syvinia.photoeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

	public void setLoadingListener(DisplayImageOptions displayOptions) {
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return view;
	}
}
