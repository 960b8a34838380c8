/*
 * Stand-in for Fresco's entry class (Fresco's AARs cannot be had here): initialize and the
 * controller builder of the small image loader in SimpleDraweeView.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the image loader.
 */
public class Fresco {

	private Fresco() {
	}

	/** Called once at start. The stand-in's loader needs no set-up, so this only logs. */
	public static void initialize(Context context) {
		Log.i("Fresco", "initialize: stand-in loader, nothing to set up");
	}

	/** A new builder for a controller to pass to SimpleDraweeView.setController. */
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		// Needs no initialize first, unlike Fresco itself.
		return new PipelineDraweeControllerBuilder();
	}
}
