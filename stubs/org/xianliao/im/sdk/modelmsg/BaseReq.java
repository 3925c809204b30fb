// Stand-in for the chat app's SDK (not served): a request puts its fields into the Intent's extras.
package org.xianliao.im.sdk.modelmsg;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract void toBundle(Bundle extras);
}
