package com.baidu.ailegal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters a page is started with, as they travel in its Intent (see KeyValueConverter).
 */
public class ModuleParam implements Serializable {

    public ArrayList<KeyValue> keyValues = new ArrayList<>();
}
