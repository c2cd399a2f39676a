/*
 * Holds dialog display settings behind getters and setters: autoDismiss starts false and animated
 * starts true, while visible, fullScreen, loading and cancellable start false and title and
 * callback start null.
 */
package com.baidu.ailegal;

public class DialogOptions {

    private boolean autoDismiss = false;
    private boolean animated = true;
    private boolean visible;
    private ActivityResultCallback callback;
    private String title;
    private boolean fullScreen;
    private boolean loading;
    private boolean cancellable;

    public ActivityResultCallback getCallback() {
        return callback;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    /**
     * Setters return void, so settings are applied by separate calls on the same instance rather
     * than chained.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setCallback(ActivityResultCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
