package com.pritetra.zentanix.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TickHandler extends Handler {
	final TickTimer timer;

	TickHandler(TickTimer timer) {
		this.timer = timer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Locks the timer so cancel and start cannot interleave with a tick.
		synchronized (timer) {
			if (timer.cancelled) {
				return;
			}
			final long millisLeft = timer.stopTime - SystemClock.elapsedRealtime();
			// When less than one tick remains, the handler waits out the rest with no onTick.
			// Example: tick 1000 with 300 left gives one 300 ms delay, then finish.
			if (millisLeft <= 0) {
				timer.onFinish();
			} else if (millisLeft < timer.tickInterval) {
				// no tick, just delay until done
				sendMessageDelayed(obtainMessage(1), millisLeft);
			} else {
				long lastTickStart = SystemClock.elapsedRealtime();
				timer.onTick(millisLeft);

				// take into account user's onTick taking time to execute
				long delay = lastTickStart + timer.tickInterval - SystemClock.elapsedRealtime();

				// special case: user's onTick took more than interval to
				// complete, skip to next interval
				while (delay < 0)
					delay += timer.tickInterval;

				// Example: tick 1000, and onTick took 2300. The delay of -1300 becomes 700,
				// skipping two ticks.
				sendMessageDelayed(obtainMessage(1), delay);
			}
		}
	}
}
