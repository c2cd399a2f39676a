/*
 * Supplies scripted server-sent events and the pause, in milliseconds, between them.
 */
package com.baidu.crm.okhttp.mock;

import java.util.List;

public interface ISseMock {

    List<SseMockData> getMockList();

    int getDelayTime();

}
