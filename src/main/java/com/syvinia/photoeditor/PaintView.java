package com.syvinia.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The drawing surface laid over the photo while Paint is open. Each stroke is one entry of paths
 * with a copy of the brush it was drawn with in paints.
 */
public class PaintView extends View {
	Main activity;
	ArrayList paths = new ArrayList();
	ArrayList paints = new ArrayList();
	ArrayList undonePaths = new ArrayList();
	ArrayList undonePaints = new ArrayList();
	// The stamp and its clamp twin (or null) of each stamp stroke, keyed by the stroke's path.
	private final Hashtable stamps = new Hashtable();
	private LayerParams params;
	private Paint mPaint;
	private boolean isClampMode = false;
	private Bitmap mBitmapPaint;
	private Bitmap mClampBitmapPaint;
	private Path mPath;
	private float mX, mY;

	public PaintView(Main activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * The photo's placement (posX, posY, scale) and the photo itself, for getBitmap.
	 */
	public void setParams(LayerParams params) {
		this.params = params;
	}

	public void setmPaint(Paint paint) {
		mPaint = paint;
	}

	public void setActivity(Main activity) {
		this.activity = activity;
	}

	public void setisClampMode(boolean clampMode) {
		isClampMode = clampMode;
	}

	// Main recycles the stamps it hands over, so the view keeps copies for its strokes.
	public void setmBitmapPaint(Bitmap bitmap) {
		mBitmapPaint = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void setmClampBitmapPaint(Bitmap bitmap) {
		mClampBitmapPaint = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The photo, laid out just before this view, has recentred in the new size (the paint
		// tools' bar takes room from both), so its placement is read again.
		setParams(activity.imageView.getPaintParams());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			mPath.moveTo(x, y);
			PaintBrush brush = new PaintBrush();
			brush.set(mPaint);
			paths.add(mPath);
			paints.add(brush);
			if (isClampMode && mBitmapPaint != null)
				stamps.put(mPath, new Bitmap[] { mBitmapPaint, mClampBitmapPaint });
			for (Object undone : undonePaths)
				stamps.remove(undone);
			undonePaths.clear();
			undonePaints.clear();
			activity.enableUndoButton();
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			break;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A layer of its own, so the eraser clears strokes and not the photo under the view.
		canvas.saveLayer(null, null);
		drawStrokes(canvas);
		canvas.restore();
	}

	private void drawStrokes(Canvas canvas) {
		for (int i = 0; i < paths.size(); i++) {
			Path path = (Path) paths.get(i);
			Paint paint = (Paint) paints.get(i);
			Bitmap[] stamp = (Bitmap[]) stamps.get(path);
			if (stamp == null) {
				canvas.drawPath(path, paint);
				continue;
			}
			// Stamps a stamp's width apart along the path, every other one the clamp twin. A tap
			// has no length: its one stamp goes where it touched.
			PathMeasure measure = new PathMeasure(path, false);
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			float[] pos = { bounds.left, bounds.top };
			for (int n = 0; n * stamp[0].getWidth() <= measure.getLength(); n++) {
				measure.getPosTan(n * stamp[0].getWidth(), pos, null);
				Bitmap bitmap = n % 2 == 1 && stamp[1] != null ? stamp[1] : stamp[0];
				canvas.drawBitmap(bitmap, pos[0] - bitmap.getWidth() / 2.0f,
						pos[1] - bitmap.getHeight() / 2.0f, paint);
			}
		}
	}

	/**
	 * The strokes at the photo's pixel size, placed as they lie over the photo.
	 */
	public Bitmap getBitmap() {
		Bitmap photo = params.bitmap;
		if (photo == null)
			return null;
		Bitmap layer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(layer);
		// The inverse of MyImageView's drawing: view points onto the photo's pixels.
		canvas.scale(1 / params.scale, 1 / params.scale, photo.getWidth() / 2.0f, photo.getHeight() / 2.0f);
		canvas.translate(-params.posX, -params.posY);
		drawStrokes(canvas);
		return layer;
	}

	/**
	 * Drops the current stamps; strokes already drawn keep theirs.
	 */
	public void release() {
		mBitmapPaint = null;
		mClampBitmapPaint = null;
	}
}
