/*
 * Shows one captured request as a list row: its URL, red when the request failed, then an orange
 * details link, the time and a number. setData stores the record and fills the text views. A click
 * on the row opens JsonViewActivity with the record's jsonKey so that screen can look the record
 * up. The click handler reads the stored record, so setData with a non-null record must have run
 * before the row is tapped.
 */
package com.baidu.ailegal.debug.json;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.TextColorUtil;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.baseview.BaseView;

public class BAJsonItemView extends BaseView {

    private JsonData jsonData;
    private TextView numView;
    private TextView nameView;
    private TextView timeView;

    public BAJsonItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BAJsonItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.item_server_debug_layout;
    }

    @Override
    protected void initViews(Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), JsonViewActivity.class);
                // An empty key is not passed, so the detail screen receives no key and takes its
                // missing-data path.
                if (!TextUtils.isEmpty(jsonData.jsonKey)) {
                    intent.putExtra(JsonViewActivity.INTENT_KEY, jsonData.jsonKey);
                }
                getContext().startActivity(intent);
            }
        });
        nameView = findViewById(R.id.name);
        numView = findViewById(R.id.num);
        timeView = findViewById(R.id.time);
    }

    public void setData(JsonData data) {
        // A null record leaves the previous record and texts in place.
        if (data == null) {
            return;
        }
        this.jsonData = data;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With no URL, the row shows only the details link.
        if (!TextUtils.isEmpty(data.url)) {
            if (data.fail) {
                builder.append(TextColorUtil.colorText(data.url, "#F72A0C"));
            } else {
                builder.append(data.url);
            }
        }
        builder.append(TextColorUtil.colorText("  详情>>", "#FF802C"));
        nameView.setText(builder);
        timeView.setText(data.time);
        numView.setText(data.num);
    }

}
