/*
 * Asks Android for runtime permissions on the app's activity: a fixed batch covering storage,
 * location and phone state, and separately microphone recording. The helpers that use
 * AppActivity.app_this skip the request below API 23 (M), and the audio check reports granted
 * there. onRequestPermissionsResult reacts only to the audio request code, showing a toast when
 * recording was refused with further prompts turned off.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class PermissionHelper {
  /**
   * The batch asked for by checkNeedRequestPermissions; it is public and mutable, so any change
   * alters the next request.
   */
  public static String[] permissions =
      new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE
      };
  /**
   * onRequestPermissionsResult matches against this code, so requestAudioPermission must use the
   * same value.
   */
  public static int REQUEST_CODE_AUDIO = 1001;

  /** 检测是否需要请求权限 */
  public static void checkNeedRequestPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermission(AppActivity.app_this, permissions);
    }
  }

  public static void requestPermission(Activity context, String[] permissions) {
    ArrayList<String> denyPermissionsList = new ArrayList<String>();
    for (String permission : permissions) {
      if (ActivityCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
        // 只要不同意就每次都申请
        denyPermissionsList.add(permission);
      }
    }
    // Only permissions not yet granted are requested, under code 3; if all are granted no dialog
    // appears. With storage granted and three denied, a three-entry array is sent.
    if (!denyPermissionsList.isEmpty()) {
      String[] denyPermissionsArray = new String[denyPermissionsList.size()];
      denyPermissionsList.toArray(denyPermissionsArray);
      ActivityCompat.requestPermissions(context, denyPermissionsArray, 3);
    }
  }

  public static void onRequestPermissionsResult(
      Activity context, int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == REQUEST_CODE_AUDIO) {
      // Only the first result is read, matching the single-permission audio request; an empty
      // array is ignored.
      if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        // 是否禁用了对话框权限请求
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
            AppActivity.app_this, Manifest.permission.RECORD_AUDIO)) {
          // The toast is shown through runOnUiThread rather than directly on the callback's
          // thread.
          AppActivity.app_this.runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  Log.d("PermissionHelper ===> ", "您拒绝过录音权限并选择了不再提示,请到设置/权限中打开该权限方可使用该功能");

                  Toast.makeText(
                          AppActivity.app_this,
                          "您拒绝过录音权限并选择了不再提示,请到设置/权限中打开该权限方可使用该功能",
                          Toast.LENGTH_LONG)
                      .show();
                }
              });
        }
      }
    }
  }

  public static boolean checkHasAudioPermisson() {

    // Below API 23 permissions are granted at install, so no check is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    if (ActivityCompat.checkSelfPermission(AppActivity.app_this, Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    return false;
  }

  public static void requestAudioPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permissions = {Manifest.permission.RECORD_AUDIO};
      ActivityCompat.requestPermissions(AppActivity.app_this, permissions, REQUEST_CODE_AUDIO);
    }
  }
}
