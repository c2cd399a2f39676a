/*
 * Stand-in for the outside sign-in SDK (not available here): a signed-in session.
 */
package com.baidu.sapi2;

public class SapiAccount {

    public String bduss;

    public String displayname;

    public String uid;
}
