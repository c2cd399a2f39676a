/*
 * Content-Type strings for UTF-8 JSON, multipart forms, URL-encoded forms and JPEG images.
 */
package com.baidu.crm.okhttp;

public class HttpContentType {

    public static final String JSON = "application/json;charset=utf-8";
    public static final String FORM_MULTIPART = "multipart/form-data";
    public static final String FORM_APPLICATION = "application/x-www-form-urlencoded";
    public static final String IMAGE = "image/jpeg";

}
