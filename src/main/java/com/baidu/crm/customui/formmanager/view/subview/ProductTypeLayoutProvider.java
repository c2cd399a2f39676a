/*
 * Renders one form row that shows a product choice as a horizontal strip of cells, with an extra
 * trailing cell that asks the form to add a product. initView must run first to find the views and
 * set up the RecyclerView. bindData then copies the row's label and save-map lists, builds one
 * render model per label, attaches a fresh adapter and clears the error text. The adapter reports
 * taps, selections and removals to the row's ItemListener and RowPlaceValidator, and removals
 * update the stored lists and push them to the ResultWatcher. validatorFailed turns a failed rule
 * into error text and scrolls the row into view.
 */
package com.baidu.crm.customui.formmanager.view.subview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.AppContext;
import com.baidu.ailegal.FormContext;
import com.baidu.ailegal.ItemListener;
import com.baidu.ailegal.ResourceColor;
import com.baidu.ailegal.ResourceId;
import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.RowActionException;
import com.baidu.ailegal.RowLayoutProvider;
import com.baidu.ailegal.RowPlaceInfo;
import com.baidu.ailegal.ResultWatcher;
import com.baidu.crm.customui.formmanager.manager.FormRow;
import com.baidu.crm.customui.formmanager.manager.RowPlaceValidator;
import com.baidu.crm.customui.formmanager.manager.RowValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the row's views and data lists as fields, so the adapter callbacks below read and change
 * the same state that bindData filled.
 */
public class ProductTypeLayoutProvider
        implements RowLayoutProvider, Serializable {
    /**
     * Fallback map key that getDisplayRowKey returns when the row gives no usable save key.
     */
    private static final String DEFAULT_VALUE_KEY = "prodType";
    /**
     * Index of the save rule key that getDisplayRowKey reads.
     */
    private static final int DEFAULT_VALUE_INDEX = 0;
    private static final String TEXT_DEFAULT_CONSTRAINT_ERROR = "格式错误";
    private static final String TEXT_NULL_ERROR = "表单项不能为空";

    /**
     * Per-product save maps, where entry i pairs with label i. removeObject deletes from both
     * lists at the same index.
     */
    private List<Map<String, Object>> mIdMapList;
    private List<String> mLabelList;
    private LinearLayout mOuterLayout;
    private TextView mTitleTextView;
    private TextView mEssentialTextView;
    private TextView mErrorTextView;
    private Context mContext;
    private RowPlaceInfo mRowPlaceInfo;
    private FormRow mNativeFormRowModel;
    private RowPlaceValidator mRowEventListener;
    /**
     * The adapter keeps this same list instance, so fillRenderList clears and refills it in place
     * rather than replacing it.
     */
    private List<ProductRenderModel> mRenderModels = new ArrayList<>();
    /**
     * Set true only at the end of initView and never reset. It is reported through
     * getInitViewFlag.
     */
    private boolean initFlag = false;
    private RecyclerView mProductRV;
    /**
     * Receives selection and removal events from item taps. Each call site checks it for null.
     */
    private ItemListener mFBPListenter;
    private ResultWatcher mWatcher;
    private List<String> displayKeys;
    private List<String> saveKeys;

    @Override
    public void bindData(FormRow formRow) {
        // Needs initView to have run first, since the views used below are found there.
        mNativeFormRowModel = formRow;
        mLabelList = formRow.getDisplayMapValue();
        mIdMapList = formRow.getSaveObjecMultiple();
        mFBPListenter = formRow.getmFormBusinessProductListener();
        displayKeys = formRow.getDisplayRuleKey();
        saveKeys = formRow.getSaveRuleKey();

        // render Title
        mTitleTextView.setText(formRow.getLabel());
        if (formRow.isEssential()) {
            mEssentialTextView.setVisibility(View.VISIBLE);
        } else {
            mEssentialTextView.setVisibility(View.GONE);
        }

        if (formRow.getDisplayMapValue() != null && formRow.getDisplayMapValue().size() > 0) {
            String content = formRow.getDisplayMapValue().get(0);
        }
        // A failure here is only logged, so renderRV still runs with whatever models were added
        // before the error.
        try {
            fillRenderList();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(ProductTypeLayoutProvider.class.getSimpleName(), "fillRenderList error...");
        }

        try {
            renderRV();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(ProductTypeLayoutProvider.class.getSimpleName(), "renderRV error...");
        }
        // Applied after the adapter is attached, passing the row's enabled flag to the
        // RecyclerView.
        setEditable(formRow.isEnabled());
        // Clears any error text left from an earlier binding of this view.
        clearErrorInfo();
    }

    @Override
    public boolean getInitViewFlag() {
        return initFlag;
    }

    @Override
    public void initView(View view) {
        mContext = view.getContext();
        mOuterLayout = view.findViewById(ResourceId.outer_layout);
        mTitleTextView = view.findViewById(ResourceId.title_text);
        mEssentialTextView = view.findViewById(ResourceId.essential_text);

        mProductRV = view.findViewById(ResourceId.product_recycler_view);
        // A one-row grid that scrolls horizontally, so the products and the add cell sit side by
        // side.
        mProductRV.setLayoutManager(new GridLayoutManager(view.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        mProductRV.setItemAnimator(new DefaultItemAnimator());
        mProductRV.setHasFixedSize(false);
        // Leaves nested scrolling to the row's scrolling parent instead of this list.
        mProductRV.setNestedScrollingEnabled(false);

        mErrorTextView = view.findViewById(ResourceId.error_text);
        initFlag = true;
    }

    @Override
    public int layoutId(FormContext context) {
        return ResourceLayout.product_type_row;
    }

    @Override
    public void resultWatcher(ResultWatcher watcher) {
        mWatcher = watcher;
    }

    @Override
    public void setRowEventListener(RowPlaceValidator rowEventListener) {
        mRowEventListener = rowEventListener;
    }

    @Override
    public void setRowVisibility(boolean visibility) {
        if (visibility) {
            mOuterLayout.setVisibility(View.VISIBLE);
        } else {
            mOuterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateRowPlaceInfo(RowPlaceInfo rowPlaceInfo) {
        mRowPlaceInfo = rowPlaceInfo;
    }

    @Override
    public void validatorFailed(RowValidator.ValidationRuleType ruleType) {
        // A NOT_NULL failure always shows the fixed empty-field text. Every other rule type uses
        // the row's constraint toast and falls back to the default format text when that toast is
        // null or empty.
        if (ruleType == RowValidator.ValidationRuleType.NOT_NULL) {
            showErrorInfo(TEXT_NULL_ERROR);
        } else {
            if (mNativeFormRowModel.getConstraintFailedToast() != null
                    && !mNativeFormRowModel.getConstraintFailedToast().equals("")) {
                showErrorInfo(mNativeFormRowModel.getConstraintFailedToast());
            } else {
                showErrorInfo(TEXT_DEFAULT_CONSTRAINT_ERROR);
            }
        }
    }

    /**
     * Turns a null or empty label into an empty string before it reaches setText.
     */
    private static String processStr(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }

    /**
     * Packs one chosen product into the watcher's format: a one-element save list holding {first
     * save key: saveValue} and a one-element display list holding {first display key: label}. A
     * missing key list leaves that map empty. Example: saveKeys ["typeId"] and saveValue "3" give
     * [{typeId=3}].
     */
    private void updateResult(ProductRenderModel product) {
        Map<String, Object> saveMap = new HashMap<>();
        Map<String, Object> displayMap = new HashMap<>();
        if (displayKeys != null && displayKeys.size() > 0) {
            displayMap.put(displayKeys.get(0), product.label);
        }


        if (saveKeys != null && saveKeys.size() > 0) {
            saveMap.put(saveKeys.get(0), String.valueOf(product.saveValue));
        }

        List<Map<String, Object>> saveList = new ArrayList<>();
        saveList.add(saveMap);

        List<Map<String, Object>> labelList = new ArrayList<>();
        labelList.add(displayMap);
        mWatcher.onResult(saveList, labelList);
    }

    private void clearErrorInfo() {
        mErrorTextView.setText("");
    }

    private void showErrorInfo(String errorInfo) {
        // 显示错误信息
        mErrorTextView.setText(errorInfo);
        // 让scrollView滚动到此控件处
        ViewParent parent = mOuterLayout.getParent();
        // Passing the row as both child and focused view asks each ancestor, including a scroll
        // container, to bring the row on screen.
        parent.requestChildFocus(mOuterLayout, mOuterLayout);
    }


    /*********************************************************RV list*********************************************************/

    private void fillRenderList() throws Exception {
        // Starts from an empty list on each bind. With no save maps the list stays empty and the
        // adapter shows only the add cell.
        mRenderModels.clear();
        if (mIdMapList == null) {
            return;
        }
        // Every label first gets an unselected model. Keys and save values are filled in a second
        // pass, matched by index.
        for (String label : mLabelList) {
            ProductRenderModel userRenderModel = new ProductRenderModel();
            userRenderModel.selected = false;
            userRenderModel.label = label;
            mRenderModels.add(userRenderModel);
        }

        for (int i = 0; i < mIdMapList.size(); i++) {
            Map<String, Object> tempMap = mIdMapList.get(i);
            ProductRenderModel productRenderModel = mRenderModels.get(i);
            // Both key and saveValue come from the same map entry. A missing entry becomes the
            // string "null" through String.valueOf, which onBindViewHolder treats as having no
            // icon key. Example: {prodType=2} with no save keys gives key "2".
            productRenderModel.setKey(String.valueOf(tempMap.get(getDisplayRowKey())));
            productRenderModel.saveValue = String.valueOf(tempMap.get(getDisplayRowKey()));
        }
    }


    /**
     * Returns the first save rule key when it is present and non-empty, otherwise "prodType".
     * Example: ["typeId"] gives "typeId", while null, [] or [""] give "prodType".
     */
    private String getDisplayRowKey() {
        if (saveKeys != null && saveKeys.size() > 0) {
            if (!TextUtils.isEmpty(saveKeys.get(DEFAULT_VALUE_INDEX))) {
                return saveKeys.get(DEFAULT_VALUE_INDEX);
            }
        }
        return DEFAULT_VALUE_KEY;
    }

    /**
     * Removes the entry at position from both the save maps and the labels, then reports the
     * remaining save maps with a rebuilt display list of {key: label} maps. Example: labels [A, B,
     * C] with position 1 leave [A, C] and report [{prodType=A}, {prodType=C}] when no save key is
     * set. Does nothing when there are no save maps.
     */
    private void removeObject(int position) {
        if (mIdMapList != null && mIdMapList.size() > 0) {
            //移除数据
            mIdMapList.remove(position);
            mLabelList.remove(position);
            //更新result
            List<Map<String, Object>> oullist = new ArrayList<>();
            for (int i = 0; i < mLabelList.size(); i++) {
                Map<String, Object> tempOulMap = new HashMap<>();
                tempOulMap.put(getDisplayRowKey(), mLabelList.get(i));
                oullist.add(tempOulMap);
            }
            mWatcher.onResult(mIdMapList, oullist);
        }
    }

    /**
     * Each bind attaches a new adapter over mRenderModels and scrolls to the last product, which
     * is the cell just before the add cell.
     */
    private void renderRV() throws Exception {
        ProductAdapter adapter = new ProductAdapter(mContext, ResourceLayout.product_type_item, mRenderModels);
        mProductRV.setAdapter(adapter);
        mProductRV.getLayoutManager().scrollToPosition(mRenderModels.size() - 1);
    }

    private void setEditable(boolean enable) {
        mProductRV.setEnabled(enable);
    }

    public void setSwipeDeleteEnable(boolean enable) {
    }

    /**
     * One mode is shared by all cells of an adapter. In DELETE, every product cell shows its
     * delete icon.
     */
    public enum ItemMode {
        /**
         * 正常模式
         */
        NORMAL,
        /**
         * 删除模式
         */
        DELETE
    }

    /**
     * Shows one cell per render model plus a trailing add cell. The mode lives in the adapter, so
     * any mode change redraws every cell through notifyDataSetChanged.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {

        private final List<ProductRenderModel> items;
        private LayoutInflater inflater;
        private int layoutId;
        private ItemMode mode = ItemMode.NORMAL;

        public ProductAdapter(Context context, int itemLayoutId, List<ProductRenderModel> items) {
            inflater = LayoutInflater.from(context);
            layoutId = itemLayoutId;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            try {
                // The add cell's position equals items.size(). With 3 products, getItemCount is 4
                // and position 3 is the add cell.
                if (position == getItemCount() - 1) {
                    // last item is the "add" button
                    holder.labelView.setVisibility(View.INVISIBLE);
                    holder.deleteView.setVisibility(View.GONE);
                    holder.itemLayout.setBackground(AppContext.getDrawable("bg_add_product_item"));
                    // Resource id 0 clears any product icon left on a reused holder.
                    holder.iconView.setImageResource(0);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignored in delete mode. Otherwise the row validator is asked to
                            // handle the add action for this row's place.
                            if (mode == ItemMode.NORMAL) {
                                try {
                                    mRowEventListener.validate(mRowPlaceInfo);
                                } catch (RowActionException e) {
                                    e.printStackTrace();
                                    Log.e(ProductTypeLayoutProvider.class.getSimpleName(), "onRowClick error...");
                                }
                            }
                        }
                    });
                } else {
                    final ProductRenderModel renderModel = items.get(position);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(processStr(renderModel.label));
                    // Selected cells get the blue border and text and the others get the plain
                    // ones. Both branches set these values because holders are reused.
                    if (renderModel.selected) {
                        holder.itemLayout.setBackground(AppContext.getDrawable("shape_corner_with_bolder_blue"));
                        holder.labelView.setTextColor(AppContext.getColor(ResourceColor.light_blue));
                    } else {
                        holder.itemLayout.setBackground(AppContext.getDrawable("shape_corner_with_bolder"));
                        holder.labelView.setTextColor(AppContext.getColor(ResourceColor.default_text_color));
                    }

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mode == ItemMode.NORMAL) {
                                // Tapping the product that is already selected does nothing. A new
                                // choice sends its adapter position to the listener.
                                if (!renderModel.selected) {
                                    if (mFBPListenter != null) {
                                        mFBPListenter.onItemSelected(position);
                                    }
                                }

                            } else if (mode == ItemMode.DELETE) {
                                // In delete mode, a tap on any product only leaves delete mode.
                                mode = ItemMode.NORMAL;
                                notifyDataSetChanged();
                            }
                        }
                    });

                    holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press toggles the shared mode, so delete icons appear or
                            // vanish on all cells at once.
                            if (mode == ItemMode.NORMAL) {
                                mode = ItemMode.DELETE;
                            } else {
                                mode = ItemMode.NORMAL;
                            }
                            notifyDataSetChanged();
                            // Consumed, so no click follows on release and resets the mode.
                            return true;
                        }
                    });
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only in delete mode. If a listener is set, it gets the
                            // removed save map before removeObject drops it, and is then told to
                            // select position 0. removeObject runs even when there is no listener.
                            if (mode == ItemMode.DELETE) {
                                if (mFBPListenter != null) {
                                    mFBPListenter.onItemRemoved(mIdMapList.get(position));
                                    mFBPListenter.onItemSelected(0);
                                    mode = ItemMode.NORMAL;
                                    notifyDataSetChanged();
                                }
                                removeObject(position);
                            }
                        }
                    });
                    // Visibility is set on every bind so that reused holders match the current
                    // mode.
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

                    // Key "null" comes from a missing map value in fillRenderList. It and an empty
                    // key fall back to the default icon, while any other key names its own
                    // drawable.
                    if ("null".equals(renderModel.getKey())) {
                        holder.iconView.setImageDrawable(AppContext.getDrawable(renderModel.getDefaultIcon()));
                    } else {
                        if (!TextUtils.isEmpty(renderModel.getKey())) {
                            holder.iconView.setImageDrawable(AppContext.getDrawable(renderModel.getIcon()));
                        } else {
                            holder.iconView.setImageDrawable(AppContext.getDrawable(renderModel.getDefaultIcon()));
                        }

                    }


                }

            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
                Log.e(ProductAdapter.class.getName(), "onBindViewHolder Image Res NotFoundException ....");
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(ProductAdapter.class.getName(), "onBindViewHolder error ....");
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int position) {
            return new Holder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public int getItemCount() {
            // Null items give zero cells, so even the add cell is absent. Otherwise there is one
            // extra cell for add.
            if (items == null) {
                return 0;
            } else {
                return items.size() + 1;
            }
        }

        /**
         * Caches the cell's label, icon, delete icon and clickable layout, looked up once per
         * inflated view.
         */
        public class Holder extends RecyclerView.ViewHolder {
            private TextView labelView;
            private ImageView iconView;
            private RelativeLayout itemLayout;
            private ImageView deleteView;

            public Holder(View item) {
                super(item);
                this.labelView = item.findViewById(ResourceId.product_label);
                TextView descView = item.findViewById(ResourceId.product_desc);
                this.iconView = item.findViewById(ResourceId.product_icon);
                this.deleteView = item.findViewById(ResourceId.product_delete);
                this.itemLayout = item.findViewById(ResourceId.product_item_layout);
                item.findViewById(ResourceId.product_container);
            }
        }
    }


    /**
     * Per-cell state: selected picks the icons and colors, label is the shown text, and saveValue
     * and key both hold the same save-map value.
     */
    public class ProductRenderModel {
        public boolean selected;

        public String label;

        public String saveValue;

        private String key;

        public String getDefaultIcon() {
            // Selection alone chooses between the two default drawable names, whatever the key is.
            if (selected) {
                return "select_product_1";
            }
            return "noselect_product_1";
        }

        /**
         * Builds a drawable name from the key. Example: key "3" unselected gives
         * "noselect_product_3".
         */
        public String getIcon() {
            if (selected) {
                return "select_product_" + key;
            }
            return "noselect_product_" + key;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
