package com.baidu.newbridge.utils.net;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * Parameters sent as GET: the subclass's declared fields become the query string.
 */
public class GetParams implements KeepAttr {
}
