/*
 * Downloads the resource at url into a file named by InitializedData.getFile() under
 * InitializedData.getSDPath(). It reports progress and outcome by sending empty messages with
 * codes 1, 2 or 3 to ConfigLoader.downloadHandler.
 */
package com.pritetra.zentanix.util;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask implements Runnable {
	private final String url;

	ImageDownloadTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			String path = InitializedData.getSDPath();
			File file = new File(path);
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			if (!file.exists()) {
				file.mkdir();
			}
			String fName = path + InitializedData.getFile();
			File files = new File(fName);
			FileOutputStream fos = new FileOutputStream(files);
			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = inputStream.read(buffer)) != -1) {
				// One message with code 1 is sent for each chunk read, before that chunk is
				// written.
				ConfigLoader.downloadHandler.sendEmptyMessage(1);
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			inputStream.close();
			if (size > 0) {
			}else{
				ConfigLoader.downloadHandler.sendEmptyMessage(2);
			}
			return;
		} catch (Exception e) {
			ConfigLoader.downloadHandler.sendEmptyMessage(3);
			TCAgent.onError(ConfigLoader.context, e);
		}
	}
}
