/*
 * Has the same create, view and show shape as EmptyProvider, but closes with hide and is wired
 * with a retry click.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The error state of a PageLoadingView.
 */
public interface ErrorProvider {

    void create(Context context, Map<String, Object> options);

    View getView();

    void show(int type, String dataType, Map<String, Object> data);

    void hide();

    void setOnRetryClickListener(View.OnClickListener listener);
}
