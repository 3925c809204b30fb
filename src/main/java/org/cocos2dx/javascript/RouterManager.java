/*
 * Sends the player into a game room from an invitation, taken either from a URI's id and city
 * query parameters or from clipboard text whose 【】 section holds city, info and room number. Both
 * paths store city and room id in fields and call router(), which acts only when the activity is
 * in game and the id is six digits. router() then calls getRoomInfo on the JavaScript side and
 * clears both fields. The public entry points catch all exceptions.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class RouterManager {

  private String Room_id = "";
  private String City = "";

  /**
   * Accepts exactly six ASCII digits: "012345" passes, "12345" and "12a456" fail.
   */
  private boolean isValidRoomId(String id) {
    int length = id.length();
    if (length == 6) {
      for (int i = 0; i < length; i++) {
        char d = id.charAt(i);

        if (d > '9' || d < '0') return false;
      }
      return true;
    }

    return false;
  }

  public boolean checkWillRouter() {

    return AppActivity.app_this.isInGame && isValidRoomId(Room_id);
  }

  public void checkWillRouterWithUri(Uri uri) {
    try {
      _checkWillRouterWithUri(uri);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void _checkWillRouterWithUri(Uri uri) {
    if (uri != null) {
      // A missing parameter keeps the stored value, so a URI with only city can pair with an
      // earlier room id.
      if (uri.getQueryParameter("id") != null) {
        Room_id = uri.getQueryParameter("id");
      }
      if (uri.getQueryParameter("city") != null) {
        City = uri.getQueryParameter("city");
      }
      router();
    }
  }

  private void _checkWillRouterWithPasteString() {
    Log.d("RouterManager", "启动检测 ================== >>>>");
    ClipboardManager myClipboard =
        (ClipboardManager) AppActivity.app_this.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = myClipboard.getPrimaryClip();
    if (clipData != null && clipData.getItemCount() > 0) {
      if (clipData.getItemAt(0).getText() == null) {
        Log.d("RouterManager", "clipData.getItemAt(0).getText() == null");
      } else {
        String copystr = clipData.getItemAt(0).getText().toString();
        Log.d("RouterManager", "copystr is: " + copystr);
        // 分享文本中【】内为 城市,信息,房间号
        if (copystr.length() >= 0) {

          int leftIndex = copystr.indexOf('【');
          int rightIndex = copystr.indexOf('】');

          if (leftIndex >= 0 && rightIndex >= leftIndex) {

            // Only the first 【 and first 】 count. "join【Shenzhen,info,123456】" yields City
            // "Shenzhen" and Room_id "123456"; fields after the third are ignored.
            String regexInfo = copystr.substring(leftIndex + 1, rightIndex);

            String[] splitInfos = regexInfo.split(",");

            if (splitInfos.length < 3) {
              Log.e("RouterManager", "dont find city or room id");
              return;
            }

            City = splitInfos[0];
            Room_id = splitInfos[2];

            router();

            // The clipboard is cleared once the text parses, whether or not router() routed.
            clipData = ClipData.newPlainText(null, "");
            myClipboard.setPrimaryClip(clipData);
          } else {
            Log.e("RouterManager", "dont found 【】");
          }
        } else {
          Log.e("RouterManager", "copystr length < 0");
        }
      }

    } else {
      Log.d("RouterManager", "clipData == null || clipData.getItemCount() <= 0");
    }
  }

  public void checkWillRouterWithPasteString() {
    // The clipboard read is deferred through the decor view's message queue.
    AppActivity.app_this
        .getWindow()
        .getDecorView()
        .post(
            new Runnable() {
              @Override
              public void run() {
                try {
                  _checkWillRouterWithPasteString();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
  }

  public void router() {
    if (checkWillRouter()) {
      // City comes from outside input and ends up inside a JS string literal
      String safeCity =
          City.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
      // For example, this produces getRoomInfo('123456,Shenzhen').
      String goToRoom = String.format("getRoomInfo('%s,%s')", Room_id, safeCity);
      AppActivity.app_this.JavaTransfromToJs(goToRoom);
      // Clearing both fields stops the same invitation routing again on a later check.
      Room_id = "";
      City = "";
    }
  }
}
