/*
 * Stand-in for the outside sign-in SDK (not available here): what a login reports.
 */
package com.baidu.sapi2.shell.result;

public class WebAuthResult {
}
