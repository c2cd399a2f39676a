package com.baidu.ailegal;

/**
 * Fixed parameters of a speech recognition session.
 */
public class AsrConstants {

    public static final String PAM_TEMPLATE = "{\"scene\":\"input\"}";

    public static final String VAD_RES_PATH = "asset:///vad.dnn.model";
}
