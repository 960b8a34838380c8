/*
 * Stand-in for Fresco's ImageRequest (Fresco's AARs cannot be had here): what to load and at
 * which size.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Made by ImageRequestBuilder.build().
 */
public class ImageRequest {

	private final Uri sourceUri;
	private final ResizeOptions resizeOptions;

	ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
		this.sourceUri = sourceUri;
		this.resizeOptions = resizeOptions;
	}

	/** file://, content://, http(s):// or a plain path. */
	public Uri getSourceUri() {
		return sourceUri;
	}

	/** The decode size, or null for the image's own size. */
	public ResizeOptions getResizeOptions() {
		return resizeOptions;
	}
}
