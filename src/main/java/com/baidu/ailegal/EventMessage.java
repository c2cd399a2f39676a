package com.baidu.ailegal;

/**
 * Posted on EventBus to every open page: type 1 after a login, 2 after a logout.
 */
public class EventMessage {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
