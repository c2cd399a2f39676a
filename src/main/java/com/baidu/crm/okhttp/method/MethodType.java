/*
 * Enumerates the four request kinds the HTTP layer distinguishes.
 */
package com.baidu.crm.okhttp.method;

public enum MethodType {
    GET, POST, DOWNLOAD, UPLOAD
}
