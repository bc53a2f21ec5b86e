/*
 * Builds the fixed list of 21 text styles shown in the text dialog's font grid, where a style's
 * list position is the font index kept in AppConfig.selectedFontIndex and
 * TextEditDialog.selectedIndex. Three styles use system typefaces and leave fontPath null. The
 * other eighteen name an asset font file, loaded with Typeface.createFromAsset, and leave typeface
 * null. Every style also gets an opaque default colour and an asset preview image path.
 */
package com.syvinia.photoeditor;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

public class FontStyleProvider {
	/**
	 * Paths are relative to the assets folder. Asset lookup is case-sensitive, so each path must
	 * match the packaged file name exactly, as in fonts/UVNLYDO.TTF.
	 */
	private final String monbaitiFont = "fonts/monbaiti.ttf";
	private final String titleFont = "fonts/title.ttf";
	private final String timesFont = "fonts/times.ttf";
	private final String uvnLydoFont = "fonts/UVNLYDO.TTF";
	private final String porkysFont = "fonts/PORKY'S.TTF";
	private final String showgFont = "fonts/SHOWG.TTF";
	private final String vniTruckFont = "fonts/VNITruck.ttf";
	private final String jokermanFont = "fonts/JOKERMAN.TTF";
	private final String vniYhFont = "fonts/VNIYH.ttf";
	private final String uvnBayBuomFont = "fonts/UVNBayBuom_N.TTF";
	private final String itcKristenFont = "fonts/ITCKRIST.TTF";
	private final String uvnBuiDoiFont = "fonts/UVNBuiDoi.TTF";
	private final String arialFont = "fonts/arial.ttf";
	private final String vnWhimsyFont = "fonts/Vnwhimsy.ttf";
	private final String arialRoundedBoldFont = "fonts/ARLRDBD.TTF";
	private final String tahomaFont = "fonts/tahoma.ttf";
	private final String harringtonFont = "fonts/HARNGTON.TTF";
	/**
	 * Public and mutable, and read only when createFontStyles runs, so changing it beforehand
	 * changes the font of the style at index 2.
	 */
	public static String defaultFontPath = "fonts/BERNHC.TTF";

	/**
	 * Returns a new list of new styles on each call, so the dialog can clear its copy without
	 * affecting later calls. The order of the adds, not the order of construction, fixes each
	 * style's index.
	 */
	public ArrayList createFontStyles() {
		// Index 11 in the returned list.
		FontStyle sansSerifStyle = new FontStyle();
		sansSerifStyle.useSystemTypeface = true;
		// System styles carry a Typeface and no fontPath; createPreviewView reads typeface only
		// when useSystemTypeface is true.
		sansSerifStyle.typeface = Typeface.SANS_SERIF;
		// parseColor of "#rrggbb" yields an opaque colour; for example "#f5deb3" gives 0xFFF5DEB3.
		// No style colour here is transparent, so a font's own colour is never mistaken for "no
		// colour chosen".
		sansSerifStyle.color = Color.parseColor("#f5deb3");
		sansSerifStyle.previewImagePath = "font_styles/img_text_11.png";

		// Index 0 in the returned list.
		FontStyle serifStyle = new FontStyle();
		serifStyle.useSystemTypeface = true;
		serifStyle.typeface = Typeface.SERIF;
		serifStyle.color = Color.parseColor("#ff8c00");
		serifStyle.previewImagePath = "font_styles/img_text_00.png";

		// Index 13 in the returned list.
		FontStyle monospaceStyle = new FontStyle();
		monospaceStyle.useSystemTypeface = true;
		monospaceStyle.typeface = Typeface.MONOSPACE;
		monospaceStyle.color = Color.parseColor("#4b0082");
		monospaceStyle.previewImagePath = "font_styles/img_text_13.png";

		// Index 5 in the returned list.
		FontStyle monbaitiStyle = new FontStyle();
		// Custom styles leave typeface null; createPreviewView loads fontPath from assets instead.
		monbaitiStyle.fontPath = monbaitiFont;
		monbaitiStyle.useSystemTypeface = false;
		// Color constants are opaque too; Color.RED is 0xFFFF0000.
		monbaitiStyle.color = Color.RED;
		monbaitiStyle.previewImagePath = "font_styles/img_text_05.png";

		// Index 6 in the returned list.
		FontStyle titleStyle = new FontStyle();
		titleStyle.fontPath = titleFont;
		titleStyle.useSystemTypeface = false;
		titleStyle.color = Color.BLUE;
		titleStyle.previewImagePath = "font_styles/img_text_06.png";

		// Index 1 in the returned list.
		FontStyle timesStyle = new FontStyle();
		timesStyle.fontPath = timesFont;
		timesStyle.useSystemTypeface = false;
		timesStyle.color = Color.GREEN;
		timesStyle.previewImagePath = "font_styles/img_text_01.png";

		// Index 7 in the returned list.
		FontStyle uvnLydoStyle = new FontStyle();
		uvnLydoStyle.fontPath = uvnLydoFont;
		uvnLydoStyle.useSystemTypeface = false;
		uvnLydoStyle.color = Color.parseColor("#ff1493");
		uvnLydoStyle.previewImagePath = "font_styles/img_text_07.png";

		// Index 8 in the returned list.
		FontStyle porkysStyle = new FontStyle();
		porkysStyle.fontPath = porkysFont;
		porkysStyle.useSystemTypeface = false;
		porkysStyle.color = Color.parseColor("#8b4513");
		porkysStyle.previewImagePath = "font_styles/img_text_08.png";

		// Index 9 in the returned list.
		FontStyle showgStyle = new FontStyle();
		showgStyle.fontPath = showgFont;
		showgStyle.useSystemTypeface = false;
		showgStyle.color = Color.YELLOW;
		showgStyle.previewImagePath = "font_styles/img_text_09.png";

		// Index 10 in the returned list.
		FontStyle arialRoundedBoldStyle = new FontStyle();
		arialRoundedBoldStyle.fontPath = arialRoundedBoldFont;
		arialRoundedBoldStyle.useSystemTypeface = false;
		arialRoundedBoldStyle.color = Color.parseColor("#708090");
		arialRoundedBoldStyle.previewImagePath = "font_styles/img_text_10.png";

		// Index 12 in the returned list.
		FontStyle vniTruckStyle = new FontStyle();
		vniTruckStyle.fontPath = vniTruckFont;
		vniTruckStyle.useSystemTypeface = false;
		vniTruckStyle.color = Color.parseColor("#7354c1");
		vniTruckStyle.previewImagePath = "font_styles/img_text_12.png";

		// Index 15 in the returned list.
		FontStyle jokermanStyle = new FontStyle();
		jokermanStyle.fontPath = jokermanFont;
		jokermanStyle.useSystemTypeface = false;
		jokermanStyle.color = Color.parseColor("#ff6347");
		jokermanStyle.previewImagePath = "font_styles/img_text_15.png";

		// Index 2 in the returned list, and its font comes from defaultFontPath.
		FontStyle defaultStyle = new FontStyle();
		defaultStyle.fontPath = defaultFontPath;
		defaultStyle.useSystemTypeface = false;
		defaultStyle.color = Color.parseColor("#bd672d");
		defaultStyle.previewImagePath = "font_styles/img_text_02.png";

		// Index 3 in the returned list.
		FontStyle uvnBayBuomStyle = new FontStyle();
		uvnBayBuomStyle.fontPath = uvnBayBuomFont;
		uvnBayBuomStyle.useSystemTypeface = false;
		uvnBayBuomStyle.color = Color.parseColor("#9240cc");
		uvnBayBuomStyle.previewImagePath = "font_styles/img_text_03.png";

		// Index 4 in the returned list.
		FontStyle itcKristenStyle = new FontStyle();
		itcKristenStyle.fontPath = itcKristenFont;
		itcKristenStyle.useSystemTypeface = false;
		itcKristenStyle.color = Color.parseColor("#259fd2");
		itcKristenStyle.previewImagePath = "font_styles/img_text_04.png";

		// Index 16 in the returned list.
		FontStyle uvnBuiDoiStyle = new FontStyle();
		uvnBuiDoiStyle.fontPath = uvnBuiDoiFont;
		uvnBuiDoiStyle.useSystemTypeface = false;
		uvnBuiDoiStyle.color = Color.parseColor("#6aea9a");
		uvnBuiDoiStyle.previewImagePath = "font_styles/img_text_16.png";

		// Index 20 in the returned list.
		FontStyle arialStyle = new FontStyle();
		arialStyle.fontPath = arialFont;
		arialStyle.useSystemTypeface = false;
		arialStyle.color = Color.parseColor("#8d908e");
		arialStyle.previewImagePath = "font_styles/img_text_20.png";

		// Index 17 in the returned list.
		FontStyle vniYhStyle = new FontStyle();
		vniYhStyle.fontPath = vniYhFont;
		vniYhStyle.useSystemTypeface = false;
		vniYhStyle.color = Color.parseColor("#472c4f");
		vniYhStyle.previewImagePath = "font_styles/img_text_17.png";

		// Index 18 in the returned list.
		FontStyle vnWhimsyStyle = new FontStyle();
		vnWhimsyStyle.fontPath = vnWhimsyFont;
		vnWhimsyStyle.useSystemTypeface = false;
		vnWhimsyStyle.color = Color.parseColor("#7bbf38");
		vnWhimsyStyle.previewImagePath = "font_styles/img_text_18.png";

		// Index 19 in the returned list.
		FontStyle tahomaStyle = new FontStyle();
		tahomaStyle.fontPath = tahomaFont;
		tahomaStyle.useSystemTypeface = false;
		tahomaStyle.color = Color.parseColor("#064c1d");
		tahomaStyle.previewImagePath = "font_styles/img_text_19.png";

		// Index 14 in the returned list.
		FontStyle harringtonStyle = new FontStyle();
		harringtonStyle.fontPath = harringtonFont;
		harringtonStyle.useSystemTypeface = false;
		harringtonStyle.color = Color.parseColor("#800000");
		harringtonStyle.previewImagePath = "font_styles/img_text_14.png";

		// The capacity of 21 matches the number of adds below.
		ArrayList fontStyles = new ArrayList(21);
		// The add order sets indexes 0 to 20. Reordering them changes which font a saved
		// AppConfig.selectedFontIndex points to.
		fontStyles.add(serifStyle);
		fontStyles.add(timesStyle);
		fontStyles.add(defaultStyle);
		fontStyles.add(uvnBayBuomStyle);
		fontStyles.add(itcKristenStyle);
		fontStyles.add(monbaitiStyle);
		fontStyles.add(titleStyle);
		fontStyles.add(uvnLydoStyle);
		fontStyles.add(porkysStyle);
		fontStyles.add(showgStyle);
		fontStyles.add(arialRoundedBoldStyle);
		fontStyles.add(sansSerifStyle);
		fontStyles.add(vniTruckStyle);
		fontStyles.add(monospaceStyle);
		fontStyles.add(harringtonStyle);
		fontStyles.add(jokermanStyle);
		fontStyles.add(uvnBuiDoiStyle);
		fontStyles.add(vniYhStyle);
		fontStyles.add(vnWhimsyStyle);
		fontStyles.add(tahomaStyle);
		fontStyles.add(arialStyle);
		return fontStyles;
	}
}
