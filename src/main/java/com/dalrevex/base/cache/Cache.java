/*
 * Hands out FileCache wrappers over the private SharedPreferences file unionCache; every call
 * builds a new wrapper, but all of them read and write the same file.
 */
package com.dalrevex.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across starts.
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    public static Cache getInstance() {
        return INSTANCE;
    }

    public FileCache getFileCache(Context context) {
        return new FileCache(context.getSharedPreferences("unionCache", Context.MODE_PRIVATE));
    }

    public static class FileCache {

        private final SharedPreferences sp;

        private FileCache(SharedPreferences sp) {
            this.sp = sp;
        }

        public boolean readBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        public void writeBoolean(String key, boolean value) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following readBoolean already sees the new value.
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
