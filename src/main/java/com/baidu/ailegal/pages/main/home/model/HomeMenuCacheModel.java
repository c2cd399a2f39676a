/*
 * Holds the full list of home menu sections in one object, with a plain getter and setter; the
 * list stays null until set.
 */
package com.baidu.ailegal.pages.main.home.model;

import com.baidu.newbridge.utils.KeepAttr;

import java.util.List;

public class HomeMenuCacheModel implements KeepAttr {
    private List<HomeMenuModel> list;

    public List<HomeMenuModel> getList() {
        return list;
    }

    public void setList(List<HomeMenuModel> list) {
        this.list = list;
    }
}
