/*
 * Tests cover NiceFrame, a Grid subtype opened with GridTest's helpers, which places the chosen
 * photos into the windows of a frame image and saves the result. Each test decodes the saved file
 * and checks its height, each photo's colour inside its window, and the frame's own colour at a
 * border point.
 */
package com.syvinia.photoeditor;

import static com.syvinia.photoeditor.GridTest.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NiceFrameTest {

	@Test
	public void opensThePhotosInTheWindowsOfAFrameWithoutLayoutButton() throws Exception {
		NiceFrame frame = open(NiceFrame.class, photo(Color.RED), photo(Color.BLUE));
		// NiceFrame hides the layout button that Grid shows.
		assertEquals(View.GONE, frame.findViewById(R.id.grid_btn_layout).getVisibility());
		Bitmap saved = BitmapFactory.decodeFile(save(frame, 1));
		// gold_400x400_30x30x340x160_30x210x340x160_3.png
		assertEquals(400, saved.getHeight());
		// x 200 and y 110 fall inside the upper window and y 290 inside the lower one, so each
		// photo landed in its own window.
		near(Color.RED, saved.getPixel(200, 110));
		near(Color.BLUE, saved.getPixel(200, 290));
		near(0xFFFFE082, saved.getPixel(10, 10));
	}

	@Test
	public void framesListTheFramesForTheCountAndSetThePhotosIntoTheTappedOne() throws Exception {
		NiceFrame frame = open(NiceFrame.class, photo(Color.RED), photo(Color.BLUE));
		click(frame, R.id.grid_btn_background);
		// For two photos the frame list offers two choices.
		assertEquals(2, ((AdapterView) frame.findViewById(2711)).getCount());
		pick(frame, 2711, 1);
		Bitmap saved = BitmapFactory.decodeFile(save(frame, 1));
		// sky_400x300_30x30x160x240_210x30x160x240_4.png
		assertEquals(300, saved.getHeight());
		// In this frame the windows sit side by side, so the photos are checked at x 110 and x 290
		// on the middle row.
		near(Color.RED, saved.getPixel(110, 150));
		near(Color.BLUE, saved.getPixel(290, 150));
		near(0xFFB3E5FC, saved.getPixel(200, 10));
	}
}
