package com.baidu.ailegal;

import android.content.Context;

import com.baidu.ailegal.pages.main.home.model.HomeMenuCacheModel;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;
import com.baidu.ailegal.pages.main.home.request.param.HomeMenuParam;
import com.baidu.crm.okhttp.BaseAppRequest;
import com.baidu.crm.okhttp.callback.RequestCallback;
import com.baidu.crm.okhttp.config.RequestConfig;
import com.baidu.crm.okhttp.mock.MockManager;
import com.baidu.crm.okhttp.model.ProtocolModel;
import com.baidu.crm.okhttp.request.OkHttpRequest;

import java.util.List;

/**
 * The app's request: sends a parameter to the protocol registered for its class, with the
 * current domain's extra headers and the protocol's mock switch. load() fetches the home menus
 * and keeps them for the next start.
 */
public class HomeMenuLoader extends BaseAppRequest {

    public HomeMenuLoader(Context context) {
        super(context);
    }

    @Override
    public OkHttpRequest buildRequest(Object param, RequestConfig config, RequestCallback caller) {
        ProtocolModel protocol = param == null ? null : protocols.get(param.getClass());
        if (protocol == null) {
            return null;
        }
        RequestConfig requestConfig = config == null ? new RequestConfig() : config;
        requestConfig.addHeaders(BaseUrlProvider.getHeaders());
        OkHttpRequest request = new OkHttpRequest(requestConfig, netWorkTag) {
        };
        protocol.param = param;
        request.setProtocolModel(protocol);
        protocol.param = null;
        // The request's copy holds the path the mock switch was registered under (a
        // DoubleUrlModel's real path).
        requestConfig.setMock(MockManager.getInstance().isMockOpen(request.getProtocolModel().urlModel.path));
        request.setCallback(caller);
        return request;
    }

    public void load(final ResultCallback<List<HomeMenuModel>> callback) {
        executeRequest(new HomeMenuParam(), null, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                List<HomeMenuModel> menus = (List<HomeMenuModel>) result;
                HomeMenuCacheModel cacheModel = new HomeMenuCacheModel();
                cacheModel.setList(menus);
                DataStore.getInstance().saveData(cacheModel);
                callback.onSuccess(menus);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }
}
