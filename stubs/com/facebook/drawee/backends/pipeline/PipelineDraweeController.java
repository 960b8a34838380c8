/*
 * Stand-in for Fresco's PipelineDraweeController (Fresco's AARs cannot be had here): the
 * controller PipelineDraweeControllerBuilder.build makes.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * The concrete controller behind every build(); callers cast build()'s result to it.
 */
public class PipelineDraweeController extends AbstractDraweeController {

	PipelineDraweeController(ImageRequest imageRequest) {
		super(imageRequest);
	}
}
