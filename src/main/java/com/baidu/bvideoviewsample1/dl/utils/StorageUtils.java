/*
 * Reads the external storage state for two checks that differ only on read-only media.
 */
package com.baidu.bvideoviewsample1.dl.utils;

import android.os.Environment;

public class StorageUtils {

    /**
     * Present means mounted, writable or read-only.
     */
    public static boolean isSDCardPresent() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Read-only media count as present but not as writable.
     */
    public static boolean isSdCardWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
