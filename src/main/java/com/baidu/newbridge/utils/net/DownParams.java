package com.baidu.newbridge.utils.net;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * Parameters of a download: the response body is written to downLoadFilePath/downLoadFileName.
 */
public class DownParams implements KeepAttr {

    public transient String downLoadFilePath;

    public transient String downLoadFileName;
}
