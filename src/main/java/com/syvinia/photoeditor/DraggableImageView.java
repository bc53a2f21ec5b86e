/*
 * Holds one decoded photo and its view state: offset, scale, turn, flip and a colour-effect
 * filter. Each setter stores its value and invalidates. onDraw applies the state in the order
 * translate, rotate, scale. A touch down tells the activity which photo was hit, and moves shift
 * the offset by the distance since the last event. After recycle the bitmap is gone and nothing is
 * drawn.
 */
package com.syvinia.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syvinia.core.util.ColorMatrixBuilder;
import com.syvinia.lib.util.GridRect;

/**
 * One photo of a collage, moved by dragging inside its slot. The bitmap's top-left sits at
 * (mPosX, mPosY); turn, flip and scale go about the bitmap's centre.
 */
public class DraggableImageView extends View {
	private GalleryItem params;
	private GridRect rect;
	private PhotoGridActivity activity;
	private Bitmap bitmap;
	private float mPosX;
	private float mPosY;
	private float scale = 1.0f;
	private float degrees = 0f;
	private boolean flipped = false;
	private float touchX;
	private float touchY;
	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled or turned; setColorFilter replaces
	 * the filter on this one paint.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public DraggableImageView(Context context, int id) {
		super(context);
		setId(id);
	}

	/** A touch highlights this photo in the activity, under the view's id. */
	public void setActivity(PhotoGridActivity activity) {
		this.activity = activity;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setmPosX(float posX) {
		mPosX = posX;
		invalidate();
	}

	public void setmPosY(float posY) {
		mPosY = posY;
		invalidate();
	}

	public void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	public void setParams(GalleryItem params) {
		this.params = params;
		// The view and the item then refer to one bitmap, so recycle() also frees the bitmap the
		// item holds.
		setImageBitmap(params.bitmap);
	}

	public GalleryItem getParams() {
		return params;
	}

	public void setRect(GridRect rect) {
		this.rect = rect;
	}

	public GridRect getRect() {
		return rect;
	}

	/** Turns the photo by that many degrees more. */
	public void rotateBy(float degrees) {
		this.degrees += degrees;
		invalidate();
	}

	public void flip() {
		flipped = !flipped;
		invalidate();
	}

	public void setColorFilter(int index) {
		// Index 0, and any index outside 1..5, gives the identity matrix, so the photo is drawn
		// unfiltered.
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrixBuilder().effectMatrix(index)));
		invalidate();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Cleared so that onDraw skips the recycled bitmap.
		bitmap = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity != null) {
			activity.highlightIndex(getId());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Adds only the change since the previous event: a touch down at x 10 followed by
			// moves to 15 and 18 shifts mPosX by 5, then by 3.
			setmPosX(mPosX + event.getX() - touchX);
			setmPosY(mPosY + event.getY() - touchY);
		}
		// Recorded on every event, including down, so the first move is measured from the
		// touch-down point.
		touchX = event.getX();
		touchY = event.getY();
		// Returning true keeps the gesture's later events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			float centerX = bitmap.getWidth() / 2f;
			float centerY = bitmap.getHeight() / 2f;
			canvas.translate(mPosX, mPosY);
			// The pivot is the bitmap's centre in its own coordinates, after the translate. A
			// negative x scale mirrors about that centre, so a 200-pixel-wide photo flips about x
			// = 100 and stays in place.
			canvas.rotate(degrees, centerX, centerY);
			canvas.scale(flipped ? -scale : scale, scale, centerX, centerY);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}
}
