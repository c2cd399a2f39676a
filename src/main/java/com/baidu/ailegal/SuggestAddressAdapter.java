/*
 * Lists address suggestions held as JSON objects. Each row shows the item's name with the current
 * query highlighted in one fixed color, and the address beneath it. Rows use BaseListAdapter's
 * holder reuse, so the configuration lookup and dark colors are applied once when a holder is
 * created, while bind runs for every position shown.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.ecommerce.R;
import com.baidu.sapi2.views.ViewUtility;

import org.json.JSONObject;

public class SuggestAddressAdapter  extends BaseListAdapter<JSONObject> {
    /**
     * Fixed at construction and read when each holder is created, so it applies to every row.
     */
    private boolean darkMode;
    /**
     * Read on every bind, so it must be set, and be non-null, before rows bind;
     * String.indexOf(null) throws.
     */
    private String queryText;

    public SuggestAddressAdapter(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return new SuggestViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sapi_sdk_suggest_addr_item;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    private class SuggestViewHolder extends BaseViewHolder<JSONObject> {
        private TextView nameView;
        private TextView addressView;
        private View bottomLine;

        public SuggestViewHolder(View view) {
            super(view);
            nameView = (TextView) findView(R.id.sapi_sdk_suggest_map_name);
            addressView = (TextView) findView(R.id.sapi_sdk_suggest_map_address);
            bottomLine = findView(R.id.sapi_sdk_suggest_addr_bottom_line);


            // ViewUtility.enlargedViews is applied to both text views only when a configuration
            // exists.
            SapiConfiguration configuration = SapiAccountManager.getInstance().getConfignation();
            if (configuration != null) {
                ViewUtility.enlargedViews(
                        nameView,
                        configuration.getAdapterParamC()
                );
                ViewUtility.enlargedViews(
                        addressView,
                        configuration.getAdapterParamC()
                );
            }

            Context context = view.getContext();
            Resources resources = context.getResources();
            // Colors are set only in dark mode; otherwise the inflated layout's own colors remain.
            if (darkMode) {
                view.setBackgroundColor(resources.getColor(R.color.sapi_sdk_addr_edit_suggest_list_layout_bg_dark_color));
                nameView.setTextColor(resources.getColor(R.color.sapi_sdk_addr_suggest_list_item_name_text_dark_color));
                addressView.setTextColor(resources.getColor(R.color.sapi_sdk_addr_suggest_list_item_detail_text_dark_color));
                bottomLine.setBackgroundColor(resources.getColor(R.color.sapi_sdk_addr_edit_input_bottom_line_bg_dark_color));
            }
        }

        @Override
        public void bind(JSONObject jsonObject) {

            // optString gives an empty string when the key is missing, so the name is never null.
            String name = jsonObject.optString("map_name");
            // Only the first occurrence is highlighted; for example, name "Main Street" with query
            // "Main" colors characters 0 to 3 (span end 4 is exclusive).
            int cursor = name.indexOf(queryText);

            if (cursor >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                Context context = nameView.getContext();
                Resources resources = context.getResources();
                builder.setSpan(
                        new ForegroundColorSpan(
                                resources.getColor(R.color.sapi_sdk_color_4e6ff2)),
                        cursor,
                        cursor + queryText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                nameView.setText(builder);

            } else {
                nameView.setText(name);
            }
            addressView.setText(jsonObject.optString("map_address"));

        }
    }
}
