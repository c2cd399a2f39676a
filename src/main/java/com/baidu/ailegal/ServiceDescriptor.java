/*
 * Describes a service by its type, a list of names, tags, listener items and a delegate. Each list
 * is created only on its first add, so getTags returns null until addTag runs.
 */
package com.baidu.ailegal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceDescriptor {
    private Class type;
    private List<String> names;
    private List<String> tags;
    public Delegate delegate;
    public ArrayList<Listener> items;

    public void addItem(Listener listener) {
        // Null listeners are dropped here, while addTag accepts null strings.
        if (listener == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(listener);
    }

    public void addTag(String str) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(str);
    }

    public Class getType() {
        return type;
    }

    public void setType(Class clazz) {
        type = clazz;
    }

    public List<String> getTags() {
        return tags;
    }

    public void addNames(String[] strings) {
        if (strings == null)
            return;
        if (names == null) {
            names = new ArrayList<>();
        }
        // Names are appended in order and duplicates are kept, so getFirstName returns the first
        // name of the earliest non-null array.
        names.addAll(Arrays.asList(strings));
    }

    public String getFirstName() {
        if (names == null || names.isEmpty())
            return null;
        return names.get(0);
    }

    public boolean containsName(String str) {
        // A null or empty query returns false before the list is searched.
        if (names == null || TextUtils.isEmpty(str))
            return false;
        return names.contains(str);
    }

    public void noteName(String name) {
    }
}
