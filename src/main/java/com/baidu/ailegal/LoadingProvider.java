package com.baidu.ailegal;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The loading state of a PageLoadingView.
 */
public interface LoadingProvider {

    void create(Context context, Map<String, Object> options);

    View getView();

    void show(int type, Map<String, Object> options);

    void hide();

    /**
     * A view of its own, or (view null) an image resource, in place of the default indicator.
     */
    void setLoadingView(View view, int imgRes);
}
