package com.obnetra.open.sdk.b;

import org.json.JSONObject;

/**
 * 服务器应答: a 为返回码, c 为消息
 */
public class a {

    public int a;
    public String c;

    public void a(int code, JSONObject js) {
        a = js.optInt("code", code);
        c = js.optString("msg");
    }
}
