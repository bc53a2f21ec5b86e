/*
 * Tests cover Main's frame and picture-in-picture tools, starting from a plain 100 by 80 green
 * bitmap placed straight into the image view rather than a loaded file. A tool button shows an
 * adapter view, and picking a position previews a design either as the image view's bitmap or
 * through overlayView and stickerView. Apply or Cancel ends the preview. Results are checked by
 * pixel colour, by bitmap size and identity, and by whether the overlay and sticker views are set.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {
	static final int PHOTO = Color.GREEN;
	private Main main;
	/**
	 * Kept so the cancel test can check that the very same bitmap object comes back.
	 */
	private Bitmap photo;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(Main.class).setup().get();
		photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// Setting the bitmap directly skips file loading; the idle lets any posted work after the
		// change run.
		main.imageView.setBitmap(photo);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int button) {
		main.findViewById(button).performClick();
		idle();
	}

	private void pick(int list, int position) {
		AdapterView<?> items = (AdapterView<?>) main.findViewById(list);
		// This does not idle; callers that need the posted result idle afterwards, as open does.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	private void open(int button, int list, int position) {
		click(button);
		pick(list, position);
		idle();
	}

	private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
		// Comparing hex strings makes a failure print both colours in a readable form.
		assertEquals(Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
	}

	@Test
	public void cornerFrameIsBurnedIntoThePhoto() {
		open(R.id.main_btn_frames, 2708, 0);
		click(R.id.main_btn_apply);
		Bitmap framed = main.imageView.getBitmap();
		assertEquals(100, framed.getWidth());
		assertColor(Color.rgb(109, 76, 65), framed, 1, 1);
		// The corner frame colours both the top-left corner and the bottom edge, while the centre
		// keeps the photo and the width stays 100.
		assertColor(Color.rgb(109, 76, 65), framed, 50, 78);
		assertColor(PHOTO, framed, 50, 40);
	}

	@Test
	public void lineFrameDrawsOnlyTheLine() {
		// The line frame is checked during the preview, without Apply; the border pixels change
		// and the interior is untouched.
		open(R.id.main_btn_frames, 2708, 1);
		Bitmap framed = main.imageView.getBitmap();
		assertColor(Color.rgb(21, 101, 192), framed, 1, 1);
		assertColor(Color.rgb(21, 101, 192), framed, 98, 40);
		assertColor(PHOTO, framed, 50, 40);
	}

	@Test
	public void pickingTheSelectedFrameAgainDoesNothing() {
		open(R.id.main_btn_frames, 2708, 1);
		Bitmap framed = main.imageView.getBitmap();
		pick(2708, 1);
		// assertSame shows that re-picking the current frame leaves the bitmap object unchanged.
		assertSame(framed, main.imageView.getBitmap());
	}

	@Test
	public void funnyFrameIsMergedOverThePhoto() {
		open(R.id.main_btn_frames, 2708, 2);
		assertNotNull(main.overlayView);
		click(R.id.main_btn_apply);
		// Apply merges the overlay into the photo and then clears overlayView.
		assertNull(main.overlayView);
		Bitmap merged = main.imageView.getBitmap();
		assertEquals(200, merged.getWidth());
		assertColor(Color.rgb(245, 124, 0), merged, 5, 5);
		// The merged result is 200 wide, twice the photo, and keeps a photo pixel at (100, 80).
		assertColor(PHOTO, merged, 100, 80);
	}

	@Test
	public void pipPlacesThePhotoInTheDesignWindow() {
		open(R.id.main_btn_pip, main.pipListId, 0);
		assertNotNull(main.overlayView);
		assertNotNull(main.stickerView);
		// Once the placement has finished after the idle, clickBusy is back to false.
		assertEquals(false, main.clickBusy);
		click(R.id.main_btn_apply);
		assertNull(main.stickerView);
		Bitmap merged = main.imageView.getBitmap();
		assertEquals(200, merged.getHeight());
		assertColor(Color.rgb(109, 76, 65), merged, 2, 2);
		assertColor(Color.rgb(161, 136, 127), merged, 100, 2);
		assertColor(Color.rgb(94, 53, 177), merged, 100, 30);
		// The merged result is 200 tall, with design colours along the top and the photo at (100,
		// 100).
		assertColor(PHOTO, merged, 100, 100);
	}

	@Test
	public void pipListIsLockedUntilThePlacementEnds() {
		click(R.id.main_btn_pip);
		pick(main.pipListId, 0);
		// This second pick comes before the first placement has run; the overlay colour after the
		// idle shows that it was ignored.
		pick(main.pipListId, 1);
		idle();
		assertColor(Color.rgb(94, 53, 177), main.overlayView.mBitmap, 100, 27);
		pick(main.pipListId, 1);
		// After the placement ends, picking position 1 again succeeds and shows its own design
		// colour.
		assertColor(Color.rgb(0, 131, 143), main.overlayView.mBitmap, 100, 27);
	}

	@Test
	public void pipWithoutAnEntryShowsNothing() {
		click(R.id.main_btn_pip);
		((Hashtable) ReflectionHelpers.getField(main, "pipInfo")).remove("pip_b.png");
		pick(main.pipListId, 1);
		idle();
		// Without an entry, the pick creates neither an overlay nor a sticker, and position 0
		// still works afterwards.
		assertNull(main.overlayView);
		assertNull(main.stickerView);
		pick(main.pipListId, 0);
		idle();
		assertNotNull(main.stickerView);
	}

	@Test
	public void cancelRemovesOverlayAndStickerAndRestoresThePhoto() {
		open(R.id.main_btn_pip, main.pipListId, 1);
		click(R.id.main_btn_cancel);
		assertNull(main.overlayView);
		assertNull(main.stickerView);
		// Cancel clears both views and puts back the original bitmap object.
		assertSame(photo, main.imageView.getBitmap());
	}
}
