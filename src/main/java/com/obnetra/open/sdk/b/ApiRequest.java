package com.obnetra.open.sdk.b;

import com.obnetra.open.sdk.a.a.f;
import com.obnetra.open.sdk.a.a.h;

import org.json.JSONObject;

public class ApiRequest extends f {

    private h<a> listener;

    public ApiRequest(String cmd, String cmdBody, h<a> l){
        super(cmd);
        this.a = com.obnetra.open.sdk.c.f.b(cmdBody);
        listener = l;
    }

    @Override
    public String a() {
        return b();
    }

    @Override
    protected void a(int code, String msg) {
        new d().a(code, msg);
        if(listener != null)
            listener.a(code, msg);
    }

    @Override
    protected void a(int code, JSONObject js) {
        a response = new a();
        response.a(code, js);

        if(listener != null) {
            if(response.a == 200)
                listener.a(response);
            else
                listener.a(response.a, response.c);
        }
    }
}
