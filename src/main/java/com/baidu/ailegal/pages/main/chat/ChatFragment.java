package com.baidu.ailegal.pages.main.chat;

import com.baidu.ailegal.pages.web.WebViewFragment;

/**
 * 对话
 */
public class ChatFragment extends WebViewFragment {

    @Override
    public void initData() {
        // mUrl is assigned before super.initData() so that anything the base method does with mUrl
        // sees the chat address.
        mUrl = "https://app.example/m#/";
        super.initData();
    }
}
