/*
 * Robolectric tests that drive AppActivity through launch intents, lifecycle steps and Native's
 * static entry points. They observe the effects through shadows: started intents, permission
 * requests, toasts, the clipboard and log lines. Scripts show up under the tag evalString, JNI
 * callbacks under Native, and WeChat SDK calls under its own tag. Each test launches the activity
 * itself via launch(). Native's state carries no reset here, so each test brings it to the point
 * it needs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.queyumj.R;
import org.cocos2dx.queyumj.wxapi.WXEntryActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    /**
     * Kept so that later steps can pause, resume or deliver new intents to the same activity that
     * launch() created.
     */
    private ActivityController<AppActivity> controller;

    /**
     * Uses the manifest's launcher intent, optionally with a deep link as data. setup() runs
     * create, start, postCreate, resume and visible in order.
     */
    private AppActivity launch(String link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) intent.setData(Uri.parse(link));
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Returns the messages logged under one tag in logging order. ShadowLog collects them for the
     * whole test, so counts are cumulative.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private void resume() {
        // Pausing first is what makes resume() call onResume again. Idling the main looper then
        // runs any work posted from it before the asserts.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clip() {
        // Assumes a primary clip with at least one item. With none set, getPrimaryClip gives null
        // and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void startAsksForMissingPermissionsAndBackShowsExitDialog() {
        // Location is already granted, so the expected request (code 3) lists only storage and
        // phone state, in that order.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppActivity activity = launch(null);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The back key is expected to be consumed without closing: onKeyDown returns false and an
        // exit dialog with the app's name and icon is shown instead.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
    }

    @Test
    public void roomLinkRoutesOnceInGameAndOnlyWithSixDigits() {
        // A room link with a six-digit id. No script runs until setIsInGame, which then emits
        // getRoomInfo with "id,city" once.
        launch("queyumj://room?id=123456&city=Beijing");
        assertEquals(0, Native.willRouter());
        Native.setIsInGame();
        assertEquals(Arrays.asList("getRoomInfo('123456,Beijing')"), logs("evalString"));

        // A five-digit id on a new intent must not route, so the script count stays at 1.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("queyumj://room?id=12345&city=Beijing")));
        assertEquals(0, Native.willRouter());
        assertEquals(1, logs("evalString").size());
    }

    @Test
    public void copiedShareTextRoutesOnResumeAndEmptiesClipboard() {
        launch(null);
        Native.setIsInGame();
        // The bracketed part holds city, a second field and a six-digit room. The apostrophe in
        // the city is escaped in the script: Bei'jing becomes Bei\'jing. The clipboard is then
        // emptied to "".
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "快来 【Bei'jing,x,123456】 打牌"));
        resume();
        assertEquals(Arrays.asList("getRoomInfo('123456,Bei\\'jing')"), logs("evalString"));
        assertEquals("", clip());

        // Text without brackets, or with only two fields, must be left on the clipboard and must
        // not add a script.
        for (String text : new String[] {"no brackets 123456", "【Beijing,123456】"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            resume();
            assertEquals(text, clip());
        }
        assertEquals(1, logs("evalString").size());
    }

    @Test
    public void locationReachesScriptOnceLoadedUntilStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppActivity activity = launch(null);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        // The location update arrives before the script is loaded, so nothing may be emitted yet.
        shadowOf(activity.locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("evalString").isEmpty());
        Native.setScriptLoaded();
        // setScriptLoaded releases the held location as latitude-longitude-address. The address
        // comes from ShadowGeocoder's "%.4f,%.4f", so 31.5 and 121.25 become "31.5000,121.2500".
        assertEquals(Arrays.asList("getLocationFromMobilePro('31.5-121.25-31.5000,121.2500')"), logs("evalString"));

        LocationManager manager = activity.locationManager;
        Native.stopLocation();
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // An update sent after stopLocation must not reach the script, and restarting must not
        // replay it, so the count stays at 1.
        Native.startLocation();
        assertEquals(1, logs("evalString").size());
    }

    @Test
    public void batteryBroadcastIsReadBack() {
        launch(null);
        // Level 30 out of scale 40 should read back as 30 * 100 / 40 = 75 percent. A charging
        // status reads back as 1.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 40)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, Native.getBattery());
        assertEquals(1, Native.getIsCharging());
    }

    @Test
    public void pasteStringHasClassAndWebView() {
        AppActivity activity = launch(null);
        Native.setPasteString("room 123456");
        assertEquals("room 123456", clip());
        // hasClass reports 1 for a loadable class name and 0 for one that cannot be found.
        assertEquals(1, Native.hasClass("org.cocos2dx.javascript.Native"));
        assertEquals(0, Native.hasClass("org.cocos2dx.javascript.Missing"));
        // showWebView is expected to start an ACTION_VIEW intent with the URL as its data, not an
        // in-app view.
        Native.showWebView("http://localhost/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/news", intent.getDataString());
    }

    @Test
    public void chatAppLoginShareAndInvite() throws Exception {
        AppActivity activity = launch(null);
        // Without the chat app's package installed, login opens a web page instead of the app.
        AppActivity.loginXianliao();
        assertEquals("http://www.updrips.com", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo chatApp = new PackageInfo();
        chatApp.packageName = "org.xianliao";
        shadowOf(app.getPackageManager()).installPackage(chatApp);
        // With the package installed, login sends an intent whose state extra is "none". Each
        // share then carries its own transaction tag.
        AppActivity.loginXianliao();
        assertEquals("none", shadowOf(activity).getNextStartedActivity().getStringExtra("state"));
        AppActivity.shareXianliaoText("hello");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("t_text", text.getStringExtra("transaction"));
        assertEquals("hello", text.getStringExtra("text"));

        AppActivity.shareXianliao(png("shot.png").getPath());
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals("t_image", image.getStringExtra("transaction"));
        // The width 8 matches the 8 by 8 PNG written by png(), so the Bitmap extra is the decoded
        // image itself.
        assertEquals(8, image.<Bitmap>getParcelableExtra("image").getWidth());

        AppActivity.inviteXianliao("http://localhost/download", "room 123456");
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals("t_game", invite.getStringExtra("transaction"));
        // The room token is the description wrapped in three pairs of square brackets.
        assertEquals("[[[room 123456]]]", invite.getStringExtra("roomToken"));
        assertEquals("http://localhost/download", invite.getStringExtra("androidDownloadUrl"));
        assertEquals("room 123456", invite.getStringExtra("description"));
    }

    /**
     * Writes an 8 by 8 ARGB PNG into the cache dir and returns the file, for use as a share image.
     */
    private File png(String name) throws Exception {
        File png = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Takes the next intent the activity started, checks that it carries the request extra, and
     * runs WXEntryActivity on it through create only. WXEntryActivity finishes inside onCreate, so
     * isFinishing is already true.
     */
    private void handledByEntryActivity(AppActivity activity, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.hasExtra(extra));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void weChatLoginAndSharesAreHandledByEntryActivity() throws Exception {
        AppActivity activity = launch(null);
        String image = png("shot.png").getPath();
        Native.LoginWX("", "");
        handledByEntryActivity(activity, WXEntryActivity.ReqWxLogin);
        Native.ShareImageWX(image, 1);
        handledByEntryActivity(activity, WXEntryActivity.ReqWxShareImg);
        Native.ShareTextWX("hello", 0);
        handledByEntryActivity(activity, WXEntryActivity.ReqWxShareTxt);
        Native.ShareUrlWX("title", "desc", image, "http://localhost/room", 1);
        handledByEntryActivity(activity, WXEntryActivity.ReqWxShareUrl);
        // No "share failed" log means every image was decoded and every request was built without
        // an exception.
        assertTrue(logs("WXEntryActivity").isEmpty());
        // The SDK logs one sendReq per request: type 1 for the auth request and type 2 for each
        // SendMessageToWX share.
        assertEquals(Arrays.asList("sendReq, req type = 1", "sendReq, req type = 2", "sendReq, req type = 2",
                "sendReq, req type = 2"), logs("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(m -> m.startsWith("sendReq,")).collect(Collectors.toList()));

        // Built without extras, so onCreate sends nothing, and onResp is called directly.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode is still 0 (ERR_OK), so the code goes to WxLoginGetAccessToken. ERR_AUTH_DENIED
        // then sends "-4" to WxLoginGetFailToken.
        resp.code = "c0de";
        entry.onResp(resp);
        resp.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(resp);
        assertEquals(Arrays.asList("WxLoginGetAccessToken(c0de)", "WxLoginGetFailToken(-4)"), logs("Native"));
    }

    @Test
    public void payWeiXinAndZhiFuBao() {
        launch(null);
        Native.payWeiXin("not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed getValue"));
        ShadowToast.reset();
        // A msg field that itself holds JSON with single quotes parses without a toast. The test
        // expects the SDK to log two failed sendReq calls.
        Native.payWeiXin("{'msg':\"{'appid':'wx1','':'p1','prepay_id':'pp','nonce_str':'n','time':'1','sign':'s'}\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, logs("MicroMsg.SDK.WXApiImplV10").stream().filter(m -> m.startsWith("sendReq failed")).count());

        Native.payZhiFuBao("app_id=1&biz_content=x");
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.yield();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void soundRecordWritesWavOfFedSamples() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppActivity activity = launch(null);
        final byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        final CountDownLatch fed = new CountDownLatch(1);
        // The source hands out the eight samples once and then returns 0. ExtAudioRecorder skips
        // reads of 0, so exactly those eight bytes reach the file.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (fed.getCount() == 0) return 0;
                System.arraycopy(samples, 0, data, offset, samples.length);
                fed.countDown();
                return samples.length;
            }
        });
        Native.startSoundRecord();
        // Waiting for the read guarantees that the samples are in the file before stop writes the
        // header.
        assertTrue(fed.await(10, TimeUnit.SECONDS));
        String path = Native.stopSoundRecord();
        assertEquals(new File(activity.getFilesDir(), "soundRecord.wav").getPath(), path);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + samples.length, wav.limit());
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // The RIFF size is the file length minus 8, that is 52 - 8 = 44. The data size at offset
        // 40 is the 8 sample bytes.
        assertEquals(wav.limit() - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
        assertEquals(samples.length, wav.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(wav.array(), 44, wav.limit()));
    }

    @Test
    public void soundRecordWithoutPermissionAsksAndToastsOnlyForDontAskAgain() {
        AppActivity activity = launch(null);
        Native.startSoundRecord();
        // Without the permission, recording is not started and RECORD_AUDIO is requested alone.
        // stopSoundRecord therefore returns "".
        assertEquals(PermissionHelper.REQUEST_CODE_AUDIO, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("", Native.stopSoundRecord());

        String[] audio = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // While a rationale may still be shown, a denial or an empty result gives no toast. Only a
        // denial with no rationale, meaning the user chose not to be asked again, toasts the 不再提示
        // hint.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_AUDIO, audio, denied);
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_AUDIO, audio, new int[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_AUDIO, audio, denied);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不再提示"));
    }
}
