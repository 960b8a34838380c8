/*
 * Gzip-compresses or decompresses data by copying between streams in 400-byte chunks. The
 * byte-array methods wrap the data in in-memory streams and hand the work to the stream methods.
 */
package com.pritetra.zentanix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	private static final int BUFFER_SIZE = 400;

	public static final byte STATUS_NONE = 0;
	public static final byte STATUS_LOADING = 1;
	public static final byte STATUS_DONE = 2;
	public static final byte STATUS_ERROR = 3;
	
	public static final int DEFAULT_LIMIT = 50;

	/**
	 * Reads input to end of stream and writes it compressed. Closing the GZIPOutputStream also
	 * closes output, so callers cannot write more to it afterwards.
	 */
	public static void compressStream(InputStream input, OutputStream output)
			throws Exception {
		GZIPOutputStream gos = new GZIPOutputStream(output);
		byte[] buf = new byte[BUFFER_SIZE];
		int c = 0;
		while ((c = input.read(buf, 0, BUFFER_SIZE)) != -1) {
			gos.write(buf, 0, c);
		}
		// finish writes the gzip trailer. Without it, the output would be an incomplete gzip
		// stream.
		gos.finish();

		gos.flush();
		gos.close();
	}

	public static void decompressStream(InputStream input, OutputStream output)
			throws Exception {
		// The GZIPInputStream constructor reads the gzip header at once and throws if input does
		// not start with gzip data.
		GZIPInputStream gis = new GZIPInputStream(input);
		byte[] buf = new byte[BUFFER_SIZE];
		int c = 0;
		while ((c = gis.read(buf, 0, BUFFER_SIZE)) != -1) {
			output.write(buf, 0, c);
		}

		// Closing gis also closes input, while output stays open for the caller.
		gis.close();
	}

	public static byte[] compressBytes(byte[] data) throws Exception {
		ByteArrayInputStream input = new ByteArrayInputStream(data);
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		compressStream(input, output);
		// The bytes are taken before close, although closing a ByteArrayOutputStream does not
		// discard its contents.
		byte[] ret = output.toByteArray();

		output.flush();
		output.close();
		input.close();

		return ret;
	}

	public static byte[] decompressBytes(byte[] data) throws Exception {
		ByteArrayInputStream input = new ByteArrayInputStream(data);
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		decompressStream(input, output);
		byte[] ret = output.toByteArray();

		output.flush();
		output.close();
		input.close();

		return ret;
	}
}
