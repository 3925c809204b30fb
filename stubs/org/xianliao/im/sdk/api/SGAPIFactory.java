// Stand-in for the chat app's SDK (not served): creates the api that talks to the chat app.
package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.xianliao.im.sdk.modelmsg.BaseReq;

public class SGAPIFactory {
    public static final String APP_PACKAGE = "org.xianliao";

    public static ISGAPI createSGAPI(final Context context, final String appId) {
        return new ISGAPI() {
            public boolean isSGAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                if (!isSGAppInstalled()) return false;
                Bundle extras = new Bundle();
                extras.putString("appId", appId);
                req.toBundle(extras);
                context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(APP_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
                return true;
            }
        };
    }
}
