package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The photo picker: a grid of the device's photos with a checkbox each.
 */
public class CollageDialog extends Dialog implements View.OnClickListener {
	Context context;
	PhotoGridAdapter gridAdapter;
	int maxPhotos;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ArrayList photoPaths = new ArrayList();
	private Welcome welcome;
	private boolean niceFrame;
	private Main listener;

	public CollageDialog(Context context) {
		super(context);
		this.context = context;
		maxPhotos = AppConfig.maxPhotos;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_collage);
		// The loader is the one the activity set up in initImageLoader.
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.empty).cacheInMemory(true).build();
		addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		gridAdapter = new PhotoGridAdapter(this, context, photoPaths);
		((GridView) findViewById(R.id.collage_gv_photos)).setAdapter(gridAdapter);
		findViewById(R.id.collage_btn_ok).setOnClickListener(this);
		findViewById(R.id.collage_btn_cancel).setOnClickListener(this);
	}

	// Image files of the folder and its subfolders; hidden folders such as .thumbnails are left out.
	private void addPhotos(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			if (name.startsWith("."))
				continue;
			if (file.isDirectory()) {
				addPhotos(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photoPaths.add(file.getAbsolutePath());
			}
		}
	}

	public void setupGrid(Welcome welcome) {
		this.welcome = welcome;
		niceFrame = false;
	}

	public void setupNiceFrame(Welcome welcome) {
		this.welcome = welcome;
		niceFrame = true;
	}

	public void setListener(Main main) {
		listener = main;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.collage_btn_ok) {
			ArrayList checked = gridAdapter.getCheckedItems();
			if (checked.size() == 0)
				return;
			AppConfig.selectedPhotos = checked;
			if (listener != null) {
				// Main loads the photos once the interstitial is gone (onAdDismissed).
				AppConfig.pendingAction = 0;
				listener.showInterstitial();
			} else if (niceFrame) {
				welcome.startNiceFrame();
			} else if (welcome != null) {
				welcome.startGrid();
			} else {
				// A collage screen's Add button: the photos join the collage.
				((PhotoGridActivity) context).onPhotoEvent(AddAction.ADD_MORE);
			}
		}
		dismiss();
	}
}
