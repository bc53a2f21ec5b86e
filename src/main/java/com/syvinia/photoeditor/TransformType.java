/*
 * Four constants naming transform kinds: ROTATE, ZOOM, MOVEX and MOVEY.
 */
package com.syvinia.photoeditor;

public enum TransformType {
	ROTATE, ZOOM, MOVEX, MOVEY
}
