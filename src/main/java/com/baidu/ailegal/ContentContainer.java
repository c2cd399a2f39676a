/*
 * Holds a mutable list of content items that getContents returns directly, not copied.
 */
package com.baidu.ailegal;

import java.util.ArrayList;
import java.util.List;

public class ContentContainer {
    private List<ContentItem> contents = new ArrayList<>();

    public void setDepth(int i) {
    }

    public List<ContentItem> getContents() {
        return contents;
    }
}
