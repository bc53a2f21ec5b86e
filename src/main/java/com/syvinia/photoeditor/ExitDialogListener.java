/*
 * Click handler for the exit dialog's No button: it cancels the dialog and finishes the activity,
 * closing the photo grid screen.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.view.View;

class ExitDialogListener implements View.OnClickListener {

    final PhotoGridActivity activity;

    ExitDialogListener(PhotoGridActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    private final Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.finish();
    }

}
