// A small stand-in for the horizontal list no registry serves: Gallery already scrolls sideways
// and gives setAdapter, setSpacing and item clicks.
package com.sileria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class HorzListView extends Gallery {

	public HorzListView(Context context) {
		super(context);
	}

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
