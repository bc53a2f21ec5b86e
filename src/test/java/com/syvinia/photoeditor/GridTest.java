/*
 * Tests cover the Grid collage activity and define static helpers that NiceFrameTest also uses.
 * Photos are generated PNG files in external storage, and open puts their paths in
 * AppConfig.selectedPhotos before building the activity. That list is what fills the slots, which
 * photoViews keys from 1 in path order. Checks draw a view into a fresh bitmap and read pixels,
 * send synthetic touch events, or decode saved files. Saved files are compared channel by channel
 * within 8 using near.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.AdapterView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
	static final int BG1 = 0xFFC8E6C9; // shape_backgrounds/bg1.png
	String red, blue;

	@Before
	public void photos() throws Exception {
		red = photo(Color.RED);
		blue = photo(Color.BLUE);
	}

	// A photo file of 100 by 100 stripes, one per colour
	static String photo(int... colors) throws Exception {
		int[] pixels = new int[10000 * colors.length];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = colors[i % (100 * colors.length) / 100];
		}
		// A temp file name is unique, so repeated calls never overwrite earlier photos.
		File file = File.createTempFile("photo", ".png", Environment.getExternalStorageDirectory());
		Bitmap.createBitmap(pixels, 100 * colors.length, 100, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		return file.getPath();
	}

	static <T extends Grid> T open(Class<T> type, String... paths) {
		// The paths must be stored before the activity is built, because its setup reads them.
		AppConfig.selectedPhotos = new ArrayList(Arrays.asList(paths));
		return idle(Robolectric.buildActivity(type).setup().get());
	}

	static <T> T idle(T t) {
		shadowOf(Looper.getMainLooper()).idle();
		return t;
	}

	static int pixel(View view, int x, int y) {
		// The view must already be laid out, since a bitmap cannot have zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	static int center(View view) {
		return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
	}

	static void touch(View view, int action, float y) {
		// x is always 10 and only y varies, so a move shifts the touched content vertically.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 10);
	}

	static void click(Grid grid, int id) {
		idle(grid).findViewById(id).performClick();
		idle(grid);
	}

	static void pick(Grid grid, int list, int position) {
		((AdapterView) idle(grid).findViewById(list)).performItemClick(null, position, position);
		idle(grid);
	}

	static void near(int expected, int actual) {
		// Shifts 0, 8 and 16 compare blue, green and red; alpha is not compared.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(expected >> shift & 255, actual >> shift & 255, 8);
		}
	}

	static String save(Grid grid, int button) {
		// The executor is overridden only when saving, so the save task finishes inside the
		// following idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((ViewGroup) grid.findViewById(R.id.grid_rl_back_save)).getChildAt(button).performClick();
		// Button index 1 saves directly; index 0 opens the exit dialog, whose Yes saves.
		return idle(grid).photoPath;
	}

	@Test
	public void opensEachPhotoInItsSlot() throws Exception {
		Grid grid = open(Grid.class, red, blue, photo(Color.GREEN));
		assertEquals(Color.RED, center(grid.photoViews.get(1)));
		assertEquals(Color.BLUE, center(grid.photoViews.get(2)));
		assertEquals(Color.GREEN, center(grid.photoViews.get(3)));
	}

	@Test
	public void tapHighlightsAndDragMovesThePhoto() {
		Grid grid = open(Grid.class, red, blue);
		View photo = grid.photoViews.get(2);
		tap(photo);
		// The highlight view is checked in the column of the tapped photo's left edge, at y 100.
		assertEquals(grid.getResources().getColor(R.color.main_tools_text_color_active),
				pixel(grid.highlightView, photo.getLeft() - grid.highlightView.getLeft(), 100));
		// Moving from y 10 to y 50 shifts the photo down by 40, so (60, 20) becomes transparent
		// while (60, 100) stays blue.
		touch(photo, MotionEvent.ACTION_MOVE, 50);
		assertEquals(0, Color.alpha(pixel(photo, 60, 20)));
		assertEquals(Color.BLUE, pixel(photo, 60, 100));
	}

	@Test
	public void editTurnsAndFlipsTheHighlightedPhoto() throws Exception {
		// A single 200 by 100 photo with a red left half and a blue right half shows the direction
		// of each turn and flip.
		Grid grid = open(Grid.class, photo(Color.RED, Color.BLUE));
		View photo = grid.photoViews.get(1);
		int w = photo.getWidth();
		tap(photo);
		click(grid, R.id.grid_btn_edit);
		click(grid, R.id.edit_tools_btn_r_rotate);
		// After the turn the top-right corner of the slot shows no photo, and the red half sits at
		// (w / 4, w / 2).
		assertEquals(0, Color.alpha(pixel(photo, w - 2, 2)));
		assertEquals(Color.RED, pixel(photo, w / 4, w / 2));
		// The horizontal flip puts blue where red was.
		click(grid, R.id.edit_tools_btn_h_flip);
		assertEquals(Color.BLUE, pixel(photo, w / 4, w / 2));
	}

	@Test
	public void editSwapsTwoTappedPhotosAndDeletesButNeverTheLast() {
		Grid grid = open(Grid.class, red, blue);
		click(grid, R.id.grid_btn_edit);
		click(grid, R.id.edit_tools_btn_swap);
		tap(grid.photoViews.get(1));
		tap(grid.photoViews.get(2));
		// After Swap, tapping two slots exchanges their photos.
		assertEquals(Color.BLUE, center(grid.photoViews.get(1)));
		assertEquals(Color.RED, center(grid.photoViews.get(2)));
		ViewGroup holder = (ViewGroup) grid.findViewById(R.id.photos_holder);
		for (int i = 0; i < 2; i++) {
			// The last tap before the first delete was slot 2, now red, so deleting leaves only
			// blue. Each later delete of the only remaining photo must keep it.
			click(grid, R.id.edit_tools_btn_delete);
			assertEquals(1, holder.getChildCount());
			assertEquals(Color.BLUE, center(holder.getChildAt(0)));
			tap(holder.getChildAt(0));
		}
	}

	@Test
	public void editAddOpensThePickerAndSetsItsPhotosIn() throws Exception {
		Grid grid = open(Grid.class, red);
		click(grid, R.id.grid_btn_edit);
		File green = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "g.png");
		green.getParentFile().mkdirs();
		// The green photo is moved into the public pictures folder, which the add dialog lists.
		new File(photo(Color.GREEN)).renameTo(green);
		((ViewGroup) grid.findViewById(R.id.edit_tools_ll_buttons)).getChildAt(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CollageDialog dialog = (CollageDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.collage_gv_photos)).getChildAt(0).findViewById(R.id.checkBox1).performClick();
		dialog.findViewById(R.id.collage_btn_ok).performClick();
		assertEquals(Color.GREEN, center(idle(grid.photoViews.get(2))));
	}

	@Test
	public void filterAppliesToTheHighlightedPhoto() {
		Grid grid = open(Grid.class, red, blue);
		tap(grid.photoViews.get(1));
		click(grid, R.id.grid_btn_filters);
		pick(grid, 404, 1);
		// Only the highlighted slot is filtered; slot 2 stays exactly blue.
		near(Color.rgb(54, 54, 54), center(grid.photoViews.get(1)));
		assertEquals(Color.BLUE, center(grid.photoViews.get(2)));
	}

	@Test
	public void layoutRearrangesTheSlots() {
		Grid grid = open(Grid.class, red, blue);
		click(grid, R.id.grid_btn_layout);
		pick(grid, 2811, 1);
		View first = grid.photoViews.get(1);
		// Layout position 1 makes the first slot wider than tall and puts the second below it.
		assertTrue(first.getWidth() > first.getHeight());
		assertTrue(grid.photoViews.get(2).getTop() > first.getBottom());
	}

	@Test
	public void textAddsAStickerOverTheCollage() {
		Grid grid = open(Grid.class, red);
		click(grid, R.id.grid_btn_text);
		// The text button adds a LayerView sticker directly into containerLayout.
		assertTrue(grid.stickerMap.values().stream()
				.anyMatch(v -> v instanceof LayerView && ((View) v).getParent() == grid.containerLayout));
	}

	@Test
	public void backgroundFillsTheCollage() {
		Grid grid = open(Grid.class, red);
		click(grid, R.id.grid_btn_background);
		pick(grid, 2711, 1);
		// Background position 1 fills the collage frame, and its corner shows the bg1 colour.
		assertEquals(BG1, pixel(grid.collageFrame, 1, 1));
	}

	@Test
	public void saveWritesTheCollageAndShowsIt() {
		Grid grid = open(Grid.class, red, blue);
		click(grid, R.id.grid_btn_background);
		pick(grid, 2711, 1);
		click(grid, R.id.grid_btn_text);
		LayerView text = (LayerView) grid.stickerMap.values().stream().filter(v -> v instanceof LayerView).findFirst().get();
		// The text sticker draws white at its own position on screen.
		assertEquals(Color.WHITE, pixel(text, (int) text.getAllParams().posX, (int) text.getAllParams().posY));
		Bitmap saved = BitmapFactory.decodeFile(save(grid, 1));
		near(Color.RED, saved.getPixel(150, 300));
		near(Color.BLUE, saved.getPixel(450, 300));
		// In the 600-pixel-wide output, x 150 and 450 fall in the two photos and x 300 in the
		// background gap between them.
		near(BG1, saved.getPixel(300, 300));
		for (int x = 0; x < saved.getWidth(); x++) {
			for (int y = 0; y < saved.getHeight(); y++) {
				// No saved pixel has both red and blue at 240 or more, so no white from the text
				// sticker is in the file.
				assertTrue(Color.red(saved.getPixel(x, y)) < 240 || Color.blue(saved.getPixel(x, y)) < 240);
			}
		}
		assertNotNull(grid.findViewById(R.id.main_rl_back_home));
		// After saving, the finish bar appears and the toast ends with the saved path.
		assertEquals(grid.getString(R.string.photo_saved) + " " + grid.photoPath, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksAndNoLeavesYesSaves() {
		Grid grid = open(Grid.class, red);
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key only opens the exit dialog, and No then leaves without saving.
		assertFalse(grid.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		assertTrue(grid.isFinishing());
		grid = open(Grid.class, red);
		save(grid, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		// Yes in the same dialog, reached by save button 0, writes the collage to photoPath.
		assertTrue(new File(idle(grid).photoPath).exists());
	}

	@Test
	public void filtersAfterTextReplaceTheEditTools() {
		Grid grid = open(Grid.class, red);
		click(grid, R.id.grid_btn_edit);
		click(grid, R.id.grid_btn_text);
		click(grid, R.id.grid_btn_filters);
		// Choosing filters while the edit tools and text are open must still show the filter list.
		assertNotNull(grid.findViewById(404));
	}
}
