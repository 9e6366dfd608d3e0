/*
 * Runs submitted Runnables each on its own new thread, with at most maxThreadsCount running at
 * once and the rest waiting in a FIFO queue. start() enqueues and tries to launch; when a task
 * ends, threadProc removes its thread from the active list and launches the next queued item. All
 * queue and active-list access is guarded by syncObj, and tags group running tasks so they can be
 * interrupted or joined together.
 */
package syvario.vmp.utils;

public final class ThreadPool {

	private static final String TAG = "ThreadPool";

	private static final class PoolItem {
		public String tag;
		public Runnable r;

		public PoolItem(String tag, Runnable r) {
			this.tag = tag;
			this.r = r;
		}
	}

	/**
	 * One thread per task; the item field lets interrupt and join match running threads by tag.
	 */
	private static final class PoolThread extends Thread {
		private ThreadPool owner = null;
		public PoolItem item = null;

		public PoolThread(ThreadPool owner, PoolItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public void run() {
			owner.threadProc(this);
		}
	}
	
	private Object syncObj = new Object();
	private int maxThreadsCount = 4;
	private java.util.ArrayList<PoolItem> queue = new java.util.ArrayList<PoolItem>();
	private java.util.ArrayList<PoolThread> active = new java.util.ArrayList<PoolThread>();


	public ThreadPool() {
	}

	public ThreadPool(int maxThreadsCount) {
		this.maxThreadsCount = maxThreadsCount;
	}

	public int getMaxThreadsCount() {
		synchronized (syncObj) {
			return maxThreadsCount;
		}
	}

	public void setMaxThreadsCount(int value) {
		synchronized (syncObj) {
			maxThreadsCount = value;
		}
	}

	public void start(Runnable r) {
		start(null, r);
	}

	/**
	 * Each call launches at most one queued item, so after raising the limit, extra queued items
	 * start only as later starts or completions occur.
	 */
	public void start(String tag, Runnable r) {
		synchronized (syncObj) {
			queue.add(new PoolItem(tag, r));
			startNextNoSync();
		}
	}

	/**
	 * Removes every queued entry holding this exact Runnable instance; tasks already running are
	 * not affected.
	 */
	public boolean cancel(Runnable r) {
		boolean res = false;
		synchronized (syncObj) {
			for (int i = queue.size() - 1; i >= 0; --i) {
				if (queue.get(i).r == r) {
					queue.remove(i);
					res = true;
				}
			}
		}
		return res;
	}

	public void cancelAll() {
		synchronized (syncObj) {
			queue.clear();
		}
	}

	/**
	 * Tags are compared with strEquals, so a null tag matches tasks started without a tag.
	 */
	public void interrupt(String tag) {
		synchronized (syncObj) {
			final int size = active.size();
			for (int i = 0; i < size; ++i) {
				if (StringUtils.strEquals(active.get(i).item.tag, tag)) {
					active.get(i).interrupt();
				}
			}
		}
	}

	/**
	 * Repeatedly joins any active thread with the tag until none is left, which also covers tasks
	 * of that tag launched while waiting; an interrupt of the caller is ignored and the loop
	 * continues.
	 */
	public void join(String tag) {
		while (true) {
			PoolThread t = null;
			synchronized (syncObj) {
				for (int i = active.size() - 1; i >= 0; --i) {
					if (StringUtils.strEquals(active.get(i).item.tag, tag)) {
						t = active.get(i);
						break;
					}
				}
			}
			if (t == null) {
				break;
			}
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Caller must hold syncObj; the thread is added to active before starting so threadProc can
	 * always remove it.
	 */
	private void startNextNoSync() {
		if ((queue.size() != 0) && (active.size() < maxThreadsCount)) {
			PoolItem item = queue.get(0);
			queue.remove(0);

			PoolThread t = new PoolThread(this, item); // Create the thread
			active.add(t); // Add it as active
			t.start(); // Start it
		}
	}

	/**
	 * The finally block frees the slot and starts the next item even when the task throws.
	 */
	private void threadProc(PoolThread t) {
		try {
			t.item.r.run();
		} catch (Exception ex) {
			AppLog.e(TAG, "ThreadProc error", ex);
		} finally {
			synchronized (syncObj) {
				active.remove(t);
				startNextNoSync();
			}
		}
	}
}
