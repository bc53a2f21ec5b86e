package com.syvinia.photoeditor;

/**
 * The grid collage screen.
 */
public class Grid extends PhotoGridActivity {
}
