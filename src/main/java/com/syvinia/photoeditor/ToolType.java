/*
 * Three constants classifying tools: GROUP_TYPE, FILTER_TYPE and OTHER.
 */
package com.syvinia.photoeditor;

public enum ToolType {
	GROUP_TYPE, FILTER_TYPE, OTHER
}
