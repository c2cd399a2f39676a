/*
 * Binds HomeMenuItemModel entries to grid cells in one of two layouts, chosen for the whole list
 * by a single flag. Every position reports the same view type, so switching the flag switches the
 * inflated layout and whether a subtitle is filled. Each ViewHolder is built once per item view
 * and keeps a reference to the entry last bound to it. Its click handler uses that reference to
 * open the entry's link.
 */
package com.baidu.ailegal.pages.main.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ailegal.ExternalOpener;
import com.baidu.ailegal.pages.main.home.model.HomeMenuItemModel;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.imageview.AImageView;
import com.baidu.crm.customui.recycle.RecycleBaseAdapter;

import java.util.List;

public class HomeAppAdapter extends RecycleBaseAdapter<HomeMenuItemModel> {
    /**
     * True selects the type-1 layout, which shows a subtitle.
     */
    private boolean secondLayout;

    public HomeAppAdapter(Context context, List<HomeMenuItemModel> list) {
        super(context, list);
    }

    @Override
    public void bindItem(Object object, int position, View itemView, ViewGroup parent, final int itemViewType) {
        ViewHolder viewHolder = (ViewHolder) object;
        final HomeMenuItemModel item = (HomeMenuItemModel) getItem(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.icon.setImageURI(item.getIcon());
        // Only the type-1 layout is expected to carry a subtitle; the null check covers a layout
        // without that view.
        if (itemViewType == 1) {
            if (viewHolder.subTitle != null) {
                viewHolder.subTitle.setText(item.getDesc());
            }
        }
        // Lets the click listener, which was set up once in the holder's constructor, act on
        // whichever entry is now bound.
        viewHolder.item = item;
    }

    @Override
    public Object createExtraData(int pos, View itemView, ViewGroup parent, int itemType) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so the list never mixes the two layouts.
        return secondLayout ? 1 : 0;
    }

    /**
     * Does not refresh rows that are already bound; rows pick up the change only when they are
     * next bound.
     */
    public void setSecondLayout(boolean secondLayout) {
        this.secondLayout = secondLayout;
    }

    @Override
    public int getLayoutId(int pos, int viewType) {
        return viewType == 1 ? R.layout.view_home_app_item1 : R.layout.view_home_app_item;
    }

    private class ViewHolder {
        private AImageView icon;
        private TextView title;
        private TextView subTitle;
        private HomeMenuItemModel item;

        private ViewHolder(View itemView) {
            icon = (AImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            // The listener reads the holder's current item at click time, so it stays correct
            // after the view is recycled.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // Entries without a link do nothing when tapped.
            if (item != null && !TextUtils.isEmpty(item.getLink())) {
                ExternalOpener.open(context, item.getLink(), item.getTitle());
            }
        }
    }
}
