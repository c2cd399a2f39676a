/*
 * Shows the "mine" page as a web view at the base URL plus "/m/mine", with the title bar hidden
 * once the activity is created.
 */
package com.baidu.ailegal.pages.main.mine;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.pages.web.WebViewFragment;

public class MineFragment extends WebViewFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBarGone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the URL is already in place when the base fragment's
        // creation runs.
        mUrl = BaseUrlProvider.getBaseUrl() + "/m/mine";

        super.onCreate(savedInstanceState);
    }
}
