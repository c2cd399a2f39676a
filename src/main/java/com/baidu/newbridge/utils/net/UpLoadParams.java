package com.baidu.newbridge.utils.net;

import com.baidu.crm.okhttp.HttpContentType;
import com.baidu.newbridge.utils.KeepAttr;

/**
 * Parameters sent as a multipart upload: the subclass's declared fields become form parts, File
 * fields file parts of type uploadType.
 */
public class UpLoadParams implements KeepAttr {

    public transient String uploadType = HttpContentType.IMAGE;
}
