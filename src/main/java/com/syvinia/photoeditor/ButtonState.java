/*
 * Two states for a button, NORMAL and ACTIVE.
 */
package com.syvinia.photoeditor;

public enum ButtonState {
	NORMAL, ACTIVE
}
