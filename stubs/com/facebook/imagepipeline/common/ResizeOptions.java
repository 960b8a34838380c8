/*
 * Stand-in for Fresco's ResizeOptions (Fresco's AARs cannot be had here): the size an image is
 * decoded at.
 */
package com.facebook.imagepipeline.common;

/**
 * Wanted width and height in pixels. The image is decoded at the smallest power-of-two
 * subsampling that still keeps it at least this large.
 */
public class ResizeOptions {

	public final int width;
	public final int height;

	/**
	 * Fresco rejects a width or height that is not above zero; this stub accepts any value.
	 */
	public ResizeOptions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
