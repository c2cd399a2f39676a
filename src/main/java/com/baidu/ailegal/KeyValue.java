package com.baidu.ailegal;

import java.io.Serializable;

/**
 * One page parameter in transit: its key, its value as JSON and the value's class name.
 */
public class KeyValue implements Serializable {

    public String key;

    public String value;

    public String valueType;
}
