package com.syvinia.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Fills the screens' bars: swaps a bar's content, spreads tool buttons over the screen width and
 * clears the highlight of list items.
 */
public class LayoutHelper {

	/**
	 * Empties parent and inflates layout into it under the given id. Returns false, changing
	 * nothing, when parent already holds a view with that id.
	 */
	public boolean inflateInto(Activity activity, int layout, ViewGroup parent, int id) {
		if (parent.findViewById(id) != null) {
			return false;
		}

		parent.removeAllViews();
		View view = activity.getLayoutInflater().inflate(layout, parent, false);
		view.setId(id);
		parent.addView(view);
		return true;
	}

	/** Spreads the buttons of the row, as arrangeButtons(ArrayList) does. */
	public void arrangeButtons(LinearLayout layout) {
		ArrayList buttons = new ArrayList(1);

		for (int i = 0; i < layout.getChildCount(); i++) {
			buttons.add(layout.getChildAt(i));
		}

		arrangeButtons(buttons);
	}

	/**
	 * Gives each button an equal share of the screen width, or its own width when that is wider
	 * (the row then scrolls).
	 */
	public void arrangeButtons(ArrayList buttons) {
		if (buttons.isEmpty()) {
			return;
		}

		View first = (View) buttons.get(0);
		int share = first.getResources().getDisplayMetrics().widthPixels / buttons.size();

		for (View button : (ArrayList<View>) buttons) {
			button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			ViewGroup.LayoutParams params = button.getLayoutParams();

			if (params == null) {
				params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			params.width = Math.max(share, button.getMeasuredWidth());
			button.setLayoutParams(params);
		}
	}

	/** Puts the normal background back on every item the list shows. */
	public void resetItemBackgrounds(AdapterView<?> parent, int drawableRes) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setBackgroundResource(drawableRes);
		}
	}
}
