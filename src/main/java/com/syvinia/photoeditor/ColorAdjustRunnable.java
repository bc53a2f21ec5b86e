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
		ColorMatrix matrix2 = builder.saturationMatrix(task.activity.saturation / 100.0F);
		ColorMatrix matrix1 = builder.hueMatrix(task.activity.contrast);
		ColorMatrix matrix3 = builder.brightnessMatrix(task.activity.brightness);
		task.activity.imageView.applyColorMatrices(matrix2, matrix1, matrix3);
	}
}
