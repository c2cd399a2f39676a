/*
 * Stand-in for the outside speech SDK (not available here): receives the SDK's events
 * (asr.volume, asr.partial, asr.error …) with their JSON parameters.
 */
package com.baidu.speech;

public interface IEventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
