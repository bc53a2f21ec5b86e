/*
 * Robolectric tests for the photo picker dialog opened from Welcome and from Main, and for the
 * layers Main adds from it. Helpers write small PNG files into public storage folders, open the
 * dialog by clicking a button and idling the main looper, and find a photo's checkbox through its
 * index in photoPaths. The tests check which files are listed, the photo limit, what OK and cancel
 * leave in AppConfig.selectedPhotos and which activity starts next. Static AppConfig fields carry
 * state between the dialog and the activities, so one test clears selectedPhotos first.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

	/**
	 * Every file holds PNG bytes whatever its name, so only the names separate the files the
	 * picker should list from those it should skip.
	 */
	private File photo(String folder, String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
		// mkdirs creates nested folders such as Camera or .thumbnails under the public folder
		// before the write.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private CollageDialog openFromWelcome(Welcome welcome, int button) {
		welcome.findViewById(button).performClick();
		// Idling runs the posted main-thread work, so the dialog is built and filled before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// The newest dialog is taken to be the picker, so no other dialog may open after the
		// click.
		return (CollageDialog) ShadowDialog.getLatestDialog();
	}

	private CheckBox box(CollageDialog dialog, String path) {
		GridView grid = (GridView) dialog.findViewById(R.id.collage_gv_photos);
		int position = dialog.photoPaths.indexOf(path);
		// A GridView holds children only for visible positions, so the index is shifted by the
		// first visible one. A path that is not in photoPaths gives a negative index and no child.
		return (CheckBox) grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.checkBox1);
	}

	@Test
	public void gridPickerListsThePhotosAndOkStoresTheCheckedAndStartsGrid() throws Exception {
		File a = photo(Environment.DIRECTORY_PICTURES, "a.jpg");
		File b = photo(Environment.DIRECTORY_DCIM, "Camera/b.png");
		// The hidden thumbnail folder and the text file must both be skipped, which leaves a and b
		// as the two children.
		photo(Environment.DIRECTORY_DCIM, ".thumbnails/t.jpg");
		photo(Environment.DIRECTORY_PICTURES, "notes.txt");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		CollageDialog dialog = openFromWelcome(welcome, R.id.welcome_btn_grid);
		assertEquals(2, ((GridView) dialog.findViewById(R.id.collage_gv_photos)).getChildCount());
		// Only b is checked, so OK must store exactly its path.
		box(dialog, b.getAbsolutePath()).performClick();
		dialog.findViewById(R.id.collage_btn_ok).performClick();
		assertEquals(Arrays.asList(b.getAbsolutePath()), AppConfig.selectedPhotos);
		assertFalse(dialog.isShowing());
		assertEquals(Grid.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void niceFramePickerOkStartsNiceFrameAndRefusesAPhotoOverTheLimit() throws Exception {
		for (int i = 0; i < 4; i++)
			photo(Environment.DIRECTORY_PICTURES, i + ".jpg");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		CollageDialog dialog = openFromWelcome(welcome, R.id.welcome_btn_nice_frame);
		for (int i = 0; i < 4; i++)
			box(dialog, (String) dialog.photoPaths.get(i)).performClick();
		assertFalse(box(dialog, (String) dialog.photoPaths.get(3)).isChecked());
		// The toast is the limit string, a space and the number, here 3.
		assertEquals(welcome.getString(R.string.the_max_limit) + " 3", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.collage_btn_ok).performClick();
		// The first three paths in list order are expected, the same order in which they were
		// checked.
		assertEquals(dialog.photoPaths.subList(0, 3), AppConfig.selectedPhotos);
		assertEquals(NiceFrame.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void okWithNothingCheckedStaysAndCancelCloses() throws Exception {
		photo(Environment.DIRECTORY_PICTURES, "a.jpg");
		// Cleared first because the field is static and may be left set by other tests; a null
		// after cancel shows that neither button stored anything.
		AppConfig.selectedPhotos = null;
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		CollageDialog dialog = openFromWelcome(welcome, R.id.welcome_btn_grid);
		dialog.findViewById(R.id.collage_btn_ok).performClick();
		// OK with no box checked keeps the dialog open and starts no activity.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.collage_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(AppConfig.selectedPhotos);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	private Main startMain() throws Exception {
		File photo = photo(Environment.DIRECTORY_PICTURES, "photo.jpg");
		((PhotoEditor) RuntimeEnvironment.getApplication()).setImageUri(Uri.fromFile(photo));
		// setup runs the activity through creation and resume; idling afterwards delivers posted
		// main-thread work such as a task's result.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private int layers(Main main) {
		int count = 0;
		// Counts only LayerView entries still attached to the container, so a layer taken off the
		// screen but left in stickerMap is not counted.
		for (Object view : main.stickerMap.values())
			if (view instanceof LayerView && ((LayerView) view).getParent() == main.containerLayout)
				count++;
		return count;
	}

	@Test
	public void collageAddsThePickedPhotoAsALayerAndApplyRemovesIt() throws Exception {
		// The task's background part runs on a thread of its own, as on a device, and is awaited.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Joining makes execute return only after doInBackground finishes, so the result is
			// already posted to the main looper when the test idles it.
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked, since the executor's method cannot throw a
				// checked exception.
				throw new RuntimeException(e);
			}
		});
		Main main = startMain();
		main.findViewById(R.id.main_btn_collage).performClick();
		CollageDialog dialog = (CollageDialog) ShadowDialog.getLatestDialog();
		// Idle so that the photo grid is laid out before a box is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		box(dialog, (String) dialog.photoPaths.get(0)).performClick();
		// A nonzero value is set so the test can see OK reset it to 0.
		AppConfig.pendingAction = 5;
		dialog.findViewById(R.id.collage_btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AppConfig.pendingAction);
		// One checked photo gives exactly one attached layer.
		assertEquals(1, layers(main));
		main.findViewById(R.id.main_btn_apply).performClick();
		// Apply takes the layer off the container, so the count falls to 0.
		assertEquals(0, layers(main));
	}

	@Test
	public void collageWithMaxPhotosLayersOnlyToastsTheLimit() throws Exception {
		Main main = startMain();
		// Filling stickerMap directly with maxPhotos layers, keyed from 100, puts Main at its
		// limit without going through the picker.
		for (int i = 0; i < AppConfig.maxPhotos; i++)
			main.stickerMap.put(100 + i, new LayerView(main, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 100 + i, 1f));
		main.findViewById(R.id.main_btn_collage).performClick();
		// At the limit, the collage button must open no picker and only toast the limit with
		// maxPhotos.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CollageDialog);
		assertEquals(main.getString(R.string.the_max_limit) + " " + AppConfig.maxPhotos, ShadowToast.getTextOfLatestToast());
	}
}
