package com.baidu.ailegal;

import com.baidu.crm.okhttp.config.OKHttpConfig;

/**
 * Watches the outcome of a request beside its callback.
 */
public interface RequestListener {

    void onRequestSuccess(Object response, OKHttpConfig config);

    void onRequestFailed(int code, String msg, OKHttpConfig config);
}
