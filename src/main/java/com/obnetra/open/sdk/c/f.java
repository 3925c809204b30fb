package com.obnetra.open.sdk.c;

/**
 * 准备请求体: 原样发送
 */
public final class f {

    public static String b(String body) {
        return body;
    }
}
