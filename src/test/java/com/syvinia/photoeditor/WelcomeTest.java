package com.syvinia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.syvinia.shapewonder.Shape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private Welcome welcome;

	@Before
	public void setUp() {
		welcome = Robolectric.buildActivity(Welcome.class).setup().get();
	}

	private Intent pickImage(int requestCode, int result, Intent data) {
		// Reads the start-for-result record to check the request code and the chooser wrapped
		// around the pick intent.
		ShadowActivity.IntentForResult forResult = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(requestCode, forResult.requestCode);
		Intent chooser = forResult.intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", pick.getType());
		// Cleared so that the activity read back next is the one the result starts, not the
		// chooser.
		shadowOf(welcome).clearNextStartedActivities();
		// receiveResult hands the result to the activity as if the chooser had returned it.
		shadowOf(welcome).receiveResult(chooser, result, data);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void galleryButtonOpensThePickedPhotoInTheEditor() {
		welcome.findViewById(R.id.welcome_btn_gallery).performClick();
		Uri photo = Uri.parse("file:///sdcard/photo.jpg");
		// Request code 1001 belongs to the gallery button and 3007 to the shape button.
		Intent started = pickImage(1001, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		PhotoEditor app = (PhotoEditor) welcome.getApplication();
		assertEquals(photo, app.getImageUri());
		// A gallery pick is marked as not coming from the camera.
		assertFalse(app.isFromCamera());
	}

	@Test
	public void shapeButtonOpensThePickedPhotoInShape() {
		welcome.findViewById(R.id.welcome_btn_shape).performClick();
		Uri photo = Uri.parse("file:///sdcard/shape.jpg");
		Intent started = pickImage(3007, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(Shape.class.getName(), started.getComponent().getClassName());
		assertEquals(photo, ((PhotoEditor) welcome.getApplication()).getImageUri());
	}

	@Test
	public void cancelledPickStartsNothing() {
		welcome.findViewById(R.id.welcome_btn_gallery).performClick();
		// A cancelled pick with null data starts nothing, so no next activity is recorded.
		assertNull(pickImage(1001, Activity.RESULT_CANCELED, null));
	}

	@Test
	public void shareYesSendsTheLinkAndNoCloses() {
		welcome.findViewById(R.id.welcome_btn_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnYes).performClick();
		Intent sent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		// The shared text is the link string with the package name added to its end.
		assertEquals(welcome.getString(R.string.share_fb_link) + welcome.getPackageName(),
				sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());

		welcome.findViewById(R.id.welcome_btn_share).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		// No closes the dialog without sending anything.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void publisherButtonsSearchTheStoreOrSayItIsMissing() {
		welcome.findViewById(R.id.welcome_btn_first_pub).performClick();
		Intent search = shadowOf(welcome).getNextStartedActivity();
		// Without an activity check, the store search intent is recorded even though nothing
		// handles it.
		assertEquals("market://search?q=pub:" + welcome.getString(R.string.first_pub_name),
				search.getData().toString());

		// checkActivities(true) makes startActivity throw when nothing resolves the intent, and
		// Welcome answers that with the not-found toast.
		shadowOf(welcome.getApplication()).checkActivities(true);
		welcome.findViewById(R.id.welcome_btn_second_pub).performClick();
		assertEquals(welcome.getString(R.string.not_found_google_play), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksAndSureStoresTheSkipBoxAndLeaves() {
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of a back press are sent, as a device sends them.
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
		dialog.findViewById(R.id.btnSure).performClick();
		assertTrue(welcome.isFinishing());
		// With the box ticked, Sure stores "true" as a string and finishes the activity.
		assertEquals("true", welcome.getSharedPreferences("lighttouchphotoeditor", Context.MODE_PRIVATE)
				.getString("skipMessage", null));
	}

	@Test
	public void backExitStoresTheSkipBoxAndStays() {
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnExit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(welcome.isFinishing());
		// Exit closes the dialog, keeps the activity open and stores the unticked box as "false".
		assertEquals("false", welcome.getSharedPreferences("lighttouchphotoeditor", Context.MODE_PRIVATE)
				.getString("skipMessage", null));
	}

	@Test
	public void backLeavesAtOnceWhenTheSkipIsStored() {
		welcome.getSharedPreferences("lighttouchphotoeditor", Context.MODE_PRIVATE).edit()
				.putString("skipMessage", "true").commit();
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(welcome.isFinishing());
		// With the skip stored, no dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void gridAndNiceFrameButtonsOpenThePickerWithTheirLimits() {
		welcome.findViewById(R.id.welcome_btn_grid).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CollageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The grid button sets the static AppConfig.maxPhotos to 5; the nice frame button opens a
		// picker limited to 3.
		assertEquals(5, AppConfig.maxPhotos);

		welcome.findViewById(R.id.welcome_btn_nice_frame).performClick();
		assertEquals(3, ((CollageDialog) ShadowDialog.getLatestDialog()).maxPhotos);
	}
}
