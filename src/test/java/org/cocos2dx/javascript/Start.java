/*
 * Two runners that assert nothing. app launches AppActivity as the launcher does, optionally with
 * the deep link from the link system property, marks the script loaded and in game, and streams
 * every log line to stdout. sdkRequest sends one ApiRequest to a fresh SdkServer on loopback and
 * prints the response or the failure.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obnetra.open.sdk.a.a.RequestListener;
import com.obnetra.open.sdk.b.ApiRequest;
import com.obnetra.open.sdk.b.ApiResponse;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.stubs.SdkServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric as the launcher does, and prints its log; not a test. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void app() {
        // Set before launch so that log lines from creation onward are printed too.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("link") != null) intent.setData(Uri.parse(System.getProperty("link")));
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Called after setup, so any held location or room route is released to the evalString
        // log.
        Native.setScriptLoaded();
        Native.setIsInGame();
    }

    /** The README's example: an SDK request to the server stand-in. */
    @Test
    public void sdkRequest() throws Exception {
        HttpServer server = SdkServer.start(0);
        System.setProperty("sdk.server", "http://localhost:" + server.getAddress().getPort());
        new ApiRequest("hello", "{\"game\":\"mahjong\"}", new RequestListener<ApiResponse>() {
            public void onResponse(ApiResponse response) {
                System.out.println("response: " + response.code + " " + response.msg);
            }

            public void onFailure(int code, String msg) {
                System.out.println("failure: " + code + " " + msg);
            }
        }).send();
        // send() finishes its exchange synchronously, so the callback has already printed when the
        // server stops.
        server.stop(0);
    }
}
