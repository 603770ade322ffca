/*
 * Rate limiter keyed by string, measured on elapsedRealtime so changes to the wall clock do not
 * affect it.
 */
package com.dalrevex.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets each key through at most once per interval.
 */
public class ClickLocker {

    private final long interval;
    private final Map<String, Long> lastClicks = new HashMap<>();

    public ClickLocker(long interval) {
        this.interval = interval;
    }

    public synchronized boolean allowClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // A refused call is not recorded: with interval 1000, a call passes at 5000, is refused at
        // 5600, and passes again at 6000 because time still counts from 5000.
        if (last != null && now - last < interval) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }
}
