package com.baidu.ailegal;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * The {code, msg, data} envelope of every API reply; code 0 is success.
 */
public class ApiResponse implements KeepAttr {

    public int code = -1;

    public String msg;

    public Object data;

    public boolean isSuccess() {
        return code == 0;
    }
}
