/*
 * Shared static thread pool; execute() hands tasks to one ThreadPoolExecutor that uses
 * NamedThreadFactory, and shutdown() stops it with shutdownNow.
 */
package com.pritetra.zentanix.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程管理器
 * 
 */
public class ThreadPoolHelper {
	private static int corePoolSize = 50;// 核心线程数
	private static int maximumPoolSize = 1000;// 最大线程数
	private static int keepAliveSeconds = 30;// 线程活动保持时间
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			50);// 任务队列
	private static ThreadFactory threadFactory = new NamedThreadFactory();
	/**
	 * With 120 long tasks, 50 run on core threads, 50 wait in the queue and 20 get extra threads;
	 * extra threads end after 30 idle seconds, and rejected tasks throw
	 * RejectedExecutionException.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
			corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
			workQueue, threadFactory);

	private ThreadPoolHelper() {
	}

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public static void shutdown() {
		// Interrupts running tasks and drops queued ones; the executor is never recreated, so
		// later execute() calls are rejected.
		executor.shutdownNow();
	}
}
