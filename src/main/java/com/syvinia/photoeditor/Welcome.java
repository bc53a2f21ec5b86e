/*
 * Serves as the start screen, which sends the user on to editing, shape, grid and frame screens,
 * store searches and share prompts. Chooser picks come back in onActivityResult by request code,
 * and the chosen image Uri is handed to the PhotoEditor application object, along with a
 * from-camera flag, before the next activity starts. onCreate fills static AppConfig sizes and
 * flags that later screens read. cameraUri is written to the saved instance state and restored
 * from it, so a pending pick survives the activity being recreated.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinia.common.util.Config;
import com.syvinia.common.util.FileHelper;
import com.syvinia.shapewonder.Shape;

/**
 * Represents the welcome activity
 */
public class Welcome extends BaseActivity {
	private PhotoEditor app;
	private FileHelper fileChooser;
	/**
	 * Request code whose result takes the image Uri from the cameraUri field rather than from the
	 * returned intent.
	 */
	private final int cameraRequestCode = 1002;
	/**
	 * Last image Uri picked or expected; it is kept across recreation through onSaveInstanceState
	 * and onRestoreInstanceState.
	 */
	private Uri cameraUri;

	// Returns -1 on a density of 1.0, otherwise the size scaled by the screen density
	private float scaleForDensity(int baseSize) {
		float scale = getResources().getDisplayMetrics().density;
		return (scale == 1.0f) ? -1.0f : baseSize * scale;
	}

	/**
	 * The request code is passed through to the chooser and comes back to onActivityResult. If no
	 * app can handle the chooser, a toast is shown instead of the exception reaching the caller.
	 */
	private void openFileChooser(int reqCode) {
		try {
			fileChooser.openChooser(this, R.string.file_chooser, reqCode);
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(Welcome.this, getString(R.string.not_found_gallery_app),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The cast requires the application class to be PhotoEditor. displayMetrics and config are not
	 * declared here, so they are fields inherited from BaseActivity.
	 */
	private void initialize() {
		this.app = (PhotoEditor) getApplication();
		this.displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
		this.config = new Config();
		fileChooser = new FileHelper();
	}

	/**
	 * Sends plain text made of the share_fb_link string with the package name appended.
	 */
	final void shareFacebookLink() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.share_fb_link) + getPackageName());
		startActivity(sharingIntent);
	}

	public void startGrid() {
		startActivity(new Intent(Welcome.this, Grid.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultCode == RESULT_OK) {
			// Any failure shows a toast instead of crashing, for example a null resultData on 1001
			// or 3007 throwing a NullPointerException.
			try {
				Intent photoEditor = new Intent(Welcome.this, Main.class);
				switch (requestCode) {
					case 1001:
						// The returned Uri is stored in cameraUri too, so it is included in the
						// saved instance state.
						cameraUri = resultData.getData();
						app.setImageUri(cameraUri);
						app.setFromCamera(false);
						startActivity(photoEditor);
						break;
					case cameraRequestCode:
						app.setImageUri(cameraUri);
						app.setFromCamera(true);
						startActivity(photoEditor);
						break;

					case 3007:
						cameraUri = resultData.getData();
						app.setImageUri(cameraUri);
						app.setFromCamera(false);
						startActivity(new Intent(Welcome.this, Shape.class));
						break;
					default:
						break;
				}
			}
			catch (Exception e) {
				Toast.makeText(this, getString(R.string.could_not_load), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// At density 1.0 the -1 result leaves AppConfig.thumbnailSize at its current value. At
		// density 1.5, 49 × 1.5 = 73.5, which the cast truncates to 73.
		int tempThumbnailSize = (int) scaleForDensity(49);
		if (tempThumbnailSize != -1) {
			AppConfig.thumbnailSize = tempThumbnailSize;
		}

		// Takes the larger of the dip-based and pixel-based dimensions; for example, 60 and 80
		// give 80. The same rule is applied to filter items below.
		AppConfig.groupItemWidth = Math.max(
				getResources().getDimensionPixelSize(R.dimen.group_item_width_in_dip),
				getResources().getDimensionPixelSize(R.dimen.group_item_width_in_pixel));
		AppConfig.filterItemWidth = Math.max(
				getResources().getDimensionPixelSize(R.dimen.filter_item_width_in_dip),
				getResources().getDimensionPixelSize(R.dimen.filter_item_width_in_pixel));

		// This sets app, which onActivityResult relies on.
		initialize();
		initImageLoader();
		// Extra slots and pro state are reset each time this activity is created.
		AppConfig.extraSlots = 0;
		AppConfig.isPro = false;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		AppConfig.screenDensity = displaymetrics.densityDpi;
	}

	@Override
	@SuppressLint("InflateParams")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the "skipMessage" preference holds the string "true", the activity finishes and the
		// key still falls through to super.onKeyDown. Otherwise the dialog is shown, and returning
		// true consumes the key so default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Dialog confirmationDialog = new Dialog(Welcome.this);
			confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) Welcome.this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_confirmation, null, false);
			confirmationDialog.setCanceledOnTouchOutside(false);
			confirmationDialog.setContentView(layout);
			confirmationDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// Both button listeners receive the activity, this skip box and the dialog.
			final CheckBox skip = (CheckBox) confirmationDialog.findViewById(R.id.skip);

			Button btnSure = (Button) confirmationDialog.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(new SureClickListener(Welcome.this, skip,
					confirmationDialog));

			Button btnExit = (Button) confirmationDialog.findViewById(R.id.btnExit);
			btnExit.setOnClickListener(new ExitClickListener(Welcome.this, skip,
					confirmationDialog));

			SharedPreferences sharedPreferences = getSharedPreferences("lighttouchphotoeditor",
					Context.MODE_PRIVATE);
			String skipMessage = sharedPreferences.getString("skipMessage", "false");
			if (skipMessage.equals("true")) {
				finish();
			}
			else {
				confirmationDialog.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key is written only when cameraUri was non-null, so when it is absent the field
		// stays null.
		if (savedInstanceState.containsKey("cameraUri")) {
			cameraUri = Uri.parse(savedInstanceState.getString("cameraUri"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraUri != null) {
			outState.putString("cameraUri", cameraUri.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Landscape is forced only on an extra-large screen. Otherwise the requested orientation
		// is left unchanged.
		if (AppConfig.getScreenLayout(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// The requested orientation is set again on every start, not only on creation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public void startNiceFrame() {
		startActivity(new Intent(Welcome.this, NiceFrame.class));
	}

	/**
	 * Opens a store search for the first publisher's name. If no app handles market URIs, a toast
	 * is shown.
	 */
	public void processForFirstPub(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
					+ getString(R.string.first_pub_name))));
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.not_found_google_play), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void processForGalleryButton(View view) {
		openFileChooser(1001);
	}

	public void processForGridButton(View view) {
		// The photo limit is set before the dialog is built: 5 for the grid, compared with 3 for
		// the nice frame.
		AppConfig.maxPhotos = 5;
		CollageDialog photoLayoutDialog = new CollageDialog(this);
		photoLayoutDialog.setupGrid(this);
		photoLayoutDialog.show();
	}

	public void processForNiceFrameButton(View view) {
		AppConfig.maxPhotos = 3;
		CollageDialog photoLayoutDialog = new CollageDialog(this);
		photoLayoutDialog.setupNiceFrame(this);
		photoLayoutDialog.show();
	}

	/**
	 * Same as processForFirstPub, but it searches for the second publisher's name.
	 */
	public void processForSecond(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
					+ getString(R.string.second_pub_name))));
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.not_found_google_play), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void processForShapeButton(View view) {
		// The result arrives as request 3007 and opens the Shape screen.
		openFileChooser(3007);
	}

	@SuppressLint("InflateParams")
	public void processForSharing(View view) {
		final Dialog confirmationDialog = new Dialog(Welcome.this);
		confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) Welcome.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alertdialog, null, false);
		confirmationDialog.setCanceledOnTouchOutside(false);
		confirmationDialog.setContentView(layout);
		confirmationDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView textView = (TextView) confirmationDialog.findViewById(R.id.txtView);
		textView.setText(getString(R.string.share_this_app));
		Button btnYes = (Button) confirmationDialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new ShareYesListener(Welcome.this, confirmationDialog));
		Button btnNo = (Button) confirmationDialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new ShareNoListener(Welcome.this, confirmationDialog));
		confirmationDialog.show();
	}
}
