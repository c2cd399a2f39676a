/*
 * Connects frame tracking to an image host. Enabling builds, once, a loader, scheduler, data
 * listener, renderer and observer that share one FrameState, and registers three of them with the
 * host; disabling unregisters them. This coordinator is handed to the loader and the data
 * listener, receives frame start and end events from them, and relays those events to registered
 * FrameCallbacks only while enabled. release clears the callbacks, unregisters the components and
 * resets the shared state.
 */
package com.baidu.ailegal;

import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerCoordinator implements FrameListener{
    private final Clock clock;
    private final ImageHost host;
    private List<FrameCallback> frameListeners;
    /**
     * Created in the constructor and shared by every component; release resets it rather than
     * replacing it.
     */
    private FrameState frameState;
    private FrameLoader frameLoader;
    private FrameScheduler frameScheduler;
    private ImageOriginListener imageOriginListener;
    private FrameRenderer frameRenderer;
    private FrameObserver frameObserver;
    private boolean enabled;
    private final Provider<Boolean> enabledSupplier;
    public LayerCoordinator(Clock clock, ImageHost host, Provider<Boolean> enabledSupplier) {
        this.clock = clock;
        this.host = host;
        this.frameState = new FrameState();
        this.enabledSupplier = enabledSupplier;
    }

    /**
     * Each component is built only once and reused across enable and disable cycles. Only the
     * renderer is re-initialised with the host id on later calls. The order matters: the renderer
     * needs imageOriginListener, and the observer needs both the scheduler and the renderer.
     */
    private void ensureComponents() {
        if (this.frameLoader == null) {
            this.frameLoader = new FrameLoader(this.clock, this.frameState, this, this.enabledSupplier, FrameDefaults.DEFAULT);
        }
        if (this.frameScheduler == null) {
            this.frameScheduler = new FrameScheduler(this.clock, this.frameState);
        }
        if (this.imageOriginListener == null) {
            this.imageOriginListener = new FrameDataListener(this.frameState, this);
        }
        if (this.frameRenderer == null) {
            this.frameRenderer = new FrameRenderer(this.host.getId(), this.imageOriginListener);
        } else {
            this.frameRenderer.init(this.host.getId());
        }
        if (this.frameObserver == null) {
            this.frameObserver = new FrameObserver(this.frameScheduler, this.frameRenderer);
        }
    }


    @Override
    public void onFrameStart(FrameState state, int type) {
        // The status is stored even while disabled or with no callbacks registered.
        state.setStatus(type);
        if (this.enabled && this.frameListeners != null && !this.frameListeners.isEmpty()) {
            // For type 3, width and height in the state are refreshed from the host's drawable
            // before the callbacks run.
            if (type == 3) {
                updateBounds();
            }
            FrameInfo frameId = state.getInfo();
            for (FrameCallback listener : this.frameListeners) {
                listener.onFrameStarted(frameId, type);
            }
        }
    }

    @Override
    public void onFrameEnd(FrameState state, int type) {
        if (this.enabled && this.frameListeners != null && !this.frameListeners.isEmpty()) {
            FrameInfo frameId = state.getInfo();
            for (FrameCallback listener : this.frameListeners) {
                listener.onFrameRendered(frameId, type);
            }
        }
    }

    /**
     * Null is ignored. The list is created on first use as a CopyOnWriteArrayList, so adding a
     * callback during a dispatch does not disturb the running loop.
     */
    public void addListener(FrameCallback frameListener) {
        if (frameListener == null) {
            return;
        }
        if (this.frameListeners == null) {
            this.frameListeners = new CopyOnWriteArrayList<>();
        }
        this.frameListeners.add(frameListener);
    }

    public void updateBounds() {
        DrawableHolder drawableHolder = this.host.getDrawableHolder();
        // When the host has no holder or drawable, the stored size is left unchanged.
        if (drawableHolder != null && drawableHolder.getDrawable() != null) {
            Rect bounds = drawableHolder.getDrawable().getBounds();
            this.frameState.setWidth(bounds.width());
            this.frameState.setHeight(bounds.height());
        }
    }

    public void clearListeners() {
        if (this.frameListeners != null) {
            this.frameListeners.clear();
        }
    }

    /**
     * Clears the callbacks first, then unregisters from the host, then resets the shared state.
     */
    public void release() {
        clearListeners();
        setEnabled(false);
        this.frameState.reset();
    }

    /**
     * Enabling again registers the same component instances a second time. Disabling before any
     * enable finds all three components null and does not touch the host.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            ensureComponents();
            if (this.imageOriginListener != null) {
                this.host.addImageOriginListener(this.imageOriginListener);
            }
            if (this.frameLoader != null) {
                this.host.addFrameLoader(this.frameLoader);
            }
            if (this.frameObserver != null) {
                this.host.addFrameObserver(this.frameObserver);
                return;
            }
            return;
        }
        if (this.imageOriginListener != null) {
            this.host.removeImageOriginListener(this.imageOriginListener);
        }
        if (this.frameLoader != null) {
            this.host.removeFrameLoader(this.frameLoader);
        }
        if (this.frameObserver != null) {
            this.host.removeFrameObserver(this.frameObserver);
        }
    }

    public void onAnimationUpdate(DraweeBuilder<DraweeControllerBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> tDraweeBuilder) {
        // Copies the builder's main, low-resolution and first-available requests into the shared
        // frame state.
        this.frameState.setRequests(tDraweeBuilder.getImageRequest(), tDraweeBuilder.getLowResImageRequest(), tDraweeBuilder.getFirstAvailableImageRequests());
    }
}
