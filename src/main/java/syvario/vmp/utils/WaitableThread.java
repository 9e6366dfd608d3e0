/*
 * A thread that waits until a start time, then runs its Runnable once unless cancelled, logging
 * any error it throws.
 */
package syvario.vmp.utils;

public final class WaitableThread extends Thread {

	private static final String TAG = "WaitableThread";

	private Runnable r = null;
	private volatile long startAt = 0;
	private volatile boolean cancelled = false;

	public WaitableThread(Runnable r, long startDelay) {
		super();
		this.r = r;
		this.startAt = System.currentTimeMillis() + startDelay;
	}

	public void setStartDelay(long delay) {
		startAt = System.currentTimeMillis() + delay;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// Polls every 100 ms, so setStartDelay can move the start while waiting; an interrupt ends
		// the thread without running the task, and cancel has no effect once the task has begun.
		while (!cancelled && (System.currentTimeMillis() < startAt)) {
			try {
				sleep(100);
			} catch (InterruptedException ex) {
				return;
			}
		}
		if (!cancelled) {
			try {
				r.run();
			} catch (Throwable ex) {
				AppLog.e(TAG, "Execution error", ex);
			}
		}
	}
}
