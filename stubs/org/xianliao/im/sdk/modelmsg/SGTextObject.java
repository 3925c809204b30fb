// Stand-in for the chat app's SDK (not served): shared text.
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SGTextObject implements SGMediaMessage.IMediaObject {
    public String text;

    public void toBundle(Bundle extras) {
        extras.putString("text", text);
    }
}
