/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco's AARs cannot be had here): a small working
 * image view that shows the URI of its request, decoded with BitmapFactory and scaled down to
 * the request's ResizeOptions.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that loads the URI of its controller's ImageRequest (or of setImageURI).
 * file://, content:// (and android.resource://) and plain paths are decoded at once on the
 * calling thread; http(s):// is fetched with HttpURLConnection on a background thread and shown
 * on the main thread. A request set later wins: the result of an older one is dropped, and so is
 * a pending one once setImageDrawable or setImageResource is called.
 */
public class SimpleDraweeView extends ImageView {

	private static final String TAG = "SimpleDraweeView";
	/** Without ResizeOptions no side is decoded larger than this. */
	private static final int MAX_SIDE = 2048;
	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 20000;

	private static final ExecutorService FETCHER = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "SimpleDraweeView-fetch");
					t.setDaemon(true);
					return t;
				}
			});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private DraweeController controller;
	private Uri requestedUri;
	private float aspectRatio;
	/** Counts requests; a loaded image is shown only if no later request came meanwhile. */
	private int loadCount;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DraweeController getController() {
		return controller;
	}

	/** Shows the controller's request; null clears the view. */
	public void setController(DraweeController draweeController) {
		controller = draweeController;
		ImageRequest request = null;
		if (draweeController instanceof AbstractDraweeController) {
			request = ((AbstractDraweeController) draweeController).getImageRequest();
		}
		load(request);
	}

	/** Shows the image at uri at its own size (at most MAX_SIDE); null clears the view. */
	@Override
	public void setImageURI(Uri uri) {
		if (uri == null) {
			setController(null);
		} else {
			setController(Fresco.newDraweeControllerBuilder()
					.setOldController(controller)
					.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
					.build());
		}
	}

	/** Width divided by height; when above 0 the measured height follows the measured width. */
	public void setAspectRatio(float ratio) {
		if (ratio != aspectRatio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			if (width > 0) {
				setMeasuredDimension(width, (int) (width / aspectRatio + 0.5f));
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// An image set by hand replaces any request still loading.
		loadCount++;
		requestedUri = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		loadCount++;
		requestedUri = null;
		super.setImageResource(resId);
	}

	private void load(ImageRequest request) {
		final int token = ++loadCount;
		final Uri uri = request == null ? null : request.getSourceUri();
		if (uri == null) {
			requestedUri = null;
			super.setImageDrawable(null);
			return;
		}
		if (!uri.equals(requestedUri)) {
			// A recycled row must not show the previous row's image meanwhile.
			super.setImageDrawable(null);
		}
		requestedUri = uri;
		ResizeOptions resize = request.getResizeOptions();
		final int wantWidth = resize == null ? 0 : resize.width;
		final int wantHeight = resize == null ? 0 : resize.height;
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			// There is no memory or disk cache, so each request fetches and decodes again, unlike
			// Fresco, which caches both.
			FETCHER.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decode(fetch(uri), wantWidth, wantHeight, uri);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							show(token, bitmap);
						}
					});
				}
			});
		} else {
			show(token, decode(readLocal(uri), wantWidth, wantHeight, uri));
		}
	}

	private void show(int token, Bitmap bitmap) {
		if (token != loadCount || bitmap == null) {
			return;
		}
		super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	private byte[] readLocal(Uri uri) {
		InputStream in = null;
		try {
			String scheme = uri.getScheme();
			if (scheme == null) {
				in = new FileInputStream(uri.toString());
			} else if ("file".equalsIgnoreCase(scheme)) {
				in = new FileInputStream(uri.getPath());
			} else if ("content".equalsIgnoreCase(scheme)
					|| "android.resource".equalsIgnoreCase(scheme)) {
				in = getContext().getContentResolver().openInputStream(uri);
			} else {
				Log.w(TAG, "unsupported scheme: " + uri);
				return null;
			}
			return in == null ? null : readAll(in);
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + uri + ": " + e);
			return null;
		} catch (SecurityException e) {
			Log.w(TAG, "cannot read " + uri + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static byte[] fetch(Uri uri) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				Log.w(TAG, "HTTP " + code + " for " + uri);
				return null;
			}
			in = connection.getInputStream();
			return readAll(in);
		} catch (IOException e) {
			Log.w(TAG, "cannot fetch " + uri + ": " + e);
			return null;
		} finally {
			close(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Decodes data, subsampled by a power of two down to the wanted size (0: own size). */
	private static Bitmap decode(byte[] data, int wantWidth, int wantHeight, Uri uri) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int sample = 1;
		if (width > 0 && height > 0) {
			if (wantWidth > 0 && wantHeight > 0) {
				while (width / (sample * 2) >= wantWidth && height / (sample * 2) >= wantHeight) {
					sample *= 2;
				}
			} else {
				while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
					sample *= 2;
				}
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			Log.w(TAG, "not an image: " + uri);
		}
		return bitmap;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
