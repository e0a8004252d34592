package com.lorvemex.djs.utils;

import com.garmenia.fundation.DefaultThreadPool;

/**
 * Runs background work, such as saving a page of posts, on the app's shared pool.
 */
public class ThreadUtils {

	private static final ThreadUtils instance = new ThreadUtils();

	public static ThreadUtils getInstance() {
		return instance;
	}

	/**
	 * The runnable runs later on a pool thread, not on the caller's thread.
	 */
	public void excute(Runnable runnable) {
		DefaultThreadPool.getInstance().execute(runnable);
	}
}
