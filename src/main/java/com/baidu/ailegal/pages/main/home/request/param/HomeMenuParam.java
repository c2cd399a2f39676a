/*
 * GET request parameters for the home menu, with type fixed to "menu".
 */
package com.baidu.ailegal.pages.main.home.request.param;

import com.baidu.newbridge.utils.net.GetParams;

public class HomeMenuParam extends GetParams {
    private String type = "menu";
}
