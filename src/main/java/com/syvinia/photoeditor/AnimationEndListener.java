/*
 * Acts only when the animation ends: built with dismissed true, it sets the view to GONE so it no
 * longer takes layout space; built with false, it leaves the view as the animation left it.
 */
package com.syvinia.photoeditor;

import android.view.View;
import android.view.animation.Animation;

/**
 * Leaves a dismissed view gone once its animation ends.
 */
class AnimationEndListener implements Animation.AnimationListener {
	final BaseActivity activity;
	private final View view;
	private final boolean dismissed;

	AnimationEndListener(BaseActivity activity, View view, boolean dismissed) {
		this.activity = activity;
		this.view = view;
		this.dismissed = dismissed;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (dismissed) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
