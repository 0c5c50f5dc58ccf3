/*
 * A lazily created process-wide singleton running SDK tasks on a cached pool, which starts threads
 * as needed and reuses idle ones.
 */
package cn.mividor.extension.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool for the SDK's work off the main thread.
 */
public class ThreadPool {
    private static ThreadPool sThreadPool;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized ThreadPool getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = new ThreadPool();
        }
        return sThreadPool;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
