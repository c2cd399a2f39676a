/*
 * Hands each PollingTask to one shared cached thread pool, which makes threads as needed and
 * reuses idle ones. Tasks run concurrently and execute returns at once.
 */
package com.baidu.ailegal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs PollingTasks on background threads; a task that throws reports onFailed.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final PollingTask<?> task) {
        executor.execute(() -> {
            // An Exception from run is printed and passed to the task's onTaskFail on the same
            // pool thread. Errors are not caught here.
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
                task.onTaskFail(e);
            }
        });
    }
}
