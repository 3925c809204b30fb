/*
 * Posts postData() to a server command and hands the outcome to the subclass callbacks. send()
 * builds the URL from the sdk.server system property, "/" and cmd, writes the body as UTF-8, and
 * parses the whole reply as one JSON object for onResponse. Any exception on that path becomes
 * onFailure(-1, e.toString()). That includes a malformed URL, a refused connection and a reply
 * that is not JSON.
 */
package com.obnetra.open.sdk.a.a;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 请求基类: 把 postData() 发到服务器的 "地址/命令" 上, 服务器地址取系统属性 sdk.server
 */
public abstract class BaseRequest {

    private final String cmd;
    protected String body;

    public BaseRequest(String cmd) {
        this.cmd = cmd;
    }

    public String getBody() {
        return body;
    }

    public abstract String postData();

    protected abstract void onFailure(int code, String msg);

    protected abstract void onResponse(int code, JSONObject js);

    public void send() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("sdk.server") + "/" + cmd).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(postData().getBytes("UTF-8"));
            }
            try (InputStream in = con.getInputStream()) {
                // A status of 400 or more makes getInputStream throw, so that case also ends in
                // onFailure with -1. So does an exception thrown inside onResponse itself.
                onResponse(con.getResponseCode(), new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            }
        } catch (Exception e) {
            onFailure(-1, e.toString());
        }
    }
}
