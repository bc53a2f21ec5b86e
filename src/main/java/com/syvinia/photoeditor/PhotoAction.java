/*
 * Five photo actions as plain constants, with no data or behaviour attached.
 */
package com.syvinia.photoeditor;

public enum PhotoAction {
	ROTATE, FLIP, APPLY_FILTER, DELETE, HIGHTLIGHT
}
