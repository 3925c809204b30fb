/*
 * Wraps a command and its prepared body as a request whose post data is that body, and turns the
 * base request's callbacks into listener calls carrying a parsed ApiResponse.
 */
package com.obnetra.open.sdk.b;

import com.obnetra.open.sdk.a.a.BaseRequest;
import com.obnetra.open.sdk.a.a.RequestListener;
import com.obnetra.open.sdk.c.RequestBody;

import org.json.JSONObject;

public class ApiRequest extends BaseRequest {

    private RequestListener<ApiResponse> listener;

    public ApiRequest(String cmd, String cmdBody, RequestListener<ApiResponse> l){
        super(cmd);
        this.body = RequestBody.prepare(cmdBody);
        listener = l;
    }

    @Override
    public String postData() {
        return getBody();
    }

    /**
     * Every failure is reported first, even when no listener is set.
     */
    @Override
    protected void onFailure(int code, String msg) {
        new FailureReporter().report(code, msg);
        if(listener != null)
            listener.onFailure(code, msg);
    }

    /**
     * Success depends on the code parsed out of the JSON, not on the code passed in: a response
     * parsed to 200 goes to onResponse, and any other goes to onFailure with its parsed message.
     */
    @Override
    protected void onResponse(int code, JSONObject js) {
        ApiResponse response = new ApiResponse();
        response.parse(code, js);

        if(listener != null) {
            if(response.code == 200)
                listener.onResponse(response);
            else
                listener.onFailure(response.code, response.msg);
        }
    }
}
