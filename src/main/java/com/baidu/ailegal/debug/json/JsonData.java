/*
 * Holds one captured request's display fields; jsonKey identifies it for lookup, and fail marks it
 * red in lists.
 */
package com.baidu.ailegal.debug.json;

import com.baidu.newbridge.utils.KeepAttr;

public class JsonData implements KeepAttr {

    public String time;
    public String url;
    public String type;
    public String param;
    public String jsonKey;
    public String errorMsg;
    public String data;
    public boolean fail;

    public String num;
}
