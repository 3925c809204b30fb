/*
 * Returns the body exactly as given, with no encoding, checking or null handling.
 */
package com.obnetra.open.sdk.c;

/**
 * 准备请求体: 原样发送
 */
public final class RequestBody {

    public static String prepare(String body) {
        return body;
    }
}
