/*
 * Describes a button by its icon, text and position, plus a nested BtnClick holding the click
 * settings: a type, a url, and an event name with its params. Every field is a plain value read
 * and written through getters and setters.
 */
package com.baidu.ailegal.pages.web.model;

import com.baidu.newbridge.utils.KeepAttr;

public class ShowRightBtnModel implements KeepAttr {

    private BtnClick click;
    private String icon;
    /**
     * Defaults to "right" unless setPosition replaces it.
     */
    private String position = "right";
    private String text;

    public BtnClick getClick() {
        return click;
    }

    public String getIcon() {
        return icon;
    }

    public String getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setClick(final BtnClick click) {
        this.click = click;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public void setPosition(final String position) {
        this.position = position;
    }

    public void setText(final String text) {
        this.text = text;
    }

    /**
     * Holds the click settings as four plain strings with no defaults, so any unset field reads as
     * null.
     */
    public static class BtnClick implements KeepAttr {
        private String h5Event;
        private String h5Params;
        private String type;
        private String url;

        public String getH5Event() {
            return h5Event;
        }

        public String getH5Params() {
            return h5Params;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setH5Event(final String h5Event) {
            this.h5Event = h5Event;
        }

        public void setH5Params(final String h5Params) {
            this.h5Params = h5Params;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public void setUrl(final String url) {
            this.url = url;
        }
    }
}
