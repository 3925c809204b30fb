package com.obnetra.open.sdk.a.a;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 请求基类: 把 a() 发到服务器的 "地址/命令" 上, 服务器地址取系统属性 sdk.server
 */
public abstract class f {

    private final String cmd;
    protected String a;

    public f(String cmd) {
        this.cmd = cmd;
    }

    public String b() {
        return a;
    }

    public abstract String a();

    protected abstract void a(int code, String msg);

    protected abstract void a(int code, JSONObject js);

    public void c() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("sdk.server") + "/" + cmd).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(a().getBytes("UTF-8"));
            }
            try (InputStream in = con.getInputStream()) {
                a(con.getResponseCode(), new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            }
        } catch (Exception e) {
            a(-1, e.toString());
        }
    }
}
