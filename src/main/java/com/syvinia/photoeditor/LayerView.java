package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;
import com.syvinia.core.view.BitmapView;

/**
 * A movable sticker or text layer over the photo: its bitmap's top-left at (mPosX, mPosY), turned
 * by mRotation and scaled by mScale about the bitmap's centre, mirrored when flipped. The
 * selected one draws a border and carries the activity's three handles.
 */
public class LayerView extends BitmapView {
	final BaseActivity activity;
	public int order;
	public boolean isAdded;
	public int drawingMode;
	public boolean flipped;
	private float mScale;
	private float mRotation;
	private boolean mSelected;
	private float mPrePosX;
	private float mPrePosY;
	private String text;
	private int textStyleIndex;
	private String realPath;
	private final PaintBrush borderPaint = new PaintBrush();
	// What the touch under way started on: this sticker or one of the handles
	private Object touched;
	private float downX;
	private float downY;
	private float preScale;
	private float preRotation;

	public LayerView(BaseActivity activity, Bitmap image, int id, float scale) {
		super(activity, image);
		this.activity = activity;
		mScale = scale;
		setId(id);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2);
	}

	/**
	 * Selecting makes this the active sticker, in front, with the handles shown at its corners.
	 */
	public void setmSelected(boolean selected) {
		mSelected = selected;
		if (selected) {
			activity.setActiveId(getId());
			activity.bringSelectedToFront();
			activity.flipHandle.setBitmap(drawingMode == 1 ? activity.flipIcon : activity.editIcon);
			placeHandles();
			for (BitmapView handle : new BitmapView[] { activity.closeHandle, activity.scaleHandle,
					activity.flipHandle }) {
				handle.setVisibility(VISIBLE);
				handle.bringToFront();
			}
		}
		invalidate();
	}

	public void setmPrePosX(float posX) {
		mPrePosX = posX;
	}

	public void setmPrePosY(float posY) {
		mPrePosY = posY;
	}

	public int getmImageWidth() {
		return (int) (mBitmap.getWidth() * mScale);
	}

	public int getmImageHeight() {
		return (int) (mBitmap.getHeight() * mScale);
	}

	public void setmImage(Bitmap image) {
		mBitmap = image;
		refresh();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextStyleIndex(int index) {
		textStyleIndex = index;
	}

	public void setRealPath(String path) {
		realPath = path;
	}

	public void detach() {
		activity.closeHandle.setVisibility(INVISIBLE);
		activity.scaleHandle.setVisibility(INVISIBLE);
		activity.flipHandle.setVisibility(INVISIBLE);
	}

	public void recycle() {
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	public void setViewRotation(float degrees) {
		mRotation += degrees;
		refresh();
	}

	public void setViewZoom(float zoom) {
		mScale += zoom;
		refresh();
	}

	public void moveX(float dx) {
		mPosX += dx;
		refresh();
	}

	public void moveY(float dy) {
		mPosY += dy;
		refresh();
	}

	public LayerParams getAllParams() {
		LayerParams params = new LayerParams();
		params.bitmap = mBitmap;
		params.posX = mPosX;
		params.posY = mPosY;
		params.scale = mScale;
		params.rotation = mRotation;
		params.pivotX = params.scalePivotX = mBitmap.getWidth() / 2.0f;
		params.pivotY = params.scalePivotY = mBitmap.getHeight() / 2.0f;
		params.flipped = flipped;
		params.flipX = -1;
		params.flipY = 1;
		return params;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLayer(canvas, mSelected);
	}

	/**
	 * Draws the sticker as getAllParams describes it, in view coordinates.
	 */
	void drawLayer(Canvas canvas, boolean border) {
		LayerParams params = getAllParams();
		canvas.save();
		canvas.translate(params.posX, params.posY);
		canvas.rotate(params.rotation, params.pivotX, params.pivotY);
		canvas.scale(params.scale, params.scale, params.scalePivotX, params.scalePivotY);
		if (params.flipped) {
			canvas.scale(params.flipX, params.flipY, params.pivotX, params.pivotY);
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
		if (border) {
			canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), borderPaint);
		}
		canvas.restore();
	}

	/**
	 * Every sticker and handle fills the container, so a touch that is not on this sticker (or, when
	 * it is selected, on a handle) is left to the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			for (BitmapView handle : new BitmapView[] { activity.closeHandle, activity.scaleHandle,
					activity.flipHandle }) {
				if (mSelected && handle.getVisibility() == VISIBLE && handle.contains(x, y)) {
					touched = handle;
				}
			}
			if (touched == null) {
				float[] point = activity.config.mapPoint(-mRotation, 1, x, y, centerX(), centerY());
				if (Math.abs(point[0] - centerX()) > getmImageWidth() / 2.0f
						|| Math.abs(point[1] - centerY()) > getmImageHeight() / 2.0f) {
					return false;
				}
				touched = this;
				for (Object view : activity.stickerMap.values()) {
					if (view instanceof LayerView) {
						((LayerView) view).setmSelected(view == this);
					}
				}
				// Brought to the front, it is merged last too
				if (order < AppConfig.stickerOrder) {
					AppConfig.stickerOrder++;
					order = AppConfig.stickerOrder;
				}
			}
			downX = x;
			downY = y;
			mPrePosX = mPosX;
			mPrePosY = mPosY;
			preScale = mScale;
			preRotation = mRotation;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched == this) {
				mPosX = mPrePosX + x - downX;
				mPosY = mPrePosY + y - downY;
			} else if (touched == activity.scaleHandle) {
				// Scales by the change of distance from the centre, turns by the change of angle
				mScale = preScale * (float) (Math.hypot(x - centerX(), y - centerY())
						/ Math.hypot(downX - centerX(), downY - centerY()));
				mRotation = preRotation + (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX())
						- Math.atan2(downY - centerY(), downX - centerX()));
			}
			refresh();
			break;
		case MotionEvent.ACTION_UP:
			if (touched == activity.closeHandle) {
				activity.stickerMap.remove(getId());
				detach();
				activity.containerLayout.removeView(this);
				recycle();
			} else if (touched == activity.flipHandle && drawingMode == 1) {
				flipped = !flipped;
				invalidate();
			} else if (touched == activity.flipHandle) {
				AppConfig.textContent = text;
				activity.showStyleDialog(textStyleIndex);
			}
			touched = null;
			break;
		}
		return true;
	}

	private float centerX() {
		return mPosX + mBitmap.getWidth() / 2.0f;
	}

	private float centerY() {
		return mPosY + mBitmap.getHeight() / 2.0f;
	}

	private void refresh() {
		if (mSelected) {
			placeHandles();
		}
		invalidate();
	}

	/**
	 * The handles sit 20px outside the corners, where refreshStickers first puts them, turned with
	 * the sticker: close top-left, flip top-right, scale bottom-right.
	 */
	private void placeHandles() {
		float dx = getmImageWidth() / 2.0f + 20.0F;
		float dy = getmImageHeight() / 2.0f + 20.0F;
		placeHandle(activity.closeHandle, -dx, -dy);
		placeHandle(activity.flipHandle, dx, -dy);
		placeHandle(activity.scaleHandle, dx, dy);
	}

	private void placeHandle(BitmapView handle, float dx, float dy) {
		float[] corner = activity.config.mapPoint(mRotation, 1, centerX() + dx, centerY() + dy, centerX(),
				centerY());
		Point point = (Point) handle.getTag();
		handle.setmPosX(corner[0] - (point.x / 2));
		handle.setmPosY(corner[1] - (point.y / 2));
	}
}
