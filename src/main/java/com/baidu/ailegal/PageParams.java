/*
 * Describes a page to open: the module name that PageLauncher looks up, an optional page and tab,
 * and the parameters the page receives.
 */
package com.baidu.ailegal;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Which page to open (module, page, tab) and the parameters it is opened with.
 */
public class PageParams implements Serializable {

    private String moduleName;

    private String page;

    private String tab;

    /**
     * This map is never replaced, so getParams returns the live map, and writing to it works like
     * addParams. A repeated key keeps only its last value.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * The module starts null, and PageLauncher.findActivity finds no page for it until
     * setModuleName is called.
     */
    public PageParams() {
    }

    public PageParams(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void addParams(String key, Object value) {
        params.put(key, value);
    }
}
