/*
 * Drives the paint mode of Main under Robolectric with native graphics: each test starts from a
 * grey 100×100 photo, opens the paint view with the paint button and makes strokes with synthetic
 * touches. It then checks the stroke lists on PaintView, the undo and redo button backgrounds and,
 * after apply, the pixels merged into the photo. drag, touch and photoPixel all work on photo row
 * 50, so the pixel checks line up with where the strokes land. Pens are chosen through choosePen,
 * which goes through the real pen dialog and its grid.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {
	private Main main;
	/**
	 * Found through main.paintViewId once paint mode is open; tests read its paths, paints,
	 * undonePaths and undonePaints lists directly.
	 */
	private PaintView paintView;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be found by id.
		main = Robolectric.buildActivity(Main.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// A plain grey photo lets any painted pixel be told apart by colour, and lets untouched
		// pixels be checked as Color.GRAY.
		photo.eraseColor(Color.GRAY);
		main.imageView.setBitmap(photo);
		main.findViewById(R.id.main_btn_paint).performClick();
		// Idling runs work posted by the click, so the paint view is in place before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		paintView = (PaintView) main.findViewById(main.paintViewId);
	}

	// A stroke along the photo's row 50, from its pixel 20 to 80.
	private void drag() {
		// x is taken as the photo's left edge, with the 100-pixel photo shown centred at one to
		// one: for a view width W, x = W/2 − 50, so x + 20 lands on photo column 20, and y is the
		// view's middle, photo row 50.
		float x = main.imageView.getWidth() / 2.0f - 50, y = main.imageView.getHeight() / 2.0f;
		// Down, move and up form one gesture, ending at column 80.
		touch(MotionEvent.ACTION_DOWN, x + 20, y);
		touch(MotionEvent.ACTION_MOVE, x + 50, y);
		touch(MotionEvent.ACTION_UP, x + 80, y);
	}

	private void touch(int action, float x, float y) {
		// dispatchTouchEvent sends the event through the view's normal touch path; down time,
		// event time and meta state are all 0.
		paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private int photoPixel(int x) {
		// The bitmap is read again on each call because apply may leave a different bitmap in the
		// image view.
		return main.imageView.getBitmap().getPixel(x, 50);
	}

	private int background(int id) {
		// Gives the drawable resource id the background was created from, so button states can be
		// compared with R.drawable ids.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void choosePen(int position) {
		main.findViewById(R.id.paint_btn_pen_choice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.paint_gv_pen_choice_list);
		// Idling lets the grid create its item views before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Thirteen pens, so the positions tests may pass run from 0 to 12.
		assertEquals(13, grid.getChildCount());
		grid.performItemClick(null, position, position);
		// A pen choice is expected to close the dialog by itself.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dragDrawsAStrokeThatApplyMergesIntoThePhoto() {
		// With no strokes yet, undo shows its inactive image.
		assertEquals(R.drawable.undo_unactive, background(R.id.paint_btn_undo));
		drag();
		assertEquals(1, paintView.paths.size());
		assertEquals(R.drawable.undo_active, background(R.id.paint_btn_undo));
		main.findViewById(R.id.main_btn_apply).performClick();
		assertEquals(Color.RED, photoPixel(50));
		// Ten rows above the stroke the photo stays grey, so apply merges only the stroke.
		assertEquals(Color.GRAY, main.imageView.getBitmap().getPixel(50, 40));
		// Apply takes the paint view out of the layout.
		assertNull(main.findViewById(main.paintViewId));
	}

	@Test
	public void undoAndRedoMoveTheNewestStroke() {
		drag();
		drag();
		// Undo moves the newest stroke out of paths and its paint into undonePaints, leaving one
		// of each.
		main.findViewById(R.id.paint_btn_undo).performClick();
		assertEquals(1, paintView.paths.size());
		assertEquals(1, paintView.undonePaints.size());
		assertEquals(R.drawable.redo_active, background(R.id.paint_btn_redo));
		// A second undo leaves no strokes, which turns undo inactive.
		main.findViewById(R.id.paint_btn_undo).performClick();
		assertEquals(R.drawable.undo_unactive, background(R.id.paint_btn_undo));
		main.findViewById(R.id.paint_btn_redo).performClick();
		// Two redos bring both strokes back and leave nothing to redo.
		main.findViewById(R.id.paint_btn_redo).performClick();
		assertEquals(2, paintView.paints.size());
		assertEquals(R.drawable.undo_active, background(R.id.paint_btn_undo));
		assertEquals(R.drawable.redo_unactive, background(R.id.paint_btn_redo));
		main.findViewById(R.id.paint_btn_undo).performClick();
		// A new stroke after an undo empties the redo list.
		drag();
		assertEquals(0, paintView.undonePaths.size());
	}

	@Test
	public void brushSizeStopsAtTwoAndResizesStamps() {
		SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar_bar);
		bar.setProgress(0);
		// setProgress alone does not report a finished drag, so onStopTrackingTouch is called by
		// hand.
		main.onStopTrackingTouch(bar);
		drag();
		// Progress 0 gives the smallest width, 2.
		assertEquals(2.0f, ((Paint) paintView.paints.get(0)).getStrokeWidth(), 0);
		// Stamps of 2 * 5 + 15 pixels, 25 apart: the second one, the twin, at pixel 45.
		bar.setProgress(8);
		choosePen(12);
		bar.setProgress(0);
		drag();
		main.findViewById(R.id.main_btn_apply).performClick();
		// With stamps 25 apart from column 20, stamps fall at 20, 45 and 70, alternating between
		// the stamp and its twin.
		assertEquals(0xFFE91E63, photoPixel(20));
		assertEquals(0xFF3F51B5, photoPixel(45));
		assertEquals(0xFFE91E63, photoPixel(70));
	}

	@Test
	public void pickedColourPaintsAndShowsOnThePicker() {
		main.findViewById(R.id.paint_btn_color_picker).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// The picker first opens at the current colour, red by default.
		assertEquals(Color.RED, shownColour());
		pick(Color.BLUE);
		assertFalse(picker.isShowing());
		Bitmap icon = ((BitmapDrawable) ((ImageButton) main.findViewById(R.id.paint_btn_color_picker))
				.getDrawable()).getBitmap();
		// Pixel (17, 17) of the button's icon shows the picked colour.
		assertEquals(Color.BLUE, icon.getPixel(17, 17));
		main.findViewById(R.id.paint_btn_color_picker).performClick();
		assertEquals(Color.BLUE, shownColour());
		// Dismissed without a pick, so blue stays the paint colour.
		ShadowDialog.getLatestDialog().dismiss();
		drag();
		main.findViewById(R.id.main_btn_apply).performClick();
		assertEquals(Color.BLUE, photoPixel(50));
	}

	private void pick(int colour) {
		// Each swatch carries its colour as its tag; findViewWithTag compares with equals, so the
		// boxed int matches by value.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(colour).performClick();
	}

	// The picker's top swatch: the colour it opened at.
	private int shownColour() {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The swatch is the first child of the first child of the dialog's content view, and its
		// tag is an Integer.
		return (Integer) ((ViewGroup) content.getChildAt(0)).getChildAt(0).getTag();
	}

	@Test
	public void glowPenKeepsWhiteWithTheColourInItsShadow() {
		choosePen(0);
		// Choosing pen 0 and then 2 shows that a later choice replaces the earlier one in
		// AppConfig.penIndex.
		choosePen(2);
		assertEquals(2, AppConfig.penIndex);
		main.findViewById(R.id.paint_btn_color_picker).performClick();
		pick(Color.GREEN);
		drag();
		Paint glow = (Paint) paintView.paints.get(0);
		assertEquals(Color.WHITE, glow.getColor());
		// For the glow pen the picked colour goes to the shadow layer while the paint itself stays
		// white, so the centre of the merged stroke reads white.
		assertEquals(Color.GREEN, glow.getShadowLayerColor());
		main.findViewById(R.id.main_btn_apply).performClick();
		assertEquals(Color.WHITE, photoPixel(50));
	}

	@Test
	public void stampPenStampsItAndItsTwinAlongTheStroke() {
		choosePen(12);
		// With the stamp pen the colour picker button stops taking clicks.
		assertFalse(main.findViewById(R.id.paint_btn_color_picker).isClickable());
		drag();
		main.findViewById(R.id.main_btn_apply).performClick();
		assertEquals(0xFFE91E63, photoPixel(20));
		// At the default size the twin falls at column 75, 55 pixels after the first stamp.
		assertEquals(0xFF3F51B5, photoPixel(75));
	}

	@Test
	public void cancelDropsTheStrokesAndThePenDialogCancelCloses() {
		main.findViewById(R.id.paint_btn_pen_choice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's own cancel button closes it without a choice.
		dialog.findViewById(R.id.paint_btn_pen_choice_cancel).performClick();
		assertFalse(dialog.isShowing());
		drag();
		main.findViewById(R.id.main_btn_cancel).performClick();
		// Cancel leaves the photo grey and removes the paint view.
		assertEquals(Color.GRAY, photoPixel(50));
		assertNull(main.findViewById(main.paintViewId));
	}

	@Test
	public void patternStrokeKeepsItsPatternWhenThePenChanges() {
		choosePen(5);
		drag();
		// A frame on screen, as the phone draws after each touch.
		paintView.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// Changing to pen 1 after the frame must not change the stroke already drawn.
		choosePen(1);
		main.findViewById(R.id.main_btn_apply).performClick();
		int patterned = 0;
		// Counts stroke pixels in the pattern's colour; one is enough, since the pattern need not
		// cover every pixel.
		for (int x = 20; x <= 80; x++)
			patterned += photoPixel(x) == 0xFFE53935 ? 1 : 0;
		assertTrue(patterned > 0);
	}
}
