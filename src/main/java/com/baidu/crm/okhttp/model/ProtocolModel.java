/*
 * Describes one request: a URL model, a parameter object or its JSON, the parameter class, the
 * expected result type and a priority that defaults to NORMAL. clone builds a copy field by field
 * so the description can be reused for a new request.
 */
package com.baidu.crm.okhttp.model;

import com.baidu.ailegal.RequestPriority;
import com.baidu.newbridge.utils.KeepAttr;

public class ProtocolModel implements Cloneable, KeepAttr {

    public UrlModel urlModel;

    public Object param;

    public Class paramClass;

    public String paramJson;

    /**
     * Typed as Object, so either a Class or another reflective Type can be stored.
     */
    public Object resultClass;

    public RequestPriority priority = RequestPriority.NORMAL;

    public UrlModel getUrlModel() {
        return urlModel;
    }

    public void setUrlModel(UrlModel urlModel) {
        this.urlModel = urlModel;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Class getParamClass() {
        return paramClass;
    }

    public void setParamClass(Class paramClass) {
        this.paramClass = paramClass;
    }

    public String getParamJson() {
        return paramJson;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public Object getResultClass() {
        return resultClass;
    }

    public void setResultClass(Object resultClass) {
        this.resultClass = resultClass;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    public void setPriority(RequestPriority priority) {
        this.priority = priority;
    }

    @Override
    public ProtocolModel clone() throws CloneNotSupportedException {
        UrlModel urlModel = new UrlModel();
        if (this.urlModel != null) {
            if (this.urlModel instanceof DoubleUrlModel) {
                urlModel.path = ((DoubleUrlModel) this.urlModel).getRealPath();
            } else {
                urlModel.path = this.urlModel.path;
            }
            urlModel.path1 = urlModel.path;
            urlModel.url = this.urlModel.url;
            urlModel.type = this.urlModel.type;
            urlModel.host = this.urlModel.host;
        }
        ProtocolModel protocolModel = new ProtocolModel();
        protocolModel.param = this.param;
        protocolModel.urlModel = urlModel;
        protocolModel.paramClass = this.paramClass;
        protocolModel.resultClass = this.resultClass;
        protocolModel.priority = this.priority;
        return protocolModel;
    }
}
