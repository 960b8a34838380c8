/*
 * Stand-in for the bither native JPEG compressor (its native library is not available):
 * compresses with Bitmap.compress instead.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JPEG output of a bitmap to a file.
 */
public class NativeUtil {

	private NativeUtil() {
	}

	/**
	 * Writes bitmap as a JPEG of that quality (0-100) to fileName. optimize asked the native
	 * encoder for optimal Huffman tables; Bitmap.compress has no such switch, so it is ignored.
	 * Failures are logged; the file is then missing or incomplete.
	 */
	public static void compressBitmap(Bitmap bitmap, int quality, String fileName, boolean optimize) {
		if (bitmap == null) {
			Log.w("NativeUtil", "no bitmap to compress into " + fileName);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				Log.w("NativeUtil", "JPEG compression failed for " + fileName);
			}
		} catch (IOException e) {
			Log.w("NativeUtil", "cannot write " + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w("NativeUtil", "cannot close " + fileName, e);
				}
			}
		}
	}
}
