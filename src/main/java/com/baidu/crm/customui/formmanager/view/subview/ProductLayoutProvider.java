/*
 * Renders a form row that shows products as one horizontally scrolling row of tiles, followed by a
 * trailing add tile, and reports selection and validation state back to the form. initView must
 * run first to look up the views and set up the RecyclerView. bindData then reads product maps
 * from the row's product listener, turns them into RenderModel entries and installs a fresh
 * ProductAdapter. Tile taps, long presses and delete taps go to the product listener, while the
 * add tile asks the row validator to validate the row's place. The last chosen position sits in a
 * static field, so every instance shares it, and each re-render scrolls to it.
 */
package com.baidu.crm.customui.formmanager.view.subview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.RowLayoutProvider;
import com.baidu.ailegal.ResourceColor;
import com.baidu.ailegal.RowPlaceInfo;
import com.baidu.ailegal.RowEventException;
import com.baidu.ailegal.ResultWatcher;
import com.baidu.ailegal.ProductListener;
import com.baidu.ailegal.AppContext;
import com.baidu.ailegal.RowLayoutSpec;
import com.baidu.ailegal.ResourceId;
import com.baidu.crm.customui.formmanager.manager.FormRow;
import com.baidu.crm.customui.formmanager.manager.RowPlaceValidator;
import com.baidu.crm.customui.formmanager.manager.RowValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLayoutProvider implements RowLayoutProvider, Serializable {
    /**
     * Used both to read the first display value and as the product selected after a deletion.
     */
    private static final int DEFAULT_VALUE_INDEX = 0;
    private static final String DEFAULT_VALUE_KEY = "prodType";
    private static final String TEXT_NULL_ERROR = "表单项不能为空";
    private static final String TEXT_DEFAULT_CONSTRAINT_ERROR = "格式错误";

    private Context mContext;

    private FormRow mNativeFormRowModel;

    private LinearLayout mOuterLayout;
    private TextView mTitleTextView;
    private TextView mEssentialTextView;
    private RecyclerView mProductRV;
    private TextView mErrorTextView;

    private RowPlaceValidator mRowEventListener;
    private RowPlaceInfo mRowPlaceInfo;
    private List<RenderModel> mRenderModels = new ArrayList<>();
    private List<Map<String, Object>> mCacheList;
    private ProductListener mFBPListenter;
    private ResultWatcher mWatcher;
    private List<String> displayKeys;
    private List<String> saveKeys;
    /**
     * Static, so one value is shared by every provider instance. renderRV scrolls to it, and the
     * tile, add and delete handlers overwrite it.
     */
    private static int mCurrentSelectPos;
    /**
     * Set only by initView, so getInitViewFlag tells a host that the view references exist before
     * binding.
     */
    private boolean initFlag = false;

    @Override
    public boolean getInitViewFlag() {
        return initFlag;
    }

    /**
     * Requires initView to have run, because it writes into the looked-up views and renderRV needs
     * mContext and the RecyclerView. The row's product listener must be non-null, since its
     * product list is read without a check.
     */
    @Override
    public void bindData(FormRow nativeFormRowModel) {

        this.mNativeFormRowModel = nativeFormRowModel;
        mFBPListenter = nativeFormRowModel.getmFormBusinessProductListener();
        mCacheList = mFBPListenter.getProductList();
        displayKeys = nativeFormRowModel.getDisplayRuleKey();
        saveKeys = nativeFormRowModel.getSaveRuleKey();

        this.mTitleTextView.setText(nativeFormRowModel.getLabel());

        if (nativeFormRowModel.isEssential()) {
            mEssentialTextView.setVisibility(View.VISIBLE);
        } else {
            mEssentialTextView.setVisibility(View.GONE);
        }

        String defaultValueId = null;
        if (nativeFormRowModel.getDisplayMapValue() != null
                && nativeFormRowModel.getDisplayMapValue().size() > 0) {
            defaultValueId = (String) nativeFormRowModel.getDisplayMapValue().get(DEFAULT_VALUE_INDEX);
        }

        // Each stage is caught on its own. A failure while converting maps still lets the adapter
        // be installed with the models added before the failure, and setEditable and
        // clearErrorInfo still run.
        try {
            fillRenderList();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(ProductLayoutProvider.class.getSimpleName(), "fillRenderList error");
        }

        try {
            renderRV();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(ProductLayoutProvider.class.getSimpleName(), "renderRV error");
        }

        setEditable(nativeFormRowModel.isEnabled());

        clearErrorInfo();
    }

    /**
     * Rebuilds mRenderModels in place, one model per cached map in the same order, so adapter
     * positions match mCacheList indices. productId goes through String.valueOf: a numeric id 42
     * becomes "42", a missing one becomes "null", and the same string becomes the product key. A
     * null or absent productSelect throws when unboxed to boolean.
     */
    private void fillRenderList() throws Exception {
        // Cleared first, so a null cache list leaves an empty list, which the adapter shows as
        // just the add tile.
        mRenderModels.clear();
        if (mCacheList == null) {
            return;
        }

        for (int i = 0; i < mCacheList.size(); i++) {
            Map<String, Object> tempMap = mCacheList.get(i);
            RenderModel tempModel = new RenderModel();
            tempModel.productId = String.valueOf(tempMap.get("productId"));
            tempModel.selected  = (Boolean) tempMap.get("productSelect");
            tempModel.setProductKey(String.valueOf(tempMap.get("productId")));
            tempModel.productName = (String) tempMap.get("productName");

            mRenderModels.add(tempModel);
        }
    }



    public int layoutId(RowLayoutSpec formRow) {
        return ResourceLayout.productRowLayout;
    }

    public void initView(View rowView) {
        mContext = rowView.getContext();
        mOuterLayout = rowView.findViewById(ResourceId.outerLayout);
        mTitleTextView = rowView.findViewById(ResourceId.titleText);
        mEssentialTextView = rowView.findViewById(ResourceId.essentialText);

       mProductRV = rowView.findViewById(ResourceId.productRecyclerView);
       // A span count of 1 with horizontal orientation lays the tiles out in a single row that
       // scrolls sideways.
       mProductRV.setLayoutManager(new GridLayoutManager(rowView.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
       mProductRV.setItemAnimator(new DefaultItemAnimator());
       // The item count changes as products are added or removed.
       mProductRV.setHasFixedSize(false);
       // With nested scrolling off, drags on this list are not passed to an enclosing
       // nested-scrolling parent.
       mProductRV.setNestedScrollingEnabled(false);
        mErrorTextView = rowView.findViewById(ResourceId.errorText);
        initFlag = true;
    }

    public void setRowEventListener(RowPlaceValidator rowEventListener) {
        this.mRowEventListener = rowEventListener;
    }

    public void setSwipeDeleteEnable(boolean isSwipeDeleteEnable) {

    }

    public void resultWatcher(ResultWatcher watcher) {
        this.mWatcher = watcher;
    }

    @Override
    public void updateRowPlaceInfo(RowPlaceInfo rowPlaceInfo) {
        this.mRowPlaceInfo = rowPlaceInfo;
    }

    /**
     * A NOT_NULL failure shows the fixed empty-field message. Any other rule type shows the row's
     * constraint toast when it is non-empty, and otherwise falls back to the generic format
     * message.
     */
    public void validatorFailed(RowValidator.ValidationRuleType ruleType) {
        if (ruleType == RowValidator.ValidationRuleType.NOT_NULL) {
            showErrorInfo(TEXT_NULL_ERROR);
            return;
        }

        if (mNativeFormRowModel.getConstraintFailedToast() != null
                && !mNativeFormRowModel.getConstraintFailedToast().equals("")) {
            showErrorInfo(mNativeFormRowModel.getConstraintFailedToast());
        } else {
            showErrorInfo(TEXT_DEFAULT_CONSTRAINT_ERROR);
        }
    }

    public void setRowVisibility(boolean visibility) {
        if (visibility) {
            mOuterLayout.setVisibility(View.VISIBLE);
        } else {
            mOuterLayout.setVisibility(View.GONE);
        }
    }

    private void setEditable(boolean editable) {
        mProductRV.setEnabled(editable);
    }

    private void clearErrorInfo() {
        mErrorTextView.setText("");
    }

    private void showErrorInfo(String errorInfo) {
        mErrorTextView.setText(errorInfo);
        // Telling the parent that the row wants focus lets a scrolling container bring the row
        // with the error into view. The row must be attached, or getParent returns null.
        mOuterLayout.getParent().requestChildFocus(mOuterLayout, mOuterLayout);
    }

    /**
     * Reports the chosen product to the watcher as one-entry lists: the name under the first
     * display key and the id under the first save key. With null or empty key lists, the matching
     * map is empty but is still sent. resultWatcher must have been called first.
     */
    private void updateResult(RenderModel item) {
        Map<String, Object> showResultMap = new HashMap<>();
        Map<String, Object> saveResultMap = new HashMap<>();
        if (displayKeys != null && displayKeys.size() > 0) {
            showResultMap.put(this.displayKeys.get(0), item.productName);
        }

        if (saveKeys != null && saveKeys.size() > 0) {
            saveResultMap.put(this.saveKeys.get(0), String.valueOf(item.productId));
        }

        List<Map<String, Object>> saveList = new ArrayList<>();
        saveList.add(saveResultMap);

        List<Map<String, Object>> showList = new ArrayList<>();
        showList.add(showResultMap);

        mWatcher.onResult(saveList, showList);
    }

    /**
     * Builds a new adapter over the shared mRenderModels list each time, which also starts it in
     * NORMAL mode, then scrolls to the static saved position.
     */
    private void renderRV() throws Exception {
        ProductAdapter adapter = new ProductAdapter(mContext, ResourceLayout.productItemLayout, mRenderModels);
        mProductRV.setAdapter(adapter);
        mProductRV.getLayoutManager().scrollToPosition(mCurrentSelectPos);
    }

    /**
     * Turns null or empty names into an empty string for display.
     */
    private static String processStr(String text){
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Removes the cached map at position, then rebuilds the models and the adapter. It does
     * nothing when the cache is null or empty, and an out-of-range position throws before the try
     * block.
     */
    private void removeObject(int position) {
        if (mCacheList != null && mCacheList.size() > 0) {
            mCacheList.remove(position);
            try {
                fillRenderList();
                renderRV();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(ProductLayoutProvider.class.getSimpleName(), "removeObject error");
            }
        }
    }

    /**
     * Display state for one product tile, built by fillRenderList from one cached map.
     */
    public class RenderModel {
        public String productId;
        public String productName;
        public boolean selected;

        private String productKey;

        /**
         * Derives the icon drawable name from selection and key. For key "42" it returns
         * "select_product_42" when selected and "noselect_product_42" otherwise.
         */
        public String getBackgroundResName() {
            if (selected) {
                return "select_product_" + productKey;
            }
            return "noselect_product_" + productKey;
        }

        public void setProductKey(String key) {
            this.productKey = key;
        }
    }

    /**
     * In NORMAL mode taps select products; in DELETE mode every product tile shows its delete
     * icon.
     */
    public enum RowMode {
        NORMAL,
        DELETE
    }

    /**
     * The mode field is shared by all tiles, so one long press switches the whole list, and
     * notifyDataSetChanged rebinds every tile to show or hide its delete icon.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
        private LayoutInflater inflater;
        private int layoutId;
        private final List<RenderModel> renderModels;
        private RowMode mode = RowMode.NORMAL;

        public class Holder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView iconView;
            private ImageView deleteView;
            private RelativeLayout backgroundLayout;

            public Holder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceId.productNameText);
                TextView noProductTv = itemView.findViewById(ResourceId.noProductText);
                iconView = itemView.findViewById(ResourceId.productIcon);
                deleteView = itemView.findViewById(ResourceId.deleteIcon);
                backgroundLayout = itemView.findViewById(ResourceId.itemBackgroundLayout);
                itemView.findViewById(ResourceId.noProductBackground);
            }
        }

        public ProductAdapter(Context context, int layoutId, List<RenderModel> renderModels) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.layoutId = layoutId;
            this.renderModels = renderModels;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(layoutId, parent, false));
        }

        /**
         * Positions 0 to size-1 map to renderModels, and position size is the add tile, so with no
         * products only the add tile appears. Each bind replaces the listeners because holders are
         * reused between product tiles and the add tile.
         */
        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            try {
                // the last item is the "add product" entry
                if (position == getItemCount() - 1) {
                    // Hides the name while keeping its space, hides the delete icon, and clears
                    // any product icon left on a recycled holder.
                    holder.nameView.setVisibility(View.INVISIBLE);
                    holder.deleteView.setVisibility(View.GONE);
                    holder.backgroundLayout.setBackground(AppContext.getDrawableByName("bg_add_product_item"));
                    holder.iconView.setImageResource(0);
                    // A recycled product holder's long press does not toggle delete mode here.
                    holder.backgroundLayout.setOnLongClickListener(null);

                    holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works only in NORMAL mode. If validate throws RowEventException, the
                            // error is logged and the saved position is left unchanged. On success
                            // the saved position becomes this index, which equals the product
                            // count.
                            if (mode == RowMode.NORMAL) {
                                try {
                                    mRowEventListener.validate(mRowPlaceInfo);
                                    mCurrentSelectPos = position;
                                } catch (RowEventException e) {
                                    e.printStackTrace();
                                    Log.e(ProductLayoutProvider.class.getSimpleName(), "onRowClick error...");
                                }
                            }
                        }
                    });

                    return;
                }

                // Product tiles only from here on.
                final RenderModel item = renderModels.get(position);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(processStr(item.productName));
                // Selected tiles get the blue border and the selected text color; the others get
                // the plain border and the normal color.
                if (item.selected) {
                    holder.backgroundLayout.setBackground(AppContext.getDrawableByName("shape_corner_with_bolder_blue"));
                    holder.nameView.setTextColor(AppContext.getColor(ResourceColor.selectedTextColor));
                } else {
                    holder.backgroundLayout.setBackground(AppContext.getDrawableByName("shape_corner_with_bolder"));
                    holder.nameView.setTextColor(AppContext.getColor(ResourceColor.normalTextColor));
                }

                holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In NORMAL mode, tapping an already-selected tile does nothing, while an
                        // unselected one is passed to the listener by index and remembered for
                        // scrolling. In DELETE mode, any tap on a tile just leaves delete mode.
                        if (mode == RowMode.NORMAL) {
                            if (!item.selected) {
                                if (mFBPListenter != null) {
                                    mCurrentSelectPos = position;
                                    mFBPListenter.selectProduct(position);
                                }
                            }
                        } else if (mode == RowMode.DELETE) {
                            mode = RowMode.NORMAL;
                            ProductAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

                holder.backgroundLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mode == RowMode.NORMAL) {
                            mode = RowMode.DELETE;
                        } else {
                            mode = RowMode.NORMAL;
                        }

                        ProductAdapter.this.notifyDataSetChanged();
                        // Consumed, so no click follows on release and resets the mode.
                        return true;
                    }
                });

                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes only while the delete icons are showing. The cached map at this
                        // index goes to removeProduct, selection falls back to index 0 and the
                        // list returns to NORMAL mode. Indices line up with mCacheList because the
                        // models were built from it in order.
                        if (mode == RowMode.DELETE) {
                            if (mFBPListenter != null) {
                                mFBPListenter.removeProduct(mCacheList.get(position));
                                mFBPListenter.selectProduct(DEFAULT_VALUE_INDEX);
                                mCurrentSelectPos = DEFAULT_VALUE_INDEX;
                                mode = RowMode.NORMAL;
                                ProductAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // Visibility is set on every bind because holders are recycled.
                switch (mode) {
                    case NORMAL:
                        holder.deleteView.setVisibility(View.GONE);
                        break;
                    case DELETE:
                        holder.deleteView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.deleteView.setVisibility(View.GONE);
                        break;
                }

                if (!TextUtils.isEmpty(item.getBackgroundResName())) {
                    holder.iconView.setImageDrawable(AppContext.getDrawableByName(item.getBackgroundResName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(ProductAdapter.class.getName(), "onBindViewHolder error ....");
            }

        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add tile; three products give a count of 4, with the add tile
            // at position 3.
            return renderModels == null ? 0 : renderModels.size() + 1;
        }
    }
}
