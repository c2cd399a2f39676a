/*
 * Serializable per-URL mock switch holding a module name, a URL path and an on/off flag.
 * MockManager keys these by path, saves them as a JSON list in preferences and flips the flag
 * through setMock.
 */
package com.baidu.crm.okhttp.mock;

import java.io.Serializable;

public class MockConfig implements Serializable {
    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * url路径
     */
    private String urlPath;

    /**
     * 是否开启mock
     */
    private boolean isMock;

    public String getModuleName() {
        return moduleName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public boolean isMock() {
        return isMock;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
