/*
 * Shows one home menu section as a title above a grid of app entries. The first setData call
 * creates the adapter, the grid layout manager and the spacing decoration. It chooses two columns
 * with an extra top margin for the "wenshu" section and four columns for any other section. Later
 * calls only replace the adapter's items and reset the layout flag, so the column count and
 * decoration stay as the first call set them.
 */
package com.baidu.ailegal.pages.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;
import com.baidu.ailegal.view.BaseView;
import com.baidu.b2b.ailegal.R;

public class HomeAppView extends BaseView {
    private TextView titleView;
    private RecyclerView recyclerView;
    private HomeAppAdapter adapter;

    public HomeAppView(@NonNull Context context) {
        super(context);
    }

    public HomeAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        titleView = (TextView) findViewById(R.id.app_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Turns off the grid's own nested scrolling so it doesn't take part in scrolling on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Data must be non-null, because the title and id are read before any check.
     */
    public void setData(HomeMenuModel data) {
        titleView.setText(data.getTitle());
        boolean isWenshu = StringUtils.equals("wenshu", data.getId());
        // Building the grid only once keeps repeated calls from stacking another item decoration
        // on each refresh.
        if (adapter == null) {
            adapter = new HomeAppAdapter(getContext(), data.getMenu());
            recyclerView.setAdapter(adapter);
            GridLayoutManager manager;
            if (isWenshu) {
                // The margin change casts the grid's layout params to LinearLayout.LayoutParams,
                // so the grid's parent in the layout must be a LinearLayout.
                manager = new GridLayoutManager(getContext(), 2);
                ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = DensityUtils.dp2px(16.53f);
                recyclerView.addItemDecoration(new DividerGridItemDecoration(2, DensityUtils.dp2px(6f)));
            } else {
                manager = new GridLayoutManager(getContext(), 4);
                recyclerView.addItemDecoration(new DividerGridItemDecoration(4, DensityUtils.dp2px(6f)));
            }
            recyclerView.setLayoutManager(manager);
        } else {
            adapter.replaceItems(data.getMenu());
        }
        // Called on every setData, so the item layout follows the latest section id, even when the
        // column count doesn't.
        adapter.setSecondLayout(isWenshu);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.view_home_app;
    }
}
