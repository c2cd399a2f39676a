package com.baidu.ailegal;

/**
 * Generic logger class
 * 通用记录器类
 */
public interface Logger {

  /** Debug level messages 调试级别消息*/
  void debug(String message);

  /** Info level 信息级别*/
  void info(String message);

  /** warn level  警告级别*/
  void warn(String message, Throwable error);

  /** Error level 错误级别*/
  void error(String message, Throwable error);
}
