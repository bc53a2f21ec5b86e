/*
 * Exercises the sticker and text layers of Main on a fixed 480×800 dp screen over a grey 300×300
 * photo. Tests open the text or decorate panel, add layers by clicking list items, then move,
 * select, scale, turn, flip, edit and close them with touches sent to main.containerLayout and its
 * handles, and finally apply or cancel. Layers live in main.stickerMap, keyed by id, and active()
 * reads the one main.getActiveId() names. The fixed screen qualifiers keep the touch coordinates
 * below the same on every run.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvinia.core.view.BitmapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StickersTest {
	private Main main;
	/**
	 * Kept so cancel can be checked to leave this exact Bitmap object in place.
	 */
	private Bitmap photo;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		main.imageView.setBitmap(photo);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Idling after each click lets panels and lists posted to the main looper appear before
		// the next lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tapItem(int listId, int position) throws InterruptedException {
		AdapterView list = (AdapterView) main.findViewById(listId);
		// The item view is built from the adapter because the list may not have laid out its
		// children; the position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// Sticker ids come from the time in ms
		Thread.sleep(3);
	}

	private void touch(int action, float x, float y) {
		// Touches go to the container, which holds the layers and handles, so its hit-testing
		// picks the target.
		main.containerLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private float[] centre(BitmapView view) {
		// Adds half the bitmap's size to its position, with integer halving; a 64-wide bitmap at x
		// 100 gives 132.
		return new float[] { view.getmPosX() + view.getBitmap().getWidth() / 2, view.getmPosY() + view.getBitmap().getHeight() / 2 };
	}

	private LayerView active() {
		return (LayerView) main.stickerMap.get(main.getActiveId());
	}

	private TextEditDialog addTextAndEdit() throws InterruptedException {
		click(R.id.main_btn_text);
		tapItem(229, 1);
		// For a text layer the flip handle shows the edit icon, and tapping it opens the edit
		// dialog.
		tap(centre(main.flipHandle)[0], centre(main.flipHandle)[1]);
		return (TextEditDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void textFrameAddsASelectedTextSticker() throws Exception {
		click(R.id.main_btn_text);
		tapItem(229, 1);
		LayerView text = active();
		// drawingMode is 2 for a text layer, while the decorate test expects 1 for an image
		// sticker.
		assertEquals(2, text.drawingMode);
		assertEquals(200, text.getBitmap().getWidth());
		assertTrue(main.containerLayout.indexOfChild(text) >= 0);
		assertEquals(View.VISIBLE, main.closeHandle.getVisibility());
		assertEquals(View.VISIBLE, main.scaleHandle.getVisibility());
		// assertSame: the handle holds the very editIcon Bitmap, not a copy.
		assertSame(main.editIcon, main.flipHandle.getBitmap());
	}

	@Test
	public void editHandleOpensTheDialogWhoseApplyReplacesTheText() throws Exception {
		TextEditDialog dialog = addTextAndEdit();
		Bitmap before = active().getBitmap();
		EditText editor = (EditText) dialog.findViewById(R.id.text_et_edit_text);
		assertEquals("Your text", editor.getText().toString());
		dialog.findViewById(R.id.text_btn_font_size).performClick();
		// Item 0 of the alert list changes the preview text, which Apply then carries into the
		// layer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		RelativeLayout preview = (RelativeLayout) dialog.findViewById(R.id.text_ll_preview_text);
		assertEquals("Happy birthday!", ((TextView) preview.getChildAt(0)).getText().toString());
		dialog.findViewById(R.id.text_btn_apply).performClick();
		assertFalse(dialog.isShowing());
		// Apply renders the layer into a new Bitmap rather than drawing over the old one.
		assertNotSame(before, active().getBitmap());
		tap(centre(main.flipHandle)[0], centre(main.flipHandle)[1]);
		dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
		// Reopening shows the applied text, so the dialog is filled from what the layer keeps.
		assertEquals("Happy birthday!", ((EditText) dialog.findViewById(R.id.text_et_edit_text)).getText().toString());
	}

	@Test
	public void whitePickedForTheSavedFontShowsWhiteInThatFont() throws Exception {
		TextEditDialog dialog = addTextAndEdit();
		((GridView) dialog.findViewById(R.id.text_gv_list)).performItemClick(null, 13, 13);
		dialog.findViewById(R.id.text_btn_apply).performClick();
		tap(centre(main.flipHandle)[0], centre(main.flipHandle)[1]);
		dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.text_btn_color_picker).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.WHITE).performClick();
		TextView preview = (TextView) ((RelativeLayout) dialog.findViewById(R.id.text_ll_preview_text)).getChildAt(0);
		// Picking white after the font is saved must keep that font in the preview.
		assertEquals(Color.WHITE, preview.getCurrentTextColor());
		assertSame(Typeface.MONOSPACE, preview.getTypeface());
	}

	@Test
	public void blankTextIsRefusedAndCancelCloses() throws Exception {
		TextEditDialog dialog = addTextAndEdit();
		Bitmap before = active().getBitmap();
		((EditText) dialog.findViewById(R.id.text_et_edit_text)).setText("   ");
		dialog.findViewById(R.id.text_btn_apply).performClick();
		// Whitespace-only text counts as blank: a toast appears and the dialog stays open.
		assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.text_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel leaves the layer's bitmap as it was.
		assertSame(before, active().getBitmap());
	}

	@Test
	public void decorateShowsGroupsAndAddsStickersOfTheOpenOne() throws Exception {
		click(R.id.main_btn_decorate);
		// idleFor moves the looper clock on 100 ms, so delayed posts from opening the panel also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AdapterView groups = (AdapterView) main.findViewById(2608);
		// Ten groups, with the first group's stickers listed before any group is tapped.
		assertEquals(10, groups.getAdapter().getCount());
		assertEquals("Lips", ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.text)).getText());
		AdapterView stickers = (AdapterView) main.findViewById(2111);
		assertEquals("stickers/beards/a_beard_1.png", ((GalleryItem) stickers.getAdapter().getItem(0)).fullPath);
		tapItem(2111, 0);
		assertEquals(1, active().drawingMode);
		assertSame(main.flipIcon, main.flipHandle.getBitmap());
		tapItem(2608, 1);
		stickers = (AdapterView) main.findViewById(2111);
		assertEquals("stickers/lips/a_lip_1.png", ((GalleryItem) stickers.getAdapter().getItem(0)).fullPath);
		// Tapping the group that is already open hides the second-level layout.
		tapItem(2608, 1);
		assertEquals(View.GONE, main.secondLevelLayout.getVisibility());
	}

	@Test
	public void touchMovesSelectsScalesTurnsFlipsAndCloses() throws Exception {
		click(R.id.main_btn_decorate);
		tapItem(2111, 0);
		LayerView first = active();
		touch(MotionEvent.ACTION_DOWN, 132, 182);
		touch(MotionEvent.ACTION_MOVE, 172, 182);
		touch(MotionEvent.ACTION_UP, 172, 182);
		// Grabbing the sticker at its centre and dragging 40 pixels right moves it by 40, from 100
		// to 140.
		assertEquals(140, first.getmPosX(), 0.01);
		tapItem(2111, 1);
		LayerView second = active();
		tap(190, 182);
		// A tap on the first sticker selects it and brings it forward: its order passes the
		// second's and it moves later among the container's children.
		assertSame(first, active());
		assertTrue(first.order > second.order);
		assertTrue(main.containerLayout.indexOfChild(first) > main.containerLayout.indexOfChild(second));
		// The scale handle dragged twice as far from the centre and a quarter turn round it
		float[] handle = centre(main.scaleHandle);
		touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
		// With the handle at offset (a, b) from the centre (172, 182), the new point is the centre
		// plus (−2b, 2a), which is the offset turned 90 degrees and doubled.
		touch(MotionEvent.ACTION_MOVE, 172 - 2 * (handle[1] - 182), 182 + 2 * (handle[0] - 172));
		touch(MotionEvent.ACTION_UP, 0, 0);
		// Doubling takes the width from 64 to 128, and the quarter turn gives a rotation of 90.
		assertEquals(128, first.getmImageWidth(), 1);
		assertEquals(90, first.getAllParams().rotation, 0.5);
		tap(centre(main.flipHandle)[0], centre(main.flipHandle)[1]);
		assertTrue(first.flipped);
		tap(centre(main.closeHandle)[0], centre(main.closeHandle)[1]);
		// Close removes the layer from both the map and the container and hides the handles.
		assertFalse(main.stickerMap.containsValue(first));
		assertEquals(-1, main.containerLayout.indexOfChild(first));
		assertEquals(View.INVISIBLE, main.closeHandle.getVisibility());
	}

	@Test
	public void viewToolsMoveTurnAndZoomTheActiveSticker() throws Exception {
		click(R.id.main_btn_decorate);
		tapItem(2111, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_tools).getVisibility());
		click(R.id.arrow_right_button);
		click(R.id.arrow_up_button);
		click(R.id.r_rotate_view_button);
		click(R.id.zoom_in_button);
		// One click of each tool: right takes posX from 100 to 102, up gives posY 148, rotate adds
		// one degree and zoom in gives a scale of 1.03.
		assertEquals(102, active().getAllParams().posX, 0.01);
		assertEquals(148, active().getAllParams().posY, 0.01);
		assertEquals(1, active().getAllParams().rotation, 0.01);
		assertEquals(1.03, active().getAllParams().scale, 0.001);
	}

	/** Maps a point of the editor's view onto the centred photo's pixels. */
	private float[] toBitmapPoint(float x, float y) {
		MyImageView view = main.imageView;
		// Undoes the view's centring and scale: the offset from the view centre divided by
		// mScaleFactor, plus half the photo's size. At scale 2, a point 20 right of the centre
		// maps to column 150 + 10 = 160 of the 300-wide photo.
		return new float[] { (x - view.getWidth() / 2.0f) / view.getmScaleFactor() + view.getmWidth() / 2.0f,
				(y - view.getHeight() / 2.0f) / view.getmScaleFactor() + view.getmHeight() / 2.0f };
	}

	@Test
	public void applyMergesTheStickerWhereItIsShown() throws Exception {
		click(R.id.main_btn_decorate);
		tapItem(2111, 0);
		// The sticker's centre pixel, which the drag below moves under (162, 302).
		int colour = active().getBitmap().getPixel(32, 32);
		touch(MotionEvent.ACTION_DOWN, 132, 182);
		touch(MotionEvent.ACTION_MOVE, 162, 302);
		touch(MotionEvent.ACTION_UP, 162, 302);
		float[] shown = toBitmapPoint(162, 302);
		click(R.id.main_btn_apply);
		Bitmap merged = main.imageView.getBitmap();
		assertEquals(colour, merged.getPixel((int) shown[0], (int) shown[1]));
		// Forty photo pixels to the left lies outside the sticker and stays grey.
		assertEquals(Color.GRAY, merged.getPixel((int) shown[0] - 40, (int) shown[1]));
		assertEquals(3, main.stickerMap.size());
	}

	@Test
	public void cancelDropsTheStickersAndKeepsThePhoto() throws Exception {
		click(R.id.main_btn_decorate);
		tapItem(2111, 0);
		click(R.id.main_btn_cancel);
		// Cancel keeps the original Bitmap object rather than a copy.
		assertSame(photo, main.imageView.getBitmap());
		assertEquals(3, main.stickerMap.size());
		// Cancel also hides the view tools that adding a sticker showed.
		assertEquals(View.GONE, main.findViewById(R.id.view_tools).getVisibility());
	}
}
