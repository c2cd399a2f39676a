/*
 * Base for request classes: a static registry maps each parameter class to its URL, result type
 * and priority, and a subclass turns a parameter object into an OkHttpRequest in buildRequest.
 * executeRequest builds and starts one request, or hands a list to the shared OkHttpRequestManager
 * along with the isSerialRequest flag. The network tag comes from the context passed to the
 * constructor.
 */
package com.baidu.crm.okhttp;

import android.content.Context;

import com.baidu.crm.okhttp.callback.RequestCallback;
import com.baidu.ailegal.RequestPriority;
import com.baidu.crm.okhttp.callback.GroupCallback;
import com.baidu.crm.okhttp.config.RequestConfig;
import com.baidu.crm.okhttp.mock.MockManager;
import com.baidu.crm.okhttp.model.DoubleUrlModel;
import com.baidu.crm.okhttp.model.ProtocolModel;
import com.baidu.crm.okhttp.model.UrlModel;
import com.baidu.crm.okhttp.request.OkHttpRequest;
import com.baidu.newbridge.activity.BaseFragActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public abstract class BaseAppRequest {

    protected String netWorkTag;

    /**
     * Keyed by parameter class, so registering a second protocol for the same class replaces the
     * first; every instance shares this map.
     */
    public static HashMap<Class, ProtocolModel> protocols = new HashMap<>();

    //请求参数绑定协议
    public static void addProtocol(String classType, Class paramClass, UrlModel urlModel, Class netResult) {
        // Without a priority the protocol gets RequestPriority.NORMAL; every public overload
        // passes isMock as false.
        addProtocol(classType, paramClass, urlModel, netResult, false, RequestPriority.NORMAL);
    }

    //实体数据结果协议
    public static void addProtocol(String classType, Class paramClass, UrlModel urlModel, Class netResult, RequestPriority level) {
        addProtocol(classType, paramClass, urlModel, netResult, false, level);
    }

    //cls泛型结果协议

    public static void addProtocol(String classType, Class paramClass, UrlModel urlModel, Type netResult) {
        addProtocol(classType, paramClass, urlModel, netResult, false, RequestPriority.NORMAL);
    }

    public static void addProtocol(String classType, Class paramClass, UrlModel urlModel, Type netResult, RequestPriority level) {
        addProtocol(classType, paramClass, urlModel, netResult, false, level);
    }

    private static void addProtocol(String classType, Class paramClass, UrlModel urlModel, Object netResult, boolean isMock, RequestPriority level) {
        // A null parameter class, URL model or result type drops the registration silently, with
        // neither a protocol entry nor a mock config.
        if (paramClass == null || urlModel == null || netResult == null) {
            return;
        }
        ProtocolModel protocolModel = new ProtocolModel();
        protocolModel.paramClass = paramClass;
        protocolModel.resultClass = netResult;
        protocolModel.urlModel = urlModel;
        protocolModel.priority = level;
        protocols.put(paramClass, protocolModel);
        // The mock config is keyed under classType with the URL path; a DoubleUrlModel contributes
        // getRealPath() instead of its path field.
        if (urlModel instanceof DoubleUrlModel) {
            MockManager.getInstance().addMockConfig(classType, ((DoubleUrlModel) urlModel).getRealPath(), isMock);
        } else {
            MockManager.getInstance().addMockConfig(classType, urlModel.path, isMock);
        }
    }

    public abstract OkHttpRequest buildRequest(Object param, RequestConfig config, RequestCallback caller);


    public BaseAppRequest(Context context) {
        // Any other context, null included, leaves the tag null until setNetWorkTag supplies one.
        if (context instanceof BaseFragActivity) {
            netWorkTag = ((BaseFragActivity) context).getRequestTag().toString();
        }
    }

    public void setNetWorkTag(String netWorkTag) {
        // A null tag is ignored, so an existing tag cannot be cleared this way.
        if (netWorkTag != null) {
            this.netWorkTag = netWorkTag;
        }
    }

    public OkHttpRequest executeRequest(Object object, RequestConfig config, RequestCallback caller) {
        OkHttpRequest request = buildRequest(object, config, caller);
        // If the subclass returns null, nothing is sent and the caller gets null back.
        if (null != request) {
            request.executeRequest();
        }
        return request;
    }

    public void executeRequest(List<? extends OkHttpRequest> request, boolean isSerialRequest, GroupCallback callback) {
        OkHttpRequestManager.Companion.getInstance().executeRequest(request, isSerialRequest, callback);
    }

}
