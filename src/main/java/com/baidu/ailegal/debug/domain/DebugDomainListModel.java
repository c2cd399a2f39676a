/*
 * Stores the debug domains the user has added and the one currently chosen; DataStore saves and
 * loads it as a whole. addDomain() creates the list lazily.
 */
package com.baidu.ailegal.debug.domain;

import com.baidu.newbridge.utils.KeepAttr;

import java.util.ArrayList;
import java.util.List;

public class DebugDomainListModel implements KeepAttr {

    private String current;
    private List<String> list;

    public void addDomain(String domain){
        if(list == null){
            list = new ArrayList<>();
        }
        // Duplicate domains are ignored, so each one is stored once.
        if(list.contains(domain)){
            return;
        }
        list.add(domain);
    }
    public String getCurrent() {
        return current;
    }

    public List<String> getList() {
        return list;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
