/*
 * Supplies a list adapter backed by an in-memory list. replaceItems swaps the contents and asks
 * the view to refresh. getView inflates a row from the subclass's layout only when no recycled
 * view is offered, stores the subclass's view holder in the row's tag, and on reuse takes that
 * holder back before binding the item at the given position.
 */
package com.baidu.ailegal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    public void replaceItems(List<T> infos) {
        // Clearing runs before the null check, so passing null or an empty list empties the
        // adapter rather than keeping the old rows.
        items.clear();

        if (infos != null) {
            items.addAll(infos);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract int getLayoutId();

    protected abstract BaseViewHolder createViewHolder(View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;

        if (convertView == null) {
            convertView = LinearLayout.inflate(parent.getContext(), getLayoutId(),null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));

        return convertView;
    }
}
