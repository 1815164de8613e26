/*
 * Small AsyncTask replacement. execute wraps doInBackground in a FutureTask run on a pool of five
 * daemon threads, and a Handler on the main looper carries the result to the main thread.
 * postResult is the only path to onPostExecute or onCancelled and posts once per task, whether
 * reached from the finished call or from done after a cancel. mCancelled, read when the posted
 * runnable runs on the main thread, decides between the two.
 */
package com.bridara.bridara.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask that always runs its tasks side by side, on a shared pool of threads.
 * doInBackground runs on the pool; onProgressUpdate, onPostExecute and onCancelled run on the
 * main thread. A cancelled task gets onCancelled instead of onPostExecute.
 */
public abstract class MAsyncTask<Params, Progress, Result> {

	/**
	 * At most five tasks run at once, and more wait in the pool's queue; daemon threads do not
	 * keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int mCount = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			// Threads are numbered in creation order.
			Thread thread = new Thread(r, "MAsyncTask #" + (++mCount));
			thread.setDaemon(true);
			return thread;
		}
	});

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Guards against posting twice: a task cancelled while running reaches postResult from call
	 * and again from done.
	 */
	private final AtomicBoolean mResultPosted = new AtomicBoolean();
	private Handler mHandler;
	private FutureTask<Result> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	@SafeVarargs
	public final MAsyncTask<Params, Progress, Result> execute(final Params... params) {
		// Created here, so publishProgress depends on execute having run; the main looper is used
		// whatever thread calls execute.
		mHandler = new Handler(Looper.getMainLooper());
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				Result result = doInBackground(params);
				postResult(result);
				return result;
			}
		}) {
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					// A failure in doInBackground is rethrown on the pool thread, so no callback
					// runs for it.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// cancelled before or while running: onCancelled still comes
					postResult(null);
				}
			}
		};
		EXECUTOR.execute(mFuture);
		return this;
	}

	/**
	 * @param mayInterruptIfRunning interrupts the thread running doInBackground
	 * @return false when the task had already finished or been cancelled
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set first, so a result already posted but not yet run on the main thread
		// still becomes onCancelled. Cancelling before execute returns false but keeps the flag,
		// so a later execute still runs doInBackground and ends in onCancelled.
		mCancelled.set(true);
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * Called from doInBackground; onProgressUpdate gets the values on the main thread, unless the
	 * task is cancelled.
	 */
	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		// getAndSet lets only the first caller post.
		if (mResultPosted.getAndSet(true))
			return;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled())
					onCancelled();
				else
					onPostExecute(result);
			}
		});
	}
}
