package com.baidu.ailegal.debug.domain;

import com.baidu.newbridge.utils.KeepAttr;

import java.util.Map;

/**
 * The extra request headers of each domain, as the domain screen saves them.
 */
public class DebugHeaderModel implements KeepAttr {

    private Map<String, Map<String, String>> headers;

    public Map<String, Map<String, String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Map<String, String>> headers) {
        this.headers = headers;
    }
}
