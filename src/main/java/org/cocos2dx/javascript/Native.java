/*
 * Static entry points: most forward to the running AppActivity through app_this, the login and
 * share calls start WXEntryActivity with a request extra plus their arguments, and payments go
 * straight to the pay SDKs. app_this and its battery and router managers are set only once the
 * activity has created its view, so none of the forwarding methods may run before that. The native
 * declarations have their bodies in native code.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.queyumj.wxapi.WXEntryActivity;
import org.json.JSONObject;

public class Native extends Cocos2dxHelper {
	
	public static String WECHTATag = "";
	
	/**
	 * Returns 1 when the named class can be loaded and 0 when the lookup throws an exception.
	 */
	public static int hasClass(String className){
		
		int retValue = 0;
		try {
			Class<?> c = Class.forName(className);
			
			if(c != null)
				retValue = 1;
		}
		catch(Exception e)
		{
			retValue = 0;
			e.printStackTrace();
		}
		return retValue;
	}

	public static void setPasteString(String copyText)
	{
		Log.e("setPasteString", "setPasteString:" + copyText);
		ClipboardManager myClipboard = (ClipboardManager) AppActivity.app_this.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the whole clipboard with one plain-text item labelled Name.
		ClipData myClip = ClipData.newPlainText("Name", copyText);
		myClipboard.setPrimaryClip(myClip);
	}
	
	public static void startLocation(){
		AppActivity.app_this.startLocation();
	}
	
	public static void stopLocation(){
		AppActivity.app_this.stopLocation();
	}

	public static void setScriptLoaded(){
		AppActivity.app_this.setScriptLoaded();
	}

	public static int willRouter(){
		return  AppActivity.app_this._routerManager.checkWillRouter() ? 1 : 0;
	}

	public static void router(){
		AppActivity.app_this._routerManager.router();
	}

	/**
	 * Turns on JavaTransfromToJs delivery, then starts location, which resends any cached
	 * location, and performs any pending routing.
	 */
	public static void setIsInGame(){
		AppActivity.app_this.isInGame = true;
		startLocation();
		router();
	}

	public static int getBattery()
	{
		// Reads the value cached by the battery receiver, which is 0 until its first broadcast.
		return AppActivity.app_this._batteryManager.getBattery();
	}

	public static int getIsCharging(){
		return AppActivity.app_this._batteryManager.getIsCharging();
	}

	public static void showWebView(String kUrl) {
		Log.d("showWebView", kUrl);
		Uri uri = Uri.parse(kUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Hands the URL to whatever app handles ACTION_VIEW; with no handler, startActivity throws
		// ActivityNotFoundException.
		Cocos2dxActivity.getContext().startActivity(it);
	}

	//shoping
	public static void Shoping(String productId, String orderId, String handbookId) {

	}

	public static native void WxLoginGetAccessToken(String token);

	public static native void WxLoginGetFailToken(String code);

	/**
	 * Both arguments are ignored; only the login extra tells WXEntryActivity what to do.
	 */
	public static void LoginWX(String APP_ID, String AppSecret) {
		Intent intent = new Intent(Cocos2dxActivity.getContext(), WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.ReqWxLogin, "wxlogin");
		Cocos2dxActivity.getContext().startActivity(intent);
	}

	public static void ShareImageWX(String ImgPath, int ShareType) {

		Log.e("ShareImageWX", "reqShare file not exists:" + ImgPath);
		Intent intent = new Intent(Cocos2dxActivity.getContext(), WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.ReqWxShareImg, "ReqWxShareImg");
		intent.putExtra("ImgPath", ImgPath);
		intent.putExtra("ShareType", ShareType);
		Cocos2dxActivity.getContext().startActivity(intent);
	}

	public static void ShareTextWX(String ShareText, int ShareType) {
		Intent intent = new Intent(Cocos2dxActivity.getContext(), WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.ReqWxShareTxt, "ReqWxShareTxt");
		intent.putExtra("ShareText", ShareText);
		intent.putExtra("ShareType", ShareType);
		Cocos2dxActivity.getContext().startActivity(intent);
	}

	public static void ShareUrlWX(String ShareTitle, String ShareDesc, String ImgPath, String ShareUrl, int ShareType) {
		Intent intent = new Intent(Cocos2dxActivity.getContext(), WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.ReqWxShareUrl, "ReqWxShareUrl");
		intent.putExtra("ShareUrl", ShareUrl);
		intent.putExtra("ShareTitle", ShareTitle);
		intent.putExtra("ShareDesc", ShareDesc );
		intent.putExtra("ShareType", ShareType);
		intent.putExtra("ImgPath", ImgPath);
		Cocos2dxActivity.getContext().startActivity(intent);
	}

	//pay
	public native static void PayResult(int challenge);

	//GPS 获取位置
	public native static void GPSGetPos(String PosInfo);

	/**
	 * Becomes 1 only after a recording has started; stopSoundRecord checks it so it does not stop
	 * a recorder that never started.
	 */
	public static int suoundCode = 0;

	//开始录音
	public static void startSoundRecord(){
		suoundCode = 0;
		// Without audio permission, the permission is requested and nothing is recorded, so the
		// caller must start again after it is granted.
		if(!PermissionHelper.checkHasAudioPermisson()){
			PermissionHelper.requestAudioPermission();
			return;
		}else{
			String SoundFilePath = AppActivity.app_this.getFilesDir().getAbsolutePath();
			String  SoundFileName = "soundRecord.wav";
			Log.d("startSoundRecord",SoundFilePath);
			ExtAudioRecorder.getInstanse(false);
			// Records into soundRecord.wav under the app's files directory.
			ExtAudioRecorder.recordChat(SoundFilePath + "/" , SoundFileName);
			suoundCode = 1;
		}
	}



	//停止录音
	public static String stopSoundRecord(){
		String suondPath = "";
		// Returns an empty string when no recording was started; otherwise the path comes from the
		// recorder.
		if(suoundCode != 1 ) return suondPath;

		suondPath = ExtAudioRecorder.stopRecord();

		return suondPath;
	}

	public static void versionUpdate(String url,String version,int nSize, int ForceUpdate) {
	}


	public static void payZhiFuBao(final String jsonStr) {
		// payV2 blocks until the payment flow finishes, so it runs on a new thread, and its result
		// map is posted to a handler on the main looper.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(AppActivity.app_this);
				Map<String, String> result = alipay.payV2(jsonStr, true);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				Handler mHandlerTaoBao = new Handler(AppActivity.app_this.getMainLooper()) {
					public void handleMessage(Message msg) {

					}
				};
				mHandlerTaoBao.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public static void payWeiXin(String orderInfo) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(AppActivity.app_this, "");

		PayReq request = new PayReq();

		try {
			// The order info is JSON whose msg field is itself a JSON string holding the payment
			// fields, so it is parsed twice.
			JSONObject Obj = new JSONObject(orderInfo);
			String strPayInfo = Obj.getString("msg");
			JSONObject jObj = new JSONObject(strPayInfo);
			request.appId = jObj.getString("appid");
			request.partnerId = jObj.getString("");
			request.prepayId = jObj.getString("prepay_id");
			request.nonceStr = jObj.getString("nonce_str");
			request.timeStamp = jObj.getString("time");
			request.packageValue = "Sign=WXPay";
			request.sign = jObj.getString("sign");
			request.extData = "app data";
		} catch (Exception e) {
			Log.e("PAY_GET", "failed getValue" + e.getMessage());
			Toast.makeText(AppActivity.app_this, "failed getValue"+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		msgApi.sendReq(request);
	}
}
