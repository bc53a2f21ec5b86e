/*
 * Handles the photo picker grid's checkboxes: it stores each cell's checked state by position and
 * undoes any tick past the photo limit, showing a toast.
 */
package com.syvinia.photoeditor;

import android.widget.CompoundButton;
import android.widget.Toast;

class PhotoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PhotoGridAdapter adapter;

	PhotoCheckChangeListener(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Refuse a new check once the selection limit is reached
		if ((adapter.picker.gridAdapter != null)
				&& (adapter.picker.gridAdapter.getCheckedItems().size() > (adapter.picker.maxPhotos - 1 - AppConfig.extraSlots))
				&& isChecked) {
			// Reached when the count exceeds the threshold. The count leaves out this new tick
			// because it is stored only below, so with maxPhotos 5 and extraSlots 0 a fifth tick
			// passes (4 > 4 is false) and a sixth is refused (5 > 4).
			Toast.makeText(
					adapter.picker.context,
					adapter.picker.context.getString(R.string.the_max_limit) + " "
							+ adapter.picker.maxPhotos, Toast.LENGTH_SHORT).show();
			// Unchecking re-enters this listener with isChecked false, which takes the else
			// branch.
			buttonView.setChecked(false);
			adapter.checkedStates.put((Integer) buttonView.getTag(), false);
		} else {
			adapter.checkedStates.put((Integer) buttonView.getTag(), isChecked);
		}

	}
}
