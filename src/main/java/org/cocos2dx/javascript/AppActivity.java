/*
 * Hosts the game's GL view and bridges device features to the script side. Creating the view
 * stores the instance in app_this, which the static messaging methods and Native rely on; it also
 * routes any launch URI, registers the battery receiver and starts location updates. Each location
 * fix is reverse-geocoded into locationStr and pushed with JavaTransfromToJsWhenScriptLoaded,
 * which drops calls until setScriptLoaded sets scriptLoaded, so setScriptLoaded and startLocation
 * resend the cached string. JavaTransfromToJs is gated the same way by isInGame.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.queyumj.R;
import org.xianliao.im.sdk.api.ISGAPI;
import org.xianliao.im.sdk.api.SGAPIFactory;
import org.xianliao.im.sdk.modelmsg.SGGameObject;
import org.xianliao.im.sdk.modelmsg.SGImageObject;
import org.xianliao.im.sdk.modelmsg.SGMediaMessage;
import org.xianliao.im.sdk.modelmsg.SGTextObject;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class AppActivity extends Cocos2dxActivity implements LocationListener{


    /**
     * Set in onCreateView; static methods here and in Native dereference it, so they must not run
     * before the view is created.
     */
    public static AppActivity app_this=null;
    /**
     * Created in onCreate; the static messaging methods call it without a null check, so they need
     * onCreate to have run.
     */
    static ISGAPI api;
    public LocationManager locationManager =null;
    /**
     * Holds the last formatted location and stays empty until the first geocoded fix; it is kept
     * so it can be resent once the script is ready.
     */
    public String locationStr="";
    /**
     * Set by stopLocation; once true, startLocation returns at once, so location cannot be
     * restarted in this instance.
     */
    public boolean locationClose = false;
    public boolean scriptLoaded = false;
    public boolean isInGame = false;
    RouterManager _routerManager = new RouterManager();
    MyBatteryManager _batteryManager = null;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Red 5, green 6, blue 5, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        app_this = this;
        
        Uri uri = this.getIntent().getData();
        // Handles any URI the activity was launched with; onNewIntent does the same for later
        // ones.
        _routerManager.checkWillRouterWithUri(uri);
        _batteryManager = new MyBatteryManager();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The battery-changed broadcast is sticky, so the receiver gets the current state soon
        // after registering instead of waiting for the next change.
        registerReceiver(_batteryManager, batteryFilter);
        startLocation();
        return glSurfaceView;
    }

    // 转义为 JS 单引号字符串内容
    private static String escapeJs(String s) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public void setScriptLoaded() {
        // Set before the check so the resend below passes the scriptLoaded gate.
        scriptLoaded = true;
        if(locationStr.length() > 0)
        {
            final String locationMsg = String.format("getLocationFromMobilePro('%s')", escapeJs(locationStr));
            app_this.JavaTransfromToJsWhenScriptLoaded(locationMsg);
        }
    }

    //尝试开启定位
    @TargetApi(Build.VERSION_CODES.M)
    public void startLocation()
    {
        if(locationClose)return;
        Log.d("location","startLocation =======> 1");
        // Updates are requested only once; while a manager exists, the call just resends the last
        // location, which is how the script catches up after being loaded.
        if (locationManager == null){
            // Both fine and coarse location must be granted; otherwise nothing starts, and
            // onRequestPermissionsResult retries later.
            if (checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED  &&
                    checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) { //已经被赋予权限
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Zero minimum time and distance on all three providers means every fix from any
                // of them calls onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
                Log.d("location","startLocation =======> 2");
            }
            else
                Log.d("location","startLocation =======> 3");
        }
        else
        {
            Log.d("location","startLocation =======>4");
            if(locationStr.length() > 0)
            {
                final String locationMsg = String.format("getLocationFromMobilePro('%s')", escapeJs(locationStr));
                app_this.JavaTransfromToJsWhenScriptLoaded(locationMsg);
            }
        }
    }

    public void stopLocation()
    {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        // Cleared after removing updates so a later startLocation would register again, though
        // locationClose now blocks that.
        locationManager = null;
        locationClose = true;
    }


    /**
     * Always returns 0. When isSGAppInstalled reports false, a toast and a browser view of a web
     * page are started on the UI thread; otherwise an auth request with state none is sent.
     */
    public static int loginXianliao() {
        if (api.isSGAppInstalled() == false) {
            //        用来跳转到web连接
            app_this.runOnUiThread(new Runnable(){
                public void run() {
                    Toast.makeText(app_this, "",Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("http://www.updrips.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    app_this.startActivity(intent);
                }
            });
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.state = "none";
            api.sendReq(req);
        }
        return 0;
    }

    public static void shareXianliao(String sharePath) {
        if (api.isSGAppInstalled() == false) {
            Toast.makeText(app_this, "",Toast.LENGTH_SHORT).show();
        } else {
            try {
                // A missing or unreadable file throws here and is caught below, so nothing is
                // shared.
                FileInputStream fis = new FileInputStream(sharePath);
                Bitmap bmp = BitmapFactory.decodeStream(fis);
                fis.close();
                SGImageObject imageObject = new SGImageObject(bmp);
                SGMediaMessage msg = new SGMediaMessage();
                msg.mediaObject = imageObject;

                SendMessageToSG.Req req = new SendMessageToSG.Req();
                req.transaction = "t_image";
                req.mediaMessage = msg;
                req.scene = 0;
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareXianliaoText(String text) {
        if (api.isSGAppInstalled() == false) {
            Toast.makeText(app_this, "",Toast.LENGTH_SHORT).show();
        } else {
            try {
                SGTextObject textObject = new SGTextObject();
                textObject.text = text;
                SGMediaMessage msg = new SGMediaMessage();
                msg.mediaObject = textObject;

                SendMessageToSG.Req req = new SendMessageToSG.Req();
                req.transaction = "t_text";
                req.mediaMessage = msg;
                req.scene = 0;
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public static void inviteXianliao(String downloadAddress, String content) {
        if (api.isSGAppInstalled() == false) {
            Toast.makeText(app_this, "",Toast.LENGTH_SHORT).show();
        } else {
            try {
                Bitmap bmp = BitmapFactory.decodeResource(app_this.getResources(), R.drawable.icon);
                SGGameObject gameObject = new SGGameObject(bmp);
                // The room id is a fixed value, the token is the content wrapped in triple
                // brackets, and the one download address serves both platforms.
                gameObject.roomId = "123";
                gameObject.roomToken = "[[[" + content + "]]]";
                gameObject.androidDownloadUrl = downloadAddress;
                gameObject.iOSDownloadUrl = downloadAddress;
                SGMediaMessage msg = new SGMediaMessage();
                msg.mediaObject = gameObject;
                msg.title = "";
                msg.description = content;

                SendMessageToSG.Req req = new SendMessageToSG.Req();
                req.transaction = "t_game";
                req.mediaMessage = msg;
                req.scene = 0;
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = SGAPIFactory.createSGAPI(this, "");
        PermissionHelper.checkNeedRequestPermissions();

        disableAPIDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so routing is checked again each time the user
        // comes back.
        _routerManager.checkWillRouterWithPasteString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(_batteryManager);
        // Also sets locationClose, so location stays off for this instance.
        stopLocation();



    }

    @Override
    public void onPause()
    {
        super.onPause();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Replaces the stored intent so that later getIntent calls see the new one instead of the
        // launch intent.
        this.setIntent(intent);
        _routerManager.checkWillRouterWithUri(uri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                // The back key opens a confirmation dialog; confirming ends the whole process with
                // System.exit, and cancelling just closes the dialog.
                new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                        .setTitle(R.string.app_name).setMessage("确认退出游戏？")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                System.exit(0);
                            }
                        }).setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            }
            default:
                break;
        }
        // Returns false for every key, including back after the dialog is shown.
        return false;
    }

    public void JavaTransfromToJs(final String js) {
        // Calls made before Native.setIsInGame sets isInGame are dropped, not queued.
        if (this.isInGame) {
            // Evaluation is posted to the GL thread, where the script engine runs, rather than run
            // on the caller's thread.
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("JavaTransfromToJs:  ",js);
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        }
    }

    public void JavaTransfromToJsWhenScriptLoaded(final String js) {
        // Until setScriptLoaded runs, the string is discarded; every caller in this file sends
        // location, and that is resent from the cached locationStr.
        if (this.scriptLoaded) {
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        }
    }

    /**
     * Both arguments are ignored, and the process exits at once.
     */
    public static void exitGame(String APP_ID, String AppSecret) {
        System.exit(0);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Retries location after permissions may have changed, so a grant takes effect without
        // another call from the script.
        startLocation();
    }




    /**
     * 适配 android P
     */
    private void disableAPIDialog(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on the current ActivityThread so the
            // system skips that dialog; any reflection failure is printed and ignored.
            mHiddenApiWarningShown.setBoolean(activityThread,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location)
    {
        // 如果发生变化，重新获取位置
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Geocoder gc = new Geocoder(this, Locale.getDefault());
        try
        {
            List < Address > ads = gc.getFromLocation(latitude, longitude, 1);
            // An empty result throws here and, like a geocoder failure, is caught below;
            // locationStr keeps its previous value and nothing is sent.
            Address address = ads.get(0);
            String info = address.getAddressLine(0);

            // For example, latitude 31.23 and longitude 121.47 give 31.23-121.47- followed by the
            // first address line.
            StringBuffer infoBuffer = new StringBuffer(512);
            infoBuffer.append(location.getLatitude());
            infoBuffer.append("-");
            infoBuffer.append(location.getLongitude());
            infoBuffer.append("-");
            infoBuffer.append(info);
            locationStr = infoBuffer.toString();
            Log.d("location",locationStr);
            final String locationMsg = String.format("getLocationFromMobilePro('%s')", escapeJs(locationStr));
            // Dropped if the script is not loaded yet; setScriptLoaded resends locationStr at that
            // point.
            app_this.JavaTransfromToJsWhenScriptLoaded(locationMsg);

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onProviderDisabled(String provider)
    {
        // 定位功能状态变化
    }


    @Override
    public void onProviderEnabled(String provider) {}


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
