/*
 * Four constants naming photo actions: FIRST_ADD, ADD_MORE, CHANGE_FRAME and DELETE.
 */
package com.syvinia.photoeditor;

public enum AddAction {
	FIRST_ADD, ADD_MORE, CHANGE_FRAME, DELETE
}
