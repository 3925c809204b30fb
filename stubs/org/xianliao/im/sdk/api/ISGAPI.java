// Stand-in for the chat app's SDK (not served): a sign-in and share service, here reduced to
// handing each request to the installed chat app as an Intent.
package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelmsg.BaseReq;

public interface ISGAPI {
    boolean isSGAppInstalled();

    boolean sendReq(BaseReq req);
}
