/*
 * Fans each image-load report out to a mutable list of listeners. Dispatch, add and remove all
 * hold the instance lock, so the list cannot change in the middle of a dispatch.
 */
package com.baidu.ailegal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardingListener implements ImageOriginListener{
    private final List<ImageOriginListener> listeners;
    public ForwardingListener(ImageOriginListener ...listeners) {
        this.listeners = new ArrayList<>(listeners.length);
        // Entries are kept as given, including duplicates and nulls; a listener passed twice is
        // called twice per event.
        Collections.addAll(this.listeners, listeners);
    }

    @Override
    public synchronized void onImageLoaded(String imageOriginString, int imageOrigin, boolean successful, String extraInfo) {
        int listenerSize = this.listeners.size();
        for (int i = 0; i < listenerSize; ++i) {
            ImageOriginListener listener = this.listeners.get(i);
            // Null entries are skipped, and an exception from one listener is logged rather than
            // thrown, so the later listeners still run.
            if (listener != null) {
                try {
                    listener.onImageLoaded(imageOriginString, imageOrigin, successful, extraInfo);
                } catch (Exception e) {
                    LogUtil.logException("ForwardingImageOriginListener", "InternalListener exception in onImageLoaded", e);
                }
            }
        }
    }

    public synchronized void addListener(ImageOriginListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(ImageOriginListener listener) {
        // Removes only the first matching entry.
        this.listeners.remove(listener);
    }
}
