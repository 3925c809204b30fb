// Stand-in for the chat app's SDK (not served): a shared message and what it carries.
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public class SGMediaMessage {
    public interface IMediaObject {
        void toBundle(Bundle extras);
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;

    void toBundle(Bundle extras) {
        extras.putString("title", title);
        extras.putString("description", description);
        mediaObject.toBundle(extras);
    }
}
