/*
 * Shows photos in a collage grid and runs the bottom tool bar that edits them. Tool presses go
 * through onClick to setToolActive, then open a second-level panel whose shared list is tracked by
 * currentListId. Per-photo edits go through applyAction on the view stored in photoViews under
 * highlightIndex, and highlighting also feeds the two-tap swap held in swapMode and swapPoint.
 * Collage loading runs on BitmapLoadTask, and resetAll clears the photo tables, static AppConfig
 * selections and swap state.
 */
package com.syvinia.photoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvinia.common.ui.LayoutHelper;
import com.syvinia.common.util.Config;
import com.syvinia.common.util.FileHelper;
import com.syvinia.common.util.LayerParams;
import com.syvinia.lib.util.GridRect;
import com.syvinia.lib.util.PendingAction;
import com.sileria.android.view.HorzListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PhotoGridActivity extends BaseActivity {

    /**
     * Asset folder that loadFilterItems lists; each filter item's thumbPath is this key, a slash
     * and the listed name.
     */
    private final String gridKey = "grid_filters";
    protected Button editButton;
    protected Button filtersButton;
    protected Button textButton;
    protected Button layoutButton;
    protected Button backgroundButton;
    /**
     * Photo views keyed by slot; highlightIndex, swapPoint and the one-photo checks all look up
     * keys in this table.
     */
    protected Hashtable<Integer, DraggableImageView> photoViews;
    /**
     * Cleared together with photoViews, and a delete removes the same key from both.
     */
    protected Hashtable photoStates;
    protected CollageView collageFrame;
    protected PendingAction pendingAction = null;
    protected int pendingIndex = 0;
    /**
     * Border size before scaling; applyPhotoParams multiplies it by the collage scale factor and
     * adds it to both sides of a cell.
     */
    protected int borderPadding = 0;
    /**
     * Key in photoViews of the photo that applyAction works on; a delete sets it back to 0.
     */
    protected int highlightIndex = 0;
    protected HighlightView highlightView = null;
    /**
     * Arms the two-tap swap; swapPoint.x and swapPoint.y hold the chosen keys, with 0 meaning that
     * end is not chosen yet.
     */
    protected boolean swapMode = false;
    protected Point swapPoint;
    protected boolean keepAspect = false;
    /**
     * Display size in pixels, read in setupHomeMetrics and used to fit the loaded collage bitmap.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected Hashtable cachedBitmaps;

    /**
     * Starts the background collage load once the ad is dismissed.
     */
    @Override
    protected void onAdDismissed() {
        startBitmapLoad();
    }

    /**
     * Sets the target photo and runs the highlight action, which draws the frame and, in swap
     * mode, records this key as a swap end.
     */
    public void highlightIndex(int index) {
        highlightIndex = index;
        applyAction(0f, PhotoAction.HIGHTLIGHT);
    }

    /**
     * Decodes the file at a power-of-two sample size near the thumb target, then rotates it by the
     * file's EXIF angle; returns null when the file cannot be decoded.
     */
    protected Bitmap decodeSampledBitmap(int requestedWidth, String path) {
        Bitmap returnBitmap = null;
        // Both targets come from getThumbSize, which here ignores its argument, so whatever width
        // is passed in, both become 300.
        int requestedHeight = requestedWidth = getThumbSize(requestedWidth);

        // Decode bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate sample size
        int sampleSize = 1;
        // Doubles the sample while half the sampled size still reaches the target on either side:
        // 4000 by 3000 with target 300 stops at 8, since 250 and 187 fall short, and decodes at
        // 500 by 375.
        while ((options.outWidth / sampleSize / 2) >= requestedWidth || (options.outHeight / sampleSize / 2) >= requestedHeight) {
            sampleSize *= 2;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        // Decode bitmap with inSampleSize set
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            returnBitmap = null;
        } else {
            Matrix matrix = new Matrix();
            // Rotates by the angle fileHelper.getExifRotation gives for the path; filtering
            // smooths the rotated copy.
            matrix.postRotate(fileHelper.getExifRotation(path));
            returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return returnBitmap;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
    }

    /**
     * Binds and registers the tool buttons only when the main tools bar is present; with
     * isEditTool the layout button is neither bound nor registered.
     */
    protected void setupToolButtons(boolean isEditTool) {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.grid_ll_parent);
        View mainTools = rootView.findViewById(R.id.grid_ll_main_tools);
        if (mainTools != null) {
            editButton = (Button) findViewById(R.id.grid_btn_edit);
            registerToolButton(editButton);
            filtersButton = (Button) findViewById(R.id.grid_btn_filters);
            registerToolButton(filtersButton);

            if (!isEditTool) {
                layoutButton = (Button) findViewById(R.id.grid_btn_layout);
                registerToolButton(layoutButton);
            }

            textButton = (Button) findViewById(R.id.grid_btn_text);
            registerToolButton(textButton);
            backgroundButton = (Button) findViewById(R.id.grid_btn_background);
            registerToolButton(backgroundButton);
            LinearLayout ll = (LinearLayout) findViewById(R.id.grid_ll_main_tools);
            if (ll != null) {
                ll.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
            layoutHelper.arrangeButtons(toolButtons);
        }
    }

    /**
     * Creates the metrics, helpers, swap point, state table and icons the other methods read; it
     * must run before processForSwapButton, which writes swapPoint unchecked.
     */
    protected void setupHomeMetrics() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        secondLevelLayout = (RelativeLayout) findViewById(R.id.grid_ll_second_level);
        containerLayout = (RelativeLayout) findViewById(R.id.collage_view_holder);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        fileHelper = new FileHelper(this);
        layoutHelper = new LayoutHelper();
        config = new Config();
        syncLock = new Object();
        clickBusy = false;
        bitmapHelper = new AppConfig();
        swapPoint = new Point();
        photoStates = new Hashtable<>(1);
        flipIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.flip_icon);
        editIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.edit_icon);
        initStickerIcons();
    }

    /**
     * Edit is the only tool here that leaves an armed swap in place; the other four cancel it
     * first.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.grid_btn_background:
                resetSwap();
                setToolActive(backgroundButton, R.drawable.background_button_normal, R.drawable.background_button_active);
                loadBackgroundGrid();
                break;
            case R.id.grid_btn_edit:
                setToolActive(editButton, R.drawable.edit_button_normal, R.drawable.edit_button_active);
                showEditTools();
                break;
            case R.id.grid_btn_filters:
                resetSwap();
                setToolActive(filtersButton, R.drawable.filters_button_normal, R.drawable.filters_button_active);
                loadFiltersGrid();
                break;
            case R.id.grid_btn_layout:
                resetSwap();
                setToolActive(layoutButton, R.drawable.layout_button_normal, R.drawable.layout_button_active);
                loadLayoutGrid();
                break;
            case R.id.grid_btn_text:
                resetSwap();
                // The text tool closes the bottom bar here because setToolActive never animates
                // the bar for textButton.
                animateBottomBar(false);
                setToolActive(textButton, R.drawable.text_button_normal, R.drawable.text_button_active);
                showTextTools();
                break;
        }
    }

    /**
     * Clears photos, collage, caches and the static AppConfig selections after the superclass has
     * run its teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the home view in the top bar, back finishes at once. Otherwise the exit dialog asks
        // first, and the key goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinearLayout navBarTop = (LinearLayout) findViewById(R.id.grid_ll_nav_bar_top);
            if (navBarTop != null) {
                RelativeLayout home = (RelativeLayout) navBarTop.findViewById(R.id.main_rl_back_home);
                if (home != null) {
                    finish();
                } else {
                    showExitDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With one photo or none, swap and delete get disabled icons and stop taking clicks; with two
     * or more they are restored. Nothing changes until the edit panel holding both exists.
     */
    protected void updateSwapDeleteButtons() {
        if (photoViews != null) {
            Button btnSwap = (Button) secondLevelLayout.findViewById(R.id.edit_tools_btn_swap);
            Button btnDelete = (Button) secondLevelLayout.findViewById(R.id.edit_tools_btn_delete);
            if (btnSwap != null && btnDelete != null) {
                if (photoViews.size() <= 1) {
                    setToolDisabled(btnSwap, R.drawable.swap_disabled);
                    setToolDisabled(btnDelete, R.drawable.delete_disabled);
                } else {
                    setToolEnabled(btnSwap, R.drawable.swap);
                    setToolEnabled(btnDelete, R.drawable.delete);
                }
            }
        }
    }

    protected void onToolsReady() {
    }

    /**
     * Sets AppConfig.extraSlots to the current photo count before comparing with the limit; with a
     * limit of 9 and 9 photos a toast names the limit and addNewPhoto is not called.
     */
    public void processForAddButton(View view) {
        resetSwap();
        if (photoViews != null) {
            pendingIndex = 0;
            AppConfig.extraSlots = photoViews.size();
            if (AppConfig.extraSlots < AppConfig.maxPhotos) {
                addNewPhoto();
            } else {
                Toast.makeText(this, getString(R.string.the_max_limit) + " " + AppConfig.maxPhotos, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onSecondLevelClosed() {

    }

    public void processForBackButton(View view) {
        showExitDialog();
    }

    public void processForDeleteButton(View view) {
        resetSwap();
        applyAction(0f, PhotoAction.DELETE);
    }

    /**
     * Left and right rotate pass -3 and 3 to rotateBy on the highlighted photo; flip ignores the
     * value.
     */
    public void processForRotateTotalButton(View view) {
        resetSwap();
        int id = view.getId();
        switch (id) {
            case R.id.edit_tools_btn_h_flip:
                applyAction(0f, PhotoAction.FLIP);
                break;
            case R.id.edit_tools_btn_l_rotate:
                applyAction(-3f, PhotoAction.ROTATE);
                break;
            case R.id.edit_tools_btn_r_rotate:
                applyAction(3f, PhotoAction.ROTATE);
                break;
        }
    }

    public void processForSaveButton(View view) {
        showInterstitial();
    }

    /**
     * Pressing again while armed cancels; arming clears both ends so the next two highlighted
     * photos are the ones swapped.
     */
    public void processForSwapButton(View view) {
        if (swapMode) {
            resetSwap();
        } else {
            Toast.makeText(this, getString(R.string.grid_tools_choose_image_to_swap), Toast.LENGTH_SHORT).show();
            swapMode = true;
            swapPoint.x = 0;
            swapPoint.y = 0;
        }
    }

    public void onPhotoEvent(AddAction addAction) {
    }

    private void resetSwap() {
        swapMode = false;
        if (swapPoint != null) {
            swapPoint.x = 0;
            swapPoint.y = 0;
        }
    }

    /**
     * Untitled dialog on a transparent window, so only the inflated layout shows; Yes reloads the
     * collage through ReloadDialogListener and No cancels and finishes through ExitDialogListener.
     */
    @SuppressLint("InflateParams")
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.alertdialog, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button buttonYes = (Button) dialog.findViewById(R.id.btnYes);
        buttonYes.setOnClickListener(new ReloadDialogListener(this, dialog));

        Button buttonNo = (Button) dialog.findViewById(R.id.btnNo);
        buttonNo.setOnClickListener(new ExitDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Fills the top bar and tools holder, then arranges the buttons and hides return when all
     * three views exist. onKeyDown checks the top bar for main_rl_back_home, an id passed here, to
     * let back finish at once.
     */
    void setupNavBars() {
        inflateIntoLayout(R.layout.sub_main_rl_home, R.id.grid_ll_nav_bar_top, R.id.grid_rl_back_save, R.id.main_rl_back_home, 0);
        inflateIntoLayout(R.layout.sub_main_ll_public_tools, R.id.grid_tools_holder, R.id.grid_ll_main_tools, R.id.main_ll_public_tools, 0);
        LinearLayout llButtons = (LinearLayout) findViewById(R.id.main_ll_buttons);
        LinearLayout llMain = (LinearLayout) findViewById(R.id.main_ll_public_tools);
        Button returnButton = (Button) findViewById(R.id.main_btn_return);
        if (llButtons != null && llMain != null && returnButton != null) {
            if (layoutHelper != null) {
                layoutHelper.arrangeButtons(llButtons);
            }
            llMain.setBackgroundColor(Color.TRANSPARENT);
            returnButton.setVisibility(View.INVISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Button btnRate = (Button) findViewById(R.id.finish_btn_rate);
            if (btnRate != null) {
                btnRate.setText(getString(R.string.finish_more_button_text));
            }
        }
    }

    /**
     * A new task each call, because an AsyncTask instance can be executed only once.
     */
    void startBitmapLoad() {
        new BitmapLoadTask(this).execute();
    }

    /**
     * Replaces the holder's contents with one centred draggable view placed by fitBitmap; a null
     * bitmap or missing holder changes nothing and shows no toast.
     */
    void addCollageBitmap(Bitmap bitmap) {
        RelativeLayout collageContainer = (RelativeLayout) findViewById(R.id.collage_view_holder);
        if (collageContainer != null && bitmap != null) {
            collageContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            LayerParams lParams = fitBitmap(bitmap, screenWidth, screenHeight, keepAspect);
            DraggableImageView newPhoto = new DraggableImageView(PhotoGridActivity.this, 1142015);
            newPhoto.setActivity(this);
            newPhoto.setImageBitmap(bitmap);
            newPhoto.setmPosX(lParams.posX);
            newPhoto.setmPosY(lParams.posY);
            newPhoto.setScale(lParams.scale);
            newPhoto.setLayoutParams(params);
            collageContainer.addView(newPhoto);
            Toast.makeText(this, getString(R.string.photo_saved) + " " + photoPath, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles a tool by its tag. From NORMAL it shows the active look, tags ACTIVE, opens the
     * bottom bar and returns the other registered tools to NORMAL; any other tag, including none,
     * goes back to NORMAL and closes the bar. textButton never moves the bar here.
     */
    private void setToolActive(Button button, int normalIcon, int activeIcon) {
        if (button != null) {
            if (button.getTag() == ButtonState.NORMAL) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, activeIcon, 0, 0);
                button.setTextColor(getResources().getColor(R.color.main_tools_text_color_active));
                button.setTag(ButtonState.ACTIVE);
                if (button != textButton) {
                    animateBottomBar(true);
                }
                // The switch maps each other tool's id to its normal icon; an id not listed keeps
                // its icon but still gets the normal colour and NORMAL tag.
                for (View tool : (List<? extends View>) toolButtons) {
                    if (tool.getId() != button.getId()) {
                        if (tool instanceof Button) {
                            switch (tool.getId()) {
                                case R.id.grid_btn_edit:
                                    ((Button) tool).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_button_normal, 0, 0);
                                    break;
                                case R.id.grid_btn_filters:
                                    ((Button) tool).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.filters_button_normal, 0, 0);
                                    break;
                                case R.id.grid_btn_text:
                                    ((Button) tool).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.text_button_normal, 0, 0);
                                    break;
                                case R.id.grid_btn_layout:
                                    ((Button) tool).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.layout_button_normal, 0, 0);
                                    break;
                                case R.id.grid_btn_background:
                                    ((Button) tool).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.background_button_normal, 0, 0);
                                    break;
                            }
                        }
                        ((Button) tool).setTextColor(getResources().getColor(R.color.main_tools_text_color_normal));
                        ((Button) tool).setTag(ButtonState.NORMAL);
                    }
                }
            } else {
                if (button != textButton) {
                    button.setTag(ButtonState.NORMAL);
                    styleToolButton(button, normalIcon);
                    animateBottomBar(false);
                }
            }
        }
    }

    /**
     * Puts item ph into the view at index and refits it to that cell: the cell is the view's rect
     * times the collage scale factor plus the scaled border on both sides, and the larger of the
     * two size ratios makes the image cover it.
     */
    void applyPhotoParams(GalleryItem ph, int index) {
        if (photoViews != null && photoViews.size() > 0) {
            if (photoViews.containsKey(index)) {
                DraggableImageView view = photoViews.get(index);
                if (view != null && ph != null) {
                    view.setParams(ph);
                    GridRect rect = view.getRect();
                    if (rect != null && collageFrame != null) {
                        float factor = collageFrame.getScaleFactor();
                        int pad = (int) (borderPadding * factor);
                        int vWidth = (int) (rect.getWidth() * factor + pad * 2);
                        int vHeight = (int) (rect.getHeight() * factor + pad * 2);
                        float iWidth = ph.bitmap.getWidth();
                        float iHeight = ph.bitmap.getHeight();
                        // Example: factor 0.5, rect 400 by 300 and border 10 give pad 5 and a 210
                        // by 160 cell; a 300 by 200 bitmap gives ratios 0.7 and 0.8, so scale 0.8,
                        // and offsets -45 and -20 centre it.
                        float scale = vWidth / iWidth;
                        float heightMatch = vHeight / iHeight;
                        if (scale <= heightMatch) {
                            scale = heightMatch;
                        }
                        float posX = (vWidth - iWidth) / 2;
                        float posY = (vHeight - iHeight) / 2;
                        view.setmPosX(posX);
                        view.setmPosY(posY);
                        // At or below 1 setScale is skipped, leaving the view's current scale; in
                        // the example above, 0.8 is not applied.
                        if (scale > 1) {
                            view.setScale(scale);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the item held by the view at index, or null when there is no such view or no photos.
     */
    private GalleryItem getPhotoParams(int index) {
        if (photoViews != null && photoViews.size() > 0) {
            if (photoViews.containsKey(index)) {
                DraggableImageView view = photoViews.get(index);
                if (view != null) {
                    return view.getParams();
                }
            }
        }
        return null;
    }

    /**
     * Photo views and the collage are taken off screen before the tables are cleared, because
     * clearPhotos walks photoViews to find the views to remove.
     */
    void resetAll() {
        AppConfig.extraSlots = 0;
        removeStickers();
        clearPhotos();
        clearCollage();
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
        if (AppConfig.selectedPhotos != null) {
            AppConfig.selectedPhotos.clear();
        }

        if (photoViews != null) {
            photoViews.clear();
        }

        if (cachedBitmaps != null) {
            cachedBitmaps.clear();
        }

        if (photoStates != null) {
            photoStates.clear();
        }

        resetSwap();
    }

    /**
     * Removes each photo view from the photos holder and calls recycle on it, leaving photoViews
     * itself for resetAll to clear; temp files are cleared even with no photos.
     */
    private void clearPhotos() {
        if (photoViews != null && photoViews.size() > 0) {
            RelativeLayout frame = (RelativeLayout) findViewById(R.id.photos_holder);
            if (frame != null) {
                for (Integer key : photoViews.keySet()) {
                    DraggableImageView view = photoViews.get(key);
                    if (view != null) {
                        frame.removeView(view);
                        view.recycle();
                    }
                }
            }
        }
        if (fileHelper != null) {
            fileHelper.clearTempFiles();
        }
    }

    /**
     * Detaches the collage view and calls release only when its holder is found; temp files are
     * cleared in either case.
     */
    private void clearCollage() {
        if (collageFrame != null) {
            RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame_collage);
            if (frame != null) {
                frame.removeView(collageFrame);
                collageFrame.release();
            }
        }
        if (fileHelper != null) {
            fileHelper.clearTempFiles();
        }
    }

    /**
     * Only when the edit panel inflates are its buttons arranged, swap and delete matched to the
     * photo count, and currentListId set to 2911.
     */
    private void showEditTools() {
        if (inflateSecondLevel(R.layout.sub_grid_hsv_tools, R.id.grid_hs_second_level)) {
            LinearLayout tools = (LinearLayout) findViewById(R.id.edit_tools_ll_buttons);
            if (layoutHelper != null) {
                layoutHelper.arrangeButtons(tools);
            }
            updateSwapDeleteButtons();
            currentListId = 2911;
        }
    }

    /**
     * Resets the shared gallery list and AppConfig text settings to preview defaults, applies a
     * text sticker, and sets currentListId to 229, which makes the filters and background panels
     * rebuild on their next press.
     */
    private void showTextTools() {
        galleryItems.clear();
        selectedIndex = 0;
        loadTextThumbs();
        AppConfig.textContent = getString(R.string.preview_text);
        AppConfig.selectedColor = getResources().getColor(R.color.bg_color);
        AppConfig.selectedFontIndex = 0;
        applyTextSticker(true);
        currentListId = 229;
    }

    /**
     * The disabled icon and colour go with setClickable(false); setToolEnabled below undoes all
     * three.
     */
    private void setToolDisabled(Button button, int iconRes) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        button.setTextColor(getResources().getColor(R.color.main_tools_text_color_disabled));
        button.setClickable(false);
    }

    /**
     * Returns what layoutHelper.inflateInto returns for the second-level holder, or false when
     * that holder is missing.
     */
    private boolean inflateSecondLevel(int layoutRes, int containerRes) {
        RelativeLayout second = (RelativeLayout) findViewById(R.id.grid_ll_second_level);
        return second != null ? layoutHelper.inflateInto(this, layoutRes, second, containerRes) : false;
    }

    private void setToolEnabled(Button button, int iconRes) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        button.setTextColor(getResources().getColor(R.color.main_tools_text_color_normal));
        button.setClickable(true);
    }

    /**
     * Returns null here, so a load resets the screen and addCollageBitmap then adds nothing.
     */
    protected Bitmap loadCollageBitmap() {
        return null;
    }

    protected void addNewPhoto() {
    }

    /**
     * Ignores n; 300 is the target decodeSampledBitmap samples toward.
     */
    protected int getThumbSize(int n) {
        return 300;
    }

    /**
     * Works on the view under highlightIndex and does nothing when that key is absent. val is the
     * amount for ROTATE and is cast to int for setColorFilter; other actions ignore it.
     */
    protected void applyAction(float val, PhotoAction action) {
        if (photoViews != null && photoViews.size() > 0) {
            if (photoViews.containsKey(highlightIndex)) {
                DraggableImageView view = photoViews.get(highlightIndex);
                if (view != null) {
                    if (action == PhotoAction.ROTATE) {
                        view.rotateBy(val);
                    } else if (action == PhotoAction.FLIP) {
                        view.flip();
                    } else if (action == PhotoAction.APPLY_FILTER) {
                        view.setColorFilter((int) val);
                    } else if (action == PhotoAction.DELETE) {
                        // A delete keeps at least one photo. After removing the key from both
                        // tables, highlight and pending indexes return to 0, onPhotoEvent gets
                        // AddAction.DELETE and extraSlots drops by one.
                        if (photoViews.size() > 1) {
                            photoViews.remove(highlightIndex);
                            photoStates.remove(highlightIndex);
                            highlightIndex = 0;
                            pendingIndex = 0;
                            onPhotoEvent(AddAction.DELETE);
                            AppConfig.extraSlots--;
                        }
                    } else if (action == PhotoAction.HIGHTLIGHT) {
                        highlightPhoto(view);
                        handleSwapSelection(highlightIndex);
                    }
                }

            }
        }
    }

    /**
     * Moves the highlight overlay onto the view's rect, redraws it and raises it above the other
     * children; with no overlay or rect nothing happens.
     */
    protected void highlightPhoto(DraggableImageView view) {
        if (highlightView != null && view != null) {
            GridRect rect = view.getRect();
            if (rect != null) {
                highlightView.setMyRect(rect);
                highlightView.invalidate();
                highlightView.bringToFront();
            }
        }
    }

    protected void loadBackgroundItems() {
    }

    /**
     * Rebuilds the list on a fresh inflate or when the text tool last set the id to 229, with
     * thumbs from config.getThumbSize for 45 by 45 and loading filter items only into an empty
     * galleryItems; otherwise it refreshes the adapter and sets currentListId to 404.
     */
    private void loadFiltersGrid() {
        if (inflateSecondLevel(R.layout.sub_main_lv_listview, 404) || currentListId == 229) {
            int[] thumbSize = config.getThumbSize(45, 45, displayMetrics.densityDpi);
            loadGridItems(404, createScaleProcessor(thumbSize[0], thumbSize[1]));
            if (galleryItems.size() == 0) {
                loadFilterItems();
            }
            setupHorizontalList(404, listAdapter);
            HorzListView listView = (HorzListView) findViewById(404);
            if (listView != null) {
                listView.setSpacing(5);
            }
        } else if (currentListId != 404) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            currentListId = 404;
        }
    }

    /**
     * Same flow as loadFiltersGrid with 50 by 50 thumbs and id 2711; loadBackgroundItems is an
     * empty hook in this class.
     */
    private void loadBackgroundGrid() {
        if (inflateSecondLevel(R.layout.sub_main_lv_listview, 2711) || currentListId == 229) {
            int[] thumbSize = config.getThumbSize(50, 50, displayMetrics.densityDpi);
            loadGridItems(2711, createScaleProcessor(thumbSize[0], thumbSize[1]));
            if (galleryItems.size() == 0) {
                loadBackgroundItems();
            }
            setupHorizontalList(2711, listAdapter);
            HorzListView listView = (HorzListView) findViewById(2711);
            if (listView != null) {
                listView.setSpacing(5);
            }
        } else if (currentListId != 2711) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            currentListId = 2711;
        }
    }

    /**
     * Pairs each asset under gridKey with the label at the same position and adds nothing when
     * listing returns null or the counts differ. Three assets give keys 0, 1 and 2, each thumbPath
     * being gridKey, a slash and the asset name.
     */
    private void loadFilterItems() {
        AssetListHelper assetListHelper = new AssetListHelper();
        String[] labels = assetListHelper.listGridFilterNames(this);
        ArrayList<String> folders = fileHelper.listAssets(this, gridKey);
        if (folders != null && labels.length == folders.size()) {
            GalleryItem item;
            for (int i = 0; i < folders.size(); i++) {
                item = new GalleryItem();
                item.index = i;
                item.label = labels[i];
                item.thumbPath = gridKey + "/" + folders.get(i);
                galleryItems.put(item.index, item);
            }
        }
    }

    /**
     * On a fresh inflate, unless the layout list is already current, it clears the image cache and
     * gallery items and shows a PhotoAdapter sized to the photo count; without an inflate it only
     * records the id.
     */
    private void loadLayoutGrid() {
        if (inflateSecondLevel(R.layout.sub_main_lv_listview, 2811)) {
            if (currentListId != 2811 && photoViews != null) {
                int[] thumbSize = config.getThumbSize(50, 50, displayMetrics.densityDpi);

                imageLoader.clearMemoryCache();
                galleryItems.clear();
                selectedIndex = 0;

                currentListId = 2811;
                int count = photoViews.size();
                PhotoAdapter photoAdapter = new PhotoAdapter(this, count, thumbSize[0]);
                setupHorizontalList(2811, photoAdapter);
                HorzListView listView = (HorzListView) findViewById(2811);
                if (listView != null) {
                    listView.setSpacing(5);
                }
            }
        } else if (currentListId != 2811) {
            currentListId = 2811;
        }
    }

    /**
     * In swap mode the first tapped key goes to swapPoint.x and the second to y; then the two
     * views trade items, are redrawn and both ends return to 0 with swap mode still on. Taps on
     * keys 2 then 5 move photo 5's item into view 2 and photo 2's into view 5.
     */
    private void handleSwapSelection(int index) {
        if (swapMode) {
            if (swapPoint.x == 0) {
                swapPoint.x = index;
            } else {
                if (swapPoint.y == 0) {
                    swapPoint.y = index;
                }

                if (swapPoint.x != 0 && swapPoint.y != 0) {
                    // Both items are read before either is written, so the second apply does not
                    // see the first one's result.
                    GalleryItem first = getPhotoParams(swapPoint.x);
                    GalleryItem second = getPhotoParams(swapPoint.y);

                    applyPhotoParams(second, swapPoint.x);
                    applyPhotoParams(first, swapPoint.y);

                    if (photoViews != null && photoViews.size() > 0) {
                        if (photoViews.containsKey(swapPoint.x)) {
                            DraggableImageView view = photoViews.get(swapPoint.x);
                            view.invalidate();
                        }
                        if (photoViews.containsKey(swapPoint.y)) {
                            DraggableImageView view = photoViews.get(swapPoint.y);
                            view.invalidate();
                        }
                    }

                    swapPoint.x = 0;
                    swapPoint.y = 0;
                }
            }
        }
    }
}
