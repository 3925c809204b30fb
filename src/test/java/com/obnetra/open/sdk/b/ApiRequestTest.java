/*
 * Checks ApiRequest end to end against SdkServer on loopback, with a listener that records every
 * callback in order. A JSON body should come back as code 200 with the command path in msg. A body
 * that is not JSON should reach onFailure with the server's 400. Once the server is stopped, the
 * refused connection should arrive as -1 and also be logged under the ApiRequest tag.
 */
package com.obnetra.open.sdk.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnetra.open.sdk.a.a.RequestListener;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.stubs.SdkServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private final List<String> got = new ArrayList<>();
    private final RequestListener<ApiResponse> listener = new RequestListener<ApiResponse>() {
        public void onResponse(ApiResponse response) {
            got.add("response " + response.code + " " + response.msg);
        }

        public void onFailure(int code, String msg) {
            got.add("failure " + code + " " + msg);
        }
    };

    @Test
    public void requestReachesServerAndListenerGetsItsAnswerOrFailure() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from the server's address for
        // sdk.server.
        HttpServer server = SdkServer.start(0);
        System.setProperty("sdk.server", "http://localhost:" + server.getAddress().getPort());
        new ApiRequest("login", "{\"user\":\"u1\"}", listener).send();
        new ApiRequest("login", "not json", listener).send();
        server.stop(0);
        assertEquals("response 200 ok /login", got.get(0));
        assertEquals("failure 400 body is not JSON", got.get(1));

        // The server is already stopped here, so the connection is refused and BaseRequest turns
        // the exception into code -1.
        new ApiRequest("login", "{}", listener).send();
        assertTrue(got.get(2).startsWith("failure -1 java.net.ConnectException"));
        assertTrue(ShadowLog.getLogsForTag("ApiRequest").get(0).msg.startsWith("request failed, code:-1"));
    }
}
