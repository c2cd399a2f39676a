package com.baidu.crm.okhttp.model;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * Where a protocol is sent: host followed by path (path1, when set, replaces path for GET).
 */
public class UrlModel implements KeepAttr {

    public String host;

    public String path;

    public String path1;

    public String url;

    public int type;

    public UrlModel() {
    }

    public UrlModel(String host, String path) {
        this.host = host;
        this.path = path;
    }
}
