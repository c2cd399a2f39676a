/*
 * Shows the home web page with the title bar hidden, pointing `mUrl` at the base URL plus "/m#/".
 */
package com.baidu.ailegal.pages.main.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.pages.web.WebViewFragment;

/**
 * 首页web
 */
public class HomeWebFragment extends WebViewFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBarGone();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before `super.onCreate` so the base class's `onCreate` already sees this address.
        mUrl = BaseUrlProvider.getBaseUrl() + "/m#/";
        super.onCreate(savedInstanceState);
    }
}
