package com.syvinia.photoeditor;

import android.graphics.ColorMatrix;

import com.syvinia.core.util.ColorMatrixBuilder;

class ColorAdjustRunnable implements Runnable {
	final ColorChangeTask task;

	ColorAdjustRunnable(ColorChangeTask colorChangeTask) {
		task = colorChangeTask;
	}

	@Override
	public void run() {
		ColorMatrixBuilder builder = new ColorMatrixBuilder();
		// Saturation is the bar's offset in percent; 50 becomes a 1.5 factor. Matrices are passed
		// in saturation, contrast, brightness order.
		ColorMatrix saturationMatrix = builder.saturationMatrix(task.activity.saturation / 100.0F);
		ColorMatrix contrastMatrix = builder.contrastMatrix(task.activity.contrast);
		ColorMatrix brightnessMatrix = builder.brightnessMatrix(task.activity.brightness);
		task.activity.imageView.applyColorMatrices(saturationMatrix, contrastMatrix,
				brightnessMatrix);
	}
}
