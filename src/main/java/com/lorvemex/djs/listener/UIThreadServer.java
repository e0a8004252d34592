package com.lorvemex.djs.listener;

/**
 * Runs work on a screen's UI thread.
 */
public interface UIThreadServer {

    /**
     * Callers may be on any thread; runnable runs on the UI thread.
     */
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);
}
