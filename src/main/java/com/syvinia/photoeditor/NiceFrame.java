package com.syvinia.photoeditor;

/**
 * The collage screen that sets up to three photos in a decorative frame.
 */
public class NiceFrame extends PhotoGridActivity {
}
