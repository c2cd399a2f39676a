/*
 * Replays an ISseMock script to a BAEventSourceListener on the main thread, as if it came from a
 * live event stream. A Handler delivers the first event at once and each next one after
 * getDelayTime, then calls onClosed once the list is exhausted.
 */
package com.baidu.crm.okhttp.mock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.crm.okhttp.event.BAEventSourceListener;

import java.util.List;

import okhttp3.Request;
import okhttp3.sse.EventSource;

public class SseMockManager {

    /**
     * Per-instance cursor into the script; startMock does not reset it.
     */
    private int index = 0;

    public void startMock(ISseMock mock, BAEventSourceListener listener) {
        List<SseMockData> dataList = mock.getMockList();
        EventSource eventSource = new EventSource() {
            @NonNull
            @Override
            public Request request() {
                return new Request.Builder().build();
            }

            @Override
            public void cancel() {

            }
        };
        // With three items and a delay of 500, the listener gets events at about 0, 500 and 1000
        // ms and onClosed near 1500 ms.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (index < mock.getMockList().size()) {
                    SseMockData data = dataList.get(index);
                    listener.onEvent(eventSource, null, data.type, data.data);
                    index += 1;
                    sendEmptyMessageDelayed(0, mock.getDelayTime());
                } else {
                    listener.onClosed(eventSource, null);
                }
            }
        };
        handler.sendEmptyMessage(0);
    }
}
