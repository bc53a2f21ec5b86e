/*
 * Reuses ThumbAdapter's view building for Shape's lists but changes two of its rules: the label
 * follows the tool type given to setType, and Shape reports the selected position for each
 * container id.
 */
package com.syvinia.shapewonder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvinia.photoeditor.ThumbAdapter;
import com.syvinia.photoeditor.ToolType;

import java.util.Hashtable;

/**
 * Thumbnails of one of Shape's lists; the effect list shows labels.
 */
public class ShapeAdapter extends ThumbAdapter {
	final Shape activity;
	private int containerId;
	private ToolType type;

	public ShapeAdapter(Shape activity, Hashtable items, int containerId) {
		super(activity, items, containerId);
		this.activity = activity;
		this.containerId = containerId;
	}

	public void setType(int containerId, ToolType type) {
		this.containerId = containerId;
		this.type = type;
		// The parent's list id must follow the container id, since getView still picks the normal
		// background from it.
		setListId(containerId);
	}

	public void setOptions(DisplayImageOptions options) {
		setDisplayOptions(options);
	}

	@Override
	protected boolean isLabelled() {
		// Until setType is called, type is null, so no item gets a label.
		return type == ToolType.FILTER_TYPE;
	}

	@Override
	protected int getSelectedPosition() {
		return activity.getSelectedPosition(containerId);
	}
}
