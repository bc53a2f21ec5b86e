/*
 * Grid adapter for the photo picker (CollageDialog). Each cell shows a local photo, loaded
 * asynchronously with a fade-in, and a checkbox. Checked states live in a position-keyed
 * SparseBooleanArray that PhotoCheckChangeListener fills and getCheckedItems reads back.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
	final CollageDialog picker;
	ArrayList items;
	/**
	 * Keyed by grid position; positions that were never touched read as false.
	 */
	SparseBooleanArray checkedStates;
	Context context;
	LayoutInflater inflater;
	CompoundButton.OnCheckedChangeListener checkListener = new PhotoCheckChangeListener(this);

	public PhotoGridAdapter(CollageDialog picker, Context context, ArrayList items) {
		this.picker = picker;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		checkedStates = new SparseBooleanArray();
		this.items = items;
	}

	/**
	 * Walks items by index and keeps the entries whose position is checked, so the result follows
	 * list order; ticks at 3 and then 0 give item 0 followed by item 3.
	 */
	public ArrayList getCheckedItems() {
		ArrayList checkedItems = new ArrayList();

		for (int i = 0; i < items.size(); i++) {
			if (checkedStates.get(i)) {
				checkedItems.add((String) items.get(i));
			}
		}

		return checkedItems;
	}

	@Override
	public int getCount() {
		return picker.photoPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item, null);
		}

		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		picker.imageLoader.displayImage("file://" + (String) picker.photoPaths.get(position), imageView,
				picker.displayOptions, new PhotoImageLoadListener(this, imageView));

		// The tag carries the position under which the check listener stores state for this
		// possibly recycled checkbox.
		checkBox.setTag(position);
		checkBox.setChecked(checkedStates.get(position));
		checkBox.setOnCheckedChangeListener(checkListener);

		return view;
	}

}
