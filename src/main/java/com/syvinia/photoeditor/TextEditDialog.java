/*
 * Full-screen dialog for entering text: the user types, picks a font from a grid and optionally a
 * colour, and watches a live preview. Apply stores the text and font index in AppConfig and hands
 * them to the activity. The preview colour lives in AppConfig.selectedColor, which font taps reset
 * and the colour picker overrides. setImageLoader, setDisplayOptions and setListener must run
 * before the font grid draws, because its cells use the loader, options and inflater they set.
 */
package com.syvinia.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvinia.common.util.FileHelper;

import java.util.ArrayList;

public class TextEditDialog extends Dialog implements ColorPickerListener{

	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ArrayList fontStyles;
	EditText textEditor = null;
	/**
	 * Field initialisers run before the constructor body, so this copies the font index stored by
	 * the last Apply.
	 */
	int selectedIndex = AppConfig.selectedFontIndex;
	private RelativeLayout previewContainer = null;
	BaseActivity listener = null;
	LayoutInflater inflater;

	public TextEditDialog(Context context, int colW) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_text);
		// Not cancelable, so the back key leaves it open and only Cancel or Apply close it.
		setCancelable(false);
		this.context = context;
		fontStyles = new FontStyleProvider().createFontStyles();
		// setContentView must come first because initViews looks up views in that layout.
		initViews(colW);
	}

	private TextView createPreviewView(String text, int i, boolean useFontColor) {
		TextView previewTextView = new TextView(context);
		previewTextView.setText(text);
		previewTextView.setTextSize(22);
		previewTextView.setSingleLine(false);
		previewTextView.setBackgroundColor(Color.TRANSPARENT);

		FontStyle fs = (FontStyle) fontStyles.get(i);
		if (useFontColor) {
			previewTextView.setTextColor(fs.color);
		} else {
			if (AppConfig.selectedColor != Color.TRANSPARENT) {
				previewTextView.setTextColor(AppConfig.selectedColor);
			} else {
				previewTextView.setTextColor(fs.color);
			}
		}

		Typeface tf;
		if (fs.useSystemTypeface) {
			tf = fs.typeface;
		} else {
			// A new asset typeface is created on every call, and fontPath is read only here, so
			// system styles may leave it null.
			tf = Typeface.createFromAsset(context.getAssets(), fs.fontPath);
		}
		previewTextView.setTypeface(tf);
		return previewTextView;
	}

	void applyFontAt(int i, boolean keepColor) {
		String text = textEditor.getText().toString();
		// Empty input previews a placeholder string, and this placeholder is never written to
		// AppConfig.
		if (text.equals("")) {
			text = context.getString(R.string.preview_text);
		}
		FontStyle fs = (FontStyle) fontStyles.get(i);
		// keepColor true keeps a picked colour, while false resets to the font's colour; tapping
		// the style at index 9 sets 0xFFFFFF00 (Color.YELLOW).
		if (!keepColor) {
			AppConfig.selectedColor = fs.color;
		}
		showPreview(text, i);
	}

	private void showPreview(String previewText, int i) {
		previewContainer.removeAllViews();
		previewContainer.addView(createPreviewView(previewText, i, false));
	}

	private void initViews(int colW) {
		new FileHelper().init();
		previewContainer = (RelativeLayout) findViewById(R.id.text_ll_preview_text);
		// Opening resets the colour to the saved font's own, so a picked colour does not carry
		// over between openings.
		AppConfig.selectedColor = ((FontStyle) fontStyles
				.get(AppConfig.selectedFontIndex)).color;
		// Runs before textEditor is assigned, which showPreview does not need; an empty saved text
		// shows an empty preview rather than the placeholder.
		showPreview(AppConfig.textContent, AppConfig.selectedFontIndex);
		textEditor = (EditText) findViewById(R.id.text_et_edit_text);
		textEditor.setText(AppConfig.textContent);
		// Registered after setText, so loading the saved text does not trigger the watcher.
		textEditor.addTextChangedListener(new PreviewTextWatcher(this));
		GridView gridView = (GridView) findViewById(R.id.text_gv_list);
		gridView.setColumnWidth(colW);
		gridView.setAdapter(new FontStyleAdapter(this));
		gridView.setOnItemClickListener(new FontItemClickListener(this));
		Button applyButton = (Button) findViewById(R.id.text_btn_apply);
		applyButton.setOnClickListener(new ApplyTextClickListener(this));
		Button changeColorButton = (Button) findViewById(R.id.text_btn_color_picker);
		changeColorButton.setOnClickListener(new ColorPickerClickListener(this));
		Button selectButton = (Button) findViewById(R.id.text_btn_font_size);
		selectButton.setOnClickListener(new FontSizeClickListener(this));
		Button cancelButton = (Button) findViewById(R.id.text_btn_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	public void onColorChanged(int newColor) {
		AppConfig.selectedColor = newColor;
		// Re-renders the current font with keepColor true so the new colour survives.
		applyFontAt(selectedIndex, true);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setListener(BaseActivity activity) {
		listener = activity;
		inflater = LayoutInflater.from(listener);
	}
}
