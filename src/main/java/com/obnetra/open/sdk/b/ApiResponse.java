/*
 * Holds a reply's code and msg. parse prefers the JSON "code" field and falls back to the HTTP
 * status given. A missing msg becomes "".
 */
package com.obnetra.open.sdk.b;

import org.json.JSONObject;

/**
 * 服务器应答: code 为返回码, msg 为消息
 */
public class ApiResponse {

    public int code;
    public String msg;

    public void parse(int code, JSONObject js) {
        this.code = js.optInt("code", code);
        msg = js.optString("msg");
    }
}
