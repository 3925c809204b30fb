// Stand-in for the chat app's SDK (not served): a shared image.
package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

public class SGImageObject implements SGMediaMessage.IMediaObject {
    private final Bitmap bitmap;

    public SGImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void toBundle(Bundle extras) {
        extras.putParcelable("image", bitmap);
    }
}
