/*
 * Countdown timer driven by TickHandler. start sets stopTime to now plus interval on the
 * elapsed-realtime clock and posts one tick message. The handler then calls onTick about every
 * tickInterval and onFinish once time runs out. cancel sets cancelled and removes queued ticks.
 * start, cancel and the handler all synchronize on the timer.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class TickTimer {
	private static final int MSG_TICK = 1;
	final long tickInterval;
	private final long interval;
	boolean cancelled = false;
	long stopTime;
	/**
	 * The handler takes the looper of the thread that constructs the timer, so ticks run on that
	 * thread.
	 */
	private Handler handler = new TickHandler(this);

	public TickTimer(long interval, long tickInterval) {
		this.interval = interval;
		this.tickInterval = tickInterval;
	}

	public abstract void onTick(long millisUntilFinished);
	public abstract void onFinish();
	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG_TICK);
	}

	public final synchronized TickTimer start() {
		cancelled = false;
		// A zero or negative interval calls onFinish at once inside start, with no onTick.
		if (interval <= 0) {
			onFinish();
		} else {
			stopTime = SystemClock.elapsedRealtime() + interval;
			handler.sendMessage(handler.obtainMessage(MSG_TICK));
		}
		return this;
	}

	public final TickTimer startTimer() {
		return start();
	}

	public final TickTimer startCountDown() {
		return start();
	}
}
