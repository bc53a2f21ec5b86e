package com.syvinia.shapewonder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvinia.photoeditor.GalleryItem;
import com.syvinia.photoeditor.R;
import com.syvinia.photoeditor.ToolType;

import java.util.Hashtable;

/**
 * Thumbnails of one of Shape's lists.
 */
public class ShapeAdapter extends BaseAdapter {
	final Shape activity;
	private final Hashtable items;
	private int containerId;
	private ToolType type;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ShapeAdapter(Shape activity, Hashtable items, int containerId) {
		this.activity = activity;
		this.items = items;
		this.containerId = containerId;
	}

	public void setType(int containerId, ToolType type) {
		this.containerId = containerId;
		this.type = type;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					type == ToolType.FILTER_TYPE ? R.layout.item_text : R.layout.item_no_text, parent, false);
		}
		GalleryItem item = (GalleryItem) items.get(position);
		imageLoader.displayImage("assets://" + item.thumbPath, (ImageView) view.findViewById(R.id.image), options);

		if (type == ToolType.FILTER_TYPE) {
			((TextView) view.findViewById(R.id.text)).setText(item.label);
		}
		view.setBackgroundResource(position == activity.handleSwapSelection(containerId)
				? R.drawable.item_selected : R.drawable.item_no_text_normal);
		return view;
	}
}
