// Stand-in for the chat app's SDK (not served): a game room invitation.
package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

public class SGGameObject implements SGMediaMessage.IMediaObject {
    private final Bitmap bitmap;
    public String roomId;
    public String roomToken;
    public String androidDownloadUrl;
    public String iOSDownloadUrl;

    public SGGameObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void toBundle(Bundle extras) {
        extras.putParcelable("image", bitmap);
        extras.putString("roomId", roomId);
        extras.putString("roomToken", roomToken);
        extras.putString("androidDownloadUrl", androidDownloadUrl);
        extras.putString("iOSDownloadUrl", iOSDownloadUrl);
    }
}
