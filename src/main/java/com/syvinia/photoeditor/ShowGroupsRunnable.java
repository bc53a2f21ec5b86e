package com.syvinia.photoeditor;

class ShowGroupsRunnable implements Runnable {
	final Main activity;

	ShowGroupsRunnable(Main activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
