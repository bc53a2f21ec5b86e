/*
 * Runs the Shape activity on a photo written to external storage. open() saves a JPEG, stores its
 * Uri on the PhotoEditor application and builds the activity; the loading task runs on the calling
 * thread because setUp gives ShadowPausedAsyncTask an inline executor. Tests check the layers on
 * the 960-pixel canvas (the photo's StickerView, the shape with its transparent middle, and the
 * chosen background, effect, sticker and text), the touch gestures on the photo, the file saved by
 * OK and the ways back to Welcome. JPEG does not keep colours exactly, so assertColor allows each
 * channel to differ by 12.
 */
package com.syvinia.shapewonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.AdapterView;

import com.syvinia.photoeditor.LayerView;
import com.syvinia.photoeditor.PhotoEditor;
import com.syvinia.photoeditor.R;
import com.syvinia.photoeditor.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest {
	/**
	 * A strong red that is not pure, always compared with tolerance.
	 */
	private static final int RED = Color.rgb(220, 30, 30);
	private Shape shape;
	/**
	 * Kept so a test can drive the later lifecycle steps.
	 */
	private ActivityController<Shape> controller;

	@Before
	public void setUp() throws Exception {
		// Tasks run inline, so loading has finished when setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shape = open("photo.jpg", true);
	}

	private Shape open(String name, boolean write) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// With write false, a file already on disk is reused, or for missing.jpg no file exists at
		// all.
		if (write) {
			Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			photo.eraseColor(RED);
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		}
		((PhotoEditor) RuntimeEnvironment.getApplication()).setImageUri(Uri.fromFile(file));
		// Reassigns controller; the caller stores the returned activity.
		controller = Robolectric.buildActivity(Shape.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private void pick(int listId, int position) {
		AdapterView list = (AdapterView) shape.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private void assertColor(int expected, int actual) {
		// Alpha is not compared; each colour channel may differ by up to 12.
		assertEquals(Color.red(expected), Color.red(actual), 12);
		assertEquals(Color.green(expected), Color.green(actual), 12);
		assertEquals(Color.blue(expected), Color.blue(actual), 12);
	}

	@Test
	public void opensThePhotoUnderTheFirstShape() {
		assertEquals(200, shape.stickerView.getmWidth());
		assertEquals(shape.containerLayout, shape.stickerView.getParent());
		Bitmap shown = shape.canvasView.getBackgroundShaderedBitmap();
		assertEquals(960, shown.getWidth());
		// The shape bitmap is 960 square with a transparent middle at (480, 480), where the photo
		// shows through.
		assertEquals(0, Color.alpha(shown.getPixel(480, 480)));
	}

	@Test
	public void oneFingerDragsTwoFingersZoomAndTurnThePhoto() {
		StickerView photo = shape.stickerView;
		float x = photo.getmPosX();
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 10, 0));
		// One finger moving from x 10 to 30 moves the photo by 20.
		assertEquals(x + 20, photo.getmPosX(), 0.01);
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 50, 0));
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 100));
		// Pointer 0 stays at (0, 0) while pointer 1 goes from (50, 0) to (0, 100): the distance
		// grows from 50 to 100, giving scale 2, and the angle goes from 0 to 90 degrees.
		assertEquals(2, photo.getmScaleFactor(), 0.01);
		assertEquals(90, photo.getmRotateDegree(), 0.01);
	}

	private MotionEvent fingers(int action, float x, float y) {
		PointerProperties[] ids = { new PointerProperties(), new PointerProperties() };
		ids[1].id = 1;
		PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
		at[1].x = x;
		at[1].y = y;
		// Two pointers: pointer 0 keeps id 0 at (0, 0), and pointer 1 has id 1 at (x, y).
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void okSavesThePhotoThroughTheShapeAt960() {
		shape.findViewById(R.id.ok_Button).performClick();
		// Idling runs the work posted after the inline save task.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap saved = BitmapFactory.decodeFile(shape.photoPath);
		assertEquals(960, saved.getWidth());
		assertEquals(960, saved.getHeight());
		// The middle of the saved file holds the photo, and the corner holds the first shape's
		// colour.
		assertColor(RED, saved.getPixel(480, 480));
		assertColor(Color.rgb(126, 87, 194), saved.getPixel(20, 20));
		// The back-home layout appears once the photo is saved.
		assertNotNull(shape.findViewById(R.id.main_rl_back_home));
	}

	@Test
	public void thePhotoShowsCentredInTheWindowAsTheSavedPictureHasIt() throws Exception {
		int[] quadrants = { RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(quadrants[i]);
			// Four 100-pixel squares, with i % 2 choosing the column and i / 2 the row: red top
			// left, green top right, blue bottom left, yellow bottom right.
			new Canvas(photo).drawRect(i % 2 * 100, i / 2 * 100, i % 2 * 100 + 100, i / 2 * 100 + 100, paint);
		}
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "quadrants.jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shape = open("quadrants.jpg", false);
		View screen = shape.getWindow().getDecorView();
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		int[] at = new int[2];
		shape.canvasView.getLocationInWindow(at);
		// The canvas centre in window pixels: the view's location, plus its mPos offset, plus half
		// of 960.
		float x = at[0] + shape.canvasView.getmPosX() + 480, y = at[1] + shape.canvasView.getmPosY() + 480;
		float scale = shape.canvasView.getmScaleFactor();
		shape.findViewById(R.id.ok_Button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap saved = BitmapFactory.decodeFile(shape.photoPath);
		for (int i = 0; i < 4; i++) {
			// Samples 20 screen pixels from the centre toward each square; in the saved file the
			// same point is dx / scale from 480, so at scale 2 an offset of −20 becomes −10.
			int dx = i % 2 * 40 - 20, dy = i / 2 * 40 - 20;
			assertColor(quadrants[i], shown.getPixel((int) x + dx, (int) y + dy));
			assertColor(quadrants[i], saved.getPixel(480 + (int) (dx / scale), 480 + (int) (dy / scale)));
		}
	}

	@Test
	public void shapeListPutsTheChosenShapeOverThePhoto() {
		shape.findViewById(R.id.shape_Button).performClick();
		pick(R.id.shape_items, 1);
		Bitmap shown = shape.canvasView.getBackgroundShaderedBitmap();
		assertColor(Color.rgb(38, 166, 154), shown.getPixel(20, 20));
		// The new shape still leaves the middle transparent.
		assertEquals(0, Color.alpha(shown.getPixel(480, 480)));
	}

	@Test
	public void backgroundFillsTheSurroundAndStaysForTheNextShape() {
		shape.findViewById(R.id.background_Button).performClick();
		pick(R.id.background_items, 0);
		shape.findViewById(R.id.shape_Button).performClick();
		pick(R.id.shape_items, 1);
		Bitmap shown = shape.canvasView.getBackgroundShaderedBitmap();
		// A background chosen before the shape still fills the area around the next shape.
		assertColor(Color.rgb(255, 205, 210), shown.getPixel(20, 20));
		assertEquals(0, Color.alpha(shown.getPixel(480, 480)));
	}

	@Test
	public void effectListTurnsThePhotoGray() {
		shape.findViewById(R.id.effect_Button).performClick();
		pick(R.id.effect_items, 1);
		// renderBitmap composes the canvas; grey means red, green and blue are within 2 of each
		// other.
		int pixel = shape.renderBitmap(shape.canvasView, false).getPixel(480, 480);
		assertEquals(Color.red(pixel), Color.green(pixel), 2);
		assertEquals(Color.green(pixel), Color.blue(pixel), 2);
	}

	@Test
	public void stickerAndTextListsAddLayersThatLeavingDrops() {
		Bitmap before = shape.renderBitmap(shape.canvasView, false);
		shape.findViewById(R.id.sticker_Button).performClick();
		pick(R.id.sticker_items, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// sameAs compares pixels, so any drawn sticker makes the renders differ.
		assertFalse(before.sameAs(shape.renderBitmap(shape.canvasView, false)));
		shape.findViewById(R.id.text_Button).performClick();
		pick(R.id.text_items, 1);
		int layers = 0;
		for (Object view : shape.stickerMap.values()) {
			layers += view instanceof LayerView ? 1 : 0;
		}
		// One sticker and one text are LayerView entries.
		assertEquals(2, layers);
		controller.pause().stop().destroy();
		assertEquals(3, shape.stickerMap.size());
	}

	@Test
	public void tappingTheShowingListsButtonHidesAndShowsIt() {
		View lists = shape.findViewById(R.id.ll_lisview);
		shape.findViewById(R.id.sticker_Button).performClick();
		assertEquals(View.VISIBLE, lists.getVisibility());
		shape.findViewById(R.id.sticker_Button).performClick();
		// A second tap on the button of the open list hides the list, and a third shows it again.
		assertEquals(View.GONE, lists.getVisibility());
		shape.findViewById(R.id.sticker_Button).performClick();
		assertEquals(View.VISIBLE, lists.getVisibility());
	}

	@Test
	public void cancelAsksNoStaysYesGoesToWelcome() {
		shape.findViewById(R.id.cancel_Button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		// No closes the dialog and stays; back then opens the dialog again, and Yes leaves.
		assertFalse(shape.isFinishing());
		shape.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shape.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(shape.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertWelcome(shape);
	}

	@Test
	public void backWithNoShapeGoesStraightToWelcome() throws Exception {
		// An executor that drops every task means the photo never loads, so back finds no shape
		// and leaves at once.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Shape loading = open("photo.jpg", false);
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertWelcome(loading);
	}

	@Test
	public void aPhotoThatCannotBeReadGoesBackToWelcome() throws Exception {
		// No file is written, so reading fails and the activity goes back to Welcome.
		Shape broken = open("missing.jpg", false);
		assertWelcome(broken);
	}

	private void assertWelcome(Shape activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Leaving means starting Welcome and finishing this activity.
		assertEquals(Welcome.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
