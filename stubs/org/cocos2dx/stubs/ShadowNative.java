// Stand-in for the engine's JNI side of Native's native methods (not here), as a Robolectric
// shadow listed in robolectric.properties: each called one logs what it is handed.
package org.cocos2dx.stubs;

import android.util.Log;

import org.cocos2dx.javascript.Native;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Native.class)
public class ShadowNative {
    @Implementation
    public static void WxLoginGetAccessToken(String token) {
        Log.i("Native", "WxLoginGetAccessToken(" + token + ")");
    }

    @Implementation
    public static void WxLoginGetFailToken(String code) {
        Log.i("Native", "WxLoginGetFailToken(" + code + ")");
    }
}
