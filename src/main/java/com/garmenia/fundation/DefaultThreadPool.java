package com.garmenia.fundation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that runs requests; after shutdown the next getInstance starts a new pool.
 */
public class DefaultThreadPool {

    private static DefaultThreadPool instance;
    /**
     * Five threads; a sixth request waits in the queue until one of them frees up.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static synchronized DefaultThreadPool getInstance() {
        if (instance == null) {
            instance = new DefaultThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            // Tasks already queued still run. A caller holding the old instance gets
            // RejectedExecutionException on execute.
            instance.executor.shutdown();
            instance = null;
        }
    }
}
