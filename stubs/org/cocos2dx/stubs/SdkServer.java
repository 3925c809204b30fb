// Stand-in for the SDK's server (not here): the JDK's HTTP server on loopback. Each command
// answers code 200, a message and the JSON body it received; a body that is not JSON gets 400.
package org.cocos2dx.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            JSONObject answer = new JSONObject();
            try {
                try {
                    answer.put("code", 200).put("msg", "ok " + exchange.getRequestURI().getPath())
                            .put("data", new JSONObject(body));
                } catch (JSONException e) {
                    answer.put("code", 400).put("msg", "body is not JSON");
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
