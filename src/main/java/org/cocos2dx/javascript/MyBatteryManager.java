/*
 * Keeps the latest battery percentage and charging flag from battery-changed broadcasts so the
 * getters can be polled; both read 0 until the first broadcast arrives.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

public class MyBatteryManager extends BroadcastReceiver{
    private int batteryNum = 0; //电量
    private int isCharging = 0; //是否正在充电 1 充电 0 没有充电
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")){
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 1);
            // Integer percentage: level 45 on scale 50 gives 90. Missing extras default to level 0
            // and scale 1, which avoids division by zero.
            this.batteryNum = level * 100 / scale;
            int batteryState = intent.getIntExtra("status", -1);
            // Only the charging status counts as 1; full, discharging or a missing status gives 0.
            this.isCharging = batteryState == BatteryManager.BATTERY_STATUS_CHARGING ? 1 : 0;
            String batteryInfoStr = String.format("batteryInfo,batteryNum:%d,isCharging:%s"
                    ,this.batteryNum,this.isCharging == 1 ? "yes" : "");
            Log.d("BatteryBroadCastReceiver:",batteryInfoStr);
        }
    }

    public int getBattery(){
        return this.batteryNum;
    }

    public int getIsCharging(){
        return this.isCharging;
    }

}
