// Stand-in for the chat app's SDK (not served): the sign-in request.
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SendAuth {
    public static class Req extends BaseReq {
        public String state;

        public void toBundle(Bundle extras) {
            extras.putString("state", state);
        }
    }
}
