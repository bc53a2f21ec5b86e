/*
 * Robolectric tests drive the Main activity through its edit strip, tone bars, filter list, crop
 * handoff, save and finish bars, and back key. Most tests then read pixels from the image view's
 * current bitmap. Each test starts from a 40 by 30 PNG whose left half is RED and right half is
 * BLUE. The PNG is written to external storage and set as the PhotoEditor application's image URI
 * before Main is built. AsyncTask work runs inline and the main looper is drained after each
 * click, so assertions see finished results. Tone changes are instead polled for until a new
 * bitmap appears.
 */
package com.syvinia.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.database.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
	/**
	 * The two colours differ enough that one pixel read shows which half of the source photo
	 * landed where after rotating or flipping.
	 */
	static final int RED = Color.rgb(200, 60, 60), BLUE = Color.rgb(60, 60, 200);
	/**
	 * start and openDocument replace this instance, and every helper reads views from whichever
	 * activity it currently holds.
	 */
	Main main;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask work on the calling thread, so loading and saving finish inside the
		// looper idle that follows each action.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With width 40 the red half spans x 0 to 19, so pixel (5, 15) starts red and (35, 15)
		// starts blue.
		main = start(40, 30);
	}

	/** Opens a photo with a red left half and a blue right half. */
	Main start(int w, int h) throws Exception {
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		photo.eraseColor(BLUE);
		Paint red = new Paint();
		red.setColor(RED);
		// The rectangle covers x from 0 to w / 2 over the blue fill; with w = 40 that is the left
		// 20 columns.
		new Canvas(photo).drawRect(0, 0, w / 2, h, red);
		// Every call writes the same file name, so a later start overwrites the earlier photo;
		// MediaProvider also returns this path.
		File file = new File(Environment.getExternalStorageDirectory(), "in.png");
		write(photo, file);
		((PhotoEditor) RuntimeEnvironment.getApplication()).setImageUri(Uri.fromFile(file));
		// The URI must be set before the activity is built, because the photo shown right after
		// setup comes from it.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static void write(Bitmap bitmap, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the exact RED and BLUE values survive the round trip; the
			// quality argument has no effect for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The looper is idled after the click so that work posted by the handler runs before the
	 * caller asserts.
	 */
	void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/**
	 * Reaches buttons that are looked up by position rather than by id; for example index 4 of the
	 * edit strip starts crop and index 5 opens the tone bars.
	 */
	View child(int id, int index) {
		return ((ViewGroup) main.findViewById(id)).getChildAt(index);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	int px(int x, int y) {
		// The image view's bitmap object is replaced by edits, so this must be called after the
		// action being checked.
		return main.imageView.getBitmap().getPixel(x, y);
	}

	boolean shown(int id) {
		// A view missing from the layout counts as not shown instead of causing a null
		// dereference.
		return main.findViewById(id) != null && main.findViewById(id).isShown();
	}

	/** Moves and releases a tone bar; waits for the change to reach the UI thread. */
	void tone(int bar, int progress) throws Exception {
		Bitmap before = main.imageView.getBitmap();
		SeekBar seekBar = main.findViewById(bar);
		seekBar.setProgress(progress);
		// setProgress alone delivers no touch release, so the release callback is called directly
		// to start the tone change.
		main.onStopTrackingTouch(seekBar);
		// Waits at most 100 rounds of 10 ms, about one second, and stops as soon as the bitmap
		// reference changes; it returns without failing if no new bitmap arrives.
		for (int i = 0; i < 100 && main.imageView.getBitmap() == before; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	void openTone() {
		click(R.id.main_btn_edit);
		// This click is not followed by an idle; the looper is drained later inside tone's wait
		// loop.
		child(R.id.edit_tools_ll_buttons, 5).performClick();
	}

	void filter(AdapterView<?> list, int position) {
		// A fresh item view is built for the click, and the position is passed as both the
		// position and the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void opensThePhoto() {
		assertEquals(RED, px(5, 15));
		assertEquals(BLUE, px(35, 15));
		// getLatestDialog must return a dialog here, so one was shown during startup, and it has
		// to be closed once the photo is on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** MediaStore's images: photo 7's "_data" is the test photo; another id's row has no "_data". */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The column name depends on the first selection argument: "7" yields a "_data"
			// column, and any other id yields "_id". The row value is the test photo path either
			// way, so only id 7 exposes the path as data.
			MatrixCursor cursor = new MatrixCursor(new String[] { args[0].equals("7") ? "_data" : "_id" });
			cursor.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), "in.png").getPath() });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Picks a document of the media documents provider with Welcome's Gallery button. */
	Main openDocument(String id) {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.welcome_btn_gallery).performClick();
		// Welcome's Gallery click starts a picker for a result; the test answers that request
		// directly instead of running a picker.
		Intent chooser = shadowOf(welcome).getNextStartedActivityForResult().intent;
		Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", id);
		// The returned data is a document URI under the media documents authority, whose id such
		// as "image:7" Main has to resolve to a file.
		shadowOf(welcome).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
		// Main is built from the intent Welcome starts after receiving the result, so it opens
		// with whatever that intent carries.
		return Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aPickedDocumentOpensAndOneWithNoPathSaysSo() {
		ProviderInfo documents = new ProviderInfo();
		documents.authority = "com.android.providers.media.documents";
		documents.packageName = main.getPackageName();
		documents.name = "Documents";
		// Registering a provider with this authority that answers
		// DocumentsContract.PROVIDER_INTERFACE makes the picked URI count as a document URI of an
		// installed documents provider.
		shadowOf(main.getPackageManager()).addOrUpdateProvider(documents);
		shadowOf(main.getPackageManager()).addIntentFilterForProvider(new ComponentName(documents.packageName,
				documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		// MediaProvider answers the media-store lookup for the id part of the document id.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		main = openDocument("image:7");
		assertEquals(RED, px(5, 15));
		assertEquals(BLUE, px(35, 15));
		// For id 8 the provider returns no "_data" column, so Main shows the could-not-load toast
		// and finishes.
		main = openDocument("image:8");
		assertEquals(main.getString(R.string.could_not_load), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLargePhotoIsDecodedToFitTheScreen() throws Exception {
		main = start(1000, 800);
		// The expected width is a quarter of the 1000-pixel source.
		assertEquals(250, main.imageView.getBitmap().getWidth());
	}

	@Test
	public void editRotatesAndFlipsApplyKeepsCancelDrops() {
		click(R.id.main_btn_edit);
		// Rotating right turns the 40 by 30 photo into 30 by 40 with the red half on top, so (15,
		// 5) is red and (15, 35) is blue.
		click(R.id.edit_tools_btn_r_rotate);
		click(R.id.main_btn_apply);
		assertEquals(RED, px(15, 5));
		assertEquals(BLUE, px(15, 35));
		click(R.id.main_btn_edit);
		click(R.id.edit_tools_btn_v_flip);
		// Cancel drops the vertical flip, so the top stays red.
		click(R.id.main_btn_cancel);
		assertEquals(RED, px(15, 5));
		click(R.id.main_btn_edit);
		click(R.id.edit_tools_btn_l_rotate);
		// Rotating left brings the red top back to the left side, and the horizontal flip then
		// moves it to the right, so (35, 15) ends up red.
		click(R.id.edit_tools_btn_h_flip);
		click(R.id.main_btn_apply);
		assertEquals(RED, px(35, 15));
	}

	@Test
	public void cropSaysSoWithoutACropAppElseTakesItsResult() throws Exception {
		click(R.id.main_btn_edit);
		child(R.id.edit_tools_ll_buttons, 4).performClick();
		// With no activity resolving the crop intent, the first click only shows a toast.
		assertEquals(main.getString(R.string.cannot_find_crop), ShadowToast.getTextOfLatestToast());
		Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "crop";
		info.activityInfo.name = "crop.Crop";
		// Registers a crop activity for the crop action with an image type, so the second click
		// finds a target.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(crop, info);
		child(R.id.edit_tools_ll_buttons, 4).performClick();
		Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("crop.Crop", sent.getComponent().getClassName());
		// The file sent to the crop app must hold the current photo; red is checked with a
		// threshold rather than by exact equality.
		assertTrue(Color.red(BitmapFactory.decodeFile(sent.getData().getPath()).getPixel(5, 15)) > 150);
		Uri output = sent.getParcelableExtra("output");
		Bitmap cropped = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		write(cropped, new File(output.getPath()));
		// The result intent carries no data, only an unrelated extra, so the cropped image must be
		// read from the "output" URI written just before.
		shadowOf(main).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("x", 1));
		idle();
		assertEquals(20, main.imageView.getBitmap().getWidth());
		assertEquals(Color.GREEN, px(5, 5));
		// After a crop, the output URI becomes the application's image URI.
		assertEquals(output, main.photoEditorApp.getImageUri());
	}

	@Test
	public void toneChangesApplyKeepsCancelReturnsToTheEditStrip() throws Exception {
		openTone();
		tone(R.id.seekbar_bar_brightness, 150);
		click(R.id.main_btn_apply);
		int bright = px(5, 15);
		// The source green is 60, so a green above 60 shows that brightness 150 lightened the red
		// half.
		assertTrue(Color.green(bright) > 60);
		openTone();
		tone(R.id.seekbar_bar_contrast, 200);
		assertNotEquals(bright, px(5, 15));
		click(R.id.main_btn_cancel);
		// Cancel returns to the last applied state, which is the brightened photo rather than the
		// original.
		assertEquals(bright, px(5, 15));
		// Cancelling a tone change leaves the edit strip and the cancel/apply bar on screen.
		assertTrue(shown(R.id.edit_tools_ll_buttons) && shown(R.id.main_rl_cancel_apply));
	}

	@Test
	public void toneBarsAtTheirResetPositionsLeaveThePhotoUnchanged() throws Exception {
		openTone();
		// Brightness 100 and contrast and saturation 125 are the neutral positions; together they
		// must reproduce the source colours exactly.
		tone(R.id.seekbar_bar_brightness, 100);
		tone(R.id.seekbar_bar_contrast, 125);
		tone(R.id.seekbar_bar_saturation, 125);
		assertEquals(RED, px(5, 15));
		assertEquals(BLUE, px(35, 15));
	}

	@Test
	public void eachToneBarMovesItsOwnProperty() throws Exception {
		openTone();
		tone(R.id.seekbar_bar_brightness, 150);
		int c = px(5, 15);
		// Brightening pushes green and blue of the red pixel above their source value of 60.
		assertTrue(Color.green(c) > 60 && Color.blue(c) > 60);
		tone(R.id.seekbar_bar_brightness, 101);
		tone(R.id.seekbar_bar_contrast, 200);
		c = px(5, 15);
		// High contrast stretches the channels apart: red rises above its source 200, and green
		// falls below 60.
		assertTrue(Color.red(c) > 200 && Color.green(c) < 60);
		tone(R.id.seekbar_bar_contrast, 50);
		c = px(5, 15);
		// Low contrast pulls the channels together: red drops below 200, and green rises above 60.
		assertTrue(Color.red(c) < 200 && Color.green(c) > 60);
		tone(R.id.seekbar_bar_contrast, 125);
		tone(R.id.seekbar_bar_saturation, 0);
		c = px(5, 15);
		// With contrast back at neutral, zero saturation must give a pure gray, with all three
		// channels equal.
		assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
	}

	@Test
	public void filtersShowTheTappedEffectApplyKeepsCancelRestores() {
		click(R.id.main_btn_filters);
		AdapterView<?> list = main.findViewById(404);
		// The list shown after the Filters button has six positions.
		assertEquals(6, list.getCount());
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("Gray", ((TextView) item.findViewById(R.id.text)).getText());
		filter(list, 1);
		int gray = px(5, 15);
		// The gray effect leaves red and blue equal at the red pixel.
		assertTrue(Color.red(gray) == Color.blue(gray));
		click(R.id.main_btn_apply);
		click(R.id.main_btn_filters);
		filter(list, 3);
		assertNotEquals(gray, px(5, 15));
		click(R.id.main_btn_cancel);
		// Cancel drops the unapplied effect at position 3 and returns to the applied gray.
		assertEquals(gray, px(5, 15));
	}

	@Test
	public void eachFilterPositionHasItsOwnEffect() {
		click(R.id.main_btn_filters);
		AdapterView<?> list = main.findViewById(404);
		Set<Integer> colours = new HashSet<Integer>();
		// Position 0 goes last so that the final check sees it; no idle is needed between picks
		// because the bitmap changes right away.
		for (int position : new int[] { 1, 2, 3, 4, 5, 0 }) {
			filter(list, position);
			colours.add(px(5, 15));
		}
		assertEquals(6, colours.size());
		// Six distinct colours show that every position differs, and position 0 restores the
		// unfiltered red.
		assertEquals(RED, px(5, 15));
	}

	void save() {
		// The second child of the back/save bar is the save button.
		child(R.id.main_rl_back_save, 1).performClick();
		idle();
	}

	@Test
	public void saveWritesANewFileAndShowsTheFinishBar() throws Exception {
		save();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Editor"),
				new File(main.photoPath).getParentFile());
		Bitmap written = BitmapFactory.decodeFile(main.photoPath);
		assertTrue(Color.red(written.getPixel(5, 15)) > 150 && Color.red(written.getPixel(35, 15)) < 100);
		assertEquals(main.photoPath, shadowOf(main.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		assertTrue(shown(R.id.main_rl_back_home) && shown(R.id.main_ll_public_tools));
		assertFalse(shown(R.id.main_rl_back_save) || shown(R.id.main_ll_main_tools));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void finishBarSharesSetsWallpaperRatesReturnsAndGoesHome() throws Exception {
		save();
		// Finish-bar children by index: 0 shares, 1 sets the wallpaper after a confirm dialog, 2
		// opens a "market" URI.
		child(R.id.main_ll_buttons, 0).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(new File(main.photoPath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		child(R.id.main_ll_buttons, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
		WallpaperManager wallpaper = WallpaperManager.getInstance(main);
		// Answering No in the wallpaper dialog must leave the system wallpaper unset.
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
		child(R.id.main_ll_buttons, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Answering Yes closes the dialog and sets the saved photo as the system wallpaper, red
		// half at (5, 15).
		assertEquals(RED, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 15));
		child(R.id.main_ll_buttons, 2).performClick();
		assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
		String first = main.photoPath;
		// Return brings back the save bar and main tools, so the photo can be saved again.
		click(R.id.main_btn_return);
		assertTrue(shown(R.id.main_rl_back_save) && shown(R.id.main_ll_main_tools));
		Thread.sleep(5);
		save();
		// The second save must produce a new path rather than reuse the first.
		assertNotEquals(first, main.photoPath);
		child(R.id.main_rl_back_home, 0).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateWithoutAStoreSaysSo() {
		// With activity checking on, starting an intent that no activity resolves throws, so the
		// rate button has to catch this and show a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		save();
		child(R.id.main_ll_buttons, 2).performClick();
		assertEquals(main.getString(R.string.not_found_google_play), ShadowToast.getTextOfLatestToast());
	}

	void back() {
		// Sends a full press, key down then key up, and then idles.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backCancelsAnEditThenAsksBeforeLeaving() {
		click(R.id.main_btn_edit);
		click(R.id.edit_tools_btn_r_rotate);
		// The first back during an edit cancels the rotation, so (5, 15) is red again and the save
		// bar returns.
		back();
		assertEquals(RED, px(5, 15));
		assertTrue(shown(R.id.main_rl_back_save));
		back();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// No closes the exit dialog without finishing, so the activity stays open.
		exit.findViewById(R.id.btnNo).performClick();
		assertFalse(exit.isShowing() || main.isFinishing());
		child(R.id.main_rl_back_save, 0).performClick();
		// The back button of the back/save bar asks the same question, and Yes finishes the
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(main.isFinishing());
	}
}
