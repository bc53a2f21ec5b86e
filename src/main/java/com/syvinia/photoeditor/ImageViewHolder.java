/*
 * Holds one ImageView reference in a package-visible field and has no behaviour of its own.
 */
package com.syvinia.photoeditor;

import android.widget.ImageView;

class ImageViewHolder {
	ImageView imageView;
}
