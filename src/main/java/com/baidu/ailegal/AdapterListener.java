package com.baidu.ailegal;

import android.view.View;

import java.util.List;

/**
 * Told by RecycleBaseAdapter when its data changes and when an item is bound.
 */
public interface AdapterListener {

    void onDataChanged(List data);

    void onItemBind(Object data, View itemView, int position);
}
