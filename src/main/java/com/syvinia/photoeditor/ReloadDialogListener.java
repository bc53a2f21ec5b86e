/*
 * Click handler for the exit dialog's Yes button: it cancels the dialog and has the activity start
 * a fresh BitmapLoadTask, reloading the collage.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class ReloadDialogListener implements View.OnClickListener {

    private final Dialog dialog;
    final PhotoGridActivity activity;

    ReloadDialogListener(PhotoGridActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.startBitmapLoad();
    }

}
