/*
 * Thread factory for ThreadPoolHelper; the AtomicInteger gives each new thread a distinct counter
 * suffix, starting at 0, even under concurrent calls.
 */
package com.pritetra.zentanix.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
    }
}
