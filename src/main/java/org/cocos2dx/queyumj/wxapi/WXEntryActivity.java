/*
 * Carries out WeChat login and share requests named by Intent extras, and receives the SDK's
 * callbacks. onCreate creates the SDK API and lets it dispatch a callback intent to onReq or
 * onResp. It then sends an auth request or a text, image or webpage share, chosen by which request
 * extra is present, and finishes at once. onResp forwards a login result to Native's static
 * methods and also finishes. Each request is thus handled by a short-lived instance that holds no
 * state between launches.
 */
package org.cocos2dx.queyumj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.Native;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Callers put these names as extras. Only their presence is checked; their values are never
     * read.
     */
    public static String ReqWxLogin = "ReqWxLogin";
    public static String ReqWxShareImg = "ReqWxShareImg";
    public static String ReqWxShareTxt = "ReqWxShareTxt";
    public static String ReqWxShareUrl = "ReqWxShareUrl";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        api = WXAPIFactory.createWXAPI(this, "", false);
        // When the intent carries a WeChat callback, the SDK calls onReq or onResp on this
        // activity.
        api.handleIntent(intent, this);

        // Defaults to WXSceneSession (0) when no ShareType extra is given. Callers pass 1 or 0 to
        // choose the scene.
        int shareType = intent.getIntExtra("ShareType", SendMessageToWX.Req.WXSceneSession);
        try {
            // The checks run in this order and only the first matching extra is handled. Login
            // therefore wins over any share extra on the same intent.
            if (intent.hasExtra(ReqWxLogin)) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wxlogin";
                api.sendReq(req);
            } else if (intent.hasExtra(ReqWxShareImg)) {
                // decodeFile gives null for a missing or undecodable file. The scaling call then
                // throws, and that exception is only logged before the activity finishes.
                Bitmap bmp = BitmapFactory.decodeFile(intent.getStringExtra("ImgPath"));
                WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
                // The thumbnail is forced to 128 by 72 pixels whatever the source's aspect ratio;
                // a square source is stretched.
                msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 128, 72, true));
                sendShare("img", msg, shareType);
            } else if (intent.hasExtra(ReqWxShareTxt)) {
                WXTextObject textObject = new WXTextObject(intent.getStringExtra("ShareText"));
                WXMediaMessage msg = new WXMediaMessage(textObject);
                msg.description = textObject.text;
                sendShare("text", msg, shareType);
            } else if (intent.hasExtra(ReqWxShareUrl)) {
                WXWebpageObject webpage = new WXWebpageObject(intent.getStringExtra("ShareUrl"));
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = intent.getStringExtra("ShareTitle");
                msg.description = intent.getStringExtra("ShareDesc");
                Bitmap bmp = BitmapFactory.decodeFile(intent.getStringExtra("ImgPath"));
                // Webpage thumbnails are forced to 100 by 100 pixels. An unreadable ImgPath fails
                // the same way as for image shares.
                msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 100, 100, true));
                sendShare("webpage", msg, shareType);
            }
        } catch (Exception e) {
            Log.e("WXEntryActivity", "share failed", e);
        }
        // Runs even after a failure, so the activity never stays on screen.
        finish();
    }

    private void sendShare(String type, WXMediaMessage msg, int shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix followed by the current milliseconds makes each request's transaction
        // distinct, for example "img" plus the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are forwarded. Share responses are dropped, and the activity simply
        // finishes.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Native.WxLoginGetAccessToken(((SendAuth.Resp) resp).code);
            } else {
                // The error code goes to Native as a decimal string; ERR_AUTH_DENIED gives "-4".
                Native.WxLoginGetFailToken(String.valueOf(resp.errCode));
            }
        }
        finish();
    }
}
