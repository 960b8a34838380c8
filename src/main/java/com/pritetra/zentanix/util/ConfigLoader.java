package com.pritetra.zentanix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * State of the app update. handler (an UpdateHandler) takes 4 (no update), 10 (update found while
 * syncing: download later) and 11 (update asked for on the About screen: download now, install
 * when done); downloadHandler takes ImageDownloadTask's 1 (downloading), 2 (done) and 3 (failed).
 * updateState is kept in the preference "upd".
 */
public class ConfigLoader {
	public static Context context;
	public static Handler handler;
	public static Handler downloadHandler;
	public static int updateState = 0;
	/** 11 while a download the user asked for runs; message 2 then installs through checkUpdate. */
	public static int pendingAction = 0;

	private static ScheduledExecutorService executor;
	private static ScheduledFuture<?> pending;

	public ConfigLoader(Context context) {
		ConfigLoader.context = context;
		handler = new UpdateHandler();
		// Update and download messages go to this one handler, so their what codes (4, 10, 11 and
		// 1, 2, 3) must stay distinct.
		downloadHandler = handler;
		updateState = BasePreference.getAsInt("upd");
	}

	/**
	 * Starts ImageDownloadTask on url after delay seconds; ignored while an earlier download is
	 * still waiting or running.
	 */
	public static synchronized void download(String url, long delay) {
		// A task that is still scheduled or running makes this call return at once, so a second
		// url given meanwhile is dropped, not queued.
		if (pending != null && !pending.isDone())
			return;
		// The executor is made on the first download and reused, and its single thread runs
		// downloads one after another.
		if (executor == null)
			executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory());
		pending = executor.schedule(new ImageDownloadTask(url), delay, TimeUnit.SECONDS);
	}

	/**
	 * Once the package is downloaded (state 2 and the file present), opens the system installer
	 * on it.
	 */
	public static void checkUpdate(Context context) {
		// This is cleared before the checks, so an early return still ends the user's request.
		pendingAction = 0;
		File apkFile = new File(InitializedData.getSDPath() + InitializedData.getFile());
		if (updateState != 2 || !apkFile.exists())
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			TCAgent.onError(context, e);
		}
	}
}
