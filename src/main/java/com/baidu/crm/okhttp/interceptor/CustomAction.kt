package com.baidu.crm.okhttp.interceptor

/**
 * 自定义行为
 */
interface CustomAction {
    /**
     * 执行行为
     */
    fun invokeAction(data: Any?)
}
