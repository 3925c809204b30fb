package com.obnetra.open.sdk.a.a;

/**
 * 请求回调
 */
public interface h<T> {

    void a(T response);

    void a(int code, String msg);
}
