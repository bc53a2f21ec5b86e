/*
 * Loads the collage bitmap off the UI thread: onPreExecute sets up the activity's nav bars,
 * doInBackground calls loadCollageBitmap, and onPostExecute resets the activity and adds the
 * result.
 */
package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final PhotoGridActivity activity;

    BitmapLoadTask(PhotoGridActivity activity) {
        this.activity = activity;
    }

    protected Bitmap loadBitmap(Void... params) {
        return activity.loadCollageBitmap();
    }

    protected void deliverBitmap(Bitmap bitmap) {
        // Reset runs even for a null result, which addCollageBitmap then ignores.
        activity.resetAll();
        activity.addCollageBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.setupNavBars();
    }

}
