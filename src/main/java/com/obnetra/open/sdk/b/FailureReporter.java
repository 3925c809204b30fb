/*
 * Logs a failed request's code and message as an error under the tag ApiRequest.
 */
package com.obnetra.open.sdk.b;

import android.util.Log;

/**
 * 报告失败的请求
 */
public class FailureReporter {

    public void report(int code, String msg) {
        Log.e("ApiRequest", "request failed, code:" + code + ", msg:" + msg);
    }
}
