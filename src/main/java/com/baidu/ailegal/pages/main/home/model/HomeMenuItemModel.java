package com.baidu.ailegal.pages.main.home.model;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * One entry of a home menu: its title, icon URL, link and subtitle.
 */
public class HomeMenuItemModel implements KeepAttr {
    private String title;
    private String icon;
    private String link;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }
}
