package com.tallania.news.helper;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Posts Runnables to the main looper through wrappers that hold them weakly, so a queued task
 * does not keep its owner alive. Callers keep their Runnables in fields.
 */
public class WeakHandler {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Runnable, Runnable> mWrappers = new WeakHashMap<Runnable, Runnable>();

	public boolean post(Runnable r) {
		return mHandler.post(wrap(r));
	}

	public boolean postDelayed(Runnable r, long delayMillis) {
		return mHandler.postDelayed(wrap(r), delayMillis);
	}

	public void removeCallbacks(Runnable r) {
		Runnable w = mWrappers.get(r);
		if (w != null) {
			mHandler.removeCallbacks(w);
		}
	}

	public void removeCallbacksAndMessages(Object token) {
		mHandler.removeCallbacksAndMessages(token);
	}

	private Runnable wrap(Runnable r) {
		Runnable w = mWrappers.get(r);
		if (w == null) {
			w = new WeakRunnable(r);
			mWrappers.put(r, w);
		}
		return w;
	}

	private static class WeakRunnable implements Runnable {
		private final WeakReference<Runnable> mTask;

		WeakRunnable(Runnable task) {
			mTask = new WeakReference<Runnable>(task);
		}

		@Override
		public void run() {
			Runnable task = mTask.get();
			if (task != null) {
				task.run();
			}
		}
	}
}
