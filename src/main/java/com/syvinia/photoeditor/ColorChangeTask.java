package com.syvinia.photoeditor;

/**
 * Started on its own thread when a tone bar is released; the colour change itself runs on the UI
 * thread.
 */
class ColorChangeTask implements Runnable {
	final Main activity;

	ColorChangeTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ColorAdjustRunnable(this));
	}
}
