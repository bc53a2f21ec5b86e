/*
 * Outlines one slot rectangle, kept in collage units, by scaling it with the collage's current
 * scale factor each time it draws; setMyRect swaps the slot and asks for a redraw, and a null slot
 * draws nothing.
 */
package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvinia.lib.util.GridRect;

/**
 * Outlines the highlighted photo's slot. It lies over the collage, whose scale maps the slot to
 * the screen.
 */
public class HighlightView extends View {
	private GridRect rect;
	private final Paint paint = new Paint();

	public HighlightView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(context.getResources().getColor(R.color.main_tools_text_color_active));
	}

	public void setMyRect(GridRect rect) {
		this.rect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rect != null) {
			// The context must be a PhotoGridActivity; with factor 0.5, a slot at left 200 and
			// width 100 is drawn from x 100 to 150.
			float factor = ((PhotoGridActivity) getContext()).collageFrame.getScaleFactor();
			canvas.drawRect(rect.left * factor, rect.top * factor, (rect.left + rect.getWidth()) * factor,
					(rect.top + rect.getHeight()) * factor, paint);
		}
	}
}
