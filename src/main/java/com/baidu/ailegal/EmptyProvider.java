/*
 * An empty state created from a context and options, shown with a type, a data type and a data
 * map, and customised by resources, a custom view or a button listener.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The empty state of a PageLoadingView.
 */
public interface EmptyProvider {

    void create(Context context, Map<String, Object> options);

    View getView();

    void show(int type, String dataType, Map<String, Object> data);

    void dismiss();

    void setEmptyResources(int imgRes, int titleRes, int btnRes);

    void setCustomView(View view);

    void setOnBtnClickListener(View.OnClickListener listener);
}
