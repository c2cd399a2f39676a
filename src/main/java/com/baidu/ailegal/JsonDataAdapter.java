/*
 * Turns a list of captured request records into list rows, with one BAJsonItemView per record.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.ailegal.debug.json.BAJsonItemView;
import com.baidu.ailegal.debug.json.JsonData;

import java.util.List;

/**
 * The captured requests as rows; it shows the caller's own list, so the caller's changes show.
 */
public class JsonDataAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference, so records the caller adds change getCount at once. The list redraws only
     * after notifyDataSetChanged.
     */
    private final List<JsonData> list;

    public JsonDataAdapter(Context context, List<JsonData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row's id, so an id names a place in the list rather than a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a BAJsonItemView and otherwise builds a new one.
        // Either way, it is then given this position's record.
        BAJsonItemView view = convertView instanceof BAJsonItemView ? (BAJsonItemView) convertView : new BAJsonItemView(context, null);
        view.setData(list.get(position));
        return view;
    }
}
