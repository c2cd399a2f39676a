package com.baidu.ailegal;

import android.view.View;

/**
 * Implementers receive the same view on detach and on attach.
 */
public interface ViewAttachListener {
	public void onViewDetached(View v);
	public void onViewAttached(View v);
}
