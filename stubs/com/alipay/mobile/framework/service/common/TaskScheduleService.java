// Stand-in for the mPaaS framework's task scheduling service: a background thread pool for the
// app's RPC calls, the urgent pool and an ordered (per-key serial) executor.
package com.alipay.mobile.framework.service.common;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduleService {

    private static final String TAG = "TaskScheduleService";

    /** Kinds of pools the platform hands out (the app asks for URGENT only). */
    public enum ScheduleType {
        URGENT
    }

    private final ThreadPoolExecutor parallelPool;
    private final ThreadPoolExecutor urgentPool;
    private final OrderedExecutor orderedExecutor;

    public TaskScheduleService() {
        parallelPool = newPool("parallel", 4);
        urgentPool = newPool("urgent", 2);
        orderedExecutor = new OrderedExecutor(newPool("ordered", 2));
    }

    /** Worker threads are daemons and die when idle, so nothing keeps a process or test alive. */
    private static ThreadPoolExecutor newPool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "task-" + name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /** Runs the task on a worker thread; the name is used for the log only. */
    public void parallelExecute(final Runnable task, final String name) {
        parallelPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e(TAG, "task " + name + " failed", t);
                }
            }
        });
    }

    public OrderedExecutor acquireOrderedExecutor() {
        return orderedExecutor;
    }

    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        return urgentPool;
    }
}
