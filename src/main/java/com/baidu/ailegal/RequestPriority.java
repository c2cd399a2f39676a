package com.baidu.ailegal;

/**
 * Priority a protocol is registered with; handed to RequestCreateListener with each request.
 */
public enum RequestPriority {
    LOW, NORMAL, HIGH
}
