/*
 * Carries a single int field, show, with a plain getter and setter.
 */
package com.baidu.ailegal.pages.web.model;

import com.baidu.newbridge.utils.KeepAttr;

public class ShowBarModel implements KeepAttr {
    private int show;

    public int getShow() {
        return show;
    }

    public void setShow(final int show) {
        this.show = show;
    }
}
