/*
 * One scripted event: its type and its data payload, handed to onEvent.
 */
package com.baidu.crm.okhttp.mock;

public class SseMockData {
    public String type;
    public String data;

    public SseMockData(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
