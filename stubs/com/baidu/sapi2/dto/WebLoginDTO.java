/*
 * Stand-in for the outside sign-in SDK (not available here): the login page's animations.
 */
package com.baidu.sapi2.dto;

public class WebLoginDTO {

    public int openEnterAnimId;

    public int openExitAnimId;

    public int closeEnterAnimId;

    public int closeExitAnimId;
}
