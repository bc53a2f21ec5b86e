/*
 * Supplies a horizontal list with thumbnails that Universal Image Loader loads from the app's
 * assets. Items come from a Hashtable keyed by position. The list id, compared with the filter and
 * group ids from setGroups, decides three things: whether a label is shown, which normal
 * background is used and where the selection is read. setImageLoader must be called before the
 * first getView, since getView calls the loader directly.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

/**
 * Thumbnails of a horizontal list, one per GalleryItem keyed by position. The filter and group
 * lists show each item's label under its thumbnail.
 */
public class ThumbAdapter extends BaseAdapter {
	final BaseActivity activity;
	/**
	 * Keyed by Integer position; getCount assumes the keys run from 0 to size minus 1 with no
	 * gaps.
	 */
	private final Hashtable items;
	private final LayoutInflater inflater;
	private int listId;
	/**
	 * Until setGroups is called, both ids stay 0, so a list id of 0 would count as both the filter
	 * and the group list.
	 */
	private int filterListId;
	private int groupListId;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public ThumbAdapter(BaseActivity activity, Hashtable items, int listId) {
		this.activity = activity;
		this.items = items;
		this.listId = listId;
		inflater = LayoutInflater.from(activity);
	}

	public void setGroups(int filterListId, int groupListId) {
		this.filterListId = filterListId;
		this.groupListId = groupListId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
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

	protected boolean isLabelled() {
		return listId == filterListId || listId == groupListId;
	}

	// The group list keeps its selection in the activity's selectedGroup, every other list in its
	// selectedIndex.
	protected int getSelectedPosition() {
		return listId == groupListId ? activity.getSelectedGroup() : activity.getSelectedIndex();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		boolean labelled = isLabelled();
		// A recycled view is reused only if it is the same kind of layout, judged by whether it
		// holds a text view. Otherwise a labelled item could land in a view with no label, or the
		// reverse.
		if (view == null || labelled != (view.findViewById(R.id.text) != null)) {
			view = inflater.inflate(labelled ? R.layout.item_text : R.layout.item_no_text, null);
		}
		GalleryItem item = (GalleryItem) items.get(position);
		if (labelled) {
			((TextView) view.findViewById(R.id.text)).setText(item.label);
		}
		// The assets scheme makes the loader read thumbPath from the app's bundled assets into the
		// image view.
		imageLoader.displayImage("assets://" + item.thumbPath, (ImageView) view.findViewById(R.id.image),
				displayOptions);
		// The filter list, the group list and any other list each have their own normal
		// background; the selected position overrides it.
		int normal = listId == filterListId ? R.drawable.filter_item_normal
				: listId == groupListId ? R.drawable.group_item_normal : R.drawable.item_no_text_normal;
		view.setBackgroundResource(position == getSelectedPosition() ? R.drawable.item_selected : normal);
		return view;
	}
}
