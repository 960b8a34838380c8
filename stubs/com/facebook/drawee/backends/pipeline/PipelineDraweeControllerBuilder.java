/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder (Fresco's AARs cannot be had here):
 * builds a controller for one image request.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Got from Fresco.newDraweeControllerBuilder(). The setters return the builder so calls chain.
 */
public class PipelineDraweeControllerBuilder {

	private ImageRequest imageRequest;

	PipelineDraweeControllerBuilder() {
	}

	/**
	 * The view's current controller. The stand-in keeps nothing from it: the view itself drops
	 * the result of an older request when a newer one is set.
	 */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
		return this;
	}

	/** A new PipelineDraweeController for the request set. */
	public AbstractDraweeController build() {
		return new PipelineDraweeController(imageRequest);
	}
}
