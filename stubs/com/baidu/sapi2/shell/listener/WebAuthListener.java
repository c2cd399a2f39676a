/*
 * Stand-in for the outside sign-in SDK (not available here): the outcome of a login.
 */
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.shell.result.WebAuthResult;

public interface WebAuthListener {

    void onSuccess(WebAuthResult result);

    void onFailure(WebAuthResult result);
}
