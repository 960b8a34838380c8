/*
 * Stand-in for Fresco's AbstractDraweeController (Fresco's AARs cannot be had here): holds the
 * image request a SimpleDraweeView loads.
 */
package com.facebook.drawee.controller;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A controller that stands for one image request; SimpleDraweeView reads the request from it.
 */
public abstract class AbstractDraweeController implements DraweeController {

	private final ImageRequest imageRequest;

	protected AbstractDraweeController(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
	}

	/** The request to show, or null when the builder was given none. */
	public ImageRequest getImageRequest() {
		return imageRequest;
	}
}
