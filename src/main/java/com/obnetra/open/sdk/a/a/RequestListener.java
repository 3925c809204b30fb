/*
 * A callback pair: exactly one of the two methods receives either the parsed response or a failure
 * code with its message.
 */
package com.obnetra.open.sdk.a.a;

/**
 * 请求回调
 */
public interface RequestListener<T> {

    void onResponse(T response);

    void onFailure(int code, String msg);
}
