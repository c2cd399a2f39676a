package com.baidu.crm.okhttp.request;

import com.baidu.ailegal.RequestPriority;

import okhttp3.Request;

/**
 * 生成 request 的回调
 * */
public interface RequestCreateListener {

	/**
	 * 创建请求request回调
	 * */
	void onRequestCreateListener(RequestPriority priority, Request request);

}
