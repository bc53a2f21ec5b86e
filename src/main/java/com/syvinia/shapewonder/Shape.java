/*
 * Builds a screen where an image is framed by a chosen shape bitmap, decorated with stickers, text
 * and a background, then flattened into one picture and saved. onStart fills the shape list and
 * starts loading the image path once. Each toolbar button calls a toggle method that refills
 * galleryItems from an asset folder, wraps them in a fresh ShapeAdapter and shows the matching
 * horizontal list, whose clicks return through onItemClick. Picking a shape rebuilds canvasView
 * and repositions stickerView from a size parsed out of the asset file name. Saving runs through
 * showInterstitial or onAdDismissed into saveIfReady, which starts SaveImageTask at most once and
 * only when both views exist. currentListId, galleryItems and adapter are shared by every list
 * method, and static AppConfig fields such as isPro and the text settings are set here as shared
 * state.
 */
package com.syvinia.shapewonder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.syvinia.common.ui.LayoutHelper;
import com.syvinia.common.util.Config;
import com.syvinia.common.util.FileHelper;
import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;
import com.syvinia.photoeditor.AppConfig;
import com.syvinia.photoeditor.AssetListHelper;
import com.syvinia.photoeditor.DraggableImageView;
import com.syvinia.photoeditor.GalleryItem;
import com.syvinia.photoeditor.InterstitialListener;
import com.syvinia.photoeditor.LayerView;
import com.syvinia.photoeditor.PhotoEditor;
import com.syvinia.photoeditor.PhotoGridActivity;
import com.syvinia.photoeditor.R;
import com.syvinia.photoeditor.ToolType;
import com.syvinia.photoeditor.Welcome;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class Shape extends PhotoGridActivity implements OnItemClickListener {
	/**
	 * Replaced by each showItemList call; it is the adapter that showListFor and
	 * setupHorizontalList attach to a list view.
	 */
	private ShapeAdapter adapter;
	PhotoEditor editor;
	PhotoCanvasView canvasView;
	StickerView stickerView;
	Uri imageUri;
	String imagePath;
	boolean landscape = false;
	private Hashtable bitmapCache = new Hashtable(1);
	/**
	 * Id given to canvasView so showShapeBitmap can ask containerLayout whether the view is
	 * already attached, and add and lay it out only the first time.
	 */
	private final int canvasViewId = 1234;
	/**
	 * Latch set by saveIfReady so that a second call, for example an ad dismissal after the
	 * fallback path has run, does not start another save.
	 */
	boolean saveRequested = false;

	private Bitmap currentBitmap = null;

	private LayoutHelper layoutHelper;
	private final int requestCode = 10215;

	/**
	 * Id of the list last built by showItemList, or -1 before any list is built; the toggle
	 * methods compare against it to hide the current list instead of rebuilding it.
	 */
	private int currentListId = -1;

	private ProgressDialog progressDialog;
	/**
	 * The three indices feed getSelectedPosition and let onItemClick ignore a repeated click on
	 * the same item. shapeIndex starts at 0, so tapping the first shape does nothing until another
	 * shape has been picked, and backgroundIndex is -1 until a background is chosen.
	 */
	private int effectIndex = 0;
	private int backgroundIndex = -1;
	private int shapeIndex = 0;
	/**
	 * Asset path of the chosen background, reapplied by showShapeBitmap whenever a new shape
	 * canvas is built.
	 */
	private String backgroundPath = null;
	private final String backgroundFolder = "shape_backgrounds";
	private final String backgroundThumbFolder = "shape_background_thumbs";
	private final String gridFilterFolder = "grid_filters";
	private final String shapeThumbFolder = "shape_thumbs";
	private final String shapeFolder = "shapes";
	private final String stickerThumbFolder = "shape_sticker_thumbs";
	/**
	 * Defaults used until readSourceSize parses a size from a shape file name; showShapeBitmap
	 * scales them to place stickerView.
	 */
	private int sourceWidth = 480;
	private int sourceHeight = 480;
	/**
	 * Set at the end of the first onStart so a later restart does not reload the image or refill
	 * the shape list.
	 */
	private boolean initialized = false;
	private InterstitialAd interstitialAd = null;

	/**
	 * Labels come from listGridFilterNames and files from the grid_filters assets, paired by
	 * position: title i labels file i. Items are added only when both counts match; otherwise the
	 * list stays empty. No fullPath is set, since onItemClick applies an effect by position.
	 */
	private void addEffectItems() {
		AssetListHelper assetHelper = new AssetListHelper();
		String[] titles = assetHelper.listGridFilterNames(this);

		ArrayList list = new FileHelper(this).listAssets(this, gridFilterFolder);

		if (list != null && titles.length == list.size()) {
			for (int i = 0; i < list.size(); i++) {
				String fileName = (String) list.get(i);

				GalleryItem item = new GalleryItem();
				item.index = i;
				item.label = titles[i];
				item.thumbPath = gridFilterFolder + "/" + fileName;
				this.galleryItems.put(item.index, item);
			}
		}
	}

	final void toggleEffectList() {
		// shownListId is updated even when the call only hides the list.
		bitmapHelper.shownListId = R.id.effect_items;

		// The list already showing is only toggled, not rebuilt. shownListId is still updated
		// first.
		if (currentListId == R.id.effect_items) {
			setListVisible(false);
			return;
		}

		// showItemList clears galleryItems and makes the adapter, so addEffectItems must come
		// after it and setupHorizontalList last.
		highlightActionButton(R.id.effect_Button);
		showListFor(R.id.effect_items);
		// Thumb bounds for 45x45 at the screen density; the scale processor shrinks each thumbnail
		// to them before display.
		int[] bounds = config.getThumbSize(45, 45, displayMetrics.densityDpi);
		this.showItemList(R.id.effect_items,
				this.createScaleProcessor(bounds[0], bounds[1]),
				ToolType.FILTER_TYPE);
		this.addEffectItems();
		this.setupHorizontalList(R.id.effect_items, adapter);
	}

	/**
	 * Same sequence as toggleEffectList but with shape thumbs from shape_thumbs; a second tap on
	 * the shape button hides the list.
	 */
	final void toggleShapeList() {
		bitmapHelper.shownListId = R.id.shape_items;
		if (currentListId == R.id.shape_items) {
			setListVisible(false);
			return;
		}

		showListFor(R.id.shape_items);
		highlightActionButton(R.id.shape_Button);

		int[] bounds = config.getThumbSize(45, 45, displayMetrics.densityDpi);

		this.showItemList(R.id.shape_items,
				this.createScaleProcessor(bounds[0], bounds[1]),
				ToolType.OTHER);
		this.addShapeItems();
		this.setupHorizontalList(R.id.shape_items, adapter);
	}

	/**
	 * Load sticker items
	 */
	final void toggleStickerList() {
		// Sticker list follows the shared toggle pattern; items carry a full path under stickers/
		// that onItemClick loads.
		bitmapHelper.shownListId = R.id.sticker_items;

		if (currentListId == R.id.sticker_items) {
			setListVisible(false);
			return;
		}

		showListFor(R.id.sticker_items);
		highlightActionButton(R.id.sticker_Button);

		int[] bounds = config.getThumbSize(45, 45, displayMetrics.densityDpi);

		this.showItemList(R.id.sticker_items,
				this.createScaleProcessor(bounds[0], bounds[1]),
				ToolType.OTHER);
		this.addStickerItems();
		this.setupHorizontalList(R.id.sticker_items, adapter);
	}

	/**
	 * Load text items
	 */
	final void toggleTextList() {
		// Text list follows the shared toggle pattern; a click adds a text sticker with default
		// text settings.
		bitmapHelper.shownListId = R.id.text_items;

		if (currentListId == R.id.text_items) {
			setListVisible(false);
			return;
		}

		showListFor(R.id.text_items);
		highlightActionButton(R.id.text_Button);

		int[] bounds = config.getThumbSize(45, 45, displayMetrics.densityDpi);
		this.showItemList(R.id.text_items,
				this.createScaleProcessor(bounds[0], bounds[1]),
				ToolType.OTHER);

		this.addTextItems();
		this.setupHorizontalList(R.id.text_items, adapter);
	}

	/**
	 * Load background items
	 */
	final void toggleBackgroundList() {
		// Background list follows the shared toggle pattern; a click only takes effect once a
		// shape canvas exists.
		bitmapHelper.shownListId = R.id.background_items;

		if (currentListId == R.id.background_items) {
			setListVisible(false);
			return;
		}

		highlightActionButton(R.id.background_Button);
		showListFor(R.id.background_items);

		int[] bounds = config.getThumbSize(45, 45, displayMetrics.densityDpi);
		this.showItemList(R.id.background_items,
				this.createScaleProcessor(bounds[0], bounds[1]),
				ToolType.OTHER);

		this.addBackgroundItems();
		this.setupHorizontalList(R.id.background_items, adapter);
	}

	private void clearBitmapCache() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
	}

	private void initComponents() {
		// Every helper below is created here, so no other method that uses them may run before
		// this; the early return on a missing application leaves them all null.
		editor = (PhotoEditor) getApplication();

		if (editor == null) {
			return;
		}

		imageUri = editor.getImageUri();

		// retrieve components
		containerLayout = (RelativeLayout) findViewById(R.id.frame_layout);

		displayMetrics = new DisplayMetrics();
		layoutHelper = new LayoutHelper();
		fileHelper = new FileHelper(this);
		config = new Config();
		bitmapHelper = new AppConfig();

		this.initStickerIcons();

		flipIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.flip_icon);

		editIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.edit_icon);

		// Fills displayMetrics in place; screenWidth and screenHeight feed layoutCanvas, fitBitmap
		// and the centring offsets in renderBitmap.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		this.initProgressDialog();
		initImageLoader();
	}

	/**
	 * Lets LayoutHelper arrange the buttons of the action bar; a layout without action_Layout is
	 * skipped.
	 */
	private void styleActionLayout() {
		LayoutHelper helper = new LayoutHelper();
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.action_Layout);

		if (layout != null) {
			helper.arrangeButtons(layout);
		}
	}

	/**
	 * Hides the list container only if it is visible, leaving other states alone.
	 */
	private void hideListView() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_lisview);
		if (ll != null && ll.getVisibility() == View.VISIBLE) {
			ll.setVisibility(View.GONE);
		}
	}

	/**
	 * On KitKat and later the document path is tried first, and getPathFromUri is the fallback
	 * when that gives null or an empty string. Any exception sets imagePath to an empty string.
	 * LoadImagePathTask starts in every case.
	 */
	private void loadImagePath() {
		try {
			FileHelper fileHelper = new FileHelper(this);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				imagePath = fileHelper.getPathFromUri(imageUri);

			} else {
				imagePath = fileHelper.getPathFromDocument(imageUri);

				if (imagePath == null || imagePath.equals("")) {
					imagePath = fileHelper.getPathFromUri(imageUri);
				}
			}

		} catch (Exception e) {
			imagePath = "";
		}

		(new LoadImagePathTask(this)).execute();
	}

	/**
	 * Detaches the view, releases it and nulls the field, so showShapeBitmap builds a new canvas
	 * and showExitDialog and saveIfReady treat the canvas as gone.
	 */
	private void removeCanvasView() {
		if (canvasView != null) {
			containerLayout.removeView(canvasView);
			canvasView.release();
			canvasView = null;
		}
	}

	/**
	 * Initialize progress dialog
	 */
	private void initProgressDialog() {
		// Built once; non-cancelable so the user cannot dismiss it while the work it covers is
		// running.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Detaches and releases stickerView when both the layout and the view exist; the stickerView
	 * field keeps its reference.
	 */
	private void removeStickerView() {
		if (containerLayout != null) {
			if (stickerView != null) {
				containerLayout.removeView(stickerView);
				stickerView.release();
			}
		}
	}

	// Show exit dialog
	@SuppressLint("InflateParams")
	final void showExitDialog() {
		// check if canvas view is on
		if (canvasView == null) {
			// With no shape canvas on screen, back leaves directly for the welcome screen without
			// asking.
			goToWelcome();

		} else {
			// create and init custom dialog
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.alertdialog, null, false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			// The window background is made transparent so only the inflated alertdialog layout is
			// visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Find dialog's buttons and assign event handlers
			Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
			// Both listeners get the dialog so they can close it; what each does next lives in
			// those listener classes.
			yesButton.setOnClickListener(new ExitConfirmListener(this, dialog));

			Button noButton = (Button) dialog.findViewById(R.id.btnNo);
			noButton.setOnClickListener(new ExitCancelListener(this, dialog));

			dialog.show();
		}
	}

	/**
	 * Needs both canvasView and stickerView; until both exist a call does nothing and leaves
	 * saveRequested false, so a later call can still start the save.
	 */
	final void saveIfReady() {
		if (saveRequested) {
			return;
		}
		if (canvasView != null && stickerView != null) {
			saveRequested = true;
			startSaveTask();
		}
	}

	private void startSaveTask() {
		(new SaveImageTask(this)).execute();
	}

	/**
	 * Inflates the home bar and the public tools into their holders, arranges the buttons, clears
	 * the tools background and hides the return button while keeping its space. On Honeycomb and
	 * later the rate button's text is replaced.
	 */
	final void setupTopBars() {
		hideListView();
		this.inflateIntoLayout(R.layout.sub_main_rl_home,
				R.id.shape_ll_nav_bar_top, R.id.shape_rl_back_save,
				R.id.main_rl_back_home, 0);

		this.inflateIntoLayout(R.layout.sub_main_ll_public_tools,
				R.id.shape_ll_tools_holder, R.id.shape_ll_main_tools,
				R.id.main_ll_public_tools, 0);

		LinearLayout buttonWrapper = (LinearLayout) findViewById(R.id.main_ll_buttons);
		LinearLayout publicTools = (LinearLayout) findViewById(R.id.main_ll_public_tools);
		Button ret = (Button) findViewById(R.id.main_btn_return);

		if (buttonWrapper != null && publicTools != null && ret != null) {
			if (layoutHelper != null) {
				layoutHelper.arrangeButtons(buttonWrapper);
			}

			publicTools.setBackgroundColor(Color.TRANSPARENT);
			ret.setVisibility(View.INVISIBLE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Button rate = (Button) findViewById(R.id.finish_btn_rate);

			if (rate != null) {
				rate.setText(getString(R.string.finish_more_button_text));
			}
		}
	}

	final void goToWelcome() {
		// FLAG_ACTIVITY_CLEAR_TOP drops activities stacked above an existing Welcome instance, and
		// finish removes this screen as well.
		Intent intent = new Intent(this, Welcome.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.gc();
	}

	/**
	 * Redraws both views and then the sticker layers through invalidateStickers.
	 */
	private void refreshViews() {
		if (stickerView != null) {
			stickerView.invalidate();
		}
		if (canvasView != null) {
			canvasView.invalidate();
		}

		this.invalidateStickers();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into a folder named after the app on external
	 * storage and registers it in MediaStore. For name "img1" the result is "<external
	 * storage>/<app name>/img1.jpeg". Exceptions are printed, not thrown; the returned path is
	 * empty only if the failure happens before the path is built.
	 */
	String saveBitmap(Bitmap bitmap, String name,
			ContentResolver resolver) {
		String filePath = "";
		try {
			System.gc();

			File fileDir = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ getString(R.string.app_name));

			// mkdirs creates any missing parent folders; its result is not checked.
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			filePath = fileDir + "/" + name + ".jpeg";

			File file = new File(filePath);

			FileOutputStream fileout = new FileOutputStream(file);
			// write the compressed bitmap at the destination specified by
			// filename.
			bitmap.compress(CompressFormat.JPEG, 100, fileout);
			fileout.flush();
			fileout.close();
			System.gc();

			ContentValues image = new ContentValues();

			image.put(Media.DISPLAY_NAME, name);
			image.put(Media.MIME_TYPE, "image/jpeg");
			image.put(Media.ORIENTATION, 0);
			image.put(Media.BUCKET_ID, R.string.app_name);
			image.put(Media.BUCKET_DISPLAY_NAME, name);

			// DATA holds the absolute file path so MediaStore can point at the written file.
			image.put(Media.DATA, file.getAbsolutePath());

			resolver.insert(Media.EXTERNAL_CONTENT_URI, image);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

	/**
	 * Returns null when listing the folder throws IOException, otherwise a list of entry names in
	 * the order AssetManager gives them; an empty folder gives an empty list.
	 */
	public static ArrayList listAssets(Context context, String folder) {
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		ArrayList list = null;

		try {
			files = assetManager.list(folder);

		} catch (IOException e) {
			return list;
		}

		list = new ArrayList(1);

		for (String file : files) {
			list.add(file);
		}

		return list;
	}

	/**
	 * Makes the list container visible, empties the image loader's memory cache and galleryItems,
	 * and builds a new ShapeAdapter for the list with the thumbnail options. Recording containerId
	 * in currentListId is what lets the next toggle of the same list hide it.
	 */
	private void showItemList(int containerId, BitmapProcessor processor,
			ToolType type) {
		setListVisible(true);

		imageLoader.clearMemoryCache();
		galleryItems.clear();
		adapter = new ShapeAdapter(this, galleryItems, containerId);

		adapter.setType(containerId, type);
		adapter.setImageLoader(imageLoader);
		adapter.setOptions(buildDisplayOptions(processor));

		// Set last, so during this call showListFor, which the toggles run before showItemList,
		// still sees the previous list id.
		currentListId = containerId;
	}

	/**
	 * Reuses canvasView when it exists, otherwise creates one with canvasViewId, then swaps in the
	 * new shape bitmap.
	 */
	private void showShapeBitmap(Bitmap input) {
		if (canvasView == null) {
			canvasView = new PhotoCanvasView(this);
			canvasView.setId(canvasViewId);
		}

		canvasView.setmBitmap(input);

		// Attachment and layout happen only when the view is not yet in containerLayout, i.e.
		// right after removeCanvasView in selectItem or on first use.
		if (containerLayout.findViewById(canvasViewId) == null) {
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			if (params != null) {
				canvasView.setLayoutParams(params);
				containerLayout.addView(canvasView);
			}
			canvasView.layoutCanvas(screenWidth, screenHeight, landscape);

			if (stickerView != null) {
				float scaleFactor = canvasView.getmScaleFactor();

				int width = canvasView.getmWidth();
				int height = canvasView.getmHeight();

				// stickerView is sized to the canvas as drawn, less 6 pixels. For a 480x480 canvas
				// at scale 1.5: 480 * 1.5 - 6 = 714 pixels each side, centred in the parent.
				LayoutParams lp = new LayoutParams(
						(int) (width * scaleFactor) - 6,
						(int) (height * scaleFactor) - 6);

				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				stickerView.setLayoutParams(lp);
			}
		}

		if (stickerView != null) {
			float scaleFactor = canvasView.getmScaleFactor();

			// The sticker is centred on the scaled source size. With sourceWidth 480, scale 0.75
			// and a 200-pixel-wide sticker: 480 * 0.75 - 200 / 2 = 260.
			float scaledWidth = this.sourceWidth * scaleFactor;
			float scaledHeight = this.sourceHeight * scaleFactor;
			float contentW = stickerView.getmWidth();
			float contentH = stickerView.getmHeight();

			stickerView.setmPosX(scaledWidth - (contentW / 2));
			stickerView.setmPosY(scaledHeight - (contentH / 2));

			stickerView.invalidate();
		}

		// A background chosen earlier is reloaded from backgroundPath onto the new canvas, but
		// only while AppConfig.isPro is set.
		if (AppConfig.isPro && this.backgroundPath != null) {
			Bitmap bg = this.fileHelper.loadBitmap(this.backgroundPath);

			if (bg != null) {
				this.canvasView.setBackgroundBitmap(bg);
			}
		}

		canvasView.invalidate();
	}

	/**
	 * Paints each sticker layer onto the canvas given by renderBitmap, mapping layer screen
	 * positions into canvas coordinates through the canvas view's scale and position.
	 */
	private void drawStickers(Canvas canvas) {
		PaintBrush paint = new PaintBrush();

		LayerParams layerParams = null;

		float scaleFactor = canvasView.getmScaleFactor();
		float width = canvasView.getmWidth();
		float height = canvasView.getmHeight();

		// Each order value picks out the layer whose order matches it, so layers paint in the order
		// given by collectStickerOrders. The close, flip and scale handles are never drawn here.
		for (Integer order : (List<Integer>) collectStickerOrders(this.stickerMap)) {
			// For each order every key is scanned again, so the cost is orders times layers.
			for (Integer key : (Set<Integer>) this.stickerMap.keySet()) {
				if (key == closeId || key == scaleId || key == flipId) {
					continue;
				}

				LayerView layerView = (LayerView) this.stickerMap.get(
						key);

				if (layerView == null) {
					continue;
				}

				if (order != layerView.order) {
					continue;
				}

				layerParams = layerView.getAllParams();

				if (layerParams != null) {
					canvas.save();

					// Origin of the canvas view's top-left after scaling about its centre, as
					// given by config.mapPoint; layer positions are measured from it.
					float[] origin = config.mapPoint(0.0F, scaleFactor,
							canvasView.getmPosX(), canvasView.getmPosY(),
							canvasView.getmPosX() + width / 2.0F,
							canvasView.getmPosY() + height / 2.0F);

					// The screen offset is divided by the view scale, less half of the bitmap size
					// lost to that scale. For a 200-pixel-wide layer at scale 2: (200 - 200 / 2) /
					// 2 = 50.
					canvas.translate(
							(layerParams.posX - origin[0]) / scaleFactor
									- (layerParams.bitmap.getWidth() - layerParams.bitmap
											.getWidth() / scaleFactor) / 2.0F,
							(layerParams.posY - origin[1]) / scaleFactor
									- (layerParams.bitmap.getHeight() - layerParams.bitmap
											.getHeight() / scaleFactor) / 2.0F);

					Rect rect = new Rect(0, 0,
							layerParams.bitmap.getWidth(),
							layerParams.bitmap.getHeight());

					// Canvas calls compose so the last one acts on the bitmap first: the flip
					// about the bitmap centre, then the scale about the layer pivot, then the
					// rotation, then the translation.
					canvas.rotate(layerParams.rotation, layerParams.pivotX,
							layerParams.pivotY);

					canvas.scale(layerParams.scale / scaleFactor,
							layerParams.scale / scaleFactor,
							layerParams.scalePivotX,
							layerParams.scalePivotY);

					if (layerParams.flipped) {
						canvas.scale(layerParams.flipX,
								layerParams.flipY, layerParams.bitmap.getWidth() / 2.0F,
								layerParams.bitmap.getHeight() / 2.0F);
					}

					canvas.drawBitmap(layerParams.bitmap, null,
							rect, paint);
					canvas.restore();

				}
			}
		}
	}

	/**
	 * Parses a "WIDTHxHEIGHT" piece from the second-to-last "_" part of the path. For
	 * "shapes/heart_600x800_1.png" the parts are "shapes/heart", "600x800" and "1.png", giving 600
	 * and 800. An empty path or one with no "_" keeps the previous size.
	 */
	private void readSourceSize(String path) {
		if (path.equals("")) {
			return;
		}

		String[] pieces = path.split("_");
		int len = pieces.length;

		if (len < 2) {
			return;
		}

		pieces = pieces[len - 2].split("x");

		this.sourceWidth = Integer.parseInt(pieces[0]);
		this.sourceHeight = Integer.parseInt(pieces[1]);
	}

	/**
	 * Clears frame_layout and puts the bitmap back in as a centred, draggable view whose position
	 * and scale come from fitBitmap for the current screen and orientation.
	 */
	void showBitmapOverlay(Bitmap input) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.frame_layout);

		if (rl == null || input == null) {
			return;
		}

		rl.removeAllViews();

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		LayerParams params = this.fitBitmap(input, screenWidth,
				screenHeight, landscape);

		DraggableImageView draggableImageView = new DraggableImageView(
				this, 1142015);

		draggableImageView.setActivity(this);
		draggableImageView.setImageBitmap(input);
		draggableImageView.setmPosX(params.posX);
		draggableImageView.setmPosY(params.posY);
		draggableImageView.setScale(params.scale);
		draggableImageView.setLayoutParams(rp);
		rl.addView(draggableImageView);
	}

	/**
	 * true always shows the container; false toggles it, so a hidden list is shown again. This is
	 * how a second tap on a toolbar button alternates between hiding and showing the list.
	 */
	private void setListVisible(boolean visible) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_lisview);

		if (container != null) {
			if (visible) {
				container.setVisibility(View.VISIBLE);
			} else {
				if (container.getVisibility() == View.GONE) {
					container.setVisibility(View.VISIBLE);
				} else {
					container.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Every child of the action bar gets the normal or active background and text colour, so
	 * exactly the button with the given id looks selected; every child is cast to Button.
	 */
	private void highlightActionButton(int id) {
		LinearLayout actionLayout = (LinearLayout) findViewById(R.id.action_Layout);
		if (actionLayout != null) {
			int childCount = actionLayout.getChildCount();

			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					View child = actionLayout.getChildAt(i);

					if (child != null) {
						if (child.getId() != id) {
							child.setBackgroundResource(R.drawable.main_button_bg_normal);
							((Button) child).setTextColor(getResources()
									.getColor(
											R.color.main_button_text_color_normal));
						} else {
							child.setBackgroundResource(R.drawable.main_button_bg_active);
							((Button) child).setTextColor(getResources()
									.getColor(
											R.color.main_button_text_color_active));
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the old canvas and clears the file cache before loading, so one shape bitmap is held
	 * at a time. readSourceSize must run before showShapeBitmap, which reads sourceWidth and
	 * sourceHeight.
	 */
	final void selectItem(int position) {
		if (galleryItems != null) {
			GalleryItem item = (GalleryItem) galleryItems.get(position);

			if (item != null) {
				// The index is updated before loading, so it changes even when the bitmap cannot
				// be loaded.
				this.shapeIndex = position;
				this.removeCanvasView();
				this.fileHelper.clearCache();
				currentBitmap = fileHelper.loadBitmap(item.fullPath);

				if (currentBitmap != null) {
					this.readSourceSize(item.fullPath);
					this.showShapeBitmap(currentBitmap);
				}
			}
		}
	}

	/**
	 * Shows only the list whose id matches and hides every other child, each cast to HorzListView.
	 * The adapter is reattached only when the id differs from currentListId.
	 */
	private void showListFor(int listId) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_lisview);

		if (container != null) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				HorzListView view = (HorzListView) container.getChildAt(i);
				if (view.getId() != listId) {
					view.setVisibility(View.GONE);

				} else {
					if (currentListId != listId) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							view.setAdapter(adapter);
						}
					}

					view.setVisibility(View.VISIBLE);
				}
			}
		}

		// Asks for garbage collection after the list switch, as the screen does around other
		// bitmap-heavy steps.
		System.gc();
	}

	/**
	 * Thumb and full shape share one file name in two folders: "a.png" gives shape_thumbs/a.png
	 * and shapes/a.png. Indices follow listing order, matching the click position.
	 */
	private void addShapeItems() {
		String name = null;
		ArrayList files = listAssets(this, shapeThumbFolder);

		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				name = (String) files.get(i);

				GalleryItem item = new GalleryItem();
				item.index = i;
				item.thumbPath = shapeThumbFolder + "/" + name;
				item.fullPath = shapeFolder + "/" + name;

				this.galleryItems.put(item.index, item);
			}
		}
	}

	private void addStickerItems() {
		String[] names = null;
		String name = null;
		ArrayList files = listAssets(this, stickerThumbFolder);

		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				name = (String) files.get(i);
				names = name.split("_");

				// The subfolder is the second "_" part plus "s": "sticker_heart_01.png" gives
				// stickers/hearts/sticker_heart_01.png.
				String subfolder = names[1] + "s";

				GalleryItem item = new GalleryItem();
				item.index = i;
				item.thumbPath = stickerThumbFolder + "/" + name;
				item.fullPath = "stickers/" + subfolder + "/" + name;

				this.galleryItems.put(item.index, item);
			}
		}
	}

	/**
	 * Text thumbs and full text images share a file name across text_thumbs and texts.
	 */
	private void addTextItems() {
		ArrayList values = listAssets(this, "text_thumbs");
		String icon = null;

		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				icon = (String) values.get(i);

				GalleryItem item = new GalleryItem();
				item.index = i;
				item.thumbPath = "text_thumbs/" + icon;
				item.fullPath = "texts/" + icon;

				this.galleryItems.put(item.index, item);
			}
		}
	}

	/**
	 * Same pairing as addShapeItems, using the shape_background_thumbs and shape_backgrounds
	 * folders.
	 */
	private void addBackgroundItems() {
		String name = null;
		ArrayList list = this.fileHelper.listAssets(this,
				this.backgroundThumbFolder);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				name = (String) list.get(i);

				GalleryItem item = new GalleryItem();
				item.index = i;
				item.thumbPath = this.backgroundThumbFolder + "/" + name;
				item.fullPath = this.backgroundFolder + "/" + name;

				this.galleryItems.put(item.index, item);
			}
		}
	}

	/**
	 * Renders the result into a fixed 960x960 bitmap cleared to opaque white. The
	 * photo from stickerView is drawn first, then the view's shaded background bitmap on top of
	 * it, then the sticker layers. The photo shows only where the background bitmap is
	 * transparent, so this drawing order must stay.
	 */
	public Bitmap renderBitmap(PhotoCanvasView view, boolean landscape) {
		Bitmap resultBitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);

		Canvas resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawColor(Color.WHITE);

		float scale = view.getmScaleFactor();

		float w = view.getmWidth();
		float h = view.getmHeight();

		// Undoes the on-screen zoom about the view centre and the view's offset, so the photo
		// matrix below can use screen coordinates.
		resultCanvas.scale(1 / scale, 1 / scale, w / 2,
				h / 2);

		resultCanvas.translate(-view.getmPosX(), -view.getmPosY());
		resultCanvas.save();

		// apply transformation to bitmap
		Matrix m = new Matrix();
		// Photo matrix: scale, then rotate, both about the sticker view's centre, then move to the
		// sticker's position.
		m.postScale(
				stickerView.getmScaleFactor(),
				stickerView.getmScaleFactor(),
				stickerView.getmWidth() / 2.0F,
				stickerView.getmHeight() / 2.0F);

		// rotate
		m.postRotate(
				stickerView.getmRotateDegree(),
				stickerView.getmWidth() / 2.0F,
				stickerView.getmHeight() / 2.0F);

		if (!landscape) {
			// translate
			m.postTranslate(
					stickerView.getmPosX() + (screenWidth - w * scale) / 2,
					stickerView.getmPosY()
							+ (screenHeight - h * scale) / 2
							- AppConfig.thumbnailSize);

		} else {
			// translate
			m.postTranslate(
					stickerView.getmPosX() + (Math.max(screenWidth, screenHeight)
							- w * scale) / 2,
					stickerView.getmPosY()
							+ (Math.min(screenWidth, screenHeight) - h * scale - AppConfig.thumbnailSize * 2.0F) / 2);
		}

		resultCanvas.drawBitmap(stickerView.getmImage(), m, stickerView.getPaint());

		// restore state
		resultCanvas.restore();

		Matrix matrix = new Matrix();
		PaintBrush brush = new PaintBrush();

		// transform canvas
		resultCanvas.translate(view.getmPosX(), view.getmPosY());
		resultCanvas.scale(scale, scale, w / 2, h / 2);
		resultCanvas.drawBitmap(view.getBackgroundShaderedBitmap(), matrix, brush);

		this.drawStickers(resultCanvas);

		return resultBitmap;
	}

	@Override
	protected void loadAd() {
		// Needs interstitialAd to be set; initInterstitialAd assigns it before calling here.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void setupHorizontalList(int layoutId, BaseAdapter adapter) {
		// The adapter and click listener are set only while the list view has no children; later
		// adapter changes go through showListFor.
		HorzListView listView = (HorzListView) findViewById(layoutId);

		// Set the adapter only while the list is still empty
		if (listView != null && listView.getChildCount() == 0) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setSpacing(7);
		}
	}

	@Override
	protected void initInterstitialAd() {
		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);

		// Request for Ads
		loadAd();

		// Prepare an Interstitial Ad Listener
		interstitialAd.setAdListener(new InterstitialListener(this));
	}

	@Override
	protected void onAdDismissed() {
		saveIfReady();
	}

	/**
	 * If no ad is loaded yet, the dismissal path runs at once so saving still goes ahead without
	 * an ad.
	 */
	@Override
	protected void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			onAdDismissed();
		}
	}

	/**
	 * Sticker and text lists have no stored selection and get -1, as does any other id.
	 */
	public int getSelectedPosition(int containerId) {
		int index = -1;

		if (containerId == R.id.shape_items) {
			index = this.shapeIndex;

		} else if (containerId == R.id.background_items) {
			index = this.backgroundIndex;

		} else if (containerId == R.id.effect_items) {
			index = this.effectIndex;
		}

		return index;
	}

	public void showProgressDialog(int messageId) {
		// Skipped while already showing, so nested calls do not reset the message.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(getString(messageId));
			progressDialog.show();
		}
	}

	/**
	 * Initialize the image loader
	 */
	@Override
	protected void initImageLoader() {
		// Three loader threads at priority 3, a memory cache of about 2.5 MB holding one size per
		// image, and disk cache files named by MD5 of the image key.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3)
				.threadPoolSize(3)
				.memoryCacheSize(2500000)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before the findViewById calls below; each listener gets this
		// activity so button clicks can call back into the toggle and save methods.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_main);
		this.initInterstitialAd();
		initComponents();

		Button shapeBtn = (Button) findViewById(R.id.shape_Button);
		shapeBtn.setOnClickListener(new ShapeButtonListener(this));

		Button cancelBtn = (Button) findViewById(R.id.cancel_Button);
		cancelBtn.setOnClickListener(new CancelButtonListener(this));

		Button okBtn = (Button) findViewById(R.id.ok_Button);
		okBtn.setOnClickListener(new OkButtonListener(this));

		Button effectBtn = (Button) findViewById(R.id.effect_Button);
		effectBtn.setOnClickListener(new EffectButtonListener(this));

		Button stickerBtn = (Button) findViewById(R.id.sticker_Button);
		stickerBtn.setOnClickListener(new StickerButtonListener(this));

		Button textBtn = (Button) findViewById(R.id.text_Button);
		textBtn.setOnClickListener(new TextButtonListener(this));

		Button bgBtn = (Button) findViewById(R.id.background_Button);
		bgBtn.setOnClickListener(new BackgroundButtonListener(this));

		styleActionLayout();
	}

	@Override
	protected void onDestroy() {
		// Clears isPro so a later instance does not reapply a background, then frees cached images
		// and both views.
		super.onDestroy();
		AppConfig.isPro = false;

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		this.clearBitmapCache();
		this.removeCanvasView();
		this.removeStickerView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GalleryItem item;

		switch (parent.getId()) {
			case R.id.shape_items:
				if (this.shapeIndex != position) {
					layoutHelper.resetItemBackgrounds(parent, R.drawable.item_no_text_normal);
					view.setBackgroundResource(R.drawable.item_selected);
					selectItem(position);
				}
				break;

			case R.id.background_items:
				if (this.backgroundIndex != position) {
					layoutHelper.resetItemBackgrounds(parent, R.drawable.item_no_text_normal);
					view.setBackgroundResource(R.drawable.item_selected);

					// A background is applied only when a shape canvas exists; otherwise the click
					// changes the highlight but records nothing.
					if (canvasView != null && this.galleryItems != null) {
						item = (GalleryItem) this.galleryItems.get(position);

						if (item != null) {
							Bitmap asset = this.fileHelper.loadBitmap(item.fullPath);

							if (asset != null) {
								this.backgroundPath = item.fullPath;
								this.backgroundIndex = position;
								// isPro marks that a background was chosen. showShapeBitmap reads
								// it, and onDestroy clears it.
								AppConfig.isPro = true;
								this.canvasView.setBackgroundBitmap(asset);
								this.canvasView.invalidate();
							}
						}
					}
				}
				break;

			case R.id.effect_items:
				if (this.effectIndex != position) {
					layoutHelper.resetItemBackgrounds(parent, R.drawable.group_item_normal);
					view.setBackgroundResource(R.drawable.item_selected);
					this.effectIndex = position;
					// Effects go to stickerView by list position, matching the index order of
					// addEffectItems.
					stickerView.applyEffect(position);
				}
				break;

			case R.id.sticker_items:
				layoutHelper.resetItemBackgrounds(parent, R.drawable.item_no_text_normal);
				view.setBackgroundResource(R.drawable.item_selected);

				if (this.galleryItems != null) {
					item = (GalleryItem) this.galleryItems.get(position);

					if (item != null) {
						Bitmap asset = this.fileHelper.loadBitmap(item.fullPath);

						if (asset != null) {
							this.addStickerView(asset, 1, false, null);
							refreshViews();
						}
					}
				}
				break;

			case R.id.text_items:
				layoutHelper.resetItemBackgrounds(parent, R.drawable.item_no_text_normal);
				view.setBackgroundResource(R.drawable.item_selected);
				selectedIndex = position;

				// The text settings are reset to the preview text, bg_color and the first font
				// before the text sticker is built from them.
				AppConfig.textContent = this.getString(R.string.preview_text);
				AppConfig.selectedColor = this.getResources().getColor(
						R.color.bg_color);
				AppConfig.selectedFontIndex = 0;

				applyTextSticker(true);
				refreshViews();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the home bar is inflated, back finishes the screen and still passes the key on;
		// without it back opens the exit dialog and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LinearLayout container = (LinearLayout) findViewById(R.id.shape_ll_nav_bar_top);

			if (container != null) {
				RelativeLayout rl = (RelativeLayout) container
						.findViewById(R.id.main_rl_back_home);

				if (rl != null) {
					this.finish();

				} else {
					this.showExitDialog();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// An extra-large screen forces landscape and sets the flag used by layout and rendering.
		super.onStart();

		// The guard keeps a restart from reloading the image. An extra-large screen forces landscape and
		// sets the flag used by layout and rendering.
		if (!initialized) {
			int screenType = AppConfig.getScreenLayout(this);
			if (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				landscape = true;
			}

			addShapeItems();
			this.loadImagePath();
			initialized = true;
		}
	}

	/**
	 * Does nothing when the dialog is missing or not showing, so it can be called even when
	 * showProgressDialog was skipped.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
