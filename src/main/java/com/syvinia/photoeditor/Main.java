/*
 * An Android activity that runs a photo editor around one image view. The tool buttons are edit,
 * filters, paint, text, decorate, frames, collage and PIP, and each opens a list, panel or dialog
 * in the second-level area. onClick first calls exitMode to undo whatever the previous mode left
 * behind, then marks the new button active, tags the image view with the new mode and shows that
 * tool's list. Taps on any list arrive in onItemClick, which dispatches on the list's view id and
 * shares galleryItems, selectedIndex, listAdapter and the clickBusy lock across tools. Apply and
 * Cancel end a mode through applyEdit, which merges the pending layer or overlay into the photo,
 * or through cancelEdit, which discards it.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.syvinia.common.ui.LayoutHelper;
import com.syvinia.common.util.Config;
import com.syvinia.common.util.FileHelper;
import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Listens to the brush-size and tone seek bars and to the colour picker. Fields such as imageView,
 * containerLayout, galleryItems, listAdapter, selectedIndex and clickBusy are inherited rather
 * than declared here.
 */
public class Main extends BaseActivity implements android.widget.SeekBar.OnSeekBarChangeListener, ColorPickerListener {

	private Button editButton;
	private Button filtersButton;
	private Button paintButton;
	private Button textButton;
	private Button decorateButton;
	private Button framesButton;
	private Button collageButton;
	private Button pipButton;

	private Button cancelButton;
	private Button applyButton;

	private PaintBrush paint;
	/**
	 * Maps a PIP file name to a spec string. loadPipInfo fills it lazily, clearPipInfo empties it
	 * when PIP mode ends, and parsePipParams reads it.
	 */
	private Hashtable<String, String> pipInfo = new Hashtable<String, String>(
			1);

	/**
	 * Ids given to views added at runtime and to the list hosts passed to inflateSecondLevel. They
	 * are also case labels in onItemClick, next to the literal list ids 229 (text), 2708 (frames),
	 * 404 (filters) and 2608 (sticker groups).
	 */
	public final int stickerListId = 2111;

	public final int paintViewId = 7891;

	public final int overlayViewId = 1234;
	public final int pipListId = 5678;
	public final int spareId = 91011;

	/**
	 * Output file of the crop activity, which onActivityResult loads as the new photo.
	 */
	public final String tempPhotoFileName = "tempphoto.png";

	public final String tempCropName = "temp_photo_to_crop";
	private final int maxStrokeWidth = 15;
	/**
	 * Starting brush size and seek-bar position, restored by resetPaintSettings.
	 */
	private final int defaultStrokeWidth = 8;
	/**
	 * applyFrame matches these suffixes against a frame's asset path to choose corner, line or
	 * overlay handling.
	 */
	private final String cornerSuffix = "_corner";
	private final String lineSuffix = "_line";
	private final String funnySuffix = "_funny";

	Main activity;
	PhotoEditor photoEditorApp;

	/**
	 * The last full-size asset loaded by a list tap. exitMode and releaseResources recycle it.
	 */
	Bitmap loadedBitmap = null;
	/**
	 * Pattern bitmaps for the pattern and stamp brushes. Every rebuild replaces them, and
	 * releasePaintResources recycles them.
	 */
	private Bitmap paintBitmap = null;
	private Bitmap clampBitmap = null;

	/**
	 * Set only by the default branch of applyPaintMode, that is pen indexes above 10. While it is
	 * true, each brush-size change rebuilds the stamp bitmaps.
	 */
	private boolean clampMode = false;
	/**
	 * Marks a background that also has a second image under backgrounds_clamp, loaded as
	 * clampBitmap.
	 */
	private final String oddSuffix = "_odd";
	public final int spacing = 2;
	public final int thumbRows = 5;
	public final int columnCount = 5;
	public int paintColor = Color.RED;
	/**
	 * Side length in pixels of the square brush and colour-picker icons.
	 */
	private final int iconSize = 35;

	/**
	 * The mode whose tool is open. exitMode compares the requested mode against it to decide what
	 * to tear down.
	 */
	private EditMode currentMode = EditMode.NONE;

	/**
	 * savedBrushSize holds the slider value. brushSize can be enlarged to savedBrushSize * 5 + 15
	 * for stamp brushes, so a slider value of 8 gives a 55-pixel stamp.
	 */
	private int brushSize = defaultStrokeWidth;
	private int savedBrushSize = defaultStrokeWidth;
	/**
	 * Brightness is held in 50..150 with 100 as the neutral value. Contrast and saturation are
	 * measured from 125.
	 */
	private final int brightnessMin = 50;
	private final int brightnessMax = 150;
	private final int brightnessDefault = 100;
	private final int contrastDefault = 125;

	/**
	 * Starts at 101 because onProgressChanged never leaves brightness at exactly 100; it bumps 100
	 * to 101.
	 */
	int brightness = brightnessDefault + 1;

	/**
	 * Slider progress minus 125, so the reset position of 125 gives 0.
	 */
	int contrast;
	int saturation;

	ThumbAdapter adapter;

	/**
	 * Raw lists of asset file names. They are listed on first use and cleared in releaseResources.
	 */
	private ArrayList backgroundNames, cornerFrameNames, lineFrameNames;
	TransformView overlayView;
	TransformView stickerView;
	/**
	 * Set in onStart on extra-large screens, and passed to overlay sizing and to the PIP and
	 * overlay merges.
	 */
	boolean landscape = false;

	private final String linesFramePath = "frames/lines";
	private final String cornersFramePath = "frames/corners";
	private final String cornerThumbPath = "frame_thumbs/corners";
	private final String pipsFolder = "pips";
	private final String pipThumbFolder = "pip_thumbs";
	private final String filtersFolder = "filters";
	private final String stickerGroupsFolder = "sticker_groups";
	private final String stickerThumbFolder = "sticker_thumbs";
	/**
	 * loadStickerGroup maps group indexes 0 to 9 onto these folders, both under stickers/ for full
	 * images and under sticker_thumbs/ for thumbnails.
	 */
	private final String beardsFolder = "beards";
	private final String giftsFolder = "gifts";
	private final String eyesFolder = "eyes";
	private final String glassesFolder = "glasses";
	private final String hatsFolder = "hats";
	private final String heartsFolder = "hearts";
	private final String lipsFolder = "lips";
	private final String memesFolder = "memes";
	private final String petsFolder = "pets";
	private final String tiesFolder = "ties";

	/**
	 * Pairs the filter display names with the files in the filters folder by position and keys
	 * each item by its index. If the listing fails or the two counts differ, nothing is added and
	 * the filter list stays empty.
	 */
	private void loadFilters() {
		String[] filterNames = new AssetListHelper().listFilterNames(this);
		ArrayList values = fileHelper.listAssets(this, filtersFolder);
		if (values == null || filterNames.length != values.size()) {
			return;
		}

		for (int idx = 0; idx < values.size(); idx++) {
			GalleryItem item = new GalleryItem();
			item.index = idx;
			item.label = filterNames[idx];
			item.thumbPath = filtersFolder + "/" + (String) values.get(idx);
			galleryItems.put(item.index, item);
		}
	}

	/**
	 * Fills the table only while it is empty, pairing keys and values by position. Entries beyond
	 * the shorter array are dropped.
	 */
	private void loadPipInfo() {
		if (pipInfo != null && pipInfo.size() <= 0) {
			String[] keys = getResources().getStringArray(R.array.pip_info_key);
			String[] values = getResources().getStringArray(
					R.array.pip_info_value);
			for (int idx = 0; idx < Math.min(keys.length, values.length); idx++) {
				pipInfo.put(keys[idx], values[idx]);
			}
		}
	}

	private void clearPipInfo() {
		if (pipInfo != null)
			pipInfo.clear();
	}

	/**
	 * Detaches and releases the PIP sticker view. Nulling the field makes placeSticker build a new
	 * one through StickerLoadTask next time.
	 */
	private void removeStickerView() {
		if (stickerView != null) {
			containerLayout.removeView(stickerView);
			stickerView.release();
			stickerView = null;
		}
	}

	/**
	 * Runs only before the first PIP sticker view exists. inScaled false decodes the corner and
	 * repeat drawables at their pixel size without density scaling, and they become the image
	 * view's frame border and frame line.
	 */
	private void loadFrameBitmaps() {
		if (stickerView == null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;

			Bitmap borderBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.corner, options);
			Bitmap repeatBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.repeat, options);

			imageView.setmBitmapFrameBorder(borderBitmap);
			imageView.setmBitmapFrameLine(repeatBitmap);
		}
	}

	/**
	 * Returns the image view to its defaults: frame drawing on, overlay off, scale 1, and a
	 * full-width layout with wrapped height.
	 */
	private void resetImageView() {
		imageView.frameEnabled = true;
		imageView.overlayEnabled = false;
		imageView.resetFrame();
		imageView.setmScaleFactor(1.0f);
		resetImageLayout();
	}

	private void resetImageLayout() {
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(imageViewParams);
		imageView.requestLayout();
	}

	/**
	 * Puts the image view back to its default frame, overlay, scale and layout settings after PIP
	 * mode.
	 */
	private void resetView() {
		if (overlayView != null && stickerView != null) {
			resetImageLayout();
		}
		resetImageView();
	}

	/**
	 * Adds the drawing surface only once, giving it the image view's paint parameters and layout
	 * parameters so that it lies over the photo, at child index 1 of the container. The brush is
	 * created here as a round-capped stroke in paintColor. If the image view has no layout
	 * parameters, neither the view nor the brush is created.
	 */
	private void addPaintView() {
		if (containerLayout.findViewById(paintViewId) == null) {
			final PaintView paintView = new PaintView(this);

			paintView.setParams(imageView.getPaintParams());
			paintView.setId(paintViewId);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			if (params != null) {
				paintView.setLayoutParams(params);
				containerLayout.addView(paintView, 1);
				paint = new PaintBrush();
				paint.setColor(paintColor);

				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(brushSize);

				savedBrushSize = brushSize;

				paintView.setmPaint(paint);
				paintView.setActivity(this);

			}
		}
	}

	/**
	 * Returns the removed view, or null when none is attached, so that applyEdit can read the
	 * painted bitmap from it.
	 */
	private PaintView removePaintView() {
		PaintView cachedPaintView = (PaintView) containerLayout
				.findViewById(paintViewId);
		if (cachedPaintView != null) {
			releasePaintResources(cachedPaintView);
			containerLayout.removeView(cachedPaintView);
		}
		return cachedPaintView;
	}

	private void removeOverlayView() {
		if (overlayView != null) {
			containerLayout.removeView(overlayView);
			overlayView.release();
			overlayView = null;
		}
	}

	/**
	 * addPaintView must run before resetPaintSettings, which uses the brush it creates.
	 * backgroundNames must be listed before updatePenChoiceIcon reads it. Settings are reset only
	 * when arriving from another mode, so reopening paint keeps the current pen.
	 */
	private void showPaintTools() {
		inflateSecondLevel(R.layout.sub_main_ll_paint, R.id.main_ll_paint_tools);
		addPaintView();

		if (backgroundNames == null)
			backgroundNames = fileHelper.listAssets(this, "backgrounds");

		currentListId = paintViewId;
		if (currentMode != EditMode.PAINT)
			resetPaintSettings();

		((SeekBar) findViewById(R.id.seekbar_bar)).setOnSeekBarChangeListener(this);
	}

	/**
	 * Returns to a solid red brush of the default size. Pen index 1 is the plain colour case in
	 * applyPaintMode. Both undo and redo are greyed out.
	 */
	private void resetPaintSettings() {
		brushSize = defaultStrokeWidth;

		savedBrushSize = defaultStrokeWidth;
		clampMode = false;
		AppConfig.penIndex = 1;
		paintColor = Color.RED;
		paint.setColor(paintColor);
		updatePenChoiceIcon();
		((SeekBar) findViewById(R.id.seekbar_bar)).setProgress(defaultStrokeWidth);
		((Button) findViewById(R.id.paint_btn_undo))
				.setBackgroundResource(R.drawable.undo_unactive);
		((Button) findViewById(R.id.paint_btn_redo))
				.setBackgroundResource(R.drawable.redo_unactive);
	}

	/**
	 * Draws a circle in the current colour whose radius equals the slider size. With size 8 that
	 * is radius 8 centred at (17, 17), since 35 / 2 is 17 in integer division. For pen indexes of
	 * 5 and above, the picker is made unclickable and crossed out with two red diagonals.
	 */
	private void updatePaintPickerIcon() {
		Bitmap pickerIcon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);
		Canvas pickerCanvas = new Canvas(pickerIcon);

		PaintBrush brush = new PaintBrush();
		brush.setColor(paintColor);
		pickerCanvas.drawCircle((float) (iconSize / 2), (float) (iconSize / 2),
				(float) savedBrushSize, brush);

		ImageButton pickerButton = (ImageButton) findViewById(R.id.paint_btn_color_picker);

		if (AppConfig.penIndex >= 5) {
			pickerButton.setClickable(false);
			brush.setStrokeWidth(3);
			brush.setColor(Color.RED);
			pickerCanvas.drawLine(0, 0, iconSize, iconSize, brush);
			pickerCanvas.drawLine(iconSize, 0, 0, iconSize, brush);
		} else {
			pickerButton.setClickable(true);
		}

		pickerButton.setPadding(5, 5, 5, 5);
		pickerButton.setImageBitmap(pickerIcon);

		System.gc();
	}

	/**
	 * Paints the current pen's background image onto a white 35-pixel icon, scaling it down first
	 * only if it is wider than the icon, then redraws the colour icon. If the image fails to load,
	 * neither icon changes.
	 */
	final void updatePenChoiceIcon() {
		Bitmap brushIcon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);
		Canvas brushCanvas = new Canvas(brushIcon);
		brushCanvas.drawColor(Color.WHITE);
		Bitmap pattern = fileHelper.loadBitmap("backgrounds/"
				+ (String) backgroundNames.get(AppConfig.penIndex));

		if (pattern != null && pattern.getWidth() > iconSize) {
			pattern = Bitmap.createScaledBitmap(pattern, iconSize, iconSize,
					true);
		}

		if (pattern != null) {
			brushCanvas.drawBitmap(pattern, 0, 0, new PaintBrush());
			ImageButton brushButton = (ImageButton) findViewById(R.id.paint_btn_pen_choice);
			brushButton.setPadding(5, 5, 5, 5);
			brushButton.setImageBitmap(brushIcon);
			bitmapHelper.recycleBitmap(pattern);

			System.gc();

			updatePaintPickerIcon();
		}
	}

	/**
	 * Configures the shared brush for AppConfig.penIndex. Each case first clears the settings of
	 * other pens, then restores the stroke width from the slider value. Only the stamp branch
	 * turns clamp mode on.
	 */
	final void applyPaintMode() {
		final PaintView cachedPaintView = (PaintView) containerLayout
				.findViewById(paintViewId);

		if (cachedPaintView != null) {
			cachedPaintView.setisClampMode(false);
		}

		switch (AppConfig.penIndex) {

		// Pen 0 uses CLEAR, so its strokes erase pixels already painted on the layer instead of
		// adding colour.
		case 0:
			clampMode = false;
			paint.setShader(null);
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			paint.setShadowLayer(0, 0, 0, 0);
			releasePaintResources(cachedPaintView);
			break;
		case 1:
			clampMode = false;
			paint.setShader(null);
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setMaskFilter(null);
			paint.setColor(paintColor);
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			paint.setShadowLayer(0, 0, 0, 0);
			releasePaintResources(cachedPaintView);
			break;
		// Pen 2 draws white with a shadow in the chosen colour. The shadow radius is brushSize / 2
		// + 5, taken before brushSize is reset, so a size of 8 gives 9.
		case 2:
			clampMode = false;
			paint.setShader(null);
			paint.setXfermode(null);
			paint.setMaskFilter(null);
			paint.setShadowLayer((brushSize / 2) + 5, 1.0f, 1.0f, paintColor);
			paint.setColor(Color.WHITE);
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			releasePaintResources(cachedPaintView);
			break;
		// Pen 3 gives an embossed stroke lit from direction (1, 1, 1).
		case 3:
			clampMode = false;
			paint.setShader(null);
			final EmbossMaskFilter embossFilter = new EmbossMaskFilter(
					new float[] { 1.0f, 1.0f, 1.0f }, 0.4f, 6.0f, 3.5f);
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setMaskFilter(embossFilter);
			paint.setColor(paintColor);
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			paint.setShadowLayer(0, 0, 0, 0);
			releasePaintResources(cachedPaintView);
			break;
		// Pen 4 gives a stroke softened by an 8-pixel normal blur.
		case 4:
			clampMode = false;
			paint.setShader(null);
			final BlurMaskFilter blurFilter = new BlurMaskFilter(8.0f,
					BlurMaskFilter.Blur.NORMAL);
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setMaskFilter(blurFilter);
			paint.setColor(paintColor);
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			paint.setShadowLayer(0, 0, 0, 0);
			releasePaintResources(cachedPaintView);
			break;
		// Pens 5 to 10 fill the stroke with their background image, tiled in both directions
		// through a bitmap shader.
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			clampMode = false;
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setMaskFilter(null);
			brushSize = savedBrushSize;
			paint.setStrokeWidth(brushSize);
			paint.setShadowLayer(0, 0, 0, 0);
			paintBitmap = fileHelper.loadBitmap("backgrounds/"
					+ (String) backgroundNames.get(AppConfig.penIndex));
			final BitmapShader patternShader = new BitmapShader(paintBitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint.setShader(patternShader);
			break;

		// Higher pens are stamp brushes. The shader is cleared, and the paint view instead
		// receives the background scaled to a square of savedBrushSize * 5 + 15 pixels, for
		// example 55 for size 8. Names containing the odd suffix also get a same-size second
		// bitmap from backgrounds_clamp.
		default:
			clampMode = true;

			if (cachedPaintView != null)
				cachedPaintView.setisClampMode(true);
			paint.setXfermode(null);
			paint.setAlpha(255);
			paint.setMaskFilter(null);
			paint.setStrokeWidth(savedBrushSize * 5 + 15);
			paint.setShadowLayer(0, 0, 0, 0);
			paintBitmap = fileHelper.loadBitmap("backgrounds/"
					+ (String) backgroundNames.get(AppConfig.penIndex));
			paintBitmap = Bitmap.createScaledBitmap(paintBitmap,
					savedBrushSize * 5 + 15, savedBrushSize * 5 + 15, true);
			clampBitmap = null;

			if (((String) backgroundNames.get(AppConfig.penIndex)).contains(oddSuffix)) {
				clampBitmap = fileHelper.loadBitmap("backgrounds_clamp/"
						+ (String) backgroundNames.get(AppConfig.penIndex));
				clampBitmap = Bitmap.createScaledBitmap(clampBitmap,
						savedBrushSize * 5 + 15, savedBrushSize * 5 + 15, true);
			}

			if (cachedPaintView != null) {
				cachedPaintView.setisClampMode(clampMode);
				cachedPaintView.setmBitmapPaint(paintBitmap);
				cachedPaintView.setmClampBitmapPaint(clampBitmap);
			}

			paint.setShader(null);
			break;
		}
	}

	/**
	 * When inflateSecondLevel reports true, the text list is built, its items are loaded and the
	 * adapter is attached with 5-pixel spacing. Otherwise the existing list is refreshed and
	 * currentListId is pointed back at it. Thumbnails are sized for the screen density from a 60
	 * by 40 base.
	 */
	private void showTextList() {
		if (inflateSecondLevel(R.layout.sub_main_lv_listview, 229)) {
			final int[] thumbSize = config.getThumbSize(60, 40, displayMetrics.densityDpi);
			BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
					thumbSize[1]);
			loadGridItems(229, thumbDecorator);
			loadTextThumbs();
			setupListView(229, listAdapter);
			HorzListView hListView = (HorzListView) findViewById(229);
			if (hListView != null) {
				hListView.setSpacing(5);
			}
		} else if (currentListId != 229) {
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			currentListId = 229;
		}
	}

	/**
	 * Corner thumbnails and full corner frames share file names, so each item's thumbnail and full
	 * path differ only in folder. Items are keyed by their index.
	 */
	private void loadCornerFrames() {
		final ArrayList<String> thumbNames = fileHelper.listAssets(this,
				cornerThumbPath);
		if (thumbNames == null)
			return;
		for (int idx = 0; idx < thumbNames.size(); idx++) {
			GalleryItem item = new GalleryItem();
			item.index = idx;
			item.thumbPath = cornerThumbPath + "/" + thumbNames.get(idx);
			item.fullPath = cornersFramePath + "/" + thumbNames.get(idx);
			galleryItems.put(item.index, item);
		}
	}

	/**
	 * Builds a fresh table instead of filling galleryItems. A failed listing or a count that
	 * differs from the group names gives an empty table.
	 */
	final Hashtable listStickerGroups() {
		String names[] = new AssetListHelper().listStickerGroupNames(this);
		ArrayList paths = fileHelper.listAssets(this, stickerGroupsFolder);
		Hashtable thumbCollection = new Hashtable<Integer, GalleryItem>(1);
		if (paths == null || names.length != paths.size()) {
			return thumbCollection;
		}

		for (int idx = 0; idx < paths.size(); idx++) {
			GalleryItem item = new GalleryItem();
			item.index = idx;
			item.label = names[idx];
			item.thumbPath = stickerGroupsFolder + "/" + (String) paths.get(idx);
			thumbCollection.put(item.index, item);
		}

		return thumbCollection;
	}

	/**
	 * Swaps the main toolbar for the sticker-group bar and inflates the group list under id 2608.
	 * It then posts ShowGroupsRunnable to run 100 ms later and loads group 0 at once, so the
	 * sticker list opens on the first group.
	 */
	private void showStickerGroups() {
		inflateIntoLayout(R.layout.sub_main_ll_sticker_groups,
				R.id.main_ll_parent, R.id.main_ll_main_tools,
				R.id.main_ll_sticker_groups, 2);

		RelativeLayout stickerGroupLayout = (RelativeLayout) findViewById(R.id.main_ll_sticker_groups);

		if (stickerGroupLayout != null) {
			layoutHelper.inflateInto(this, R.layout.sub_main_lv_listview,
					stickerGroupLayout, 2608);
			final Handler stickerGroupHandler = new Handler();
			stickerGroupHandler.postDelayed(new ShowGroupsRunnable(this), 100L);
			loadStickerGroup(0);
		}
	}

	/**
	 * loadFrameNamesList is needed here because applyFrame looks up cornerFrameNames by the
	 * selected index to find the matching line image.
	 */
	private void showFrameList() {
		if (inflateSecondLevel(R.layout.sub_main_lv_listview, 2708)) {
			final int[] thumbSize = config.getThumbSize(55, 45, displayMetrics.densityDpi);
			BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
					thumbSize[1]);
			loadGridItems(2708, thumbDecorator);

			loadCornerFrames();
			loadFrameNamesList();

			setupListView(2708, listAdapter);
			HorzListView hListView = (HorzListView) findViewById(2708);
			if (hListView != null) {
				hListView.setSpacing(5);
			}
		} else if (currentListId != 2708) {
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			currentListId = 2708;
		}
	}

	/**
	 * The count of real sticker layers is stored in AppConfig.extraSlots. The collage dialog opens
	 * only while that count is below AppConfig.maxPhotos; otherwise a toast names the limit.
	 */
	private void showCollageDialog() {

		int stickerCount = 0;
		// Layers with ids 1, 2 and 3 do not count towards the sticker limit
		for (Integer entry : (Set<Integer>) stickerMap.keySet()) {
			if (entry != closeId && entry != scaleId && entry != flipId)
				stickerCount++;
		}

		AppConfig.extraSlots = stickerCount;

		if (AppConfig.extraSlots >= AppConfig.maxPhotos) {
			Toast.makeText(
			this,
			getString(R.string.the_max_limit) + " " + AppConfig.maxPhotos,
			Toast.LENGTH_SHORT)
			.show();
		} else {
			final CollageDialog dialog = new CollageDialog(this);
			dialog.setListener(this);
			dialog.show();
		}
	}

	/**
	 * PIP thumbnails and full images share file names across the two folders, and items are keyed
	 * by index.
	 */
	private void loadPipThumbs() {

		final ArrayList values = fileHelper.listAssets(this, pipThumbFolder);

		if (values == null)
			return;

		for (int idx = 0; idx < values.size(); idx++) {
			GalleryItem item = new GalleryItem();
			item.index = idx;
			item.thumbPath = pipThumbFolder + "/"
					+ (String) values.get(idx);
			item.fullPath = pipsFolder + "/" + (String) values.get(idx);
			galleryItems.put(item.index, item);
		}
	}

	/**
	 * The PIP table is loaded first so that a tap on the list can parse the placement of its item.
	 */
	private void showPipList() {

		loadPipInfo();

		if (inflateSecondLevel(R.layout.sub_main_lv_listview, this.pipListId)) {
			final int[] thumbSize = config.getThumbSize(55, 55, displayMetrics.densityDpi);
			BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
					thumbSize[1]);
			loadGridItems(this.pipListId, thumbDecorator);
			loadPipThumbs();
			setupListView(this.pipListId, listAdapter);
			final HorzListView hList = (HorzListView) findViewById(this.pipListId);
			if (hList != null) {
				hList.setSpacing(5);
			}
		} else if (currentListId != pipListId) {
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			currentListId = pipListId;
		}
	}

	/**
	 * Corner names come from the thumbnail folder. applyFrame pairs corner frame i with the line
	 * image of the same file name under frames/lines.
	 */
	private void loadFrameNamesList() {
		if (cornerFrameNames == null)
			cornerFrameNames = fileHelper.listAssets(this, cornerThumbPath);
		if (lineFrameNames == null)
			lineFrameNames = fileHelper.listAssets(this, linesFramePath);
	}

	final void startSaveTask() {
		if (fileHelper != null && imageView != null) {
			new SaveTask(this).execute();
		}
	}

	/**
	 * Returns null when fileHelper has no temp file for the name. Otherwise it returns a file URI
	 * to it.
	 */
	private Uri getTempFileUri(String fileName) {
		return fileHelper.getTempFile(fileName) != null ? Uri.fromFile(fileHelper.getTempFile(fileName))
				: null;
	}

	private void applyViewTransform(float value, TransformType operation) {
		// Acts on the stickerMap entry stored under activeId. The buttons step by 2 for moves, 1
		// for rotation and 0.03 for zoom.
		if (stickerMap != null) {
			final LayerView selectedView = (LayerView) stickerMap
					.get(activeId);

			if (selectedView != null) {
				if (operation == TransformType.ROTATE) {
					selectedView.setViewRotation(value);
				} else if (operation == TransformType.ZOOM) {
					selectedView.setViewZoom(value);
				} else if (operation == TransformType.MOVEX) {
					selectedView.moveX(value);
				} else if (operation == TransformType.MOVEY) {
					selectedView.moveY(value);
				}
			}
		}
	}

	/**
	 * Configures a list only while it has no children, that is the first time. It becomes
	 * screen-wide and sends its taps to onItemClick.
	 */
	private void setupListView(int listResourceId,
			ThumbAdapter listAdapterObject) {

		HorzListView hList = (HorzListView) findViewById(listResourceId);

		if (hList != null && hList.getChildCount() == 0) {
			hList.setLayoutParams(new RelativeLayout.LayoutParams(
					displayMetrics.widthPixels,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			hList.setAdapter(listAdapterObject);
			hList.setOnItemClickListener(this);
		}
	}

	/**
	 * The overlay view is created once and reused, and it is sized to the screen each time. When
	 * it is first added to the container, the image view is fitted to the smaller of the two size
	 * ratios: an overlay of 600x400 over an image of 1200x1000 gives 0.5 and 0.4, so
	 * fitScale(0.4).
	 */
	private void showOverlayBitmap(Bitmap bitmap) {

		if (overlayView == null) {
			overlayView = new TransformView(this);
			overlayView.setId(overlayViewId);
		}

		overlayView.setmBitmap(bitmap);

		overlayView.setViewSize(displayMetrics.widthPixels, displayMetrics.heightPixels, landscape);
		overlayView.invalidate();
		float scale = overlayView.getmScaleFactor();
		int bitmapWidth = overlayView.getmWidth();
		int bitmapHeight = overlayView.getmHeight();
		if (containerLayout.findViewById(overlayViewId) == null) {
			final RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (overlayParams != null) {
				overlayView.setLayoutParams(overlayParams);
				containerLayout.addView(overlayView);
				float wRatio = (float) bitmapWidth / (float) imageView.getmWidth();
				float hRatio = (float) bitmapHeight
						/ (float) imageView.getmHeight();
				imageView.fitScale(hRatio < wRatio ? hRatio : wRatio);
			}
		}

		// Shrinks the image view to the overlay's scaled size less 13 pixels and centres it; -1 is
		// RelativeLayout.TRUE. For example, 600 wide at scale 0.5 gives 287.
		if (imageView != null) {
			final int imageWidth = (int) (bitmapWidth * scale
					- 12.0f - 1f);
			final int imageHeight = (int) (bitmapHeight * scale
					- 12.0f - 1f);
			final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					imageWidth, imageHeight);

			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			imageView.setLayoutParams(imageParams);

			imageView.setIsProcessed(true);
		}
	}

	/**
	 * Chooses frame handling by suffix. A corner frame uses the picked image as the border and
	 * loads the line image with the same name, drawn with mode 0. A line frame is drawn with mode
	 * 1. A funny frame turns frame drawing off and shows the image as a movable overlay. A path
	 * matching none of these only marks the image as processed.
	 */
	private void applyFrame(Bitmap frameBitmap, String framePath) {

		imageView.setIsProcessed(true);
		if (framePath.contains(cornerSuffix)) {

			removeOverlayView();

			imageView.setmBitmapFrameBorder(frameBitmap);
			imageView.setmBitmapFrameLine(fileHelper.loadBitmap(linesFramePath + "/"
					+ cornerFrameNames.get(selectedIndex)));

			imageView.applyFrame(0);
		}

		else if (framePath.contains(lineSuffix)) {
			removeOverlayView();
			imageView.setmBitmapFrameLine(frameBitmap);
			imageView.applyFrame(1);
		}

		else if (framePath.contains(funnySuffix)) {

			imageView.frameEnabled = false;
			imageView.overlayEnabled = true;

			imageView.setNotRequiredToLoadFromCache(false);

			showOverlayBitmap(frameBitmap);
			positionFunnyOverlay(framePath);
		}
	}

	/**
	 * Cancels any running animation before showing the view, so that an exit animation cannot hide
	 * it again.
	 */
	private void showView(View view) {
		if (view.getAnimation() != null)
			view.getAnimation().cancel();
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles through the button tag. Going from NORMAL to ACTIVE gives this button its active
	 * icon and colour, and every other registered tool button gets its normal icon, colour and
	 * tag. A button that is already active only has its tag set back to NORMAL, with its icon
	 * unchanged.
	 */
	private void setToolButtonActive(Button button, int normalIconRes,
			int activeIconRes) {
		if (button != null) {
			if (button.getTag() == ButtonState.NORMAL) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, activeIconRes,
						0, 0);
				button.setTextColor(getResources().getColor(
						R.color.main_tools_text_color_active));
				button.setTag(ButtonState.ACTIVE);

				for (View currentView : (List<? extends View>) toolButtons) {
					if (currentView.getId() != button.getId()) {
						if (currentView instanceof Button) {
							switch (currentView.getId()) {
							case R.id.main_btn_edit:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0, R.drawable.edit_button_normal,
												0, 0);
								break;
							case R.id.main_btn_filters:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.filters_button_normal,
												0, 0);
								break;
							case R.id.main_btn_decorate:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.decorate_button_normal,
												0, 0);
								break;
							case R.id.main_btn_collage:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.collage_button_normal,
												0, 0);
								break;
							case R.id.main_btn_text:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0, R.drawable.text_button_normal,
												0, 0);
								break;
							case R.id.main_btn_frames:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.frames_button_normal,
												0, 0);
								break;
							case R.id.main_btn_pip:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0, R.drawable.pip_button_normal, 0,
												0);
								break;
							case R.id.main_btn_paint:
								((Button) currentView)
										.setCompoundDrawablesWithIntrinsicBounds(
												0, R.drawable.paint_button_normal,
												0, 0);
								break;
							}
						}

						((Button) currentView).setTextColor(getResources()
								.getColor(R.color.main_tools_text_color_normal));
						((Button) currentView).setTag(ButtonState.NORMAL);
					}
				}
			} else {
				button.setTag(ButtonState.NORMAL);
			}
		}
	}

	/**
	 * An ACTIVE button slides the second-level bar to showBar. A NORMAL button hides the bar with
	 * the down animation. The image view is always tagged with editMode, and applyEdit switches on
	 * that tag.
	 */
	private void setToolMode(Button button, EditMode editMode,
			boolean showBar, boolean showApplyCancel) {
		if (secondLevelLayout != null) {
			if (button.getTag() == ButtonState.ACTIVE) {
				animateBottomBar(showBar);
				setApplyCancelBar(showApplyCancel);
			} else if (button.getTag() == ButtonState.NORMAL) {
				if (secondLevelLayout.getVisibility() == View.VISIBLE) {
					startViewAnimation(
							this,
							secondLevelLayout,
							R.anim.main_second_level_desc_to_down, true);
					secondLevelLayout.setVisibility(View.GONE);
				}

				setApplyCancelBar(showApplyCancel);
			}
		}

		if (imageView != null)
			imageView.setTag(editMode);
	}

	/**
	 * The first placement builds the sticker view asynchronously through StickerLoadTask. Later
	 * placements reposition the existing view directly, and positionSticker releases the PIP click
	 * lock.
	 */
	private void placeSticker(LayerParams params) {

		if (stickerView == null) {
			new StickerLoadTask(this, params).execute();
		} else {
			positionSticker(params);
		}
	}

	/**
	 * Does nothing when the requested mode is already current. Otherwise it discards the
	 * uncommitted work of currentMode, restores that tool's button and clears shared state.
	 * Resetting currentListId to -1 makes the next show call treat every list as not current.
	 */
	private void exitMode(EditMode editMode) {

		if (editMode != currentMode) {
			imageView.recenter = true;

			switch (currentMode) {
			case EDIT:
				imageView.discardEdit();
				setToolMode(editButton, EditMode.EDIT, false, false);
				styleToolButton(editButton,
						R.drawable.edit_button_normal);
				break;

			case TEXT:
				selectedIndex = -1;
				setToolMode(textButton, EditMode.TEXT, false, false);
				styleToolButton(textButton,
						R.drawable.text_button_normal);
				setToolsVisible(false);
				removeStickers();
				break;

			case FILTER:
				selectedIndex = 0;
				imageView.restoreBitmap();
				setToolMode(filtersButton, EditMode.FILTER, false, false);
				styleToolButton(filtersButton,
						R.drawable.filters_button_normal);
				break;

			case DECORATE:
				selectedGroup = 0;
				setToolMode(decorateButton, EditMode.DECORATE, false, false);
				inflateIntoLayout(R.layout.sub_main_ll_main_tools,
						R.id.main_ll_parent, R.id.main_ll_sticker_groups,
						R.id.main_ll_main_tools, 2);
				styleToolButton(decorateButton,
						R.drawable.decorate_button_normal);
				setToolsVisible(false);
				removeStickers();

				break;

			case PAINT:
				setToolMode(paintButton, EditMode.PAINT, false, false);
				styleToolButton(paintButton,
						R.drawable.paint_button_normal);
				removePaintView();
				resetPaintSettings();

				break;

			// Leaving tone adjustment brings back the edit-tools panel and the main toolbar,
			// discards the pending tone change and recentres the sliders.
			case TONE:

				inflateSecondLevel(R.layout.sub_main_hsv_edit_tools,
						R.id.main_hs_second_level);
				showView(secondLevelLayout);

				inflateIntoLayout(R.layout.sub_main_ll_main_tools,
						R.id.main_ll_parent, R.id.main_ll_edit_tools_tone,
						R.id.main_ll_main_tools, 2);
				imageView.discardTone();
				resetToneSeekBars();

				break;

			case PIP:

				selectedIndex = -1;
				setToolMode(pipButton, EditMode.PIP, false, false);
				styleToolButton(pipButton,
						R.drawable.pip_button_normal);
				clearPipInfo();
				resetView();
				removeOverlayView();
				removeStickerView();
				imageView.restoreBitmap();

				break;

			case FRAME:
				selectedIndex = -1;
				setToolMode(framesButton, EditMode.FRAME, false, false);
				styleToolButton(framesButton,
						R.drawable.frames_button_normal);
				removeOverlayView();
				resetImageView();
				imageView.restoreBitmap();
				break;

			case COLLAGE:
				styleToolButton(collageButton,
						R.drawable.collage_button_normal);
				setToolsVisible(false);
				removeStickers();
				break;
			}

			currentListId = -1;
			bitmapHelper.recycleBitmap(loadedBitmap);
			imageView.refresh();
			fileHelper.clearCache();
		}
	}

	/**
	 * Recycles both pattern bitmaps and releases the paint view when one is given.
	 */
	private void releasePaintResources(PaintView cachedPaintView) {
		bitmapHelper.recycleBitmap(paintBitmap);
		bitmapHelper.recycleBitmap(clampBitmap);
		if (cachedPaintView != null)
			cachedPaintView.release();
		System.gc();
	}

	/**
	 * Lists the thumbnail folder and pairs each name with the same name under the full-image
	 * folder, keyed by index.
	 */
	private void addThumbEntries(String itemPath, String thumbPath) {

		final ArrayList values = fileHelper.listAssets(this, thumbPath);

		if (values == null)
			return;

		for (int idx = 0; idx < values.size(); idx++) {
			GalleryItem item = new GalleryItem();
			item.index = idx;
			item.thumbPath = thumbPath + "/" + (String) values.get(idx);
			item.fullPath = itemPath + "/" + (String) values.get(idx);
			galleryItems.put(item.index, item);

		}
	}

	/**
	 * Commits the pending work of the mode stored in the image view's tag, not currentMode.
	 * recenter is set first so that the refresh recentres the image, unless syncOverlayPosition
	 * turns it off. currentMode is reset only from EDIT; other modes keep their value until the
	 * next tool click.
	 */
	private void applyEdit() {

		imageView.recenter = true;
		switch ((EditMode) imageView.getTag()) {
		case EDIT:
			imageView.commitEdit();
			setToolMode(editButton, EditMode.EDIT, false, false);
			styleToolButton(editButton,
					R.drawable.edit_button_normal);
			break;

		case TEXT:
			imageView.mergeStickers();
			selectedIndex = -1;

			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();

			setToolMode(textButton, EditMode.TEXT, false, false);
			styleToolButton(textButton,
					R.drawable.text_button_normal);
			setToolsVisible(false);
			removeStickers();

			break;

		case FILTER:
			selectedIndex = 0;

			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();

			imageView.commitBitmap();
			setToolMode(filtersButton, EditMode.FILTER, false, false);
			styleToolButton(filtersButton,
					R.drawable.filters_button_normal);
			break;

		case DECORATE:
			imageView.mergeStickers();
			selectedGroup = 0;
			setToolMode(decorateButton, EditMode.DECORATE, false, false);
			inflateIntoLayout(R.layout.sub_main_ll_main_tools,
					R.id.main_ll_parent, R.id.main_ll_sticker_groups,
					R.id.main_ll_main_tools, 2);
			styleToolButton(decorateButton,
					R.drawable.decorate_button_normal);
			setToolsVisible(false);
			removeStickers();
			break;

		// The paint view is removed first, and its bitmap is merged only if it existed, after the
		// current image is committed.
		case PAINT:
			setToolMode(paintButton, EditMode.PAINT, false, false);
			styleToolButton(paintButton,
					R.drawable.paint_button_normal);
			PaintView cachedPaintView = removePaintView();
			if (cachedPaintView != null) {
				imageView.commitBitmap();
				imageView.mergeBitmap(cachedPaintView.getBitmap());
			}
			resetPaintSettings();
			break;

		// Applying tone returns to the edit mode: the image view's tag goes back to EDIT, and the
		// main toolbar replaces the tone sliders.
		case TONE:
			imageView.commitTone();
			resetToneSeekBars();
			setToolMode(editButton, EditMode.EDIT, false, false);
			styleToolButton(editButton,
					R.drawable.edit_button_normal);
			inflateIntoLayout(R.layout.sub_main_ll_main_tools,
					R.id.main_ll_parent, R.id.main_ll_edit_tools_tone,
					R.id.main_ll_main_tools, 2);
			break;

		case FRAME:
			selectedIndex = -1;
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			setToolMode(framesButton, EditMode.FRAME, false, false);
			styleToolButton(framesButton,
					R.drawable.frames_button_normal);

			// A frame is drawn into the bitmap and committed. An overlay frame is merged from the
			// overlay view instead. The position is synced before the overlay view is removed,
			// because syncOverlayPosition reads it.
			if (imageView.isDrawFrame()) {
				imageView.drawFrameOnBitmap();
				imageView.commitBitmap();
			} else {
				if (imageView.overlayEnabled && overlayView != null) {
					imageView.mergeOverlay(overlayView, landscape);
				}
			}

			syncOverlayPosition();
			removeOverlayView();
			resetImageView();
			break;

		case PIP:
			selectedIndex = -1;
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			setToolMode(pipButton, EditMode.PIP, false, false);
			styleToolButton(pipButton,
					R.drawable.pip_button_normal);

			// The merge runs only when both the overlay and the sticker view exist. It must
			// precede syncOverlayPosition and the view removals that follow.
			if (overlayView != null && stickerView != null && imageView != null) {
				stickerView.prepareMerge();
				imageView.mergePip(overlayView, stickerView, landscape);
			}

			syncOverlayPosition();
			clearPipInfo();
			resetView();
			removeOverlayView();
			removeStickerView();
			break;

		case COLLAGE:
			imageView.mergeStickers();
			styleToolButton(collageButton,
					R.drawable.collage_button_normal);

			setToolsVisible(false);
			removeStickers();
			break;
		}

		if (currentMode == EditMode.EDIT) {
			currentMode = EditMode.NONE;
		}
		imageView.refresh();
		fileHelper.clearCache();

		inflateIntoLayout(R.layout.sub_main_rl_back_save,
				R.id.main_ll_nav_bar_top, R.id.main_rl_cancel_apply,
				R.id.main_rl_back_save, 0);
	}

	/**
	 * Moves the image to the overlay's position and turns recentering off, so that the refresh in
	 * applyEdit keeps that position.
	 */
	private void syncOverlayPosition() {
		if (overlayView != null) {
			imageView.setmPosX(overlayView.getmPosX());
			imageView.setmPosY(overlayView.getmPosY());
			imageView.recenter = false;
		}
	}

	/**
	 * exitMode(NONE) always differs from an active mode, so it discards the current work.
	 * Cancelling from tone returns to the edit tools with Apply and Cancel still shown and
	 * currentMode set to EDIT. Cancelling edit leaves currentMode at NONE, and other modes show
	 * the back/save bar again.
	 */
	private void cancelEdit() {
		exitMode(EditMode.NONE);

		if (currentMode == EditMode.TONE) {
			setApplyCancelBar(true);
			setTitleText(EditMode.EDIT);
			imageView.setTag(EditMode.EDIT);
		} else {
			inflateIntoLayout(R.layout.sub_main_rl_back_save,
					R.id.main_ll_nav_bar_top, R.id.main_rl_cancel_apply,
					R.id.main_rl_back_save, 0);
		}

		if (currentMode == EditMode.EDIT) {
			currentMode = EditMode.NONE;
		}

		if (currentMode == EditMode.TONE) {
			currentMode = EditMode.EDIT;
		}
	}

	/**
	 * Setting the progress fires onProgressChanged when the value changes, which leaves brightness
	 * at 101 and contrast and saturation at 0.
	 */
	private void resetToneSeekBars() {
		((SeekBar) findViewById(R.id.seekbar_bar_brightness))
				.setProgress(brightnessDefault + 1);
		((SeekBar) findViewById(R.id.seekbar_bar_contrast))
				.setProgress(contrastDefault);
		((SeekBar) findViewById(R.id.seekbar_bar_saturation))
				.setProgress(contrastDefault);
	}

	/**
	 * Created once as an indeterminate dialog that cannot be cancelled. showProgress and
	 * dismissProgress share it.
	 */
	private void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Runs from onDestroy. It detaches the image view and frees its bitmaps, clears both
	 * image-loader memory caches, recycles this activity's bitmaps and empties the name lists and
	 * gallery items.
	 */
	private void releaseResources() {

		if (containerLayout != null) {
			if (imageView != null) {
				containerLayout.removeView(imageView);
				imageView.clearBitmaps();
				imageView.release();
			}
		}

		if (imageLoader != null)
			imageLoader.clearMemoryCache();
		if (thumbLoader != null)
			thumbLoader.clearMemoryCache();

		if (bitmapHelper != null) {
			bitmapHelper.recycleBitmap(loadedBitmap);
			bitmapHelper.recycleBitmap(paintBitmap);
			bitmapHelper.recycleBitmap(clampBitmap);
		}

		if (toolButtons != null)
			toolButtons.clear();

		if (backgroundNames != null)
			backgroundNames.clear();

		if (cornerFrameNames != null)
			cornerFrameNames.clear();

		if (lineFrameNames != null)
			lineFrameNames.clear();

		if (galleryItems != null)
			galleryItems.clear();

		if (fileHelper != null)
			fileHelper.clearCache();
	}

	/**
	 * A title-less dialog with a transparent background that ignores touches outside it. Its Yes
	 * and No buttons get listeners that hold this activity and the dialog.
	 */
	@SuppressLint("InflateParams")
	private void showExitDialog() {
		final Dialog exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.alertdialog, null,
				false);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setContentView(customView);
		exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		Button confirmButton = (Button) exitDialog.findViewById(R.id.btnYes);
		confirmButton.setOnClickListener(new ExitConfirmListener(activity, exitDialog));

		Button cancelButton = (Button) exitDialog.findViewById(R.id.btnNo);
		cancelButton.setOnClickListener(new ExitCancelListener(activity, exitDialog));
		exitDialog.show();
	}

	/**
	 * Looks up the spec by the part of the path after the last slash, so "pips/a.png" uses the key
	 * "a.png". Specs split on "_": a type, a centre "XxY", then per type a radius (0) or start and
	 * end points "XxY" (1), or the whole string is kept (2). For example, "0_120x80_50" gives a
	 * circle centred at (120, 80) with radius 50. Another type, or a missing entry, gives null.
	 */
	private LayerParams parsePipParams(String pipName) {

		LayerParams params = null;
		String name = pipName.substring(pipName.lastIndexOf("/") + 1);

		if (pipInfo != null && pipInfo.size() > 0) {
			String info = pipInfo.get(name);

			if (info != null) {
				params = new LayerParams();
				String[] elements = info.split("_");

				params.type = Integer.parseInt(elements[0]);
				String[] coords = elements[1].split("x");
				params.centerX = Integer.parseInt(coords[0]);
				params.centerY = Integer.parseInt(coords[1]);

				switch (params.type) {
				case 0:
					params.radius = Integer.parseInt(elements[2]);
					break;

				case 1:
					String[] start = elements[2].split("x");
					params.startX = Integer.parseInt(start[0]);
					params.startY = Integer.parseInt(start[1]);

					String[] end = elements[3].split("x");
					params.endX = Integer.parseInt(end[0]);
					params.endY = Integer.parseInt(end[1]);
					break;

				case 2:
					params.rawInfo = info;
					break;

				default:
					return null;
				}
			}
		}

		return params;
	}

	/**
	 * Centres the image bitmap on the scaled centre point, bringing the overlay to the front
	 * first. With centre x 120, scale 0.5 and bitmap width 200, posX is 60 - 100 = -40. Clearing
	 * clickBusy unlocks the PIP list.
	 */
	void positionSticker(LayerParams params) {

		float scale = stickerView.getmScaleFactor();

		if (overlayView != null)
			overlayView.bringToFront();

		if (imageView != null) {

			float bitmapWidth = imageView.getBitmap().getWidth();
			float bitmapHeight = imageView.getBitmap().getHeight();

			float posX = params.centerX * scale;
			float posY = params.centerY * scale;

			imageView.setmPosX(posX - (bitmapWidth / 2f));
			imageView.setmPosY(posY - (bitmapHeight / 2f));

			imageView.invalidate();
		}

		if (stickerView != null) {
			stickerView.applyParams(params);
			stickerView.invalidate();
		}

		clickBusy = false;
	}

	/**
	 * Unknown modes, including NONE, get the edit title.
	 */
	private void setTitleText(EditMode title) {
		String text;
		switch (title) {
		case EDIT:
			text = getString(R.string.main_tools_edit_button_text);
			break;

		case TEXT:
			text = getString(R.string.main_tools_text_button_text);
			break;

		case DECORATE:
			text = getString(R.string.main_tools_decorate_button_text);
			break;

		case FILTER:
			text = getString(R.string.main_tools_filters_button_text);
			break;

		case PAINT:
			text = getString(R.string.main_tools_paint_button_text);
			break;

		case TONE:
			text = getString(R.string.main_edit_tools_btn_tone_text);
			break;

		case PIP:
			text = getString(R.string.main_tools_pip_button_text);
			break;

		case FRAME:
			text = getString(R.string.main_tools_frames_button_text);
			break;

		case COLLAGE:
			text = getString(R.string.main_tools_collage_button_text);
			break;
		default:
			text = getString(R.string.main_tools_edit_button_text);
			break;
		}

		TextView titleTextView = (TextView) findViewById(R.id.main_tv_title_cancel_apply);
		if (titleTextView != null)
			titleTextView.setText(text);
	}

	/**
	 * Returns false when the second-level container is not in the current layout. Otherwise it
	 * returns whatever layoutHelper.inflateInto reports.
	 */
	private boolean inflateSecondLevel(int layout, int parent) {
		RelativeLayout secondLevel = (RelativeLayout) findViewById(R.id.main_ll_second_level);

		if (secondLevel != null)
			return layoutHelper.inflateInto(this, layout, secondLevel, parent);
		else
			return false;
	}

	/**
	 * The target size depends on density: below 160 dpi it is 200, below 240 it is 250, below 320
	 * it is 350, and otherwise 430. The sample size doubles while half the sampled width or height
	 * still reaches the target. A 4000x3000 photo at 430 goes to 2, 4, then 8 (250 and 187 are
	 * below 430), decoding about 500x375 before it becomes a sticker.
	 */
	void decodeAndAddBitmaps(int drawingMode) {

		int targetSize = 0;

		if (160 <= displayMetrics.densityDpi && displayMetrics.densityDpi < 240) {
			targetSize = 250;
		} else if (240 <= displayMetrics.densityDpi && displayMetrics.densityDpi < 320) {
			targetSize = 350;
		} else if (displayMetrics.densityDpi >= 320) {
			targetSize = 430;
		} else {
			targetSize = 200;
		}

		for (String filePath : (ArrayList<String>) AppConfig.selectedPhotos) {

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			int scale = 1;

			while (options.outWidth / scale / 2 >= targetSize
					|| options.outHeight / scale / 2 >= targetSize) {
				scale *= 2;
			}

			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;

			System.gc();
			createStickerFromBitmap(BitmapFactory.decodeFile(filePath, options), drawingMode, true,
					filePath);
		}
	}

	/**
	 * Reads the centre from the second-to-last underscore part of the path. A name such as
	 * cat_150x90_funny.png gives (150, 90). The point is scaled by the overlay's factor and the
	 * image is centred on it, as in positionSticker.
	 */
	private void positionFunnyOverlay(String filterName) {

		String[] parts = filterName.split("_");
		String[] coordinates = parts[parts.length - 2].split("x");

		float scale = overlayView.getmScaleFactor();
		float bitmapWidth = imageView.getBitmap().getWidth();
		float bitmapHeight = imageView.getBitmap().getHeight();

		if (imageView != null) {
			float posX = Integer.parseInt(coordinates[0]) * scale;
			float posY = Integer.parseInt(coordinates[1]) * scale;

			imageView.setmPosX(posX - (bitmapWidth / 2f));
			imageView.setmPosY(posY - (bitmapHeight / 2f));
			imageView.invalidate();
		}
	}

	/**
	 * Reloads the sticker list with the chosen group. A groupId outside 0 to 9 leaves the folder
	 * empty, so the paths end at "stickers/". The memory cache and items are cleared and the
	 * adapter is invalidated before the new entries are added.
	 */
	private void loadStickerGroup(int groupId) {

		String groupFolder = "";
		inflateSecondLevel(R.layout.sub_main_lv_listview, this.stickerListId);

		switch (groupId) {
		case 0:
			groupFolder = beardsFolder;
			break;
		case 1:
			groupFolder = lipsFolder;
			break;
		case 2:
			groupFolder = heartsFolder;
			break;
		case 3:
			groupFolder = glassesFolder;
			break;
		case 4:
			groupFolder = hatsFolder;
			break;
		case 5:
			groupFolder = eyesFolder;
			break;
		case 6:
			groupFolder = tiesFolder;
			break;
		case 7:
			groupFolder = giftsFolder;
			break;
		case 8:
			groupFolder = petsFolder;
			break;
		case 9:
			groupFolder = memesFolder;
			break;

		}

		String itemPath = "stickers/" + groupFolder;
		String thumbPath = stickerThumbFolder + "/" + groupFolder;

		imageLoader.clearMemoryCache();
		galleryItems.clear();

		selectedIndex = -1;

		if (listAdapter != null)
			listAdapter.notifyDataSetInvalidated();

		addThumbEntries(itemPath, thumbPath);

		final int[] thumbSize = config.getThumbSize(52, 52, displayMetrics.densityDpi);

		BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
				thumbSize[1]);

		if (currentListId == this.stickerListId) {
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} else {
			// The shared adapter is created on first use with the sticker list id; later it is
			// re-pointed at that id and given fresh display options.
			if (listAdapter == null) {
				listAdapter = new ThumbAdapter(this, galleryItems,
						this.stickerListId);
				listAdapter.setGroups(404, 2608);
				listAdapter.setImageLoader(imageLoader);
				listAdapter.setDisplayOptions(buildDisplayOptions(thumbDecorator));

			} else {
				listAdapter.setListId(this.stickerListId);
				listAdapter.setDisplayOptions(buildDisplayOptions(thumbDecorator));
				listAdapter.notifyDataSetChanged();
			}

			currentListId = this.stickerListId;
		}

		setupListView(this.stickerListId, listAdapter);

		HorzListView hListView = (HorzListView) findViewById(this.stickerListId);

		if (hListView != null) {
			hListView.setSpacing(5);
		}
	}

	/**
	 * Swaps the top bar between Apply/Cancel and Back/Save. The Apply and Cancel buttons are
	 * looked up and wired to onClick only the first time, while both fields are still null.
	 */
	private void setApplyCancelBar(boolean showApplyCancel) {

		if (showApplyCancel) {

			inflateIntoLayout(R.layout.sub_main_rl_cancel_apply,
					R.id.main_ll_nav_bar_top, R.id.main_rl_back_save,
					R.id.main_rl_cancel_apply, 0);

			if (cancelButton == null && applyButton == null) {
				cancelButton = (Button) findViewById(R.id.main_btn_cancel);
				cancelButton.setOnClickListener(this);
				applyButton = (Button) findViewById(R.id.main_btn_apply);
				applyButton.setOnClickListener(this);
			}

		} else {

			inflateIntoLayout(R.layout.sub_main_rl_back_save,
					R.id.main_ll_nav_bar_top, R.id.main_rl_cancel_apply,
					R.id.main_rl_back_save, 0);
		}
	}

	/**
	 * Creates the helpers the rest of setup uses and fills displayMetrics from the default
	 * display. onCreate runs it before the toolbars are inflated and the photo is loaded.
	 */
	private void initComponents() {

		activity = this;

		bitmapHelper = new AppConfig();
		config = new Config();

		photoEditorApp = (PhotoEditor) getApplication();
		fileHelper = new FileHelper(this);

		displayMetrics = new DisplayMetrics();
		syncLock = new Object();
		clickBusy = false;
		layoutHelper = new LayoutHelper();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		flipIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.flip_icon);
		editIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.edit_icon);
	}

	/**
	 * Deletes the crop source saved as a .jpg in the folder named after the app, and the crop
	 * output at the storage root.
	 */
	final void clearTempFiles() {

		final String croppedPhotoImage = Environment
				.getExternalStorageDirectory().toString()
				+ "/"
				+ getString(R.string.app_name)
				+ "/"
				+ tempCropName
				+ ".jpg";

		final String tempImage = Environment.getExternalStorageDirectory()
				.toString() + "/" + tempPhotoFileName;

		fileHelper.deleteFile(croppedPhotoImage);
		fileHelper.deleteFile(tempImage);
	}

	/**
	 * Adds the back/save bar and the main toolbar only if they are not already present. Tool
	 * buttons are looked up and registered only when the toolbar is first added. Returns the
	 * toolbar's natural height from measure(0, 0), which means unspecified in both directions, or
	 * 0 when no toolbar is found.
	 */
	@SuppressLint("InflateParams")
	private int inflateToolbars() {

		final LinearLayout topInfoLayout = (LinearLayout) findViewById(R.id.main_ll_nav_bar_top);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View backSaveView = inflater.inflate(R.layout.sub_main_rl_back_save,
				null);
		RelativeLayout backSaveLayout = (RelativeLayout) topInfoLayout
				.findViewById(R.id.main_rl_back_save);

		if (backSaveLayout == null) {
			topInfoLayout.addView(backSaveView);
		}

		final LinearLayout viewContainer = (LinearLayout) findViewById(R.id.main_ll_parent);
		View mainToolsView = inflater.inflate(R.layout.sub_main_ll_main_tools,
				null);
		LinearLayout toolbarLayout = (LinearLayout) viewContainer
				.findViewById(R.id.main_ll_main_tools);

		if (toolbarLayout == null) {
			viewContainer.addView(mainToolsView);

			editButton = (Button) findViewById(R.id.main_btn_edit);
			registerToolButton(editButton);

			filtersButton = (Button) findViewById(R.id.main_btn_filters);
			registerToolButton(filtersButton);

			paintButton = (Button) findViewById(R.id.main_btn_paint);
			registerToolButton(paintButton);

			textButton = (Button) findViewById(R.id.main_btn_text);
			registerToolButton(textButton);

			decorateButton = (Button) findViewById(R.id.main_btn_decorate);
			registerToolButton(decorateButton);

			framesButton = (Button) findViewById(R.id.main_btn_frames);
			registerToolButton(framesButton);

			collageButton = (Button) findViewById(R.id.main_btn_collage);
			registerToolButton(collageButton);

			pipButton = (Button) findViewById(R.id.main_btn_pip);
			registerToolButton(pipButton);
		}

		final LinearLayout mainToolsLayout = (LinearLayout) findViewById(R.id.main_ll_main_tools);

		int toolbarHeight = 0;

		if (mainToolsLayout != null) {
			mainToolsLayout.measure(0, 0);
			toolbarHeight = mainToolsLayout.getMeasuredHeight();
		}

		return toolbarHeight;
	}

	/**
	 * Spreads the edit tool buttons only when the panel was just inflated.
	 */
	private void showEditTools() {
		if (inflateSecondLevel(R.layout.sub_main_hsv_edit_tools,
				R.id.main_hs_second_level)) {
			LinearLayout editToolsContainer = (LinearLayout) findViewById(R.id.edit_tools_ll_buttons);
			if (layoutHelper != null)
				layoutHelper.arrangeButtons(editToolsContainer);
		}
	}

	/**
	 * Rebuilds the stamp bitmaps for a new slider value. Value 10 gives a 65-pixel square brush
	 * and bitmap, together with the second bitmap for odd-suffix backgrounds.
	 */
	private void updatePaintBitmaps() {
		brushSize = savedBrushSize * 5 + 15;

		paint.setStrokeWidth(brushSize);
		final PaintView cachedPaintView = (PaintView) containerLayout
				.findViewById(paintViewId);
		paintBitmap = fileHelper.loadBitmap("backgrounds/"
				+ (String) backgroundNames.get(AppConfig.penIndex));

		paintBitmap = Bitmap.createScaledBitmap(paintBitmap, savedBrushSize * 5
				+ 15, savedBrushSize * 5 + 15, true);
		clampBitmap = null;

		if (((String) backgroundNames.get(AppConfig.penIndex)).contains(oddSuffix)) {
			clampBitmap = fileHelper.loadBitmap("backgrounds_clamp/"
					+ (String) backgroundNames.get(AppConfig.penIndex));
			clampBitmap = Bitmap.createScaledBitmap(clampBitmap, savedBrushSize
					* 5 + 15, savedBrushSize * 5 + 15, true);
		}

		if (cachedPaintView != null) {
			cachedPaintView.setisClampMode(clampMode);
			cachedPaintView.setmBitmapPaint(paintBitmap);
			cachedPaintView.setmClampBitmapPaint(clampBitmap);
		}
	}

	/**
	 * Filter items are loaded only when loadGridItems left galleryItems empty.
	 */
	private void showFilterList() {
		if (inflateSecondLevel(R.layout.sub_main_lv_listview, 404)) {
			final int[] thumbSize = config.getThumbSize(45, 45, displayMetrics.densityDpi);
			BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
					thumbSize[1]);
			loadGridItems(404, thumbDecorator);
			if (galleryItems.size() == 0)
				loadFilters();

			setupListView(404, listAdapter);
			HorzListView hListView = (HorzListView) findViewById(404);
			if (hListView != null) {
				hListView.setSpacing(5);
			}
		} else if (currentListId != 404) {
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			currentListId = 404;
		}
	}

	/**
	 * Pen 2 draws white with a coloured shadow, so a new colour is applied to the shadow and the
	 * stroke is set back to white.
	 */
	@Override
	public void onColorChanged(int newColor) {
		paintColor = newColor;
		paint.setColor(paintColor);
		updatePaintPickerIcon();

		// For special brush
		if (AppConfig.penIndex == 2) {
			paint.setColor(Color.WHITE);
			paint.setShadowLayer((brushSize / 2) + 5, 1.0f, 1.0f, paintColor);
		}
	}

	/**
	 * Runs the action that was waiting for the ad. 0 loads the selected photos and 5, set by the
	 * save button, saves the image. Any other value does nothing.
	 */
	@Override
	protected void onAdDismissed() {
		if (AppConfig.pendingAction == 0) {
			startLoadingTask();
		} else if (AppConfig.pendingAction == 5) {
			startSaveTask();
		}
	}

	/**
	 * Shows the shared dialog only if it exists and is not already showing, with a downloading or
	 * a please-wait message.
	 */
	public void showProgress(boolean isDownloading) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			if (isDownloading)
				progressDialog.setMessage(getString(R.string.downloading));
			else
				progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.show();
		}
	}

	public boolean isPipListShown() {
		return currentListId == pipListId;
	}

	/**
	 * Request 1 is the crop started by processForCropButton. A crop that returns no extras, or
	 * leaves no temp file, is ignored. Otherwise the output becomes the app's image, is added to
	 * the media store under the app name and is reloaded into the image view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == 1) {

			if (data == null || data.getExtras() == null)
				return;

			File croppedPhoto = fileHelper.getTempFile(tempPhotoFileName);

			if (croppedPhoto != null) {
				photoEditorApp.setImageUri(Uri.fromFile(croppedPhoto));
				photoEditorApp.setFromCamera(true);

				fileHelper.insertImage(croppedPhoto,
						croppedPhoto.getName(), getContentResolver(),
						getString(R.string.app_name));

				new PhotoLoadTask(this, imageView).execute();
			}
		}
	}

	/**
	 * Each tool button first exits the previous mode, then activates its button, shows the bar and
	 * apply/cancel, sets the title and opens its list. Collage hides the bar and opens a dialog
	 * instead.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_btn_edit:
			imageView.setIsRotationOrFlipFeature(true);
			exitMode(EditMode.EDIT);
			setToolButtonActive(editButton,
					R.drawable.edit_button_normal,
					R.drawable.edit_button_active);
			setToolMode(editButton, EditMode.EDIT, true, true);
			currentMode = EditMode.EDIT;
			setTitleText(EditMode.EDIT);
			showEditTools();
			break;

		case R.id.main_btn_filters:
			exitMode(EditMode.FILTER);
			setToolButtonActive(filtersButton,
					R.drawable.filters_button_normal,
					R.drawable.filters_button_active);
			currentMode = EditMode.FILTER;
			setToolMode(filtersButton, EditMode.FILTER, true, true);
			setTitleText(EditMode.FILTER);
			showFilterList();
			break;

		case R.id.main_btn_decorate:
			exitMode(EditMode.DECORATE);
			setToolButtonActive(decorateButton,
					R.drawable.decorate_button_normal,
					R.drawable.decorate_button_active);
			currentMode = EditMode.DECORATE;
			setToolMode(decorateButton, EditMode.DECORATE, true, true);
			setTitleText(EditMode.DECORATE);
			showStickerGroups();
			break;

		case R.id.main_btn_text:
			exitMode(EditMode.TEXT);
			setToolButtonActive(textButton,
					R.drawable.text_button_normal,
					R.drawable.text_button_active);
			currentMode = EditMode.TEXT;
			setToolMode(textButton, EditMode.TEXT, true, true);
			setTitleText(EditMode.TEXT);
			showTextList();
			break;

		case R.id.main_btn_frames:
			exitMode(EditMode.FRAME);
			setToolButtonActive(framesButton,
					R.drawable.frames_button_normal,
					R.drawable.frames_button_active);
			currentMode = EditMode.FRAME;
			setToolMode(framesButton, EditMode.FRAME, true, true);
			setTitleText(EditMode.FRAME);
			showFrameList();

			if (imageView.isDrawFrame()) {
				imageView.setIsDrawFrame(true);
			}

			break;

		// currentMode is set only after showPaintTools, which resets the paint settings only while
		// the mode is not yet PAINT. The image is reset to scale 1 at its home position so that
		// strokes line up with it.
		case R.id.main_btn_paint:
			exitMode(EditMode.PAINT);
			setToolButtonActive(paintButton,
					R.drawable.paint_button_normal,
					R.drawable.paint_button_active);
			setToolMode(paintButton, EditMode.PAINT, true, true);
			setTitleText(EditMode.PAINT);
			showPaintTools();
			currentMode = EditMode.PAINT;
			imageView.setmScaleFactor(1.0f);
			imageView.resetPosition();
			imageView.invalidate();
			break;

		case R.id.main_btn_cancel:
			cancelEdit();
			break;

		case R.id.main_btn_apply:
			applyEdit();
			break;

		case R.id.main_btn_pip:
			exitMode(EditMode.PIP);
			setToolButtonActive(pipButton, R.drawable.pip_button_normal,
					R.drawable.pip_button_active);
			setToolMode(pipButton, EditMode.PIP, true, true);
			setTitleText(EditMode.PIP);
			showPipList();
			currentMode = EditMode.PIP;
			break;

		case R.id.main_btn_collage:
			exitMode(EditMode.COLLAGE);
			setToolButtonActive(collageButton,
					R.drawable.collage_button_normal,
					R.drawable.collage_button_active);
			setToolMode(collageButton, EditMode.COLLAGE, false, true);
			setTitleText(EditMode.COLLAGE);
			showCollageDialog();
			currentMode = EditMode.COLLAGE;
			break;
		}
	}

	/**
	 * The image view is tagged NONE before any mode runs. Toolbars, icons, loaders, the progress
	 * dialog and the first photo load are set up only when the application object was obtained.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initInterstitialAd();

		secondLevelLayout = (RelativeLayout) findViewById(R.id.main_ll_second_level);
		containerLayout = (RelativeLayout) findViewById(R.id.main_rl_container);

		imageView = (MyImageView) findViewById(R.id.main_imgv_selected_photo);
		imageView.setTag(EditMode.NONE);

		initComponents();

		if (photoEditorApp != null) {
			inflateToolbars();
			layoutHelper.arrangeButtons(toolButtons);
			initStickerIcons();
			initImageLoader();
			createProgressDialog();
			new PhotoLoadTask(this, imageView).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * Dispatches on the id of the tapped list. Each branch highlights the tapped item, resets the
	 * others and records selectedIndex or selectedGroup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {

		// A repeat tap on the selected frame is ignored. The previous scale is kept for corner and
		// line frames; funny overlays keep the scale that resetImageView set.
		case 2708:
			if (selectedIndex != position) {
				synchronized (syncLock) {
					float prevScale = imageView.getmScaleFactor();
					resetImageView();

					layoutHelper.resetItemBackgrounds(parent,
							R.drawable.item_no_text_normal);
					view.setBackgroundResource(R.drawable.item_selected);
					selectedIndex = position;

					if (galleryItems != null) {
						GalleryItem selectedItem = (GalleryItem) galleryItems
								.get(selectedIndex);
						if (selectedItem != null) {
							loadedBitmap = fileHelper.loadBitmap(selectedItem.fullPath);
							if (loadedBitmap != null) {
								if (!selectedItem.thumbPath.contains(funnySuffix)) {
									imageView.setmScaleFactor(prevScale);
								}

								applyFrame(loadedBitmap,
										selectedItem.fullPath);
							}
						}
					}
				}
			}

			break;

		// Each tap starts a new text sticker from the preview text, the background colour and font
		// 0.
		case 229:
			layoutHelper.resetItemBackgrounds(parent,
					R.drawable.item_no_text_normal);
			view.setBackgroundResource(R.drawable.item_selected);
			selectedIndex = position;

			AppConfig.textContent = getString(R.string.preview_text);
			AppConfig.selectedColor = getResources().getColor(R.color.bg_color);
			AppConfig.selectedFontIndex = 0;

			applyTextSticker(true);
			break;

		// Choosing a new group opens the bar if it is hidden and loads that group. Tapping the
		// current group toggles the bar instead.
		case 2608:
			if (selectedGroup != position) {
				if (secondLevelLayout.getVisibility() == View.GONE) {
					animateBottomBar(true);
				}
				layoutHelper.resetItemBackgrounds(parent,
						R.drawable.group_item_normal);
				view.setBackgroundResource(R.drawable.item_selected);
				selectedGroup = position;
				loadStickerGroup(position);
			} else {
				animateBottomBar(secondLevelLayout.getVisibility() != View.VISIBLE);
			}

			break;

		// Each tap adds a new sticker view built from the full-size asset.
		case stickerListId:
			layoutHelper.resetItemBackgrounds(parent,
					R.drawable.item_no_text_normal);
			view.setBackgroundResource(R.drawable.item_selected);
			selectedIndex = position;

			if (galleryItems != null) {
				GalleryItem selectedItem = (GalleryItem) galleryItems
						.get(selectedIndex);
				if (selectedItem != null) {
					loadedBitmap = fileHelper.loadBitmap(selectedItem.fullPath);
					if (loadedBitmap != null)
						addStickerView(loadedBitmap, 1, false, null);
				}
			}

			break;

		// Repeat taps, or taps while clickBusy is set, are ignored. clickBusy is set before the
		// filter is applied.
		case 404:

			if (selectedIndex == position || clickBusy)
				return;
			clickBusy = true;

			layoutHelper.resetItemBackgrounds(parent,
					R.drawable.filter_item_normal);
			view.setBackgroundResource(R.drawable.item_selected);
			selectedIndex = position;

			imageView.setFilter(position);
			System.gc();

			break;

		case pipListId:
			// The PIP list is locked until positionSticker clears clickBusy. An item without a
			// parseable entry in the PIP table, or whose picture does not load, shows nothing and
			// unlocks it.
			if (selectedIndex == position || clickBusy)
				return;
			clickBusy = true;
			layoutHelper.resetItemBackgrounds(parent,
					R.drawable.item_no_text_normal);
			view.setBackgroundResource(R.drawable.item_selected);
			selectedIndex = position;
			if (galleryItems != null) {
				GalleryItem selectedItem = (GalleryItem) galleryItems
						.get(selectedIndex);

				if (selectedItem != null) {

					// The frame bitmaps, any earlier overlay and the file cache are reset before
					// the new PIP image is loaded.
					loadFrameBitmaps();
					removeOverlayView();
					fileHelper.clearCache();

					loadedBitmap = fileHelper.loadBitmap(selectedItem.fullPath);

					if (loadedBitmap != null) {
						LayerParams params = parsePipParams(selectedItem.fullPath);
						if (params != null) {
							loadedBitmap = imageView.createPipBitmap(loadedBitmap);
							showOverlayBitmap(loadedBitmap);
							placeSticker(params);
						} else {
							clickBusy = false;
						}
					} else {
						clickBusy = false;
					}
				}
			}

			break;
		}
	}

	/**
	 * Back shows the exit dialog while only Back/Save is visible, and cancels the edit while only
	 * Apply/Cancel is visible; both consume the key. Without an Apply/Cancel bar the activity
	 * finishes. Other combinations fall through to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)// back button
		{
			final LinearLayout topInfoLayout = (LinearLayout) findViewById(R.id.main_ll_nav_bar_top);
			if (topInfoLayout != null) {
				final RelativeLayout backSaveLayout = (RelativeLayout) topInfoLayout
						.findViewById(R.id.main_rl_back_save);
				final RelativeLayout cancelApplyLayout = (RelativeLayout) topInfoLayout
						.findViewById(R.id.main_rl_cancel_apply);
				if (cancelApplyLayout != null) {
					if (backSaveLayout.getVisibility() == View.VISIBLE
							&& cancelApplyLayout.getVisibility() == View.GONE) {
						showExitDialog();
						return true;
					} else if (backSaveLayout.getVisibility() == View.GONE
							&& cancelApplyLayout.getVisibility() == View.VISIBLE) {
						cancelEdit();
						return true;
					}
				} else {
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Brightness is clamped to 50..150, and 100 becomes 101: progress 30 gives 50 and 170 gives
	 * 150. Contrast and saturation are offsets from 125, so 200 gives 75. Brush size has a minimum
	 * of 2, and stamp brushes rebuild their bitmaps on every change.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		switch (seekBar.getId()) {
		case R.id.seekbar_bar_brightness:
			brightness = progress;
			if (brightness < brightnessMin)
				brightness = brightnessMin;
			if (brightness > brightnessMax)
				brightness = brightnessMax;

			if (brightness == brightnessDefault)
				brightness++;
			break;

		case R.id.seekbar_bar_contrast:
			contrast = progress - contrastDefault;
			break;

		case R.id.seekbar_bar_saturation:
			saturation = progress - contrastDefault;
			break;

		case R.id.seekbar_bar:
			brushSize = progress;
			if (brushSize < 2) {
				brushSize = 2;
			}
			savedBrushSize = brushSize;

			if (clampMode) {
				updatePaintBitmaps();
			}

			break;
		}

	}

	/**
	 * Removes the crop source file each time the activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		final String cropImage = Environment.getExternalStorageDirectory()
				.toString()
				+ "/"
				+ getString(R.string.app_name)
				+ "/"
				+ tempCropName
				+ ".jpg";

		fileHelper.deleteFile(cropImage);
	}

	/**
	 * Extra-large screens are locked to landscape, and the flag is recorded for overlay sizing and
	 * merges.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.getScreenLayout(this) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The brush slider sets the stroke width and redraws the colour icon once, on release. Any
	 * other slider, which means the tone bars, starts ColorChangeTask on a new thread.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (seekBar.getId() == R.id.seekbar_bar) {
			paint.setStrokeWidth(brushSize);
			updatePaintPickerIcon();
		} else {
			new Thread(new ColorChangeTask(this)).start();
		}

	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void processForBackButton(View view) {
		showExitDialog();
	}

	/**
	 * Saves the current bitmap as the crop source and sends it to the first activity that answers
	 * the crop action, with the output directed to the temp photo file. A failed save shows the
	 * permission toast, and no crop handler shows a not-found toast.
	 */
	public void processForCropButton(View view) {
		String croppedPath = null;
		try {
			croppedPath = fileHelper.saveBitmap(imageView.getBitmap(), tempCropName, getContentResolver(), getString(R.string.app_name));
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.check_permission), Toast.LENGTH_SHORT).show();
			return;
		}
		Uri cropUri = Uri.fromFile(new File(croppedPath));
		Intent intentForCrop = new Intent("com.android.camera.action.CROP");
		intentForCrop.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intentForCrop, 0);

		if (list.size() == 0) {
			Toast.makeText(
					this,
					getString(R.string.cannot_find_crop),
					Toast.LENGTH_SHORT).show();
		} else {
			intentForCrop.setData(cropUri);

			intentForCrop.putExtra("noFaceDetection", false);

			intentForCrop.putExtra("scale", true);

			intentForCrop.putExtra("return-data", false);

			// getTempFileUri returns null when no temp file can be had, which is reported as a
			// permission problem.
			if (getTempFileUri(tempPhotoFileName) != null) {
				intentForCrop.putExtra("output", getTempFileUri(tempPhotoFileName));
				ResolveInfo resolveInfo = list.get(0);

				intentForCrop.setComponent(new ComponentName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name));

				startActivityForResult(intentForCrop, 1);
			} else {
				Toast.makeText(this,
						getString(R.string.check_permission),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens the picker only after paint mode has created the brush; the picker reports back
	 * through onColorChanged.
	 */
	public void processForPaintPicker(View view) {
		if (paint != null) {
			ColorPickerDialog picker = new ColorPickerDialog(this, this,
					paintColor);
			picker.show();
		}
	}

	/**
	 * Shows a full-screen translucent grid of the background patterns, with columns 5 pixels wider
	 * than a thumbnail. PenChoiceItemListener receives the chosen pen.
	 */
	public void processForPenChoice(View view) {

		final Dialog penDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		penDialog.setContentView(R.layout.dialog_paint);
		penDialog.show();

		final Button cancelButton = (Button) penDialog
				.findViewById(R.id.paint_btn_pen_choice_cancel);

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new PenDialogCancelListener(activity, penDialog));
		}

		final GridView penGrid = (GridView) penDialog
				.findViewById(R.id.paint_gv_pen_choice_list);

		if (penGrid != null) {

			final int[] thumbSize = config.getThumbSize(80, 79, displayMetrics.densityDpi);

			BitmapProcessor thumbDecorator = createScaleProcessor(thumbSize[0],
					thumbSize[1]);
			PenChoiceAdapter adapter = new PenChoiceAdapter(this, displayMetrics.densityDpi,
					backgroundNames, "backgrounds");
			adapter.setImageLoader(imageLoader);
			adapter.setDisplayOptions(buildDisplayOptions(thumbDecorator));
			penGrid.setColumnWidth(thumbSize[0] + 5);
			penGrid.setAdapter(adapter);
			penGrid.setOnItemClickListener(new PenChoiceItemListener(activity, penDialog));
		}
	}

	/**
	 * Moves the last undone path and its paint back onto the drawn lists, keeping the two pairs of
	 * lists in step. Undo is then enabled, and redo is greyed out once nothing is left to redo.
	 */
	public void processForRedoButton(View view) {
		final PaintView cachedPaintView = (PaintView) containerLayout
				.findViewById(paintViewId);

		if (cachedPaintView != null && cachedPaintView.undonePaths.size() > 0) {
			cachedPaintView.paths.add(
					cachedPaintView.undonePaths.remove(cachedPaintView.undonePaths.size() - 1));
			cachedPaintView.paints.add(
					cachedPaintView.undonePaints.remove(cachedPaintView.undonePaints.size() - 1));
			cachedPaintView.invalidate();
			enableUndoButton();

			if (cachedPaintView.undonePaths.size() == 0) {
				view.setBackgroundResource(R.drawable.redo_unactive);
			}
		}
	}

	/**
	 * Swaps the back/save bar for the home bar and the main toolbar for the public tools.
	 */
	public void processForReturnButton(View view) {
		inflateIntoLayout(R.layout.sub_main_rl_home, R.id.main_ll_nav_bar_top,
				R.id.main_rl_back_home, R.id.main_rl_back_save, 0);

		inflateIntoLayout(R.layout.sub_main_ll_public_tools,
				R.id.main_ll_parent, R.id.main_ll_public_tools,
				R.id.main_ll_main_tools, 2);
	}

	/**
	 * Shows Apply/Cancel first so that the rotation or flip can be committed or discarded. Right
	 * and left rotate by 90 and -90 degrees; horizontal flip passes 1 and vertical flip passes 0.
	 */
	public void processForRotateTotalButton(View view) {

		setApplyCancelBar(true);

		switch (view.getId()) {
		case R.id.edit_tools_btn_r_rotate:
			imageView.rotate(90.0f);
			break;

		case R.id.edit_tools_btn_h_flip:
			imageView.flip(1);
			break;

		case R.id.edit_tools_btn_l_rotate:
			imageView.rotate(-90.0f);
			break;

		case R.id.edit_tools_btn_v_flip:
			imageView.flip(0);
			break;
		}
	}

	/**
	 * Saving waits for the interstitial: onAdDismissed sees action 5 and starts the save task.
	 */
	public void processForSaveButton(View view) {
		AppConfig.pendingAction = 5;
		showInterstitial();
	}

	/**
	 * Enters tone adjustment inside edit mode. The ACTIVE tag makes setToolMode hide the
	 * second-level bar, and the tone sliders replace the main toolbar with this activity listening
	 * to them.
	 */
	public void processForToneButton(View view) {

		view.setTag(ButtonState.ACTIVE);
		currentMode = EditMode.TONE;
		setToolMode((Button) view, EditMode.TONE, false, true);
		inflateIntoLayout(R.layout.sub_main_ll_edit_tools_tone,
				R.id.main_ll_parent, R.id.main_ll_main_tools,
				R.id.main_ll_edit_tools_tone, 2);

		((SeekBar) findViewById(R.id.seekbar_bar_brightness))
				.setOnSeekBarChangeListener(this);
		((SeekBar) findViewById(R.id.seekbar_bar_contrast))
				.setOnSeekBarChangeListener(this);
		((SeekBar) findViewById(R.id.seekbar_bar_saturation))
				.setOnSeekBarChangeListener(this);

		setTitleText(EditMode.TONE);
	}

	/**
	 * Moves the last drawn path and its paint to the undone lists, enables redo, and greys out
	 * undo once no paths remain.
	 */
	public void processForUndoButton(View view) {
		final PaintView cachedPaintView = (PaintView) containerLayout
				.findViewById(paintViewId);

		if (cachedPaintView != null && cachedPaintView.paths.size() > 0) {
			cachedPaintView.undonePaths.add(
					cachedPaintView.paths.remove(cachedPaintView.paths.size() - 1));
			cachedPaintView.undonePaints.add(
					cachedPaintView.paints.remove(cachedPaintView.paints.size() - 1));
			cachedPaintView.invalidate();
			Button redoButton = (Button) findViewById(R.id.paint_btn_redo);
			redoButton.setBackgroundResource(R.drawable.redo_active);
			if (cachedPaintView.paths.size() == 0) {
				view.setBackgroundResource(R.drawable.undo_unactive);
			}
		}
	}

	/**
	 * Moves the selected layer 2 pixels per tap, with up and left as negative steps.
	 */
	public void processForViewMovingButton(View view) {
		switch (view.getId()) {
		case R.id.arrow_up_button:
			applyViewTransform(-2, TransformType.MOVEY);
			break;

		case R.id.arrow_down_button:
			applyViewTransform(2, TransformType.MOVEY);
			break;

		case R.id.arrow_left_button:
			applyViewTransform(-2, TransformType.MOVEX);
			break;

		case R.id.arrow_right_button:
			applyViewTransform(2, TransformType.MOVEX);
			break;
		}
	}

	/**
	 * Rotates the selected layer by one degree per tap, with left as the negative direction.
	 */
	public void processForViewRotationButton(View view) {
		switch (view.getId()) {
		case R.id.l_rotate_view_button:
			applyViewTransform(-1, TransformType.ROTATE);
			break;

		case R.id.r_rotate_view_button:
			applyViewTransform(1, TransformType.ROTATE);
			break;
		}
	}

	/**
	 * Zooms the selected layer by 0.03 per tap.
	 */
	public void processForViewZoomButton(View view) {
		switch (view.getId()) {
		case R.id.zoom_in_button:
			applyViewTransform(0.03f, TransformType.ZOOM);
			break;

		case R.id.zoom_out_button:
			applyViewTransform(-0.03f, TransformType.ZOOM);
			break;
		}
	}

	public void enableUndoButton() {
		Button undoButton = (Button) findViewById(R.id.paint_btn_undo);
		if (undoButton != null) {
			undoButton.setBackgroundResource(R.drawable.undo_active);
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Downloads and adds the selected photos only when at least one was chosen.
	 */
	public void startLoadingTask() {
		if (AppConfig.selectedPhotos.size() > 0) {
			new DownloadTask(this).execute();
		}
	}

}
