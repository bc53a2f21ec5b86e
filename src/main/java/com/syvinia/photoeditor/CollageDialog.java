package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photo picker: a grid of the device's photos with a checkbox each.
 */
public class CollageDialog extends Dialog {
	Context context;
	PhotoGridAdapter gridAdapter;
	int maxPhotos;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ArrayList photoPaths = new ArrayList();

	public CollageDialog(Context context) {
		super(context);
		this.context = context;
		maxPhotos = AppConfig.maxPhotos;
		setContentView(R.layout.dialog_collage);
	}

	public void setupGrid(Welcome welcome) {
	}

	public void setupNiceFrame(Welcome welcome) {
	}

	public void setListener(Main main) {
	}
}
