/*
 * Base class for polled work. A subclass does the work in runTask and reports through
 * onTaskSuccess or onTaskFail. Those methods post the matching hook to the main thread and, for
 * repeating tasks, schedule the next run on the same handler. The pause and cancel flags gate both
 * running and rescheduling.
 */
package com.baidu.ailegal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 轮询任务抽象类
 */
public abstract class PollingTask<T> implements Runnable {

    /**
     * When repeating is set, run() restamps startTime, and each success or failure schedules the
     * next run on the main looper.
     */
    public String key;
    public boolean pause;
    public boolean cancel;
    public boolean repeating;
    public long startTime;
    public long duration;
    public long lastTime;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public abstract void runTask(PollingTask<T> task);

    public void onSuccess(T result) {

    }

    public void onCancel() {

    }

    public void onFailed(Object reason) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void removeHandlerMessage() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        // A paused run is dropped. Because rescheduling happens only after a success or failure
        // report, nothing queues the next run.
        if (!pause) {
            if (repeating) {
                startTime = System.currentTimeMillis();
            }
            runTask(this);
        }
    }

    public final void cancelTask(boolean force) {
        cancel = true;
        removeHandlerMessage();
        // force skips the onCancel hook; in both cases the cancel flag blocks any later reports.
        if (!force) {
            onCancel();
        }
    }

    public final void onTaskSuccess(T data) {
        if (!cancel) {
            mHandler.post(() -> onSuccess(data));
            loopRunRepeatingTask();
        }
    }

    public final void onTaskFail(Object reason) {
        if (!cancel) {
            mHandler.post(() -> onFailed(reason));
            loopRunRepeatingTask();
        }
    }

    public final void pauseTask(boolean pause) {
        this.pause = pause;
        if (pause) {
            onPause();
        } else {
            onResume();
        }
    }

    public final void loopRunRepeatingTask() {
        if (repeating && !cancel && !pause) {
            // A nonzero lastTime shortens one delay and back-dates startTime. For example, with
            // duration 10000 and lastTime 4000, the run comes 4000 ms later, startTime is set 6000
            // ms back, and the next cycle uses the full duration.
            if (lastTime == 0) {
                Log.d("PollingManager run", "duration : " + duration);
                mHandler.postDelayed(this, duration);
            } else {
                Log.d("PollingManager run", "lastTime : " + lastTime);
                mHandler.postDelayed(this, lastTime);
                startTime = System.currentTimeMillis() - (duration - lastTime);
                lastTime = 0;
            }
        }
    }
}
