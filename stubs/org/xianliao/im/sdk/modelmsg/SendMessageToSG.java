// Stand-in for the chat app's SDK (not served): the share request.
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SendMessageToSG {
    public static class Req extends BaseReq {
        public String transaction;
        public SGMediaMessage mediaMessage;
        public int scene;

        public void toBundle(Bundle extras) {
            extras.putString("transaction", transaction);
            extras.putInt("scene", scene);
            mediaMessage.toBundle(extras);
        }
    }
}
