package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The crm library's texts.
 */
public final class ResourceString {

    public static final int emptyDefaultMessage = R.string.empty_default_message;
}
