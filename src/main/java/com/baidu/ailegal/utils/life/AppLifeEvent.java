/*
 * Carries one public, mutable boolean isForeGround given at construction.
 */
package com.baidu.ailegal.utils.life;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * 应用生命周期 事件
 *
 */
public class AppLifeEvent implements KeepAttr {

    public boolean isForeGround;

    public AppLifeEvent(final boolean isForeGround) {
        this.isForeGround = isForeGround;
    }
}
