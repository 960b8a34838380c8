/*
 * Stand-in for Fresco's ImageRequestBuilder (Fresco's AARs cannot be had here).
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Builds an ImageRequest; the setters return the builder so calls chain.
 */
public class ImageRequestBuilder {

	private final Uri sourceUri;
	private ResizeOptions resizeOptions;

	private ImageRequestBuilder(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		// A null uri is kept here, while Fresco's builder throws on it.
		return new ImageRequestBuilder(uri);
	}

	public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
		this.resizeOptions = resizeOptions;
		return this;
	}

	public ImageRequest build() {
		return new ImageRequest(sourceUri, resizeOptions);
	}
}
