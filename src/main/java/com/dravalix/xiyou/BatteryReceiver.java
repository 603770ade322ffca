/*
 * Watches the system battery-changed broadcasts, turns level and scale into a percentage and sends
 * it to the Unity side as a JSON object through MainActivity.sendU3dMessage. It sends only the
 * first valid reading, and after that only when the level has moved by at least the threshold.
 * register must be called for anything to be sent, because it both subscribes the receiver and
 * sets the flag that onReceive checks.
 */
package com.dravalix.xiyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryReceiver extends BroadcastReceiver
{
    // 电量变化阈值，超过该阈值才会触发回调
    private static final float BATTERY_CHANGE_THRESHOLD = 5.0f;
    // 上次的电量百分比，用于比较变化幅度
    private float lastBatteryLevel = -1f;

    /**
     * Set only by register; if the receiver is registered some other way, readings are still
     * computed but never sent.
     */
    private boolean isBatteryReceiverRegistered = false;

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        isBatteryReceiverRegistered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level < 0 || scale <= 0) {
                return; // 无效数据，直接返回
            }
            // Scales to 0–100 whatever scale the broadcast reports; for example, level 37 with
            // scale 50 gives 74.0.
            float currentLevel = (level * 100f) / scale;
            // 判断是否首次回调或变化超过5%
            boolean first = lastBatteryLevel < 0;
            // lastBatteryLevel starts at -1, so the first reading counts as first; after that,
            // with 70 last sent, 74.0 is dropped and 75.0 is sent.
            boolean diff = Math.abs(currentLevel - lastBatteryLevel) >= BATTERY_CHANGE_THRESHOLD;
            if (first || diff)
            {
                if(isBatteryReceiverRegistered)
                {
                    try
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("battery", currentLevel);
                        MainActivity.sendU3dMessage("setBatteryToUnity",obj);
                        // Updated only after the message goes out, so the threshold is measured
                        // from the last value sent rather than the last one received.
                        lastBatteryLevel = currentLevel;
                    }catch(JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
