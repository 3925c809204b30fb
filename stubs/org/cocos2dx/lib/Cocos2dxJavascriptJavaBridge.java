// Stand-in for the Cocos2d-x JS bridge (not served, not rebuilt): no script engine runs here, so
// it logs each script it is handed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("evalString", value);
    }
}
