/*
 * Feeds the text dialog's font grid straight from the dialog's fontStyles list. Each cell shows
 * that style's preview image, loaded asynchronously from the app assets, and fades it in when it
 * arrives.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class FontStyleAdapter extends BaseAdapter {

	final TextEditDialog dialog;

	public FontStyleAdapter(TextEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		return dialog.fontStyles.size();
	}

	@Override
	public final Object getItem(int i) {
		return dialog.fontStyles.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ImageViewHolder holder;
		// Inflation and view lookup happen only for new cells, while recycled cells reuse the
		// holder kept in their tag. dialog.inflater is set by setListener, so that must run before
		// the grid draws.
		if (view == null) {
			holder = new ImageViewHolder();
			view = dialog.inflater.inflate(R.layout.item_no_text, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			holder = (ImageViewHolder) view.getTag();
		}
		FontStyle fs = (FontStyle) dialog.fontStyles.get(i);
		if (fs != null) {
			dialog.imageLoader.displayImage("assets://" + fs.previewImagePath,
					holder.imageView, dialog.displayOptions,
					new FontStyleImageListener(this, holder));
		}
		return view;
	}
}
