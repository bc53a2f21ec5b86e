/*
 * Manages the editor's sticker layer and the helpers around it. Stickers are built by
 * createStickerFromBitmap, then attached, ordered and selected by refreshStickers. They share
 * stickerMap with three handle views stored under the fixed ids 1 to 3, which refreshStickers
 * places around the newest sticker. Thumbnail grids are fed from galleryItems through a
 * ThumbAdapter backed by the image loader. applyTextSticker renders the current text, fits it into
 * a frame image whose box is encoded in the frame's path, and adds or replaces a sticker.
 * initStickerIcons must run, with containerLayout set, before refreshStickers, because
 * refreshStickers reads the handles' tags.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.syvinia.common.ui.LayoutHelper;
import com.syvinia.common.util.Config;
import com.syvinia.common.util.FileHelper;
import com.syvinia.common.util.LayerParams;
import com.syvinia.common.util.PaintBrush;
import com.syvinia.core.view.BitmapView;
import com.sileria.android.view.HorzListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * onClick and onItemClick have empty bodies here, yet this activity is set as the listener for
 * tool buttons, horizontal lists and the text style dialog.
 */
public class BaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Parent view that every sticker and handle is added to and removed from.
	 */
	public RelativeLayout containerLayout;
	// Stickers and their handles, keyed by view id
	public Hashtable stickerMap = new Hashtable(1);
	/**
	 * Bottom bar that animateBottomBar slides in and out.
	 */
	protected RelativeLayout secondLevelLayout;
	protected final int slotCount = 5;
	protected final int emptyMode = 0;
	protected final int defaultMode = 2;
	protected MyImageView imageView;
	/**
	 * GalleryItem entries keyed by integer index; loadTextThumbs fills it, loadGridItems empties
	 * it, and applyTextSticker reads the entry at selectedIndex.
	 */
	protected Hashtable galleryItems = new Hashtable(1);
	/**
	 * Buttons passed to registerToolButton, each tagged with a ButtonState.
	 */
	protected ArrayList toolButtons = new ArrayList(1);
	protected DisplayMetrics displayMetrics;
	protected ImageLoader imageLoader = null;
	/**
	 * Assigned from ImageLoader.getInstance() in the same way as imageLoader.
	 */
	protected ImageLoader thumbLoader = null;
	protected ThumbAdapter listAdapter;
	/**
	 * Width given to horizontal lists in setupHorizontalList.
	 */
	public int listWidth;
	protected Object syncLock;
	protected LayoutHelper layoutHelper = null;
	/**
	 * Gallery id the adapter was last built for; -1 makes the first loadGridItems call rebuild for
	 * any other id.
	 */
	protected int currentListId = -1;
	public FileHelper fileHelper;
	// View ids
	public final int closeId = 1;
	public final int flipId = 2;
	public final int scaleId = 3;
	/**
	 * Key of the sticker that applyTextSticker(false) and bringSelectedToFront act on;
	 * removeStickers resets it to scaleId.
	 */
	protected int activeId = 4;
	protected ProgressDialog progressDialog;
	protected AppConfig bitmapHelper;
	protected Config config;
	public int selectedGroup;
	public int selectedIndex;
	public String photoPath;
	public int lastMode;
	public BitmapView closeHandle = null;
	public BitmapView scaleHandle = null;
	public BitmapView flipHandle = null;
	/**
	 * refreshStickers gives the flip handle this bitmap for drawingMode 1 and editIcon for any
	 * other mode, so both must be set before that runs.
	 */
	public Bitmap flipIcon;

	public Bitmap editIcon;

	protected boolean clickBusy = false;

	/**
	 * Written by wrapText and read right after it by applyTextSticker to pick a text size.
	 */
	private int lineCount = 1;

	private InterstitialAd interstitialAd = null;

	/**
	 * Wraps greedily: a word joins the current line while the line's length plus the word's length
	 * stays under 15, where the joining space is not counted. For example, "one two three four"
	 * gives "one two three\nfour" with lineCount 2, because 13 + 4 reaches 15.
	 */
	private String wrapText(String textContent) {
		lineCount = 1;
		String[] words = textContent.trim().replaceAll("\\s+", " ").split(" ");
		String result = "";
		// Holds the line being built; a single word skips the loop and is returned as is, with
		// lineCount 1.
		String word = words[0];
		for (int i = 1; i < words.length; i++) {
			int pairLength = word.length() + words[i].length();

			if (pairLength < 15) {
				word = word + " " + words[i];
			} else {
				result += word + "\n";
				word = words[i];
				lineCount++;
			}
			// The last word is flushed here, since the loop never reaches a later break.
			if (i == words.length - 1) {
				result += word;
			}
		}
		if (result != "") {
			return result;
		}
		return word;
	}

	/**
	 * Placeholders are shown while loading and for an empty uri, results are cached in memory and
	 * on disk, and the processor is set as the pre-processor.
	 */
	protected DisplayImageOptions buildDisplayOptions(BitmapProcessor processor) {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.empty).cacheInMemory(true).cacheOnDisk(true)
				.preProcessor(processor).build();
	}

	/**
	 * Only a real change of state animates. Showing needs the view to be GONE and hiding needs it
	 * to be VISIBLE, so repeated calls with the same flag do nothing.
	 */
	private void animateVisibility(Context context, View bottomBar, boolean visible) {
		if (visible) {
			if (bottomBar.getVisibility() == View.GONE) {
				startViewAnimation(context, bottomBar, R.anim.main_second_level_desc_to_up,
						false);
				bottomBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (bottomBar.getVisibility() == View.VISIBLE) {
				startViewAnimation(context, bottomBar, R.anim.main_second_level_desc_to_down,
						true);
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	protected void animateBottomBar(boolean visibility) {
		animateVisibility(this, secondLevelLayout, visibility);
	}

	/**
	 * Returns the unscaled, centred top-left position and a fit scale. Outside landscape, the
	 * bottom 2 * thumbnailSize of the height is reserved. For a 360x500 bitmap in 720x1280 with
	 * thumbnailSize 100: ratioX 2, ratioY 2.16, scale 2, pos (180,290). In landscape, the longer
	 * side is treated as width and the scale comes from the height alone.
	 */
	public LayerParams fitBitmap(Bitmap bitmap, int width, int height, boolean landscape) {
		float posX, posY;
		float scale;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (!landscape) {
			posX = (width - bitmapWidth) / 2.0f;
			// posX and posY are negative when the bitmap is larger than the area, as they are
			// computed from the unscaled size.
			posY = (height - (AppConfig.thumbnailSize * 2) - bitmapHeight) / 2.0f;
			float ratioX = (float) width / bitmapWidth;
			float ratioY = (float) (height - (AppConfig.thumbnailSize * 2)) / (float) bitmapHeight;
			if (ratioX < ratioY) {
				scale = ratioX;
			} else {
				scale = ratioY;
			}
		} else {
			scale = (Math.min(width, height) - AppConfig.thumbnailSize * 2.0f) / bitmapHeight;
			posX = (Math.max(width, height) - bitmapWidth) / 2.0f;
			posY = (Math.min(width, height) - AppConfig.thumbnailSize * 2.0f - bitmapHeight) / 2.0f;
		}
		LayerParams layerParams = new LayerParams();
		layerParams.posX = posX;
		layerParams.posY = posY;
		layerParams.scale = scale;
		return layerParams;
	}

	/**
	 * Splits the path on underscores and reads parts 1 to 4 as left, top, width and height. For
	 * "texts/a_10_20_300_150" that gives left 10, top 20, width 300 and height 150. Fewer than
	 * five parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private Bounds parseRect(String galleryPath) {
		Bounds bounds = new Bounds();
		String[] result = galleryPath.split("_");
		bounds.left = Integer.parseInt(result[1]);
		bounds.top = Integer.parseInt(result[2]);
		bounds.width = Integer.parseInt(result[3]);
		bounds.height = Integer.parseInt(result[4]);
		return bounds;
	}

	/**
	 * Returns the order values of all non-handle stickers in ascending order; keys must be
	 * Integers, as the cast requires.
	 */
	protected List collectStickerOrders(Hashtable stickers) {
		List orders = new ArrayList(1);
		Set keys = stickers.keySet();
		Iterator it = keys.iterator();
		int nextId;
		while (it.hasNext()) {
			nextId = (Integer) it.next();
			if ((nextId == closeId) || (nextId == scaleId) || (nextId == flipId))
				continue;
			LayerView result = (LayerView) stickers.get(nextId);
			if (result == null) {
				continue;
			}
			orders.add(result.order);
		}
		Collections.sort(orders);
		return orders;
	}

	/**
	 * The continue skips the three handle ids, and every other entry has its selection cleared.
	 */
	private void deselectStickers() {
		Set keys = stickerMap.keySet();
		Iterator it = keys.iterator();
		int nextId;
		while (it.hasNext()) {
			nextId = (Integer) it.next();
			switch (nextId) {
			case closeId:
			case scaleId:
			case flipId:
				continue;
			default:
				LayerView bitmapView = (LayerView) stickerMap.get(nextId);
				bitmapView.setmSelected(false);
			}
		}
	}

	/**
	 * Rebuilds only when the gallery id changes, so repeat calls for the same gallery keep the
	 * adapter and the selection. The memory cache and galleryItems are cleared, and nothing in
	 * this method refills them.
	 */
	protected void loadGridItems(int galleryId, BitmapProcessor processor) {
		if (currentListId != galleryId) {
			imageLoader.clearMemoryCache();
			galleryItems.clear();
			selectedIndex = -1;
			// Galleries 404 and 2711 start with item 0 selected; all others start with no
			// selection (-1).
			if ((galleryId == 404) || (galleryId == 2711)) {
				selectedIndex = 0;
			}
			listAdapter = new ThumbAdapter(this, galleryItems, galleryId);
			listAdapter.setGroups(404, 2608);
			listAdapter.setImageLoader(imageLoader);
			listAdapter.setDisplayOptions(buildDisplayOptions(processor));
			currentListId = galleryId;
		}
	}

	/**
	 * Uses the bitmap from imageView when it exists, otherwise decodes the file at photoPath; if
	 * neither yields a bitmap the wallpaper is left unchanged.
	 */
	void setWallpaper() {
		try {
			WallpaperManager wpM = WallpaperManager.getInstance(this);
			Bitmap bmap = null;
			if (imageView != null) {
				bmap = imageView.getBitmap();
			} else if (photoPath != null && photoPath != "") {
				bmap = BitmapFactory.decodeFile(photoPath);
			}
			if (bmap != null) {
				wpM.setBitmap(bmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void inflateIntoLayout(int layoutRes, int hostLayoutId, int hostViewId,
			int slotId, int index) {
		View view = findViewById(hostViewId);
		if (view != null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated on every call and only used when the slot is missing; its
			// root must carry slotId, or the lookup below never finds it and each call adds
			// another copy.
			View slotView = inflater.inflate(layoutRes, null);
			// The host view is hidden every time. The slot is added at index only if slotId is
			// not already in the host layout; otherwise the existing slot is shown again.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
			LinearLayout layout = (LinearLayout) findViewById(hostLayoutId);
			View existing = layout.findViewById(slotId);
			if (existing == null) {
				layout.addView(slotView, index);
			} else {
				existing = findViewById(slotId);
				if (existing.getVisibility() == View.GONE) {
					existing.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void setupHorizontalList(int viewId, BaseAdapter adapter) {
		HorzListView listView = (HorzListView) findViewById(viewId);
		// A list that already has children is left alone, so its adapter and listener are set
		// once.
		if (listView != null && listView.getChildCount() == 0) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(listWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(layoutParams);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	protected void startViewAnimation(Context context, View layoutView, int animId,
			boolean isDismissed) {
		Animation animation = AnimationUtils.loadAnimation(context, animId);
		// The listener receives this activity, the view and isDismissed, which marks whether the
		// run is a hide.
		animation.setAnimationListener(new AnimationEndListener(this, layoutView, isDismissed));
		layoutView.startAnimation(animation);
	}

	protected void removeStickers() {
		int index = 0;
		// Keys are gathered first and removed after the loop, because removing from the Hashtable
		// while iterating its key set would make the iterator throw
		// ConcurrentModificationException. The array is sized for the whole map including handles,
		// so unused trailing slots stay 0.
		int[] keys = new int[stickerMap.size()];
		Set keySet = stickerMap.keySet();
		Iterator it = keySet.iterator();
		int key;
		while (it.hasNext()) {
			key = (Integer) it.next();
			LayerView bitmapView;
			switch (key) {
			case closeId:
			case scaleId:
			case flipId:
				continue;
			default:
				bitmapView = (LayerView) stickerMap.get(key);

				// Each sticker is detached, taken out of the container and recycled; the handle
				// views stay in both the map and the layout.
				if (bitmapView != null) {
					bitmapView.detach();
					containerLayout.removeView(bitmapView);
					bitmapView.recycle();
				}
				keys[index] = key;
				index++;
			}
		}
		for (int id : keys) {
			stickerMap.remove(id);
		}
		activeId = scaleId;
		System.gc();
	}

	protected void createStickerFromBitmap(Bitmap image, int drawingMode, boolean flipped,
			String fullPath) {
		float[] position = config.computePosition(100.0F, 150.0F);
		float posX = position[0];
		float posY = position[1];
		SimpleDateFormat format = new SimpleDateFormat("HHmmssSSS", Locale.US);
		// The view id is the time of day as HHmmssSSS; 14:05:09.123 gives 140509123, and the
		// largest possible, 235959999, fits in an int.
		int viewId = Integer.parseInt(format.format(new Date()));
		LayerView bitmapView = new LayerView(this, image, viewId, 1f);
		bitmapView.drawingMode = drawingMode;
		bitmapView.flipped = flipped;
		bitmapView.setRealPath(fullPath);
		bitmapView.setText(AppConfig.textContent);
		bitmapView.setmPosX(posX);
		bitmapView.setmPosY(posY);
		bitmapView.setmPrePosX(posX);
		bitmapView.setmPrePosY(posY);
		bitmapView.setClickable(true);
		// The sticker is only registered here; refreshStickers is what adds it to containerLayout.
		stickerMap.put(viewId, bitmapView);
	}

	// Adds a sticker and selects it
	public void addStickerView(Bitmap image, int drawingMode, boolean flipped, String fullPath) {
		createStickerFromBitmap(image, drawingMode, flipped, fullPath);
		refreshStickers();
	}

	protected void initImageLoader() {
		// Three loader threads at priority NORM_PRIORITY - 2 (3), a 2,500,000-byte memory cache
		// holding one size per image, and MD5-named disk cache files.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).threadPriority(
				Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.memoryCacheSize(2500000).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
						new Md5FileNameGenerator())
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Both fields come from ImageLoader.getInstance(), and init is called with the same
		// configuration for each.
		thumbLoader = ImageLoader.getInstance();
		thumbLoader.init(configuration);
	}

	protected void registerToolButton(Button button) {
		button.setOnClickListener(this);
		// Every registered button starts in the NORMAL state, and its clicks go to this activity's
		// onClick.
		button.setTag(ButtonState.NORMAL);
		toolButtons.add(button);
	}

	protected void styleToolButton(Button button, int imageId) {
		button.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
		button.setTextColor(getResources().getColor(R.color.main_tools_text_color_normal));
		button.setTag(ButtonState.NORMAL);
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	protected void setToolsVisible(boolean visible) {
		final LinearLayout view = (LinearLayout) findViewById(R.id.view_tools);
		if (view != null) {
			if (visible) {
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
					// Bringing the tools to the front of their parent keeps them above views added
					// after them.
					view.bringToFront();
				}
			} else {
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void loadTextThumbs() {
		ArrayList thumbs = fileHelper.listAssets(this, "text_thumbs");
		if (thumbs != null) {
			for (int index = 0; index < thumbs.size(); index++) {
				// Each thumbnail in the text_thumbs assets is paired with a full image of the same
				// file name under texts/, keyed by its list position; a null listing adds nothing.
				String path = "text_thumbs/" + (String) thumbs.get(index);
				GalleryItem item = new GalleryItem();
				item.index = index;
				item.thumbPath = path;
				item.fullPath = "texts/" + (String) thumbs.get(index);
				galleryItems.put(item.index, item);
			}
		}
	}

	protected void initStickerIcons() {
		Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close);
		BitmapView deleteHandle = new BitmapView(this, deleteBitmap);
		deleteHandle.setmPosX(0);
		deleteHandle.setmPosY(0);
		deleteHandle.setClickable(true);
		deleteHandle.setVisibility(View.INVISIBLE);
		closeHandle = deleteHandle;
		// Each handle's tag stores its bitmap size as a Point, which refreshStickers uses to
		// centre the handle on its anchor. Handles start invisible at (0,0).
		Point currentPoint = new Point(deleteBitmap.getWidth(), deleteBitmap.getHeight());
		closeHandle.setTag(currentPoint);
		// Handles live in stickerMap under the fixed ids 1 to 3, which is why every loop over the
		// map skips those keys.
		stickerMap.put(closeId, deleteHandle);
		containerLayout.addView(closeHandle);

		Bitmap scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
		BitmapView scaleHandle = new BitmapView(this, scaleBitmap);
		scaleHandle.setmPosX(0);
		scaleHandle.setmPosY(0);
		scaleHandle.setClickable(true);
		scaleHandle.setVisibility(View.INVISIBLE);
		this.scaleHandle = scaleHandle;
		currentPoint = new Point(scaleBitmap.getWidth(), scaleBitmap.getHeight());
		this.scaleHandle.setTag(currentPoint);
		stickerMap.put(scaleId, scaleHandle);
		containerLayout.addView(this.scaleHandle);

		Bitmap flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_icon);
		BitmapView flipHandle = new BitmapView(this, flipBitmap);
		flipHandle.setmPosX(0);
		flipHandle.setmPosY(0);
		flipHandle.setClickable(true);
		flipHandle.setVisibility(View.INVISIBLE);
		this.flipHandle = flipHandle;
		currentPoint = new Point(flipBitmap.getWidth(), flipBitmap.getHeight());
		this.flipHandle.setTag(currentPoint);
		stickerMap.put(flipId, flipHandle);
		containerLayout.addView(this.flipHandle);
	}

	// Set visibility for sticker icons
	protected void refreshStickers() {
		LayerView selected = null;
		List keys = new ArrayList(1);
		Set allkeys = stickerMap.keySet();
		Iterator it = allkeys.iterator();
		while (it.hasNext()) {
			// Keys are copied and sorted so stickers are handled in ascending id order; the last
			// one visited, the highest id, ends up selected.
			keys.add(it.next());
		}
		Collections.sort(keys);
		it = keys.iterator();
		int nextId;
		while (it.hasNext()) {
			nextId = (Integer) it.next();
			switch (nextId) {
			case closeId:
			case scaleId:
			case flipId:
				continue;
			default:
				selected = (LayerView) stickerMap.get(nextId);
				// Only stickers not yet in the layout are attached and get their handles moved, so
				// with several new stickers the handles end at the last one.
				if (selected != null && !selected.isAdded) {
					containerLayout.addView(selected);
					selected.isAdded = true;
					float posX = selected.getmPosX();
					float posY = selected.getmPosY();
					int width = selected.getmImageWidth();
					int height = selected.getmImageHeight();
					// Handles sit 20px outside the sticker's corners
					Point point = (Point) closeHandle.getTag();
					float handleX = posX
							- 20.0F
							- (point.x / 2);
					float handleY = posY
							- 20.0F
							- (point.y / 2);
					closeHandle.setmPosX(handleX);
					closeHandle.setmPosY(handleY);
					point = (Point) scaleHandle.getTag();
					handleX = width
							+ posX
							+ 20.0F
							- (point.x / 2);
					handleY = height
							+ posY
							+ 20.0F
							- (point.y / 2);

					scaleHandle.setmPosX(handleX);
					scaleHandle.setmPosY(handleY);

					point = (Point) flipHandle.getTag();
					handleX = posX + width
							+ 20.0F
							- (point.x / 2);
					handleY = posY
							- 20.0F
							- (point.y / 2);
					flipHandle.setmPosX(handleX);
					flipHandle.setmPosY(handleY);

					if (selected.drawingMode != 1) {
						flipHandle.setBitmap(editIcon);
					} else {
						flipHandle.setBitmap(flipIcon);
					}
				}
				// A sticker seen for the first time takes the next global order value.
				if (selected.order == 0) {
					AppConfig.stickerOrder++;
					selected.order = AppConfig.stickerOrder;
				}
			}
		}
		deselectStickers();
		if (selected != null) {
			selected.setmSelected(true);
			selected.bringToFront();
			// The selected sticker is raised to the top order unless it already holds it, so
			// collectStickerOrders lists it last.
			if (selected.order < AppConfig.stickerOrder) {
				AppConfig.stickerOrder++;
				selected.order = AppConfig.stickerOrder;
			}
			// Handles are brought to the front after the sticker so they stay clickable above it.
			closeHandle.setVisibility(View.VISIBLE);
			closeHandle.bringToFront();
			scaleHandle.setVisibility(View.VISIBLE);
			scaleHandle.bringToFront();
			flipHandle.setVisibility(View.VISIBLE);
			flipHandle.bringToFront();
		}
		if (imageView != null) {
			imageView.refreshLayers();
		}
	}

	protected void initInterstitialAd() {
		// The ad unit id comes from AppConfig.bannerAdUnitId, and loading starts at once.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AppConfig.bannerAdUnitId);
		loadAd();
		interstitialAd.setAdListener(new InterstitialListener(this));
	}

	protected void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Empty hook run by showInterstitial when no ad is ready.
	 */
	protected void onAdDismissed() {
	}

	protected void showInterstitial() {
		// When no ad is loaded, onAdDismissed is called directly so the flow goes on as if one had
		// been closed; initInterstitialAd must have run first, or interstitialAd is null.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			onAdDismissed();
		}
	}

	public void showStyleDialog(int fontStyle) {
		// The font index is stored in AppConfig, where applyTextSticker later reads it.
		AppConfig.selectedFontIndex = fontStyle;
		// Thumbnails are sized from 72x43 for the screen density, and the dialog gets the
		// thumbnail width plus 5 as its item width.
		int[] thumbSize = config.getThumbSize(72, 43, displayMetrics.densityDpi);
		BitmapProcessor processor = createScaleProcessor(thumbSize[0], thumbSize[1]);
		int maxWidth = thumbSize[0] + 5;
		TextEditDialog dialog = new TextEditDialog(this, maxWidth);
		dialog.setListener(this);
		dialog.setImageLoader(imageLoader);
		dialog.setDisplayOptions(buildDisplayOptions(processor));
		dialog.show();
	}

	public void invalidateStickers() {
		// Every view in the map, handles included, is redrawn.
		Set stickerKeys = stickerMap.keySet();
		Iterator it = stickerKeys.iterator();
		while (it.hasNext()) {
			int keyId = (Integer) it.next();
			View view = (View) stickerMap.get(keyId);
			view.invalidate();
		}
	}

	protected BitmapProcessor createScaleProcessor(final int width,
			final int height) {
		return new ScaleBitmapProcessor(this, width, height);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {

	}

	public int getActiveId() {
		return activeId;
	}

	public void bringSelectedToFront() {
		// If activeId is not in the map only the tools are shown.
		View currentView = (View) stickerMap.get(activeId);
		if (currentView != null) {
			currentView.bringToFront();
		}
		setToolsVisible(true);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void processForHomeButton(View view) {
		this.finish();
	}

	@SuppressLint("InflateParams")
	public void processForWallpaperButton(View view) {
		final Dialog wallpaperDialog = new Dialog(this);
		wallpaperDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alertdialog, null, false);
		wallpaperDialog.setCanceledOnTouchOutside(false);
		wallpaperDialog.setContentView(layout);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible; tapping
		// outside does not close the dialog.
		wallpaperDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Set Title for Dialog in value string.xml
		TextView txtHeader = (TextView) wallpaperDialog.findViewById(R.id.txt_dialog_title);
		txtHeader.setText(getString(R.string.set_picture_as));
		// Body text from my_wallpaper in string.xml
		TextView txtBody = (TextView) wallpaperDialog.findViewById(R.id.txtView);
		txtBody.setText(getString(R.string.my_wallpaper));
		// If user tabs view Yes
		Button btnYes = (Button) wallpaperDialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new WallpaperYesListener(this, wallpaperDialog));
		// If user tabs view No
		Button btnNo = (Button) wallpaperDialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new WallpaperNoListener(this, wallpaperDialog));
		wallpaperDialog.show();
	}

	public void processForShareButton(View view) {
		try {
			// Shares the file at photoPath as a JPEG stream through a file Uri, with the app name
			// as subject and an HTML store link as text; without a path nothing is sent.
			if (photoPath != null && photoPath != "") {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(photoPath)));
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				share.putExtra(
						Intent.EXTRA_TEXT,
						Html.fromHtml("<a href='market://details?id=com.example.photoeditor'>" + getString(R.string.app_name) + "</a>"));
				startActivity(share);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void processForRateButton(View view) {
		try {
			// On SDK 11 and above a fixed store page is opened; below that, this app's own page is
			// opened and a thank-you toast is shown.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.pipcameramaker")));
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ this.getPackageName())));
				Toast.makeText(this, getString(R.string.thank_5_star),
						Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.not_found_google_play),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {

	}

	public void applyTextSticker(boolean addNew) {
		System.gc();
		// The style is picked by AppConfig.selectedFontIndex, so an index outside the list throws
		// IndexOutOfBoundsException.
		ArrayList styleList = new FontStyleProvider().createFontStyles();
		FontStyle style = (FontStyle) styleList.get(AppConfig.selectedFontIndex);
		TextView view = new TextView(this);
		String text = wrapText(AppConfig.textContent);
		view.setText(text);
		// One line is drawn at 34sp, two or three lines at 23sp and more at 20sp.
		if (lineCount <= 1) {
			view.setTextSize(34);
		} else if (lineCount <= 3) {
			view.setTextSize(23);
		} else {
			view.setTextSize(20);
		}

		view.setSingleLine(false);
		view.setTextColor(AppConfig.selectedColor);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		Typeface typeface = null;
		if (style.useSystemTypeface) {
			typeface = style.typeface;
		} else {
			typeface = Typeface.createFromAsset(getAssets(), style.fontPath);
		}
		view.setTypeface(typeface, Typeface.NORMAL);
		styleList.clear();
		System.gc();
		view.setDrawingCacheEnabled(true);
		// Measuring with UNSPECIFIED gives the text its natural size, and layout must follow
		// before the drawing cache can be built.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		// A Cache bitmap for views
		view.buildDrawingCache(false);
		Bitmap b = fileHelper.getBitmapFromView(view);
		view.setDrawingCacheEnabled(false);
		if (galleryItems != null) {
			// With no item at selectedIndex nothing is drawn or added.
			GalleryItem item = (GalleryItem) galleryItems.get(selectedIndex);
			if (item != null) {
				String path = item.fullPath;
				// The frame's path gives the box the text is fitted into, and the frame image sets
				// the canvas size.
				Bounds viewRect = parseRect(path);
				Bitmap frameImage = fileHelper.loadBitmap(path);
				// If the frame fails to load, the method returns and no sticker is added or
				// changed.
				if (frameImage == null) {
					return;
				}
				int canvasWidth = frameImage.getWidth();
				int canvasHeight = frameImage.getHeight();
				Bitmap textBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
						Bitmap.Config.ARGB_8888);
				Canvas textCanvas = new Canvas(textBitmap);
				// The text box is maxWidth by maxHeight at (left, top). For a 600x400 frame with
				// bounds 50,40,100,80 it is 450x280, and a 300x70 text gives ratios 1.5 and 4, so
				// the scale is 1.5.
				int maxWidth = canvasWidth - viewRect.left - viewRect.width;
				int maxHeight = canvasHeight - viewRect.top - viewRect.height;
				float scaleX = 0f;
				float scaleY = 0f;
				float ratioX = (float) maxWidth / b.getWidth();
				float ratioY = (float) maxHeight / b.getHeight();
				if (ratioX < ratioY) {
					scaleX = ratioX;
					scaleY = ratioX;
				} else {
					scaleX = ratioY;
					scaleY = ratioY;
				}
				// Index 0 leaves the new bitmap transparent; any other index draws the frame under
				// the text.
				if (selectedIndex != 0) {

					textCanvas.drawBitmap(frameImage, new Matrix(), new PaintBrush());
				} else {
					textCanvas.drawColor(Color.TRANSPARENT);
				}
				final int halfHeight = maxHeight / 2;
				final int halfWidth = maxWidth / 2;
				textCanvas.save();
				// Scaling about the box's half size and offsetting by left and top divided by the
				// scale centres the text in the box. With the numbers above, posX 108.33 maps to x
				// 50, and the 450-wide text spans 50 to 500.
				textCanvas.scale(scaleX, scaleY, halfWidth, halfHeight);
				float posX = (maxWidth - b.getWidth()) / 2 + (viewRect.left * (1 / scaleX));
				float posY = (maxHeight - b.getHeight()) / 2
						+ (viewRect.top * (1 / scaleX));
				textCanvas.drawBitmap(b, posX, posY, new PaintBrush());
				textCanvas.scale(1 / scaleX, 1 / scaleY, halfWidth, halfHeight);
				textCanvas.restore();
				// Both sources are recycled once drawn, since the result now lives only in
				// textBitmap.
				bitmapHelper.recycleBitmap(b);
				bitmapHelper.recycleBitmap(frameImage);
				// With addNew set a new text sticker is added in drawing mode 2. Otherwise the
				// active sticker's image and text are replaced.
				if (!addNew) {
					LayerView bitmapView = (LayerView) stickerMap.get(activeId);
					if (bitmapView != null) {
						bitmapView.setmImage(textBitmap);
						bitmapView.setText(AppConfig.textContent);
						bitmapView.setTextStyleIndex(AppConfig.selectedFontIndex);
					}
				} else {
					addStickerView(textBitmap, 2, false, null);
				}
				System.gc();
			}
		}
	}
}
