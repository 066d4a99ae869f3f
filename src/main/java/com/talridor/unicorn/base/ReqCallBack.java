/*
 * Receives one OkHttpManager post's result or error text, on the main thread.
 */
package com.talridor.unicorn.base;

public interface ReqCallBack<T> {

    void onRequSuccess(T result);

    void onReqFailed(String errorMsg);
}
