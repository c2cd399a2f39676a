/*
 * Four callbacks a step uses to report failure, go back, stop or advance.
 */
package com.baidu.crm.library;

interface OnProcedureListener {

    void onFailure(Object obj);

    void onLast(Object obj);

    void onBreak(Object obj);

    void onNext(Object obj);
}
