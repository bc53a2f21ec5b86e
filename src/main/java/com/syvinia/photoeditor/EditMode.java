/*
 * The editing tools a screen can be in, with NONE for none.
 */
package com.syvinia.photoeditor;

public enum EditMode {
	NONE, EDIT, TEXT, FILTER, DECORATE, PAINT, TONE, PIP, FRAME, COLLAGE
}
