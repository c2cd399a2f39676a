/*
 * Describes one home menu section: an id, a display title and the list of entries shown under it.
 * HomeAppView reads the title for its header, gives the entries to its grid adapter, and switches
 * to a two-column layout when the id equals "wenshu".
 */
package com.baidu.ailegal.pages.main.home.model;

import com.baidu.newbridge.utils.KeepAttr;

import java.util.List;

public class HomeMenuModel implements KeepAttr {
    /**
     * Compared against "wenshu" by HomeAppView to choose the section's layout.
     */
    private String id;
    private String title;
    private List<HomeMenuItemModel> menu;

    public String getId() {
        return id;
    }

    public List<HomeMenuItemModel> getMenu() {
        return menu;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenu(List<HomeMenuItemModel> menu) {
        this.menu = menu;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
