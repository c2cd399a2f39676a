package com.baidu.crm.okhttp.model;

/**
 * A UrlModel that carries a second, real path; the mock switch and copies use the real one.
 */
public class DoubleUrlModel extends UrlModel {

    private String realPath;

    public DoubleUrlModel(String host, String path, String realPath) {
        super(host, path);
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }
}
