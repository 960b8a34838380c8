/*
 * Stores and manages JPEG photos in a Photo_LJ folder on external storage. saveBitmap creates the
 * folder when it is missing and writes a bitmap as name.JPEG at quality 90, replacing any file of
 * that name. The other helpers test, delete or wipe paths relative to photoDir. Failures while
 * saving are reported through TCAgent.onError rather than thrown.
 */
package com.zentanix;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class PhotoStorage {
	/**
	 * Ends with a slash so a name can be appended directly, as in photoDir + target.
	 */
	public static String photoDir = Environment.getExternalStorageDirectory()
			+ "/Photo_LJ/";

	public static void saveBitmap(Bitmap bmp, String filename) {

		try {
			if (!PhotoStorage.fileExists("")) {
				// mkdirs also creates any missing parent folders, so the stream below can open its
				// file.
				PhotoStorage.getPhotoFile("").mkdirs();
			}
			// Example: saveBitmap(bmp, "a1") writes photoDir/a1.JPEG.
			File f = new File(photoDir, filename + ".JPEG");
			if (f.exists()) {
				// The old file is removed first so the new image fully replaces it.
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			TCAgent.onError(InitializedData.mContext, e);
		} catch (IOException e) {
			TCAgent.onError(InitializedData.mContext, e);
		}
	}

	public static File getPhotoFile(String photoId) throws IOException {
		// Builds the File for a name under photoDir without creating anything on disk.
		File photoFile = new File(photoDir + photoId);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
		} else {
		}
		return photoFile;
	}

	public static boolean fileExists(String target) {
		File file = new File(photoDir + target);
		if (file.isFile()) {
		}
		// True for a file or a folder of that name.
		return file.exists();
	}

	public static void deleteFile(String target) {
		File file = new File(photoDir + target);
		// Only a regular file is deleted; a folder of that name is left in place.
		if (file.isFile()) {
			file.delete();
		}
		if (file.exists()) {
		}
	}

	public static void clearPhotoDir() {
		File file = new File(photoDir);
		if (file == null || !file.exists() || !file.isDirectory())
			return;
		// The folder itself is removed last, after its files and subfolders.
		clearDir(file);
	}

	private static void clearDir(File dir) {
		// Deletes files and, by recursion, subfolders before dir itself, because File.delete only
		// removes an empty folder.
		for (File tempFile : dir.listFiles()) {
			if (tempFile.isFile()) {
				tempFile.delete();
			} else if (tempFile.isDirectory()) {
				clearDir(tempFile);
			}
		}
		dir.delete();
	}

	public static boolean isFilePresent(String fileName) {
		// Takes a full path, unlike the other helpers, which work relative to photoDir.
		try {
			File file = new File(fileName);
			return file.exists();
		} catch (Exception ee) {
		}
		return false;
	}
}
