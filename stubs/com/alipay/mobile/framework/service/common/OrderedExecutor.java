// Stand-in for the mPaaS framework's ordered executor: tasks submitted under one key run one at a
// time in submission order; different keys may run side by side.
package com.alipay.mobile.framework.service.common;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class OrderedExecutor {

    private static final String TAG = "OrderedExecutor";

    private final Executor executor;
    private final Map<String, ArrayDeque<Runnable>> queues = new HashMap<String, ArrayDeque<Runnable>>();

    public OrderedExecutor(Executor executor) {
        this.executor = executor;
    }

    public void submit(final String key, Runnable task) {
        synchronized (queues) {
            ArrayDeque<Runnable> queue = queues.get(key);
            if (queue != null) {
                // A task of this key is running: it picks this one up when it ends.
                queue.add(task);
                return;
            }
            queues.put(key, new ArrayDeque<Runnable>());
        }
        runChain(key, task);
    }

    private void runChain(final String key, final Runnable first) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next = first;
                while (next != null) {
                    try {
                        next.run();
                    } catch (Throwable t) {
                        Log.e(TAG, "task of " + key + " failed", t);
                    }
                    synchronized (queues) {
                        ArrayDeque<Runnable> queue = queues.get(key);
                        next = queue.poll();
                        if (next == null) {
                            queues.remove(key);
                        }
                    }
                }
            }
        });
    }
}
